/*
 * Checks the liveness screen and the ID card flows. detect starts FaceIDActivity from the intent
 * Service sent, reads its private camera and feeds preview frames that are each filled with one
 * byte value. It then returns the finished screen's result to MainActivity. The card tests store
 * the side in Configuration, run IDCardDetectActivity directly, and pass its result into the React
 * context under request code 100. They then read back the files JavaScript receives.
 */
package com.dorvoto.faceid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;

import com.dorvoto.AppHarness;
import com.dorvoto.CameraWithJpeg;
import com.dorvoto.R;
import com.megvii.demo.activity.IDCardDetectActivity;
import com.megvii.demo.utils.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraWithJpeg.class)
public class IdentityTest {
    private AppHarness app;

    @Before
    public void grant() {
        app = new AppHarness();
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs FaceIDActivity as Service started it, the camera handing it the given frames. */
    private void detect(byte... luma) throws Exception {
        app.service.showAlive("tok");
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals("tok", started.intent.getStringExtra("token"));
        FaceIDActivity face = Robolectric.buildActivity(FaceIDActivity.class, started.intent).setup().get();
        Field field = FaceIDActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(face);
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (byte value : luma) {
            // An NV21-sized buffer: a full luma plane plus chroma at half that size. For example,
            // a 640x480 preview would give 460800 bytes. Every byte, chroma included, gets the
            // same value.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, value);
            shadowOf(camera).invokePreviewCallback(frame);
        }
        // The screen must have finished by the last frame. If it needed more frames, this check
        // fails.
        assertTrue(face.isFinishing());
        shadowOf(app.activity).receiveResult(started.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
    }

    @Test
    public void showAliveReturnsTheLivenessDataAndToken() throws Exception {
        // Three frames of steady, mid-range brightness are enough for the screen to succeed.
        detect((byte) 120, (byte) 130, (byte) 140);
        String path = (String) app.events("aliveDoneData").get(0);
        assertTrue(path, new File(path).length() > 0);
        assertEquals(List.of("tok"), app.events("aliveDoneToken"));
    }

    @Test
    public void failedDetectionSendsAliveCancel() throws Exception {
        // A black frame after a normal one makes detection fail, which gives one aliveCancel with
        // an empty string and no data.
        detect((byte) 120, (byte) 0);
        assertEquals(List.of(""), app.events("aliveCancel"));
        assertTrue(app.events("aliveDoneData").isEmpty());
    }

    @Test
    public void showIdStoresTheSideAndStopsAtTheRefusedLicence() throws Exception {
        app.service.showID0();
        // The side is stored before any scanner would start: 1 after showID0, 2 after showID1.
        assertEquals(1, Configuration.getCardType(app.activity));
        app.service.showID1();
        assertEquals(2, Configuration.getCardType(app.activity));
        // The sleep and idle give the asynchronous licence step time to answer and run its posted
        // work before the test asserts that nothing was launched.
        Thread.sleep(200);
        AppHarness.idle();
        assertNull("no scanner behind the refused licence", shadowOf(app.activity).getNextStartedActivityForResult());
    }

    private Intent scan(int side) {
        // The scanner is built without an intent, so the side comes only from this stored setting.
        Configuration.setCardType(app.activity, side);
        IDCardDetectActivity scanner = Robolectric.buildActivity(IDCardDetectActivity.class).setup().get();
        scanner.findViewById(R.id.btn_idcard_capture).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    private byte[] read(String uri) throws Exception {
        try (InputStream in = app.activity.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void scannedCardReachesJavaScriptAsFiles() throws Exception {
        Intent front = scan(1);
        byte[] card = front.getByteArrayExtra("idcardimg_bitmap");
        byte[] portrait = front.getByteArrayExtra("portraitimg_bitmap");
        assertNotNull(BitmapFactory.decodeByteArray(card, 0, card.length));
        assertNotNull(BitmapFactory.decodeByteArray(portrait, 0, portrait.length));
        app.service.showID0();
        // onActivityResult is called directly with request code 100, after showID0 set the side.
        // This skips the scanner launch that the refused licence blocks.
        app.activity.getReactContext().onActivityResult(app.activity, 100, Activity.RESULT_OK, front);
        assertArrayEquals(card, read((String) app.events("IDPositiveDone").get(0)));
        assertArrayEquals(portrait, read((String) app.events("IDPositivePortraitDone").get(0)));

        Intent back = scan(2);
        // The back side carries no portrait, so only the card image becomes an IDNegativeDone
        // file.
        assertNull(back.getByteArrayExtra("portraitimg_bitmap"));
        app.service.showID1();
        app.activity.getReactContext().onActivityResult(app.activity, 100, Activity.RESULT_OK, back);
        assertArrayEquals(back.getByteArrayExtra("idcardimg_bitmap"), read((String) app.events("IDNegativeDone").get(0)));
    }
}
