/*
 * Downloads a list of URLs one after another on a new background thread into the app-specific
 * Downloads directory. Each file is named by SaveImgUtil.getFileName, and one toast is shown at
 * the end.
 */
package com.dorvoto.download;

import android.app.Activity;
import android.os.Environment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvoto.utils.SaveImgUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 把文件下载到应用的下载目录
 */
public class DownloadFileManager {
    private static DownloadFileManager instance;

    public static synchronized DownloadFileManager getInstance() {
        if (instance == null) {
            instance = new DownloadFileManager();
        }
        return instance;
    }

    public void onDownLoadFile(final Activity activity, final List<String> urls) {
        final File directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int saved = 0;
                for (String url : urls) {
                    // URLs whose last path segment is the same write to the same file, so the
                    // later one overwrites the earlier.
                    File file = new File(directory, SaveImgUtil.getFileName(url));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(SaveImgUtil.download(url));
                        saved++;
                    } catch (Exception e) {
                        // A failed URL is logged and skipped, and the loop goes on with the rest.
                        LogUtils.e("download failed: " + url, e);
                    }
                }
                // The success toast appears only when every URL was saved, so 3 of 4 saved shows
                // the partial-failure message. An empty list counts as all saved.
                ToastUtils.showShort(saved == urls.size() ? "文件已保存到 " + directory : "部分文件下载失败");
            }
        }).start();
    }
}
