/*
 * Shows a back-camera preview, takes one picture when the button is tapped, and returns it as the
 * activity result. The camera is opened in onResume and released in onPause, and mCamera stays
 * null in between, which the tap handler checks. The picture callback decodes the image, rotates
 * it if needed, crops the portrait, puts the JPEG extras into the result intent and finishes.
 */
package com.megvii.demo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvoto.R;
import com.megvii.demo.utils.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 身份证拍摄：按 Configuration 中的正反面与方向拍摄，返回 JPEG 字节 idcardimg_bitmap，
 * 正面另返回人像区域 portraitimg_bitmap
 */
public class IDCardDetectActivity extends AppCompatActivity {
    private Camera mCamera;
    /**
     * The value 1 selects the portrait side, for both the tip text and the portrait crop; any
     * other value is treated as the emblem side.
     */
    private int cardType;
    private boolean isVertical;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_detect);
        cardType = Configuration.getCardType(this);
        isVertical = Configuration.getIsVertical(this);
        ((TextView) findViewById(R.id.tv_idcard_tip)).setText(cardType == 1 ? "请拍摄身份证人像面" : "请拍摄身份证国徽面");
        findViewById(R.id.btn_idcard_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            onCardTaken(data);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened again on each resume because onPause releases it. The preview
        // rotation follows the same vertical flag that later rotates the captured picture.
        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        mCamera.setDisplayOrientation(isVertical ? 90 : 0);
        try {
            mCamera.setPreviewDisplay(((SurfaceView) findViewById(R.id.surface_view)).getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void onCardTaken(byte[] data) {
        Bitmap card = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data that cannot be decoded returns without a result, so the activity stays open for
        // another capture.
        if (card == null) {
            return;
        }
        if (isVertical) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Rotating by 90 degrees swaps the sides, so a 640x480 picture becomes 480x640, and
            // the crop below is measured on the rotated image.
            card = Bitmap.createBitmap(card, 0, 0, card.getWidth(), card.getHeight(), matrix, true);
        }
        Intent intent = new Intent();
        intent.putExtra("idcardimg_bitmap", toJpeg(card));
        if (cardType == 1) {
            // 人像位于身份证正面右侧
            int left = card.getWidth() * 3 / 5;
            int top = card.getHeight() / 8;
            // The crop box uses integer arithmetic. For a 1000x800 card it spans x from 600 to 900
            // and y from 100 to 600, giving a 300x500 portrait. Math.max keeps each side at least
            // 1 pixel on tiny images.
            Bitmap portrait = Bitmap.createBitmap(card, left, top,
                    Math.max(1, card.getWidth() * 9 / 10 - left), Math.max(1, card.getHeight() * 3 / 4 - top));
            intent.putExtra("portraitimg_bitmap", toJpeg(portrait));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90, and the whole stream buffer becomes the extra's value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
