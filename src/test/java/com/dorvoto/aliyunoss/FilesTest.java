/*
 * Exercises Service's image saving, downloading and video upload against real local servers. A JDK
 * HttpServer on a free port answers every path with "bytes of " plus that path. A LocalOssServer
 * is reached through the oss.endpoint system property. Before each test, the fake media store is
 * installed, shared storage is rooted at the public folders' parent, and FileProvider's static
 * root cache is emptied. After each test, both servers stop and the property is cleared. record
 * plays the camera app for the two recording flows.
 */
package com.dorvoto.aliyunoss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dorvoto.AppHarness;
import com.dorvoto.FakeMediaStore;
import com.facebook.react.bridge.Arguments;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import oss.LocalOssServer;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own harness and
     * activity.
     */
    private final AppHarness app = new AppHarness();
    private HttpServer files;
    private LocalOssServer oss;

    @Before
    public void servers() throws Exception {
        FakeMediaStore.install();
        // the device's shared storage holds its public folders, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // FileProvider keeps the roots it resolved in a static cache, which outlives each test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Port 0 lets the system choose a free port, which url reads back. A backlog of 0 means
        // the system default.
        files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        files.createContext("/", exchange -> {
            // For example, a request for /pic.jpg is answered with the 17-byte body "bytes of
            // /pic.jpg", so a test can tell which url a saved file came from.
            byte[] body = ("bytes of " + exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
        oss = new LocalOssServer();
        // This is set only after the OSS server exists, so the upload code reads the local
        // endpoint.
        System.setProperty("oss.endpoint", oss.getEndpoint());
    }

    @After
    public void stop() throws Exception {
        files.stop(0);
        oss.close();
        System.clearProperty("oss.endpoint");
    }

    private String url(String path) {
        return "http://localhost:" + files.getAddress().getPort() + path;
    }

    @Test
    public void saveImagePutsTheServedBytesInTheGallery() throws Exception {
        app.service.saveImage(url("/pic.jpg"));
        // the toast follows the written item
        AppHarness.await(() -> "图片已保存到相册".equals(AppHarness.toastText()));
        // The store was empty at the start of the test, so the first key is the item the save
        // created.
        Uri image = FakeMediaStore.items.keySet().iterator().next();
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertArrayEquals("bytes of /pic.jpg".getBytes(), FakeMediaStore.read(image));
    }

    @Test
    public void downloadStoresFilesOrSavesVideos() throws Exception {
        app.service.download(Arguments.fromList(List.of(url("/a.pdf"), url("/b.txt"))));
        File folder = app.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        AppHarness.await(() -> ("文件已保存到 " + folder).equals(AppHarness.toastText()));
        assertEquals("bytes of /b.txt", new String(Files.readAllBytes(new File(folder, "b.txt").toPath())));

        app.service.download(Arguments.fromList(List.of(url("/v1.mp4"), url("/v2.mp4"))));
        AppHarness.await(() -> "视频已保存到相册".equals(AppHarness.toastText()));
        // Exactly two items means the earlier pdf and txt download went to the app's Downloads
        // folder and not into the media store.
        assertEquals(2, FakeMediaStore.items.size());
        for (Uri video : FakeMediaStore.items.keySet()) {
            assertTrue(video.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        }
    }

    /** The camera app records into the file it was handed and answers OK. */
    private static void record(Activity activity, byte[] video) throws Exception {
        // The test fails here if the next launch is not a video capture with request code 301.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(301, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The bytes go through the content resolver to the EXTRA_OUTPUT uri, so they land wherever
        // that uri points, just as a camera app's would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(video);
        }
        // The result carries no data, so the code under test has to find the video in the file it
        // handed out.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    private void grantRecording() {
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void uploadTestVideoRecordsAndUploadsUnderItsName() throws Exception {
        grantRecording();
        app.service.uploadTestVideo(Arguments.makeNativeMap(Map.of("name", "x")));
        record(app.activity, "video x".getBytes());
        // The upload finishes asynchronously, so the test waits for the event before checking its
        // value and the stored object.
        AppHarness.await(() -> !app.events("updateCheckVedioDone").isEmpty());
        assertEquals(List.of("x.mp4"), app.events("updateCheckVedioDone"));
        assertArrayEquals("video x".getBytes(), oss.getObject("sdfeng-video", "x.mp4"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedUploadSendsNothingAndHidesTheLoading() throws Exception {
        grantRecording();
        // With the OSS server closed before the upload starts, the upload has to fail.
        oss.close();
        app.service.uploadTestVideo(Arguments.makeNativeMap(Map.of("name", "y")));
        record(app.activity, "video y".getBytes());
        // the failure may already have hidden it: the loading was shown all the same
        assertTrue("loading shown", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AppHarness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.events("updateCheckVedioDone").isEmpty());
    }

    @Test
    public void uploadVideoActivityUploadsItsFixedName() throws Exception {
        // setup alone makes the activity launch the capture, which record then answers.
        UploadVideoActivity activity = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        record(activity, "video 999".getBytes());
        // Finishing is the activity's signal that the upload is done, so the checks wait for it.
        AppHarness.await(activity::isFinishing);
        assertEquals(List.of("android-test-999.mp4"), app.events("updateCheckVedioDone"));
        assertArrayEquals("video 999".getBytes(), oss.getObject("sdfeng-video", "android-test-999.mp4"));
    }
}
