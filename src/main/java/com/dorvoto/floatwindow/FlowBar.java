/*
 * A draggable floating bar that adds itself to an Activity's content view: a logo the user can tap
 * or drag, plus a row of buttons that opens and closes beside it. Touches on the logo drive most
 * behaviour. A tap goes to FlowBarIconListener. A drag moves the view, and on release the bar
 * snaps to the nearer side or tucks against an edge. Opening and closing run a width animation
 * together with a scale, slide and background-fade animation. The flag tempShow blocks a second
 * toggle until the scale animation ends and updates isShow. Idle fading uses delayed runnables
 * posted on the view, which touches cancel and post again.
 */
package com.dorvoto.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.dorvoto.R;

import java.util.Objects;

/**
 * The row's buttons report through onClick to FlowBarListener, while the logo has its own touch
 * listener set in setIconTouchListener.
 */
public class FlowBar extends LinearLayout implements View.OnClickListener {

    /**
     * Row holding the buttons; its layout width is driven between 0 and mContentWidth to open and
     * close the bar.
     */
    private LinearLayout linearContent;
    /**
     * View made visible while the logo is dragged and hidden again on every release.
     */
    private View imgIconRotate;

    /**
     * The activity's android.R.id.content view that the bar adds itself to; its width and height
     * bound dragging and snapping.
     */
    private ViewGroup mDecorView;//DecorView
    private FlowBarListener listener;
    private FlowBarIconListener flowBarIconListener;
    /**
     * Measured once in onMeasure while still 0, then recomputed by afterOpen; it is also the
     * distance the whole bar slides when it opens or closes on the right side.
     */
    private int mContentWidth;// 展开后宽度
    private int mLogoWidth;// Logo的宽度
    private int iconMargin;
    /**
     * Set only when the content scale animation ends, from whether the bar is wider than
     * mContentWidth.
     */
    private boolean isShow;// 是否已经展开
    /**
     * Cleared by toggleWindowVisibility and set again when the scale animation ends; button clicks
     * do not reach the listener while it is false.
     */
    private boolean tempShow = true;// 是否可以切换展开状态(动画未进行中)
    /**
     * Set by moveToEdge; when false, openWindow and shrinkWindow also slide the whole bar so the
     * row opens toward the screen.
     */
    private boolean currentPos = true;// 当前位置在左侧,true左,false右
    /**
     * Read from mDecorView on the first ACTION_DOWN only.
     */
    private int mDecorViewWidth;// 缓存DecorView宽度
    /**
     * Minus two thirds of the logo width, so a bar stuck on the left leaves one third of the logo
     * on screen; e.g. a 48 px logo gives -32.
     */
    private float mStickLeftX;// 吸到边界点X坐标
    /**
     * Decor width minus three quarters of the logo width; e.g. 1080 - 48*3/4 = 1044.
     */
    private int mStickRightX;// 吸到边界点X坐标
    private ShapeDrawable shapeDrawable;

    /**
     * Both runnables are created lazily and reused, so removeCallbacks can cancel an earlier post
     * of the same instance.
     */
    private Runnable autoStickRunnable;
    private Runnable alphaRunnable;

    /**
     * requireNonNull runs only after the chained constructor, which has already used the context.
     */
    public FlowBar(Activity context) {
        this(context, null);
        Objects.requireNonNull(context, "context must not be null");
    }

