/*
 * Records a video with the device camera app, hands the file to AliOssUtils for upload, then
 * closes. onCreate sets up the uploader, then either launches the capture intent or, when
 * recreated from saved state, only recomputes the target path. That path lives in
 * mCurrentMediaPath, which createVideoFile writes and onActivityResult reads once the camera
 * returns. On a successful capture a worker thread starts the upload, and both listener outcomes
 * switch to the UI thread before finishing; a cancelled or other result finishes at once.
 */
package com.dorvoto.aliyunoss;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.utils.MainFileProvider;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.IOException;

public class UploadVideoActivity extends AppCompatActivity {

    /**
     * onActivityResult compares against this value to pick out the result of this capture request.
     */
    private static final int OPEN_CAMERA_VIDEO_CODE = 301;
    String mFileName = "";
    Intent mIntent;
    private Uri mUri;
    private String mCurrentMediaPath = "";
    private final static String TAG = "UploadVideoActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LogUtils.i("===========onCreate============");


        // The singleton must be set up before onActivityResult calls uploadFile on it.
        AliOssUtils.getInstance().init(this);

        try {
            // 重建时录像已在进行，只恢复文件路径
            if (savedInstanceState == null) {
                takePhoto();
            } else {
                // mCurrentMediaPath is not kept in the bundle, so it is rebuilt here so that
                // onActivityResult still has a path to upload.
                createVideoFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //录像
    private void takePhoto() throws IOException {

        mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Also stores the file's absolute path in mCurrentMediaPath as a side effect.
        File file = createVideoFile();
        if (file != null) {
            mFileName = "android-test-999" + ".mp4";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mUri = MainFileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        file);
            } else {
                mUri = Uri.fromFile(file);
            }
            // These grants let the camera app write the video into the content URI.
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            // With EXTRA_OUTPUT the camera stores the video at this URI, which is why the result
            // handler reads the saved path instead of the returned intent.
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

            startActivityForResult(mIntent, OPEN_CAMERA_VIDEO_CODE);
        }
    }

    private File createVideoFile() throws IOException {
        File videoFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs also creates any missing parent folders.
        if (!videoFile.exists() && !videoFile.isDirectory()) {
            videoFile.mkdirs();
        }

        // The name is fixed, so every call yields the same path, for example
        // DCIM/android-test-999.mp4.
        File file = new File(videoFile, "android-test-999" + ".mp4");
        mCurrentMediaPath = file.getAbsolutePath();
        LogUtils.i("mCurrentMediaPath============" + mCurrentMediaPath);
        return file;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.i("===========onActivityResult============");
// 回传结果码
        if (requestCode == OPEN_CAMERA_VIDEO_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "成功");
                try {

                    // The upload runs on a separate thread so the UI thread is not blocked.
                    new Thread() {
                        @Override
                        public void run() {
                            try {

                                // Uses the path recorded by createVideoFile, not the returned
                                // intent.
                                String filePath = mCurrentMediaPath;
                                LogUtils.i("filePath=========" + filePath);


                                // Arguments are the listener, the local file path and the object
                                // name to upload as.
                                AliOssUtils.getInstance().uploadFile(new AliOssUtils.UploadFileListener() {
                                    @Override
                                    public void uploadProgress(String filepath, long currentSize, long totalSize) {
                                        Log.i(TAG, "uploadProgress======================" + "path:" + filepath + ",currentSize:" + currentSize + ",totalSize:" + totalSize);
                                    }

                                    @Override
                                    public void uploadSuccess(String filepath) {
                                        Log.i("Service", "uploadSuccess======================" + "url:" + filepath);
                                        // UI线程
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Sends the event name and the uploaded file name
                                                // through BTEventEmitter, then closes the screen.
                                                com.aliyun.svideo.common.rn.BTEventEmitter.sendEventToRn("updateCheckVedioDone", "android-test-999.mp4");
                                                finish();
                                            }
                                        });
                                    }


                                    @Override
                                    public void uploadFailed(String error) {
                                        Log.i("Service", "uploadFailed======================" + "uploadFailed:" + error);
                                        // UI线程
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed upload closes the screen without sending
                                                // the event, so only a success sends it.
                                                finish();
                                            }
                                        });
                                    }
                                }, filePath, "android-test-999.mp4");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "取消");
                // A cancelled capture closes the screen without uploading anything.
                finish();
            } else {
                Log.i(TAG, "失败");
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "============onDestroy================");

    }


}
