/*
 * Runs a guided capture of a fixed sequence of photos, one per entry in
 * ConstantData.IMAGE_NAME_LIST2, using the legacy Camera API. On each resume it registers surface
 * callbacks. Surface creation opens camera 0, a surface change picks the picture size whose aspect
 * ratio is closest to the screen and starts the preview, and surface destruction releases the
 * camera. A shutter tap captures a JPEG, rotates it into cameraBitmapTemp and swaps the shutter
 * for retake and confirm controls. Confirm saves the photo, emits "flawImageDone" to React Native,
 * then either advances mCurrentTakePictureIndex or, after the last step, returns all saved paths
 * as the activity result.
 */
package com.dorvoto.camera;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.R;
import com.dorvoto.utils.FastClickUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 自定义相机页面1
 */
public class Camera1Custom1Activity extends AppCompatActivity {
    //标题
    private TextView tv_title;
    //进度条
    private ProgressBar progress_bar;
    //示例图
    private ImageView iv_sample_img;
    //SurfaceView
    private SurfaceView surface_view;
    //Camera实例
    private Camera mCamera;
    //相机显示旋转角度，默认：90
    private int mCameraRange = 90;
    //SurfaceHolder
    private SurfaceHolder mSurfaceHolder;
    //屏幕的宽高
    private int screenWidth = 0, screenHeight = 0;
    //输出分辨率的宽高
    private int previewWidth = 0, previewHeight = 0;
    //屏幕宽高的最大公约数
    private int screenGY = 0;
    //返回按钮
    private LinearLayout ll_back_area;
    //拍摄图片
    private ImageView iv_take_picture;
    //底部操作区域
    private LinearLayout ll_bottom_operate;
    //重新拍摄图片
    private TextView tv_reset_take_picture;
    //确认按钮
    private LinearLayout ll_confirm_area;
    //下一步按钮
    private TextView tv_next;
    //拍摄图片的本地地址
    private String TAKE_PICTURE_PATH = "";
    //拍摄图片的文件名
    private String mImageFileName = "";
    //临时的拍摄图片Bitmap
    private Bitmap cameraBitmapTemp;
    //当前拍摄下标
    private int mCurrentTakePictureIndex = 0;
    //拍摄的图片集合
    private List<CameraPreviewItemBean> cameraPreviewList;
    //快门音
    private MediaPlayer shootMP;

