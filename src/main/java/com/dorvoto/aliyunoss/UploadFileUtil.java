/*
 * Singleton that launches the system video recorder into DCIM/<fileName>.mp4 and remembers the
 * path and name for a later upload. Each launch also initialises AliOssUtils so the upload client
 * is ready. The Activity passed to openCameraVideo is kept and reused by showLoading and
 * hideLoading, so those depend on an earlier launch. The recording result returns to that
 * activity's onActivityResult under request code 301.
 */
package com.dorvoto.aliyunoss;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorvoto.utils.MainFileProvider;

import java.io.File;

/**
 * 录制视频并记住其文件，供上传使用
 */
public class UploadFileUtil {
    private static final int OPEN_CAMERA_VIDEO_CODE = 301;
    private static UploadFileUtil instance;
    private Activity activity;
    private String currentMediaPath = "";
    private String fileName = "";
    private ProgressDialog loading;

    public static synchronized UploadFileUtil getInstance() {
        if (instance == null) {
            instance = new UploadFileUtil();
        }
        return instance;
    }

    public void openCameraVideo(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
        AliOssUtils.getInstance().init(activity);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, fileName + ".mp4");
        currentMediaPath = file.getAbsolutePath();
        // The authority must match the provider declared for MainFileProvider, the package name
        // plus ".fileprovider", or getUriForFile throws.
        Uri uri = MainFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The grant flags let the camera app write the recording through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, OPEN_CAMERA_VIDEO_CODE);
    }

    public String getCurrentMediaPath() {
        return currentMediaPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void showLoading(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = ProgressDialog.show(activity, null, text);
            }
        });
    }

    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes hideLoading do nothing when no dialog is shown or it was
                // already hidden.
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
            }
        });
    }
}
