/*
 * Runs a liveness check by opening the front camera while resumed and passing each preview frame,
 * with its size, to the detector from LivenessHolder. Progress is shown as a percentage. On a
 * pass, the detector's liveness data is written to a cache file, and its path plus the incoming
 * token are returned with RESULT_OK. A failed detection or a write error returns RESULT_FAILED.
 * The camera is opened in onResume and released in onPause or on finishing, so each resume starts
 * a fresh preview.
 */
package com.dorvoto.faceid;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvoto.R;
import com.megvii.action.fmp.liveness.lib.core.LivenessDetector;
import com.megvii.action.fmp.liveness.lib.manager.LivenessHolder;
import com.megvii.action.fmp.liveness.lib.result.FMPLivenessDetectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 活体检测：把相机预览帧交给检测器，通过后返回活体数据文件 dataPath 和 token，失败返回 200
 */
public class FaceIDActivity extends AppCompatActivity implements Camera.PreviewCallback {
    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_FAILED = 200;

    private Camera mCamera;
    private TextView tvProgress;
    private String token;
    private LivenessDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_id);
        tvProgress = findViewById(R.id.tv_face_progress);
        token = getIntent().getStringExtra("token");
        detector = LivenessHolder.getInstance().detector;
        // The detector comes from the LivenessHolder singleton rather than being created here, so
        // it is reset before use to clear any earlier run.
        detector.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        try {
            mCamera.setPreviewDisplay(((SurfaceView) findViewById(R.id.surface_view)).getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the callback before stopping keeps late frames from reaching onPreviewFrame
            // after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Setting the field to null makes release idempotent, since it can run from both
            // onPreviewFrame and onPause.
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after finish was requested are ignored.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        FMPLivenessDetectResult result = detector.detect(data, size.width, size.height);
        // progress is a fraction; 0.734 shows "73%" after truncation.
        tvProgress.setText((int) (result.progress * 100) + "%");
        if (result.detectResult == LivenessDetector.DETECT_PASSED) {
            // The file name is fixed, so each pass overwrites the previous data file.
            File file = new File(getCacheDir(), "liveness_data");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(detector.getLivenessData());
                Intent intent = new Intent();
                intent.putExtra("dataPath", file.getAbsolutePath());
                intent.putExtra("token", token);
                setResult(RESULT_OK, intent);
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_FAILED);
            }
            releaseCamera();
            finish();
        } else if (result.detectResult == LivenessDetector.DETECT_FAILED) {
            setResult(RESULT_FAILED);
            releaseCamera();
            finish();
        }
    }
}
