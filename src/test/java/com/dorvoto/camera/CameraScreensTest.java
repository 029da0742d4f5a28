/*
 * Drives the two custom camera screens that Service launches for a result. Each test calls a
 * Service method, rebuilds the started activity from its intent and fires the surface callbacks so
 * the preview runs. It then shoots through button clicks and finally hands the screen's result
 * back to MainActivity. Photos come from the CameraWithJpeg shadow and land in FakeMediaStore, and
 * the tests check both the per-shot events and the final list events.
 */
package com.dorvoto.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvoto.AppHarness;
import com.dorvoto.CameraWithJpeg;
import com.dorvoto.FakeMediaStore;
import com.dorvoto.R;
import com.dorvoto.utils.FastClickUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraWithJpeg.class)
public class CameraScreensTest {
    private AppHarness app;

    @Before
    public void device() throws Exception {
        FakeMediaStore.install();
        // the clock starts afresh each test, while the last click time is static
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With a last click at -1000 ms, the first click after the one-second advance in shoot is
        // a full two seconds later and is not dropped as a fast repeat.
        lastClick.set(null, -1000L);
        // Every media source reports a duration of 200 ms with no preparation delay, so any player
        // the screens create prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
        app = new AppHarness();
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen that Service started, with its surface ready, as the device would. */
    private <T extends Activity> T open(Class<T> screen, ShadowActivity.IntentForResult started) throws Exception {
        // Fails early if Service started a different screen from the one the test expects.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // Robolectric's fake holder calls nothing by itself. Each registered callback gets
        // created, then changed to 480x800, the order a real surface follows.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 480, 800);
        }
        // Each screen class must declare a field named mCamera for this reflective read to work.
        Field camera = screen.getDeclaredField("mCamera");
        camera.setAccessible(true);
        assertTrue("the preview runs", shadowOf((Camera) camera.get(activity)).isPreviewing());
        return activity;
    }

    private static void shoot(Activity activity, int button) {
        // Each shot advances the clock one second, so FastClickUtils does not treat back-to-back
        // clicks as fast repeats.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(button).performClick();
    }

    /** Hands the screen's result back to MainActivity, as the system does. */
    private void returnResult(Activity screen, ShadowActivity.IntentForResult started) {
        assertTrue(screen.isFinishing());
        // The original request intent is reused, so MainActivity sees the request code it started
        // the screen with.
        shadowOf(app.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void pickFromGallery(Camera1Activity camera) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        // Inserted before any shot, picked.jpg is the store's first item, which the saved list
        // later checks at position 0.
        Uri picked = camera.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = camera.getContentResolver().openOutputStream(picked)) {
            out.write(CameraWithJpeg.jpeg(32, 32));
        }
        camera.findViewById(R.id.tv_photo_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick the way a gallery would, with the item's uri as the result data.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private String shotPath(int shot) {
        // Gives the image of the shot-th mainImageDone event, counting from 0.
        return ((ReadableMap) app.events("mainImageDone").get(shot)).getString("image");
    }

    @Test
    public void showCamera6FillsSixSlotsThenSavesThePaths() throws Exception {
        app.service.showCamera6();
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        Camera1Activity camera = open(Camera1Activity.class, started);
        View save = camera.findViewById(R.id.tv_save);
        pickFromGallery(camera);
        // The gallery pick fills slot 0 without an event, and the five shots fill slots 1 to 5.
        // That is why there are five events and the first carries index "1".
        for (int i = 1; i < 6; i++) {
            assertEquals("save waits for all six", View.GONE, save.getVisibility());
            shoot(camera, R.id.btn_take_picture);
        }
        assertEquals(View.VISIBLE, save.getVisibility());
        List<Object> shots = app.events("mainImageDone");
        assertEquals(5, shots.size());
        assertEquals("1", ((ReadableMap) shots.get(0)).getString("index"));
        assertTrue(shotPath(0), shotPath(0).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertNotNull(FakeMediaStore.read(Uri.parse(shotPath(0))));

        // the last slot stays selected: a retake overwrites it
        shoot(camera, R.id.btn_take_picture);
        assertEquals("5", ((ReadableMap) app.events("mainImageDone").get(5)).getString("index"));
        RecyclerView slots = camera.findViewById(R.id.rlv_preview_list);
        assertEquals(6, slots.getAdapter().getItemCount());

        save.performClick();
        returnResult(camera, started);
        ReadableArray paths = (ReadableArray) app.events("mainImageListDone").get(0);
        assertEquals(6, paths.size());
        assertEquals(FakeMediaStore.items.keySet().iterator().next().toString(), paths.getString(0));
        // Shot events 0 to 4 filled slots 1 to 5, so event 3 is slot 4. Slot 5 holds event 5, the
        // retake, and not event 4.
        assertEquals(shotPath(3), paths.getString(4));
        assertEquals("the retake replaced the last shot", shotPath(5), paths.getString(5));
    }

    @Test
    public void showCamera4ConfirmsFourStepsAndResetDiscardsAShot() throws Exception {
        app.service.showCamera4();
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        Camera1Custom1Activity camera = open(Camera1Custom1Activity.class, started);
        // One shot shows the confirm bar. Reset hides it and brings back the shutter without
        // sending anything.
        shoot(camera, R.id.iv_take_picture);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_bottom_operate).getVisibility());
        camera.findViewById(R.id.tv_reset_take_picture).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.ll_bottom_operate).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_take_picture).getVisibility());
        assertTrue("a discarded shot sends nothing", app.events("flawImageDone").isEmpty());

        // Each confirmed step sends flawImageDone with a zero-based index. Unlike the six-slot
        // screen, the first index is "0".
        for (int step = 0; step < 4; step++) {
            shoot(camera, R.id.iv_take_picture);
            camera.findViewById(R.id.ll_confirm_area).performClick();
            ReadableMap done = (ReadableMap) app.events("flawImageDone").get(step);
            assertEquals(String.valueOf(step), done.getString("index"));
            assertTrue(done.getString("image").startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        }
        // No close is clicked here: the fourth confirmation has to finish the screen on its own,
        // which returnResult asserts.
        returnResult(camera, started);
        ReadableArray paths = (ReadableArray) app.events("flawImageListDone").get(0);
        assertEquals(4, paths.size());
        assertEquals(((ReadableMap) app.events("flawImageDone").get(3)).getString("image"), paths.getString(3));
    }
}
