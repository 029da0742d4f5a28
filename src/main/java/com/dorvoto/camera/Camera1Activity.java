/*
 * Runs a six-slot photo capture screen: a back-camera preview on a SurfaceView, a horizontal strip
 * of example thumbnails, and a shutter that fills the selected slot and moves to the next one.
 * onResume registers surface callbacks that open the camera when the surface appears, configure it
 * and start preview when the surface changes, and release it when the surface is destroyed. Each
 * captured or gallery-picked image is stored in the adapter item at mCurrentTakePictureIndex.
 * After that the index, title, watermark and strip scroll advance together. A captured image is
 * also announced to React Native through BTEventEmitter. Once every slot holds a bitmap, the save
 * button returns all stored paths as the activity result.
 */
package com.dorvoto.camera;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.R;
import com.dorvoto.utils.FastClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Camera1Activity extends AppCompatActivity {

    private LinearLayout ll_back_area;
    private TextView tv_title;

    private SurfaceView surface_view;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;

    /**
     * Rotation in degrees, used both for the preview display orientation and for rotating each
     * captured JPEG, so the saved image matches the portrait preview.
     */
    private int mCameraRange = 90;
    // 屏幕宽度
    private int screenWidth = 0;
    // 屏幕高度
    private int screenHeight = 0;
    // 预览宽度
    private int previewWidth = 0;
    // 预览高度
    private int previewHeight = 0;
    // 屏幕宽高最大公约数
    private int screenGY = 0;

    private ImageView btn_take_picture;
    private ImageView iv_water_mark;
    private RecyclerView recyclerView;
    private PreviewImageAdapter previewImageAdapter;
    private TextView tv_save;

    private MediaPlayer shootMP;

    private String TAKE_PICTURE_PATH = "";
    /**
     * Set in each capture callback before saving. The same name is then written into the filled
     * slot.
     */
    private String mImageFileName = "";

    /**
     * Slot currently being filled, from 0 to the adapter size minus 1. Capture, gallery pick and
     * item clicks all write it, and it indexes the ConstantData arrays in parallel with the
     * adapter list.
     */
    private int mCurrentTakePictureIndex = 0;
    private TextView tv_photo_select;

    /**
     * Holds the index last passed to toPosition, not a position read from the layout manager.
     * toPosition compares against it to choose the scroll direction.
     */
    private int mFirstVisiblePosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera1);

        ll_back_area = findViewById(R.id.ll_back_area);
        tv_title = findViewById(R.id.tv_title);

        surface_view = findViewById(R.id.surface_view);
        tv_photo_select = findViewById(R.id.tv_photo_select);
        btn_take_picture = findViewById(R.id.btn_take_picture);
        iv_water_mark = findViewById(R.id.iv_water_mark);
        recyclerView = findViewById(R.id.rlv_preview_list);
        tv_save = findViewById(R.id.tv_save);

        // Camera setup is not done here. initView runs from onResume, so the surface callbacks are
        // registered each time the activity returns to the foreground.
        initTitle();
        initRecycleView();
        initClick();
        initMediaPlayer();

    }

    /**
     * Builds the shutter-sound player once from the bundled asset. prepareAsync returns at once,
     * so onCreate is not blocked while the player readies. An IOException from opening the asset
     * is only logged, which leaves shootMP created but without a data source.
     */
    private void initMediaPlayer() {
        if (shootMP == null) {
            shootMP = new MediaPlayer();
            try {
                //这里对shootMP进行复位，好让它进入到一个未初始化状态
                shootMP.reset();
                //从assets文件夹中读取声音文件
                AssetFileDescriptor assetFileDescriptor = getApplicationContext().getAssets().openFd("camera.wav");
                shootMP.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                //这里通知它准备就位。
                shootMP.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTitle() {
        // Shows the counter and name for slot 0, which matches the initial selection made in
        // initRecycleView.
        tv_title.setText("1/6" + ConstantData.IMAGE_NAME_LIST[0]);
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        previewImageAdapter = new PreviewImageAdapter(this, getDefaultData());
        recyclerView.setAdapter(previewImageAdapter);
        // Tapping a thumbnail makes that slot the capture target. Selection, scroll, index, title
        // and watermark are updated together, so the next capture or gallery pick lands in the
        // tapped slot.
        previewImageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                previewImageAdapter.setSelectedIndex(position);
                toPosition(position, previewImageAdapter.getData().size());
                mCurrentTakePictureIndex = position;
                tv_title.setText((position + 1) + "/6 " + ConstantData.IMAGE_NAME_LIST[position]);
                iv_water_mark.setImageResource(ConstantData.IMAGE_WATER_MARK_LIST[position]);
            }
        });
        // Slot 0 starts selected, which matches mCurrentTakePictureIndex's initial value.
        previewImageAdapter.setSelectedIndex(0);
    }

    /**
     * Scrolls the strip two items past the new index in the direction of travel, so the neighbours
     * stay visible. Moving from 0 to 3 with six items takes the first branch, and 5 is less than
     * 6, so it scrolls to 5. Moving back from 3 to 1 gives 1-2 <= 0, so it scrolls to 0. An equal
     * index counts as moving back.
     */
    private void toPosition(int index, int listSize) {
        if (index - mFirstVisiblePosition > 0) {
            if (index + 2 < listSize) {
                recyclerView.smoothScrollToPosition(index + 2);
            } else {
                recyclerView.smoothScrollToPosition(listSize);
            }
        } else {
            if ((index - 2) <= 0) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(index - 2);
            }
        }
        mFirstVisiblePosition = index;
    }

    /**
     * Creates exactly six unselected slots, reading indexes 0 to 5 of the ConstantData name,
     * example and pressed-example arrays. Each of those arrays must therefore hold at least six
     * entries.
     */
    private List<CameraPreviewItemBean> getDefaultData() {
        List<CameraPreviewItemBean> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CameraPreviewItemBean itemBean = new CameraPreviewItemBean();
            itemBean.setImageName(ConstantData.IMAGE_NAME_LIST[i]);
            itemBean.setDefaultBitmap(BitmapFactory.decodeResource(getResources(), ConstantData.IMAGE_EXAMPLE_LIST[i]));
            itemBean.setPressedBitmap(BitmapFactory.decodeResource(getResources(), ConstantData.IMAGE_EXAMPLE_PRESSED_LIST[i]));
            itemBean.setSelect(false);
            list.add(itemBean);
        }
        return list;
    }


    /**
     * Reads the screen size first, because the size chosen in initCameraParameters compares
     * against screenWidth and screenHeight.
     */
    private void initView() {
        getScreenSize();
        mSurfaceHolder = surface_view.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                Log.i("MyCameraActivity", "================surfaceCreated=====================");
                // 必须在surface创建后才能初始化摄像机为其设置预览
                mCamera = getCustomCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int newFormat, int newWidth, int newHeight) {
                Log.i("MyCameraActivity", "================surfaceChanged=====================");
                // 必须在surface创建后才能初始化摄像机为其设置预览
                initCameraParameters();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.i("MyCameraActivity", "================surfaceDestroyed=====================");
                if (mCamera != null) {
                    // The callback removes itself, because onResume adds a fresh one on each
                    // resume.
                    mSurfaceHolder.removeCallback(this);
                    releaseCamera();
                }
            }
        });
    }

    /**
     * 初始化相机
     */
    private Camera getCustomCamera() {
        // Opens the camera only when none is held, so repeated surfaceCreated calls reuse the open
        // instance. Camera.open throws if the camera cannot be opened.
        if (mCamera == null) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCamera.setDisplayOrientation(mCameraRange);
        }
        return mCamera;
    }

    /**
     * 设置相机属性
     */
    private void initCameraParameters() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // The size closest to the screen aspect ratio becomes the picture size. The same width
            // and height are kept in the preview fields.
            Camera.Size size = getNearestRatioSize(parameters.getSupportedPictureSizes(), screenWidth, screenHeight);
            previewWidth = size.width;
            previewHeight = size.height;
            parameters.setPictureSize(previewWidth, previewHeight);
            // Only focus modes the camera supports are set, since setParameters throws on any
            // other. Continuous-picture focus, where supported, replaces auto focus.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            // A failure to attach the surface is logged separately, so startPreview is still
            // attempted. The outer catch covers getParameters, setParameters and an empty size
            // list.
            try {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a picture size whose reduced ratio equals the screen's reduced ratio, swapping
     * width and height because sensor sizes are landscape. For a 1080x1920 screen the GCD is 120,
     * giving 9:16. The size 1920x1080 has a GCD of 120 and gives 9 and 16, so the preview becomes
     * 1080x1920. When no size matches, the fields keep their earlier values. screenGY must already
     * be set by getScreenSize.
     */
    private void getPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes.size() > 1) {
            for (Camera.Size size : sizes) {
                Log.i("分辨率>>>", "Width=" + size.height + "__Height=" + size.width);
                int pictureGY = getGY(size.height, size.width);
                // 返回picture的宽和高
                if (((screenWidth / screenGY) == (size.height / pictureGY)) && ((screenHeight / screenGY) == (size.width / pictureGY))) {
                    previewWidth = size.height;
                    previewHeight = size.width;
                    return;
                }
            }
        } else {
            // A single-entry list is used as-is without a ratio check.
            previewWidth = sizes.get(0).height;
            previewHeight = sizes.get(0).width;
        }
        Log.i("分辨率", "previewWidth=" + previewWidth + "__previewHeight=" + previewHeight);
    }

    /**
     * 求最大公约数
     */
    private int getGY(int f1, int f2) {
        if ((f1 % f2) == 0) {
            return f2;
        }
        return getGY(f2, (f1 % f2));
    }

    private void getScreenSize() {
        // 屏幕高度和宽度 单位为像素
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // The GCD is cached so getPreviewSize can reduce the screen ratio without recomputing it.
        this.screenGY = getGY(screenWidth, screenHeight);
    }

    /**
     * Sorts the given list in place and returns its first element. The sort orders by the distance
     * between each size's short/long side ratio and w/h. Ties go to the short side nearest w, and
     * then to the smaller short side. For a 1080x2340 screen, w/h is about 0.4615. 4000x3000 is
     * 0.288 away, 1920x1080 is 0.101 away and 2340x1080 is 0 away, so 2340x1080 is chosen. An
     * empty list makes get(0) throw.
     */
    public static Camera.Size getNearestRatioSize(List<Camera.Size> choices, final int w, final int h) {
        Collections.sort(choices, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                // c1 and c2 are the short sides and c3 and c4 the long sides, so a size compares
                // the same whichever way it is oriented.
                float c1 = lhs.width > lhs.height ? lhs.height : lhs.width;

                float c2 = rhs.width > rhs.height ? rhs.height : rhs.width;

                float c3 = lhs.height > lhs.width ? lhs.height : lhs.width;
                float c4 = rhs.height > rhs.width ? rhs.height : rhs.width;

                float dsl = Math.abs(c1 / c3 - w / (float) h);
                float dsr = Math.abs(c2 / c4 - w / (float) h);

                if (dsl > dsr) {
                    return 1;
                } else if (dsl == dsr) {
                    float dwl = Math.abs(c1 - w);
                    float dwr = Math.abs(c2 - w);
                    if (dwl > dwr) {
                        return 1;
                    } else if (dwl == dwr) {
                        return Float.compare(c1, c2);
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        });
        return choices.get(0);
    }

    private void initClick() {
        ll_back_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Camera1Activity.this.finish();
            }
        });
        tv_photo_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(photoPickerIntent, ConstantData.REQUEST_CODE_PICK_IMAGE);
            }
        });
        // Only swaps the button image for press feedback. Returning false leaves the event
        // unconsumed, so the click listener below still fires.
        btn_take_picture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btn_take_picture.setImageResource(R.mipmap.icon_take_picture_pressed);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        btn_take_picture.setImageResource(R.mipmap.icon_take_picture);
                        break;
                    }
                    default:
                }
                return false;
            }
        });
        btn_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picture is taken only when FastClickUtils.isFastClick returns true, which
                // gates repeated taps.
                if (FastClickUtils.isFastClick()) {
                    // Only the JPEG callback is supplied. The data array holds the encoded image,
                    // which is decoded and rotated by mCameraRange before saving.
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            Date date = new Date();
                            String fileName = "take_picture_" + date.getTime() + ".jpg";
                            //设置输出文件的名称
                            mImageFileName = fileName;
                            try {
                                //通过data数据创建位图
                                Bitmap bp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                if (bp != null) {
                                    Bitmap cameraBitmap = ImageUtils.getRotatedBitmap(bp, mCameraRange);
                                    //重新开始预览
                                    mCamera.startPreview();
                                    String savePath;
                                    if (!TextUtils.isEmpty(mImageFileName) && cameraBitmap != null) {
                                        // On Android 10 and later the save goes through
                                        // ImageUtils.saveQUp, and below that through saveQNext.
                                        // Both receive the file name and the value 95.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            savePath = ImageUtils.saveQUp(cameraBitmap, Camera1Activity.this, mImageFileName, 95);
                                        } else {
                                            savePath = ImageUtils.saveQNext(cameraBitmap, Camera1Activity.this, mImageFileName, 95);
                                        }
                                        if (!TextUtils.isEmpty(savePath)) {
                                            previewImageAdapter.getData().get(mCurrentTakePictureIndex).setImageSavePath(savePath);
                                        }
                                    } else {
                                        savePath = "";
                                    }
                                    // The event carries the slot index from before the advance
                                    // below, sent as a string. image is the empty string when
                                    // decoding or saving gave no path.
                                    WritableMap params = Arguments.createMap();
                                    params.putString("image", savePath);
                                    params.putString("index", "" + mCurrentTakePictureIndex);
                                    BTEventEmitter.sendEventToRn("mainImageDone", params);
                                    previewImageAdapter.getData().get(mCurrentTakePictureIndex).setImageLabelName(ConstantData.IMAGE_LABEL_NAME_LIST[mCurrentTakePictureIndex]);
                                    previewImageAdapter.getData().get(mCurrentTakePictureIndex).setBitmap(ImageUtils.getUriToBitmap(Camera1Activity.this, Uri.parse(savePath)));
                                    previewImageAdapter.getData().get(mCurrentTakePictureIndex).setImageFileName(mImageFileName);
                                    // The last slot stays selected after capture. Any other slot
                                    // moves the selection to the next one, and the pre-increment
                                    // also updates the field used by the title and watermark
                                    // lines.
                                    if (mCurrentTakePictureIndex == (previewImageAdapter.getData().size() - 1)) {
                                        previewImageAdapter.setSelectedIndex(mCurrentTakePictureIndex);
                                    } else {
                                        previewImageAdapter.setSelectedIndex(++mCurrentTakePictureIndex);
                                    }
                                    toPosition(mCurrentTakePictureIndex, previewImageAdapter.getData().size());
                                    tv_title.setText((mCurrentTakePictureIndex + 1) + "/6" + " " + ConstantData.IMAGE_NAME_LIST[mCurrentTakePictureIndex]);
                                    iv_water_mark.setImageResource(ConstantData.IMAGE_WATER_MARK_LIST[mCurrentTakePictureIndex]);
                                    // The save button is only ever made visible here and in
                                    // onActivityResult, once isShowSave finds every slot filled.
                                    if (isShowSave()) {
                                        tv_save.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The shutter sound plays after the capture work, even when the
                                // JPEG failed to decode.
                                if (shootMP != null) {
                                    shootMP.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // Returns one path per slot, in slot order, inside a Bundle stored under the extra
        // "take_data" with the key "save_img_path_list". The activity then finishes with
        // RESULT_OK.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CameraPreviewItemBean> list = previewImageAdapter.getData();
                ArrayList<String> pathList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        pathList.add(list.get(i).getImageSavePath());
                    }
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("save_img_path_list", pathList);
                    data.putExtra("take_data", bundle);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * Plays the shutter sound only when the notification stream volume is non-zero. If no player
     * exists, it builds one from the asset fileName plus ".wav" in the same way initMediaPlayer
     * does.
     */
    public void shootSound(String fileName, Context mContext) {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            if (shootMP == null) {
                shootMP = new MediaPlayer();
                try {
                    //这里对shootMP进行复位，好让它进入到一个未初始化状态
                    shootMP.reset();
                    //从assets文件夹中读取声音文件
                    AssetFileDescriptor assetFileDescriptor = mContext.getApplicationContext().getAssets().openFd(fileName + ".wav");
                    shootMP.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
                    assetFileDescriptor.close();
                    //这里通知它准备就位。
                    shootMP.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (shootMP != null) {
                shootMP.start();
            }

        }
    }

    /**
     * True only when the list is non-empty and every slot has a non-null bitmap. A single empty
     * slot keeps the save button hidden.
     */
    private boolean isShowSave() {
        boolean isShow = false;
        List<CameraPreviewItemBean> list = previewImageAdapter.getData();
        if (list != null && list.size() > 0) {
            isShow = true;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBitmap() == null) {
                    isShow = false;
                }
            }
        }
        return isShow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView registers a new surface callback each time. The callback removes itself in
        // surfaceDestroyed, which keeps one callback active across resume cycles.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseCamera returns early when the camera was already released by surfaceDestroyed or
        // onBackPressed.
        releaseCamera();
        // The player is stopped before release when it is still sounding. It is released whether
        // or not it was playing.
        if (shootMP != null) {
            //首先判断MediaPlayer是否还在播放声音
            if (shootMP.isPlaying()) {
                //如果正在播放声音，就调用stop函数停止播放
                shootMP.stop();
            }
            //调用release函数来释放资源
            shootMP.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The camera is released here as well, and releaseCamera ignores the later call from
        // onDestroy.
        releaseCamera();
    }

    /**
     * 停止预览并释放相机
     */
    private void releaseCamera() {
        // Clearing mCamera at the end makes repeated calls from the surface callback, back press
        // and onDestroy return here.
        if (mCamera == null) {
            return;
        }
        // Detaches any preview callback and stops preview before release, so no frames are
        // delivered to a released camera.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.lock();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the gallery pick started in initClick.
        if (requestCode == ConstantData.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    // The picked image fills the current slot in the same way a capture does. The
                    // content URI string serves as the save path and the file name is left empty.
                    // No React Native event is sent for a picked image.
                    Uri uri = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    previewImageAdapter.getData().get(mCurrentTakePictureIndex).setImageLabelName(ConstantData.IMAGE_LABEL_NAME_LIST[mCurrentTakePictureIndex]);
                    previewImageAdapter.getData().get(mCurrentTakePictureIndex).setBitmap(bitmap);
                    previewImageAdapter.getData().get(mCurrentTakePictureIndex).setImageSavePath(uri.toString());
                    previewImageAdapter.getData().get(mCurrentTakePictureIndex).setImageFileName("");
                    // Advances the selection exactly as the capture callback does, so the title,
                    // watermark and scroll stay aligned with mCurrentTakePictureIndex.
                    if (mCurrentTakePictureIndex == (previewImageAdapter.getData().size() - 1)) {
                        previewImageAdapter.setSelectedIndex(mCurrentTakePictureIndex);
                    } else {
                        previewImageAdapter.setSelectedIndex(++mCurrentTakePictureIndex);
                    }
                    toPosition(mCurrentTakePictureIndex, previewImageAdapter.getData().size());
                    tv_title.setText((mCurrentTakePictureIndex + 1) + "/6" + " " + ConstantData.IMAGE_NAME_LIST[mCurrentTakePictureIndex]);
                    iv_water_mark.setImageResource(ConstantData.IMAGE_WATER_MARK_LIST[mCurrentTakePictureIndex]);
                    if (isShowSave()) {
                        tv_save.setVisibility(View.VISIBLE);
                    }
                } catch (Exception rte) {
                    rte.printStackTrace();
                }
            }
        }
    }
}