    /**
     * initUI must run before initClick and initTitle because both read the view fields it fills;
     * camera setup is left to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera1_custom1);
        initUI();
        initClick();
        initTitle();
        cameraPreviewList = new ArrayList<>();
        //初始化MediaPlayer
        initMediaPlayer();
    }

    /**
     * 初始化MediaPlayer
     */
    private void initMediaPlayer() {
        // The player is created and prepared only once per activity, and prepareAsync keeps
        // onCreate from blocking; the picture callback plays it.
        if (shootMP == null) {
            shootMP = new MediaPlayer();
            try {
                shootMP.reset();
                //调用MediaPlayer对象的setDataSource()方法设置音频数据源
                AssetFileDescriptor fileDescriptor = getApplicationContext().getAssets().openFd("camera" + ".wav");
                // The offset and length are passed because an asset descriptor can point into a
                // region of the packed APK rather than a whole file.
                shootMP.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // MediaPlayer does not need the caller's descriptor kept open once setDataSource
                // has returned.
                fileDescriptor.close();
                shootMP.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // The title starts at step 0; the confirm handler changes it as the index advances.
        tv_title.setText(ConstantData.IMAGE_NAME_LIST2[0]);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        progress_bar = findViewById(R.id.progress_bar);
        iv_sample_img = findViewById(R.id.iv_sample_img);
        surface_view = findViewById(R.id.surface_view);
        ll_back_area = findViewById(R.id.ll_back_area);
        iv_take_picture = findViewById(R.id.iv_take_picture);
        ll_bottom_operate = findViewById(R.id.ll_bottom_operate);
        tv_reset_take_picture = findViewById(R.id.tv_reset_take_picture);
        ll_confirm_area = findViewById(R.id.ll_confirm_area);
        tv_next = findViewById(R.id.tv_next);
    }

    //初始化相机
    private void initView() {
        //初始化屏幕宽高
        getScreenSize();
        // Because onResume calls this, the screen size is read again and a callback is added each
        // time the activity returns to the foreground.
        mSurfaceHolder = surface_view.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The camera is opened once the surface exists; the preview starts in
                // surfaceChanged, which follows creation.
                Log.i("MyCameraActivity", "================surfaceCreated=====================");
                //打开相机
                mCamera = getCustomCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The width and height passed here are ignored; size selection uses the screen
                // metrics from getScreenSize.
                Log.i("MyCameraActivity", "================surfaceChanged=====================");
                //初始化相机的参数和预览图
                initCameraParameters();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i("MyCameraActivity", "================surfaceDestroyed=====================");
                // The callback is removed only when a camera was open, and releaseCamera then
                // clears mCamera so the next surfaceCreated opens it again.
                if (mCamera != null) {
                    mSurfaceHolder.removeCallback(this);
                    releaseCamera();
                }
            }
        });
    }

    /**
     * 得到相机实例
     */
    private Camera getCustomCamera() {
        // Camera id 0 is opened once and reused until releaseCamera sets mCamera back to null.
        // The rotation also drives how captured JPEGs are rotated.
        if (mCamera == null) {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(mCameraRange);
        }
        return mCamera;
    }

    /**
     * 初始化相机参数并开始预览
     */
    private void initCameraParameters() {
        // Returns silently when no camera is open, for example if the surface changes after a
        // release.
        if (null == mCamera) {
            return;
        }
        // Any failure in getParameters, setParameters or startPreview is only logged, and the
        // preview stays off.
        try {
            //Camera.Parameters为预览图参数信息
            Camera.Parameters parameters = mCamera.getParameters();
            //getNearestRatioSize方法是为了获得最佳比例的尺寸大小
            Camera.Size size = getNearestRatioSize(parameters.getSupportedPictureSizes(), screenWidth, screenHeight);
            //获得输出分辨率的宽高
            previewWidth = size.width;
            // Width and height are kept as the camera reports them; getPreviewSize, by contrast,
            // swaps them for portrait.
            previewHeight = size.height;
            //设置输出尺寸
            parameters.setPictureSize(previewWidth, previewHeight);
            //聚焦模式，只设相机支持的，否则 setParameters 会抛出异常
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Both checks run in order, so continuous-picture focus overrides auto focus when both
            // are supported; if neither is supported, the current mode stays.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            //连续对焦
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            //设置相机参数
            mCamera.setParameters(parameters);
            //初始化预览图
            try {
                // A failure here is caught on its own, so startPreview is still attempted.
                mCamera.setPreviewDisplay(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //开始预览
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得输出分辨率的宽高
     */
    private void getPreviewSize(Camera.Parameters parameters) {
        // Finds a size whose reduced ratio equals the screen's, reading the size's height as the
        // width for portrait; for example, screen 1080x1920 (gcd 120, 9:16) matches size 1920x1080
        // and sets 1080x1920. With no match the fields stay unchanged. It needs screenGY from
        // getScreenSize and a non-empty list.
        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
        if (sizeList.size() > 1) {
            for (Camera.Size size : sizeList) {
                // The labels are swapped on purpose to show the size in the same portrait terms as
                // the match below.
                Log.i("分辨率>>>", "Width=" + size.height + "__Height=" + size.width);
                int gy = getGY(size.height, size.width);
                if (screenWidth / screenGY == size.height / gy && screenHeight / screenGY == size.width / gy) {
                    previewWidth = size.height;
                    previewHeight = size.width;
                    return;
                }
            }
        } else {
            previewWidth = sizeList.get(0).height;
            previewHeight = sizeList.get(0).width;
        }
        Log.i("分辨率", "previewWidth=" + previewWidth + "__previewHeight=" + previewHeight);
    }

    /**
     * 获取最大公约数
     */
    private int getGY(int a, int b) {
        // Euclid's algorithm: getGY(1080,1920) goes to (1920,1080), (1080,840), (840,240),
        // (240,120) and returns 120. A zero b throws ArithmeticException.
        if (a % b == 0) {
            return b;
        } else {
            return getGY(b, a % b);
        }
    }

    /**
     * 获取屏幕的宽高
     */
    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // getPreviewSize divides both screen sides by this to reduce the screen ratio.
        screenGY = getGY(screenWidth, screenHeight);
    }

    /**
     * 获取与屏幕宽高比例最接近的分辨率
     */
    public static Camera.Size getNearestRatioSize(List<Camera.Size> sizes, final int w, final int h) {
        // Sorts the given list in place, best size first. Sizes are ranked by how far short/long
        // side differs from w/h, then by how far the short side is from w, then smaller short side
        // first. For w=1080, h=1920, sizes 1920x1080 and 3840x2160 both give 0.5625 and tie, so
        // the short-side distances 0 and 1080 put 1920x1080 first. An empty list makes get(0)
        // throw.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                float leftMinSize = lhs.width > lhs.height ? lhs.height : lhs.width;
                float rightMinSize = rhs.width > rhs.height ? rhs.height : rhs.width;
                float leftMaxSize = lhs.height > lhs.width ? lhs.height : lhs.width;
                float rightMaxSize = rhs.height > rhs.width ? rhs.height : rhs.width;
                //取小的那个值去比较选取
                float leftDiff = Math.abs(leftMinSize / leftMaxSize - (float) w / h);
                float rightDiff = Math.abs(rightMinSize / rightMaxSize - (float) w / h);
                if (leftDiff > rightDiff) {
                    return 1;
                } else if (leftDiff == rightDiff) {
                    leftDiff = Math.abs(leftMinSize - w);
                    rightDiff = Math.abs(rightMinSize - w);
                    if (leftDiff > rightDiff) {
                        return 1;
                    } else if (leftDiff == rightDiff) {
                        if (leftMinSize > rightMinSize) {
                            return 1;
                        } else if (leftMinSize == rightMinSize) {
                            return 0;
                        }
                    }
                }
                // Reached when lhs has the smaller ratio difference, or at a tie the closer short
                // side, or at a second tie the smaller short side.
                return -1;
            }
        });

        return sizes.get(0);
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        // Finishing triggers surface destruction and onDestroy, which release the camera.
        ll_back_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only swaps the pressed icon; returning false lets the click listener below still fire.
        iv_take_picture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_take_picture.setImageResource(R.mipmap.icon_take_picture_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iv_take_picture.setImageResource(R.mipmap.icon_take_picture);
                        break;
                }
                return false;
            }
        });
        iv_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picture is taken only when FastClickUtils.isFastClick() returns true.
                if (FastClickUtils.isFastClick()) {
                    //拍照
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            Date date = new Date();
                            // The name comes from the current time in milliseconds and is set even
                            // if decoding fails below.
                            mImageFileName = "take_picture_" + date.getTime() + ".jpg";
                            try {
                                //把字节数组解码为一张图片(预览图)
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                // If decoding fails, the controls and cameraBitmapTemp are left as
                                // they were.
                                if (bitmap != null) {
                                    //获取旋转后的图片
                                    Bitmap cameraBitmap = ImageUtils.getRotatedBitmap(bitmap, mCameraRange);

                                    //是否显示下一步按钮
                                    if (mCurrentTakePictureIndex == ConstantData.IMAGE_NAME_LIST2.length - 1) {
                                        tv_next.setVisibility(View.GONE);
                                    } else {
                                        tv_next.setVisibility(View.VISIBLE);
                                    }
                                    //隐藏，显示控件
                                    iv_take_picture.setVisibility(View.GONE);
                                    ll_bottom_operate.setVisibility(View.VISIBLE);

                                    //保存拍摄图
                                    cameraBitmapTemp = cameraBitmap;
                                }

                                //开始播放音频
                                if (shootMP != null) {
                                    // The shutter sound plays after the callback runs, whether or
                                    // not decoding succeeded.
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
        tv_reset_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始预览
                mCamera.startPreview();
                //隐藏，显示控件
                ll_bottom_operate.setVisibility(View.GONE);
                iv_take_picture.setVisibility(View.VISIBLE);
            }
        });
        ll_confirm_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One entry is appended per confirmed step, so list position equals
                // mCurrentTakePictureIndex, as the get at the save-path step relies on.
                CameraPreviewItemBean data = new CameraPreviewItemBean();
                data.setBitmap(cameraBitmapTemp);
                data.setImageLabelName(ConstantData.IMAGE_LABEL_NAME_LIST2[mCurrentTakePictureIndex]);
                data.setImageFileName(mImageFileName);
                cameraPreviewList.add(data);

                //保存本地
                String saveImgPath = "";
                // Both branches save at quality 95; saveImgPath stays empty when there is no file
                // name or bitmap.
                if (!TextUtils.isEmpty(mImageFileName) && null != cameraBitmapTemp) {
                    //android 10 的手机使用
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveImgPath = ImageUtils.saveQUp(cameraBitmapTemp, Camera1Custom1Activity.this, mImageFileName, 95);
                    } else {
                        //android 10 以下的手机使用
                        saveImgPath = ImageUtils.saveQNext(cameraBitmapTemp, Camera1Custom1Activity.this, mImageFileName, 95);
                    }

                }
                //本地图片不为空
                if (!TextUtils.isEmpty(saveImgPath)) {
                    cameraPreviewList.get(mCurrentTakePictureIndex).setImageSavePath(saveImgPath);
                }

                //发送RN
                WritableMap params = Arguments.createMap();
                // The index is sent as a string, and the image path may be empty when saving did
                // not happen.
                params.putString("image", saveImgPath);
                params.putString("index", mCurrentTakePictureIndex + "");

                BTEventEmitter.sendEventToRn("flawImageDone", params);
                
                // Steps 0 to 2 advance; at index 3, the last of four, control goes to the result
                // branch. Title, progress and sample image are all read from ConstantData at the
                // new index.
                if (mCurrentTakePictureIndex < ConstantData.IMAGE_NAME_LIST2.length - 1) {
                    mCurrentTakePictureIndex++;
                    tv_title.setText(ConstantData.IMAGE_NAME_LIST2[mCurrentTakePictureIndex]);
                    progress_bar.setProgress(ConstantData.PROGRESS_DATA_LIST[mCurrentTakePictureIndex], true);
                    iv_sample_img.setImageResource(ConstantData.IMAGE_SAMPLE_LIST[mCurrentTakePictureIndex]);

                    //开始预览
                    mCamera.startPreview();
                    //隐藏，显示控件
                    ll_bottom_operate.setVisibility(View.GONE);
                    iv_take_picture.setVisibility(View.VISIBLE);
                } else {
                    // Paths are gathered in step order; a step whose save returned empty
                    // contributes null, since its save path was never set.
                    ArrayList<String> saveImgList = new ArrayList<>();
                    if (cameraPreviewList != null && cameraPreviewList.size() > 0) {
                        for (int i = 0; i < cameraPreviewList.size(); i++) {
                            saveImgList.add(cameraPreviewList.get(i).getImageSavePath());
                        }

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("save_img_path_list", saveImgList);
                        intent.putExtra("take_data", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the surface callbacks again whenever the activity comes back to the
        // foreground.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera here too, in case the surface callback did not run. releaseCamera
        // ignores a camera that is already null.
        releaseCamera();
        // The player is stopped only while it is playing and is then released, after which it
        // cannot be used.
        if (null != shootMP) {
            if (shootMP.isPlaying()) {
                shootMP.stop();
            }
            shootMP.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity; the camera is released at once rather than waiting
        // for surface destruction.
        super.onBackPressed();
        releaseCamera();
    }

    /**
     * 销毁资源
     */
    private void releaseCamera() {
        if (null == mCamera) {
            return;
        }
        // Clears the preview callback, stops the preview, locks the camera and releases it in that
        // order; setting mCamera to null lets getCustomCamera open a new instance.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.lock();
        mCamera.release();
        mCamera = null;
    }

}
