/*
 * Downloads a URL fully into memory over HttpURLConnection, inserts a MediaStore row (Pictures for
 * images, DCIM for videos) and writes the bytes to it. Each download runs on its own new thread
 * and reports by toast. Image saves toast per file. Video saves share a counter in the singleton,
 * so a batch of count downloads gives one success toast after the last, while each failure toasts
 * at once. getFileName and download are also used by DownloadFileManager.
 */
package com.dorvoto.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片、视频并保存到相册
 */
public class SaveImgUtil {
    private static SaveImgUtil instance;
    // 本批已保存的视频数
    private int savedVideoCount;

    public static synchronized SaveImgUtil getInstance() {
        if (instance == null) {
            instance = new SaveImgUtil();
        }
        return instance;
    }

    public static void onDownLoadImg(final Activity activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = downloadToGallery(activity, url, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/jpeg", Environment.DIRECTORY_PICTURES);
                ToastUtils.showShort(uri != null ? "图片已保存到相册" : "图片保存失败");
            }
        }).start();
    }

    public void onDownLoadVideo(final Activity activity, final String url, final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = downloadToGallery(activity, url, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "video/mp4", Environment.DIRECTORY_DCIM);
                if (uri == null) {
                    ToastUtils.showShort("视频保存失败");
                    return;
                }
                synchronized (SaveImgUtil.this) {
                    // The counter changes under the instance lock because several download threads
                    // can finish at the same time. With count 3, the toast appears only on the
                    // third success, and the counter then resets to 0 for the next batch.
                    if (++savedVideoCount < count) {
                        return;
                    }
                    savedVideoCount = 0;
                }
                ToastUtils.showShort("视频已保存到相册");
            }
        }).start();
    }

    private static Uri downloadToGallery(Activity activity, String url, Uri collection, String mimeType, String directory) {
        try {
            // The whole body is read before the MediaStore row is created, so a failed download
            // creates no gallery entry.
            byte[] bytes = download(url);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, getFileName(url));
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // RELATIVE_PATH is honoured from API 29.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(collection, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                out.write(bytes);
            }
            return uri;
        } catch (Exception e) {
            LogUtils.e("download failed: " + url, e);
            return null;
        }
    }

    /**
     * 文件名取 url 的最后一段
     */
    public static String getFileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        // Takes the last path segment, so a path of /media/clip.mp4?x=1 gives clip.mp4 and the
        // query is ignored. A URL with no path segment falls back to the current millisecond time,
        // with no extension.
        return path == null || path.isEmpty() ? String.valueOf(System.currentTimeMillis()) : path;
    }

    public static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, including other 2xx codes, becomes an IOException
            // carrying the code and the URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1, holding the whole response in
                // memory.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // The connection is disconnected in finally, on success and failure alike.
            conn.disconnect();
        }
    }
}
