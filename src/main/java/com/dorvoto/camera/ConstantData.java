/*
 * Holds static data shared by the capture screens: a request code, the runtime permissions for
 * camera and storage, and per-photo arrays of names, label keys, drawable resources and progress
 * values. The capture activity reads only the "2" arrays, IMAGE_SAMPLE_LIST and
 * PROGRESS_DATA_LIST, indexing all of them with one step index.
 */
package com.dorvoto.camera;

import android.Manifest;

import com.dorvoto.R;

/**
 * IMAGE_NAME_LIST2, IMAGE_LABEL_NAME_LIST2, IMAGE_SAMPLE_LIST and PROGRESS_DATA_LIST must keep the
 * same length, four entries each, because one step index reads them all. Progress for step i is
 * 100*(i+1)/4, for example 50 at step 1. These arrays are public, static and not final, so any
 * code can replace them.
 */
public class ConstantData {
    public static final int REQUEST_CODE_PICK_IMAGE = 104;

    //权限
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //图片名称
    public static String[] IMAGE_NAME_LIST = {
            "正面俯拍", "侧面1", "侧面2", "顶端", "尾部", "背面俯拍"
    };

    //图片label key
    public static String[] IMAGE_LABEL_NAME_LIST = {
            "head_down_shot_img", "side_1_img", "side_2_img", "top_img", "tail_img", "back_down_shot_img"
    };

    //图片示例
    public static int[] IMAGE_EXAMPLE_LIST = {
            R.mipmap.icon_head_down_shot, R.mipmap.icon_side_1, R.mipmap.icon_side_2, R.mipmap.icon_top, R.mipmap.icon_tail, R.mipmap.icon_back_down_shot
    };

    //图片示例按压
    public static int[] IMAGE_EXAMPLE_PRESSED_LIST = {
            R.mipmap.icon_head_down_shot_pressed, R.mipmap.icon_side_1_pressed, R.mipmap.icon_side_2_pressed, R.mipmap.icon_top_pressed, R.mipmap.icon_tail_pressed, R.mipmap.icon_back_down_shot_pressed
    };

    //图片示例
    public static int[] IMAGE_WATER_MARK_LIST = {
            R.mipmap.img_head_down_shot, R.mipmap.img_side_1, R.mipmap.img_side_2, R.mipmap.img_top, R.mipmap.img_tail, R.mipmap.img_back_down_shot
    };

    //图片名称
    public static String[] IMAGE_NAME_LIST2 = {
            "边框细节图", "背板细节图", "拨号界面", "关于本机"
    };

    //图片label key
    public static String[] IMAGE_LABEL_NAME_LIST2 = {
            "border_backboard_image", "screen_appearance_image", "screen_white_interface_image", "about_this_machine_image"
    };

    //图片手机边框示例
    public static int[] IMAGE_SAMPLE_LIST = {
            R.mipmap.img_border_backboard, R.mipmap.img_screen_appearance, R.mipmap.img_screen_white_interface, R.mipmap.img_about_this_machine
    };

    //进度数据
    public static int[] PROGRESS_DATA_LIST = {
            25, 50, 75, 100
    };
}