    /**
     * Full display width in pixels from the default display; used only for the starting X
     * position.
     */
    public static int getScreenWidth(Context context){
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    public static int getScreenHeight(Context context){
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    /**
     * The context must be an Activity, because onInflateFinish casts it to one.
     */
    public FlowBar(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowBar(Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first: it inflates the children and finds linearContent, which is used
        // below.
        init();
        setGravity(Gravity.CENTER_VERTICAL);
        // Start position is 360 dp down from the top and 200 px left of the screen's right edge;
        // the X offset is raw pixels, not dp.
        int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		160+200, getResources().getDisplayMetrics());
        iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, getResources().getDisplayMetrics());
        // Gap between the logo and the buttons while the logo is first in the row; moveLogoToRight
        // moves it to the other side.
        linearContent.setPadding(iconMargin, 0, 0, 0);
        this.setX(getScreenWidth(this.getContext())-200);
        this.setY(y);
    }

    /**
     * 初始化背景样式
     */
    private void init() {
        int bigR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                21, getResources().getDisplayMetrics());
        int smallR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                7, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        // Radii go as x/y pairs clockwise from top-left, so top-left and bottom-right get 5 dp,
        // and top-right and bottom-left get 21 dp.
        RectShape rectShape = new RoundRectShape(
                new float[]{smallR, smallR,
                        bigR, bigR, smallR, smallR, bigR, bigR}
                , null, null);
        shapeDrawable = new ShapeDrawable(rectShape);
        // The background starts fully transparent; animateContent fades its alpha while the bar
        // opens and closes.
        shapeDrawable.setAlpha(0);
        shapeDrawable.getPaint().setColor(Color.parseColor("#000000"));
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setBackground(shapeDrawable);
        } else {
            setBackgroundDrawable(shapeDrawable);
        }

