/*
 * Bitmap helpers for the camera flow. They rotate a bitmap and save it as JPEG to the shared
 * pictures area, either through MediaStore (saveQUp) or as a direct file (saveQNext). They also
 * decode a bitmap back from a content uri or a plain path. The two save methods return different
 * kinds of string, a content uri or an absolute path, and both return "" on failure.
 */
package com.dorvoto.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * 按角度旋转图片
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
        // Zero degrees or a null bitmap returns the input itself, not a copy.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filtering on, the result is smoothed. For 90 or 270 degrees, width and height swap,
        // so 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Android 10 及以上：以 JPEG 存入相册（MediaStore），返回其 uri
     */
    public static String saveQUp(Bitmap bitmap, Context context, String fileName, int quality) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH needs API 29, hence this separate method. The image lands under Pictures.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when no row can be created. That case, and any write failure, gives
        // "".
        if (uri == null) {
            return "";
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // quality is the 0 to 100 JPEG quality, passed straight to compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Android 10 以下：以 JPEG 存入图片目录下的文件，返回其路径
     */
    public static String saveQNext(Bitmap bitmap, Context context, String fileName, int quality) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // An existing file of the same name is overwritten.
        File file = new File(directory, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取 uri（或文件路径）对应的图片
     */
    public static Bitmap getUriToBitmap(Context context, Uri uri) {
        // A uri without a scheme, as Uri.parse("/sdcard/a.jpg") gives, is read as a file path, and
        // other uris go through the ContentResolver. A decoding failure gives null.
        if (uri.getScheme() == null) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
