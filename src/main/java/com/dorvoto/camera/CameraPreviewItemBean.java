/*
 * Holds one captured photo: its rotated bitmap, file name, saved path and label key. The capture
 * activity creates one per confirmed step, fills the bitmap, label and file name at once, and sets
 * the path only after a successful save. The selection flag, image name and the default and
 * pressed bitmaps are plain fields with accessors.
 */
package com.dorvoto.camera;

import android.graphics.Bitmap;

public class CameraPreviewItemBean {
    private boolean isSelect;   //是否选中
    private String imageName;   //图片名称
    private Bitmap bitmap;  //bitmap
    private Bitmap defaultBitmap;  //bitmap
    private Bitmap pressedBitmap;  //bitmap
    private String imageFileName;  //拍摄的图片文件名
    private String imageSavePath;  //拍摄的图片保存地址
    private String imageLabelName;  //图片名key

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageLabelName() {
        return imageLabelName;
    }

    public void setImageLabelName(String imageLabelName) {
        this.imageLabelName = imageLabelName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    public Bitmap getPressedBitmap() {
        return pressedBitmap;
    }

    public void setPressedBitmap(Bitmap pressedBitmap) {
        this.pressedBitmap = pressedBitmap;
    }

    /**
     * Stays null until setImageSavePath is called, so a photo whose save failed yields null here.
     */
    public String getImageSavePath() {
        return imageSavePath;
    }

    public void setImageSavePath(String imageSavePath) {
        this.imageSavePath = imageSavePath;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