        // Children are attached straight to this bar, so getChildAt in moveLogoToLeft and
        // moveLogoToRight sees the logo layout and the row as siblings.
        LayoutInflater.from(getContext()).inflate(R.layout.float_bar, this, true);
        onInflateFinish();
    }

    /**
     * inflate控件完成后回调
     */
    private void onInflateFinish() {
        linearContent = findViewById(R.id.linear_content);
        imgIconRotate = findViewById(R.id.img_icon_rotate);
        View text1 = findViewById(R.id.btn1_text);
        text1.setOnClickListener(this);
        View text2 = findViewById(R.id.btn2_text);
        text2.setOnClickListener(this);
        View logo = findViewById(R.id.flow_icon);
        setIconTouchListener(logo);
        // A non-Activity context throws ClassCastException here.
        Activity activity = (Activity) getContext();
        mDecorView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mDecorView != null) {

            // A view can have only one parent, so the bar is detached before it is added to the
            // content view.
            ViewParent dvParent = getParent();
            if (dvParent != null) {
                ((ViewGroup) dvParent).removeView(this);
            }
            mDecorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Schedules the first fade to the idle look 3 s after creation.
        transparentBackground();
    }

    /**
     * 设置touch事件
     *
     * @param logo 悬浮logo
     */
    private void setIconTouchListener(View logo) {
        // All drag state lives in this listener; returning true for every event keeps the whole
        // gesture here, and taps are detected by hand on ACTION_UP.
        logo.setOnTouchListener(new OnTouchListener() {
            private float mTouchStartX;
            private float mTouchStartY;
            // Zero until the first ACTION_DOWN, which loads it together with the decor width and
            // the right stick point, so those values exist only after the first touch.
            private int touchSlop;//判断是否是拖动
            /**
             * -1:没有停顿
             * 0：向左拉停留
             * 1：向右拉停留
             */
            private int stickWhichPosition;
            // 当前坐标
            private float mOldX, mOldY;
            // 是否可以移动
            private boolean canMove;
            // 拖动过程中
            private boolean isDrag;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawX = event.getRawX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (touchSlop == 0) {
                            touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                            mDecorViewWidth = mDecorView.getWidth();
                            mStickRightX = mDecorViewWidth - mLogoWidth * 3 / 4;
                        }
                        mTouchStartX = rawX;
                        mOldX = rawX;
                        mTouchStartY = event.getRawY();
                        mOldY = mTouchStartY;
                        stickWhichPosition = -1;
                        // 吸左边的条件 X拉出屏幕外
                        isStickLeft = getX() < 0;
                        // 吸右头的情况
                        isStickRight = getX() + mLogoWidth > mDecorViewWidth;
                        isDrag = false;
                        //设置为不透明
                        opaqueBackground();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float rawY = event.getRawY();
                        //停住效果
                        if (rawX < mOldX && getX() <= 0) {
                            stickWhichPosition = 0;
                        } else if (rawX > mOldX && getX() >= mDecorViewWidth - getWidth()) {
                            stickWhichPosition = 1;
                        } else  if (rawY < mOldY && getY() <= 0) {
                            setY(0);
                        }else if (rawY > mOldY && getY() >= mDecorView.getHeight() - mLogoWidth) {
                            setY(mDecorView.getHeight() - mLogoWidth);
                        } else {
                            stickWhichPosition = -1;
                            //纵向移动超过5像素后才允许拖动
                            if (!canMove) {
                                // The gate compares against the previous move event, not the touch
                                // start, and once open it stays open until ACTION_UP resets it.
                                canMove = Math.abs(rawY - mOldY) > 5;
                            }
                            // Dragging is off while the bar is open; then only the edge and clamp
                            // branches above can act.
                            if(!isShow && canMove) {
                                setX(getX() + rawX - mOldX);
                                setY(getY() + rawY - mOldY);
                                removeCallbacks(autoStickRunnable);
                                rotateImage();
                                isDrag = true;
                            }
                        }
                        // The previous position is updated after every branch, so each delta
                        // covers a single move event.
                        mOldX = rawX;
                        mOldY = rawY;
                        opaqueBackground();
                        break;

                    case MotionEvent.ACTION_UP:
                        stopRotateImage();
                        canMove = false;

                        //是否是拖动的判断
                        float dX = Math.abs(mTouchStartX - rawX);
                        float dY = Math.abs(mTouchStartY - event.getRawY());
                        // A tap needs both offsets below the touch slop and no drag move; e.g.
                        // with a 24 px slop, a release 10 px from the start is a tap if no move
                        // event shifted the bar.
                        if (dX < touchSlop && dY < touchSlop && !isDrag) {
                            //这里是点击事件
                            if (isStickLeft) {
                                iconClick(v);
                            } else if (isStickRight) {
                                iconClick(v);
                            } else {
                                iconClick(v);
                            }
                        } else {
                            //拖动结束，即将移动到边界
                            removeCallbacks(autoStickRunnable);
                            // A release while pushing against an edge runs the stick animation,
                            // which collapses the bar instead when it is open.
                            if (stickWhichPosition == 0) {
                                stickToLeft();
                            } else if (stickWhichPosition == 1) {
                                stickToRight();
                            } else {
                                if (!isShow) {
                                    //普通拖动,左右平均分
                                    moveToEdge(rawX < mDecorViewWidth / 2);
                                } else {
                                    // An open bar that was not pushed against an edge stays put,
                                    // and this break also skips the fade below.
                                    break;
                                }
                            }
                            //拖动结束
                            transparentBackground();
                        }
                        break;
                }
                return true;
            }

        });
    }

    private void stopRotateImage() {
        imgIconRotate.clearAnimation();
        imgIconRotate.setVisibility(GONE);
    }

    /**
     * Acts once per drag; later calls return while the view is visible. It also lifts the bar by
     * half the logo width unless that reaches 0; e.g. Y 500 with a 48 px logo becomes 476.
     */
    private void rotateImage() {
        if (imgIconRotate.getVisibility() == VISIBLE) {
            return;
        }
        float y = getY() - mLogoWidth / 2;
        if (y > 0) {
            setY(y);
        }
        imgIconRotate.setVisibility(VISIBLE);
    }

    /**
     * 自动吸边
     */
    private void autoStickToEdge() {
        // After 2 s with no cancel, tucks the bar left if its X is under 10 px and right
        // otherwise; drags and toggles remove the pending post, and nothing is posted while the
        // bar is open.
        if (autoStickRunnable == null) {
            autoStickRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("autoStickToEdge","run");
                    if (getX() < 10) {
                        stickToLeft();
                    } else {
                        stickToRight();
                    }
                }
            };
        }
        removeCallbacks(autoStickRunnable);
        if(!isShow) {

            postDelayed(autoStickRunnable, 2 * 1000);
        }
    }

    /**
     * 吸边效果
     * @param isLeft 向左吸还是向右吸
     */
    private void moveToEdge(boolean isLeft) {
        // Records the side for openWindow and shrinkWindow, then animates translationX over 300 ms
        // to 0 or to decor width minus the logo and both paddings; e.g. 1080 - 48 - 21 - 21 = 990.
        currentPos = isLeft;
        float moveDis = isLeft ? 0 : (mDecorViewWidth - mLogoWidth - getPaddingRight()- getPaddingLeft());
        ObjectAnimator animator = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, getX(),moveDis);
        animator.setDuration(300);
        animator.start();
    }

    private void iconClick(View v) {
        Log.i("FlowBar","==========iconClick===========");
        // Notifies the icon listener, if set, then restarts the idle fade countdown.
        if (flowBarIconListener != null) {
            flowBarIconListener.onIconClick();
        }
        transparentBackground();
    }


    /**
     * 此函数用于设置logo不透明并显示背景
     */
    private void opaqueBackground() {
        // A fade posted earlier is cancelled first; otherwise it could dim the bar in the middle
        // of a touch.
        removeCallbacks(alphaRunnable);
        setIconAlpha(true);
    }

    /**
     * 延迟将logo设为透明并去除背景
     */
    private void transparentBackground() {
        if (alphaRunnable == null) {
            alphaRunnable = new Runnable() {
                @Override
                public void run() {

                    setIconAlpha(false);
                }
            };
        }
        // Restarts the 3 s countdown; an open bar is not scheduled to fade.
        removeCallbacks(alphaRunnable);
        if(!isShow) {

            postDelayed(alphaRunnable, 3 * 1000);
        }
    }

    private void setIconAlpha(boolean show) {
        // The idle look is 30% opacity with no background; the active look is full opacity with
        // the rounded shape.
        setAlpha(show ? 1.0f : 0.3f);
        setBackgroundDrawable(show ? shapeDrawable : null);
    }


    /**
     * 打开浮动条
     */
    private void openWindow() {
        // On the right side, a closed bar moves the logo to the end of the row and slides left by
        // the content width; otherwise the logo goes first. The toggle below still does nothing
        // while tempShow is false.
        if(!isShow && !currentPos && tempShow) {
            moveLogoToRight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, getX(),getX()-mContentWidth);
            animator.setDuration(300);
            animator.start();
        }else {
            moveLogoToLeft();
        }
        toggleWindowVisibility(true);
    }

    /**
     * 收起浮动条
     */
    private void shrinkWindow() {
        // Mirror of openWindow: an open bar on the right slides back right by the content width
        // while the row shrinks.
        if(isShow && !currentPos && tempShow) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, getX(),getX()+mContentWidth);
            animator.setDuration(300);
            animator.start();
        }
        toggleWindowVisibility(false);
    }

    /**
     * 将logo放到最左侧
     */
    private void moveLogoToLeft(){
        // Acts only if the logo layout is last, so repeated calls are harmless; the row padding
        // moves too, staying between the logo and the buttons.
        View logoView = getChildAt(getChildCount() - 1);
        if (logoView.getId() == R.id.layout_logo) {
            removeView(logoView);
            addView(logoView, 0);
            linearContent.setPadding(iconMargin, 0, 0, 0);
        }
    }
    /**
     * 将logo 移到最右侧
     */
    private void moveLogoToRight(){
        // Acts only if the logo layout is first; the row padding switches to the right to stay
        // next to the logo.
        View logoView = getChildAt(0);
        if (logoView.getId() == R.id.layout_logo) {
            removeView(logoView);
            addView(logoView);
            linearContent.setPadding(0, 0, iconMargin, 0);
        }
    }

    /**
     * 展开后设置
     */
    private void afterOpen() {
        // Re-measures the row from its children once it is open, so later slides use the current
        // button widths, e.g. after showWelfareButton.
        mContentWidth = refreshWidth();
        Log.e("afterOpen","contentWidth = "+mContentWidth);
    }

    /**
     * 闭合后设置
     */
    private void afterClose() {
        setIconAlpha(false);
        transparentBackground();
    }

    /**
     * 展开\闭合View
     * 有动画效果
     */
    private synchronized void toggleWindowVisibility(final boolean show) {
        Log.e("toggle tempShow="+tempShow,"show="+show+",getWidth()="+getWidth()+",tot = "+(this.mContentWidth+ mLogoWidth) );
        if(!tempShow)
            return;
        // Blocks re-entry until animateContent's scale animation ends; cancelling the auto-stick
        // keeps the bar from moving in the middle of a toggle.
        tempShow = false;
        removeCallbacks(autoStickRunnable);

        animateContent(show);

            ValueAnimator animator = ValueAnimator.ofInt();
            // Width runs from 0 to mContentWidth when opening and back when closing;
            // AnticipateInterpolator makes a closing row widen slightly before it shrinks.
            final int startValue = show ? 0 : mContentWidth;
            final int endValue = show ? mContentWidth : 0;
            animator.setIntValues(startValue, endValue);
            if (!show) {
                animator.setInterpolator(new AnticipateInterpolator());
            }
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    Log.e("onAnimationUpdate","mContentWidth = "+mContentWidth+",value = "+value);
                    // Writes the width straight into the layout params and requests a layout on
                    // every frame.
                    linearContent.getLayoutParams().width = value;
                    linearContent.requestLayout();
                }
            });
            animator.setTarget(linearContent);
            animator.setDuration(300);
            animator.start();
    }

    private void animateContent(boolean show) {
        // Opening slides the row over 500 ms from -400 px to 0, and closing over 400 ms from 0 to
        // -400. The scale lasts 100 ms longer, so its end listener fires after the slide.
        int duration = 500;
        float startScale = 0,endScale = 1,startX = -400,endX = 0;
        if (!show) {
            duration = 400;
            startScale = 1;
            endScale = 0;
            startX = 0;
            endX=  -400;
        }
        ScaleAnimation animation = new ScaleAnimation(startScale, endScale, 1f,  1f);
        animation.setDuration(duration + 100);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The open flag comes from the measured bar width, not from show, once the 300 ms
                // width animation has had time to finish.
                isShow = getWidth() > mContentWidth;
                tempShow = true;
                if(!isShow) {
                    afterClose();
                }else {
                    afterOpen();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final ObjectAnimator animator = ObjectAnimator.ofFloat(linearContent, TRANSLATION_X, startX,endX);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Background alpha follows the slide offset as 255*(0.7 - |x/400|*0.7), so x 0
                // gives 178, -200 gives 89 and -400 gives 0.
                float alpha = Math.abs(value/400)* 0.7f;
                getBackground().setAlpha((int)(255*(0.7-alpha)) );
            }
        });
        animator.start();
        // This view animation's listener is the one that resets tempShow and isShow.
        linearContent.startAnimation(animation);
    }

    /**
     * 右吸
     */
    private void stickToRight() {
        // An open bar is only collapsed, not moved.
        if (isShow) {
            shrinkWindow();
            return;
        }

        // Spins 360 degrees while flying past the right edge to decor width plus 200 px, then a
        // chained slide brings it back to mStickRightX.
        ObjectAnimator animator = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, getX(), mDecorViewWidth+200);
        animator.setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, mDecorViewWidth+200, mStickRightX);
        animator2.setDuration(200);
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(FlowBar.this, View.ROTATION, 0f, 360f);
        animatorRotation.setDuration(400);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorRotation).with(animator).before(animator2);
        set.setTarget(this);
        set.start();
    }

    /**
     * 左吸
     */
    private void stickToLeft() {
        if (isShow) {
            shrinkWindow();
            return;
        }
        // Slides from 0 to -200 px with a reverse spin, then to mStickLeftX/1.2 and finally to
        // mStickLeftX; e.g. with mStickLeftX -32, the last two targets are about -26.7 and -32.
        ObjectAnimator animator = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, 0, -200);
        animator.setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, -200, mStickLeftX/1.2f);
        animator2.setDuration(200);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, mStickLeftX/1.2f, mStickLeftX);
        animator3.setDuration(100);
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(FlowBar.this, View.ROTATION, 360f, 0f);
        animatorRotation.setDuration(400);

        AnimatorSet set = new AnimatorSet();
        set.play(animatorRotation).with(animator).before(animator2);
        set.play(animator3).after(animator2);
        set.setTarget(this);
        set.start();
    }

    /**
     * 从 左/右 弹出
     * @param isLeft 是否从左面弹出
     */
    private void ejectFromEdge(boolean isLeft) {
        // Brings a tucked bar fully on screen, to X 0 on the left or to decor width minus the bar
        // width on the right, rotating over 400 ms. It stays opaque during the move and starts the
        // fade countdown at the end.
        float start = getX();
        //左弹
        int sourceRotate = 0,targetRotate = 360;
        float targetWidth = 0;
        //右弹
        if (!isLeft) {
            targetWidth = mDecorViewWidth - getWidth();
            sourceRotate = 360;
            targetRotate = 0;
        }
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(FlowBar.this, View.ROTATION, sourceRotate, targetRotate);
        ObjectAnimator animatorTranslation = ObjectAnimator.ofFloat(FlowBar.this, View.TRANSLATION_X, start, targetWidth);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400).play(animatorTranslation)
                .with(animatorRotation);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transparentBackground();
            }
        });
        opaqueBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measure pass with mContentWidth still 0 records the logo and row widths. It then
        // collapses the row to width 0, which keeps the bar closed at start.
        if (mContentWidth == 0) {
            View logo = findViewById(R.id.flow_icon);
            mLogoWidth = logo.getMeasuredWidth();
            mContentWidth = linearContent.getMeasuredWidth();
            mStickLeftX= -mLogoWidth * 1.0f / 3 * 2;
            linearContent.getLayoutParams().width = 0;
        }
    }

    /**
     * 刷新宽度，只计算未GONE的子View
     *
     * @return 返回内容宽度
     */
    private int refreshWidth() {
        // Adds the width and horizontal margins of each non-GONE child, then the row padding; e.g.
        // two 100 px buttons with 10 px margins on each side and 45 px padding give 285.
        int width = 0;
        int childCount = linearContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = linearContent.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width += lp.leftMargin + lp.rightMargin;
                width += child.getWidth();
            }
        }
        return width + linearContent.getPaddingLeft() + linearContent.getPaddingRight();
    }

    @Override
    public void onClick(View v) {
        // Each button reaches FlowBarListener only when no toggle is running; every click,
        // whatever its id, then collapses the bar.
        switch (v.getId()) {
            case R.id.btn1_text:
                if (listener != null && tempShow) {
                    listener.userCenterClick();
                }
                break;
            case R.id.btn2_text:
                if (listener != null && tempShow) {
                    listener.changeAccount();
                }
                break;
            case R.id.btn3_text:
                if (listener != null && tempShow) {
                    listener.welfareClick();
                }
                break;
        }
        shrinkWindow();
    }

    /**
     * Shows the third button and sends its clicks to onClick, which routes them to welfareClick.
     */
    public void showWelfareButton(){
        findViewById(R.id.btn3_text).setVisibility(View.VISIBLE);
        findViewById(R.id.btn3_text).setOnClickListener(this);
    }

    public interface FlowBarListener {
        /**
         * 切换账号
         */
        void changeAccount();

        /**
         * 个人中心
         */
        void userCenterClick();

        /**
         * 福利中心
         */
        void welfareClick();
    }

    public void setFlowBarListener(final FlowBarListener listener) {
        this.listener = listener;
    }
    public void setFlowBarIconListener(final FlowBarIconListener listener) {
        this.flowBarIconListener = listener;
    }

    /**
     * 按下时是否停留在左/右边缘
     */
    private boolean isStickLeft;
    private boolean isStickRight;

    public interface FlowBarIconListener {
        /**
         *   悬浮图标点击
         */
        void onIconClick();
    }
}
