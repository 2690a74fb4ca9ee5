/*
 * Draws a draggable floating ball in its own window above the host activity and switches it
 * between a full ball and a small edge tab. The constructor builds the views hidden and adds them
 * to the WindowManager. displayFull shows the full ball and schedules Timer tasks that post to
 * mTimerHandler, which dims the ball after 5 s and shrinks it to the edge tab after 10 s. onTouch
 * stops those tasks, drags the window, snaps it to the nearer edge on release, and either spins
 * the ball and opens AccountCenter or expands a tab. The flags isOnlyFullBall, isOnlySmall and
 * isRightSide are the shared state that refreshBall renders.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.PreferenceUtils;
import com.fensatia.center.views.account.AccountCenter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends FrameLayout so the whole ball is one view the window manager can add, move and remove;
 * only the ball image listens for touches.
 */
public class FloatBallView extends FrameLayout implements View.OnTouchListener {

    /**
     * Window alpha values: the full ball sits at 0.7 when idle or pressed, while the small tab and
     * the dimmed-icon state use 1.
     */
    private static final float FULL_ALPHA = 1f;
    private static final float HALF_ALPHA = 0.7f;
    
    /**
     * These icons are decoded once in resToBitmap: the full, dimmed (half) and pressed ball, the
     * left and right edge tabs, and an opaque and a faded red dot.
     */
    private Bitmap halfBitmap;
    private Bitmap fullBitmap;
    private Bitmap touchBitmap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap redDotBitmap;
    private Bitmap transRedDotBitmap;
    
    private FrameLayout frame;
    private RootLinearLayout rootView;
    private ImageView ballIv;
    private ImageView redDot;

    private RotateAnimation rotateAnimation;

    private Timer timer;
    private TimerTask halfTimerTask;
    private TimerTask hideTimerTask;

    /**
     * Layout params of the floating window; with TOP|LEFT gravity, x and y are screen pixels from
     * the top-left corner, and every change must be pushed with wm.updateViewLayout.
     */
    private WindowManager.LayoutParams wlp;
    private WindowManager wm;
    
    private float touchStartX;
    private float touchStartY;
    
    private int screenWidth;
    private int screenHeight;
    /**
     * These are static, so each construction recomputes them from its activity's density and all
     * instances share the latest values.
     */
    private static int BALL_FULL_WIDTH;
    private static int BALL_FULL_HEIGHT;
    private static int BALL_HIDE_WIDTH;
    private static int BALL_HIDE_HEIGHT;
    private static int RED_DOT_WIDTH;
    private static int RED_DOT_HEIGHT;
    
    /**
     * isRightSide is the edge the ball last snapped to; isLastSideRight is the side the root
     * gravity was last set for, so the gravity is refreshed only when the two differ.
     */
    private boolean isRightSide = false;
    private boolean isLastSideRight = false;
    /**
     * After resetRootViewStatus exactly one of these is true; before the first displayFull both
     * are false, so refreshBall and the timer handler do nothing.
     */
    private boolean isOnlyFullBall = false;
    private boolean isOnlySmall = false;

    /**
     * Set once a drag passes the 10-pixel threshold; a release without it counts as a tap.
     */
    private boolean isMoved = false;
    
    private static final int TO_HALF_FLYING_BALL = 1;
    private static final int TO_SMALL_FLYING_BALL = 2;
    
    /**
     * Receives messages from the timer thread and from displaySmall and handles them on the looper
     * of the thread that built this view. Both cases act only while the full ball is shown, so
     * repeated ticks after shrinking do nothing.
     */
    private final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TO_SMALL_FLYING_BALL) {
                if (isOnlyFullBall) {
                	resetRootViewStatus(true, false);
                    refreshBall();
                }
            } else if (msg.what == TO_HALF_FLYING_BALL) {
                if (isOnlyFullBall) {
                	// The dimmed state keeps the full size but swaps in the half icon and the
                	// faded dot, and raises the window alpha to 1.
                	redDot.setImageBitmap(transRedDotBitmap);
                	ballIv.setImageBitmap(halfBitmap);
                    wlp.alpha = FULL_ALPHA;
                    wm.updateViewLayout(FloatBallView.this, wlp);
                }
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * A plain LinearLayout holding the frame; the gravity set in refreshRootViewGravity pushes the
     * ball to the left or right of this box.
     */
    class RootLinearLayout extends LinearLayout {
        public RootLinearLayout(Context context) {
            super(context);
        }
    }

    //构造方法
    public FloatBallView(Activity context) {
        // The order matters: the bitmaps need mContext, the window params must exist before
        // wm.addView, and the views must be attached before the window is added. The Timer is
        // created last, and displayFull relies on it.
        super(context);
        mContext = context;
        
        // At density 2.75 the full ball is 116 px square, the edge tab is 69 x 138 px and the dot
        // is 22 px.
        BALL_FULL_WIDTH = dip2Px(context, 42);
        BALL_FULL_HEIGHT = dip2Px(context, 42);
        BALL_HIDE_WIDTH = dip2Px(context, 25);
        BALL_HIDE_HEIGHT = dip2Px(context, 50);
        RED_DOT_WIDTH = dip2Px(context, 8);
        RED_DOT_HEIGHT = dip2Px(context, 8);
        
        resToBitmap(mContext);
        createWM();
        createViews();
        addView(rootView);
        wm.addView(FloatBallView.this, wlp);

        // 实例化定时器
        timer = new Timer();
    }
    
    
    /**
     * Reads the display size, which is refreshed later only in onConfigurationChanged, and places
     * the window at the left edge, halfway down; FLAG_NOT_FOCUSABLE leaves key input with the
     * activity underneath.
     */
    private void createWM() {
    	wm = mContext.getWindowManager();
    	DisplayMetrics metric = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(metric);
    	screenWidth = metric.widthPixels;
    	screenHeight = metric.heightPixels;
    	
    	wlp = new WindowManager.LayoutParams();
    	wlp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
    	wlp.format = PixelFormat.RGBA_8888;
    	wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    	wlp.gravity = Gravity.TOP | Gravity.LEFT;
    	wlp.x = 0;
    	wlp.y = screenHeight / 2;
    	wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    
    
    /**
     * Each view is created only if null, but the addView calls below always run, so this must be
     * called only once per instance or a child would be added twice.
     */
    private void createViews() {
    	Logger.errorWithTag("GambleCenter_Common", "createViews");
    	
    	if(rootView == null) {
    		rootView = new RootLinearLayout(mContext);
    		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(BALL_FULL_WIDTH, BALL_FULL_HEIGHT);
    		rootView.setLayoutParams(params);
    	}
    	
    	if(frame == null) {
    		frame = new FrameLayout(mContext);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		frame.setLayoutParams(params);
    	}
        
        if (ballIv == null) {
        	ballIv = new ImageView(mContext);
            LayoutParams params = new FrameLayout.LayoutParams(BALL_FULL_WIDTH, BALL_FULL_HEIGHT);
            ballIv.setLayoutParams(params);
            ballIv.setScaleType(ImageView.ScaleType.FIT_XY);//图片重拉伸
            ballIv.setClickable(true);
            ballIv.setOnTouchListener(this);
        }
        frame.addView(ballIv);

        if(redDot == null) {
        	redDot = new ImageView(mContext);
        	refreshFullStateRightRedDot();
        	// The dot starts visible only when either stored preference flag is set; later code
        	// changes its image and position but never its visibility.
        	if (PreferenceUtils.getBoolean(mContext, "tweet_show") || PreferenceUtils.getBoolean(mContext, "package_show")) {
            	redDot.setVisibility(View.VISIBLE);
            } else {
            	redDot.setVisibility(View.INVISIBLE);
            }
        	redDot.setScaleType(ImageView.ScaleType.FIT_XY);
        	redDot.setClickable(false);
        }
        frame.addView(redDot);
        
        // The root gravity starts on the left because isRightSide is still false here.
        refreshRootViewGravity();
        
        rootView.addView(frame);//添加小球（小球放在FrameLayout中）
        
        // The window is added while this view is GONE, and only displayFull makes it visible.
        setVisibility(GONE);//一开始悬浮球隐藏
    }
    
    
    /**
     * 显示大悬浮球
     */
    public void displayFull(Activity activity) {
        // Shows the full ball at its current position, then starts the dim and shrink tasks; the
        // activity argument is not read.
        setVisibility(VISIBLE);
        resetRootViewStatus(false, true);
        refreshBall();
        startTimerTask();
    }


    /**
     *  显示小悬浮球 
     */
    public void displaySmall() {
        // The shrink is posted through the handler, which ignores it unless the full ball is
        // showing; the tasks are cancelled so no later tick repeats it.
        Message msg = mTimerHandler.obtainMessage();
        msg.what = TO_SMALL_FLYING_BALL;
        mTimerHandler.sendMessage(msg);
        stopTimerTask();
    }
    
    /**
     * 隐藏悬浮球 
     */
    public void disappear(){
        // Hides the ball without removing the window; the tasks stop, so nothing changes until
        // displayFull.
        setVisibility(GONE);
        stopTimerTask();
    }
    
    /**
     * 悬浮球是否隐藏
     */
    public boolean isDisappear(){
        return getVisibility() == GONE;
    }
    
    /**
     * 销毁悬浮球 
     */
    public void destroy() {
        // Removes the window (errors are logged) and drops pending handler messages so a queued
        // tick can't touch the removed view. It also cancels and nulls the Timer, so displayFull
        // must not be called afterwards.
        removeRootView();
        stopTimerTask();
        mTimerHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开始定时任务
     */
    private void startTimerTask(){
        // Earlier tasks are cancelled and replaced because a TimerTask cannot be scheduled twice.
        if (halfTimerTask != null) {
            try {
            	halfTimerTask.cancel();
                halfTimerTask = null;
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        if (hideTimerTask != null) {
            try {
                hideTimerTask.cancel();
                hideTimerTask = null;
            } catch (Exception e) {
            	Logger.logError(e);
            }
        }

        // 半透明状态的定时任务
        halfTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = TO_HALF_FLYING_BALL;
                mTimerHandler.sendMessage(msg);
            }
        };
        // 隐藏状态的定时任务
        hideTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = TO_SMALL_FLYING_BALL;
                mTimerHandler.sendMessage(msg);
            }
        };
        //这个timer是一开始悬浮球创建的时候创建的
        //启动timer定时器，传入定时触发的任务，隔delay毫秒（即隔5秒），重复触发执行任务，时间间隔3秒
        if(isOnlyFullBall) {
            // With the full ball showing, the dim message first fires 5 s after the start and the
            // shrink message 10 s after, each repeating every 3 s until stopTimerTask; in any
            // other state nothing is scheduled.
            timer.schedule(halfTimerTask, 5 * 1000,3 * 1000);
            timer.schedule(hideTimerTask, 10 * 1000,3 * 1000);
        }
    }

    /**
     * 停止定时任务 
     */
    private void stopTimerTask(){
        // Only the tasks are cancelled; the Timer keeps running so startTimerTask can reuse it.
        if (halfTimerTask != null) {
            halfTimerTask.cancel();
            halfTimerTask = null;
        }
        if (hideTimerTask != null) {
            hideTimerTask.cancel();
            hideTimerTask = null;
        }
    }

    /**
     * 销毁FloatBallView
     */
    private void removeRootView(){
        // removeView throws if the window is not attached, as on a second destroy, and that case
        // is only logged.
        try {
            wm.removeView(FloatBallView.this);
        } catch (Exception e) {
        	Logger.logError(e);
        }
    }

    /**
     * Any touch first cancels the pending dim and shrink ticks; they restart only on release while
     * the full ball shows.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	Logger.errorWithTag("GambleCenter_Common","onTouch");
        // 触摸立马停止定时任务
        stopTimerTask();

        // The raw coordinates are screen-absolute and drive window placement, while getX/getY are
        // relative to the ball image and record where in it the finger landed.
        int eventActionAndType = event.getAction();
        int newX = (int) event.getRawX();
        int newY = (int) event.getRawY();

        switch (eventActionAndType) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                isMoved = false;

                // Press feedback is the full-size pressed icon, the opaque dot on the side away
                // from the edge, and a window alpha of 0.7; the ball's own params are resized in
                // place and updateViewLayout relays them.
                redDot.setImageBitmap(redDotBitmap);
                
                if (isRightSide) {
                	refreshFullStateLeftRedDot();
    			} else {
    				refreshFullStateRightRedDot();
    			}
                
                android.view.ViewGroup.LayoutParams ballParams = ballIv.getLayoutParams();
                ballParams.width = BALL_FULL_WIDTH;
                ballParams.height = BALL_FULL_HEIGHT;
                ballIv.setImageBitmap(touchBitmap);
                wlp.alpha = HALF_ALPHA;
                wm.updateViewLayout(FloatBallView.this, wlp);
                break;

            case MotionEvent.ACTION_MOVE:
                if (isOnlyFullBall) {
                    float touchCurrentX = event.getX();
                    float touchCurrentY = event.getY();
                    float dx = touchCurrentX - touchStartX;
                    float dy = touchCurrentY - touchStartY;
                    // A drag starts only after moving more than 10 px on either axis from the
                    // press point, and only for the full ball, so a small tab cannot be dragged.
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        isMoved = true;
                        // Offsetting by the press point keeps the finger's grip: a raw x of 500
                        // with the press at x 20 puts the window at x 480.
                        wlp.x = (int) (newX - touchStartX);
                        wlp.y = (int) (newY - touchStartY);
                        wm.updateViewLayout(FloatBallView.this, wlp);
                        //移动操作就要break，不能估计向下执行ACTION_UP的
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            	// Snaps to the nearer half: on a 1080-px-wide screen, x 600 becomes 1080 (right
            	// side) and x 300 becomes 0 (left side).
            	if (wlp.x >= screenWidth / 2) {
                    wlp.x = screenWidth;
                    isRightSide = true;
                } else if (wlp.x < screenWidth / 2){
                	wlp.x = 0;
                	isRightSide = false;
                }
            	wm.updateViewLayout(FloatBallView.this, wlp);
            	
            	// A tap on the visible full ball spins it and opens the account center; this check
            	// comes before the small-ball reset below, so a tap on the tab only expands it.
            	if(isOnlyFullBall && !isMoved && !isDisappear()) {
                    popupShowOrDismiss();
                }
            	
            	if(!isMoved && isOnlySmall) {
            		resetRootViewStatus(false, true);
            	}
            	
            	// After a drag that changed sides, the root gravity and the remembered side are
            	// updated so the ball rests against the new edge.
            	if(isOnlyFullBall && isMoved && (isRightSide != isLastSideRight)) {
            		refreshRootViewGravity();
            		isLastSideRight = isRightSide;
            	}
            	
            	// Redraws for the current state, which also moves the dot to the side away from
            	// the edge.
            	refreshBall();

                //重新启动定时器
            	if (isOnlyFullBall) {
                	startTimerTask();
    			}
                
            	touchStartY = touchStartX = 0;
                break;
        }
        // Returning false lets the ImageView's own handling run as well; because ballIv is
        // clickable it takes ACTION_DOWN, so MOVE and UP still arrive here.
        return false;
    }
    
    
    /**
     * 旋转悬浮球后打开账户中心
     */
    private void popupShowOrDismiss() {
        // One linear 500 ms turn around the image centre that is not kept afterwards; the account
        // center starts from onAnimationEnd, so the spin finishes first.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f); //设置动画效果以及控件旋转的中心点
        rotateAnimation.setDuration(500);//设置动画持续时间
        rotateAnimation.setFillAfter(false);//不能使控件停留在执行动画后的状态
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(lin);
        
        ballIv.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) {
            	Intent intent = new Intent(mContext, AccountCenter.class);
            	mContext.startActivity(intent);
            }
        });
    }
    
    /**
     * 重置悬浮球显示状态 
     */
    private void resetRootViewStatus(boolean isOnlySmall, boolean isOnlyFullBall){
        // Both mode flags are set together, and every caller passes exactly one true.
        this.isOnlySmall = isOnlySmall;
        this.isOnlyFullBall = isOnlyFullBall;
    }
    
    /**
     * 刷新悬浮球状态
     */
    private void refreshBall() {
    	// Renders the state set by resetRootViewStatus: small mode shows an edge tab at tab size
    	// with alpha 1, full mode shows the full icon at ball size with alpha 0.7, and with
    	// neither flag set nothing changes.
    	android.view.ViewGroup.LayoutParams lp = ballIv.getLayoutParams();
    	
    	if (isOnlySmall) {
            redDot.setImageBitmap(transRedDotBitmap);
        	
        	// On the right edge the tab uses the right-hand icon and the faded dot sits on its
        	// left; the left edge is the mirror image.
        	if (isRightSide) {
        		ballIv.setImageBitmap(rightBitmap);
        		refreshHideStateLeftRedDot();
			} else {
				ballIv.setImageBitmap(leftBitmap);
				refreshHideStateRightRedDot();
			}
        	
        	lp.height = BALL_HIDE_HEIGHT;
            lp.width = BALL_HIDE_WIDTH;
            ballIv.setLayoutParams(lp);
            wlp.alpha = FULL_ALPHA;
            wm.updateViewLayout(FloatBallView.this, wlp);
    	} else if (isOnlyFullBall) {
    		redDot.setImageBitmap(redDotBitmap);
    		
    		if (isRightSide) {
    			refreshFullStateLeftRedDot();
			} else {
				refreshFullStateRightRedDot();
			}
    		
    		lp.width = BALL_FULL_WIDTH;
            lp.height = BALL_FULL_HEIGHT;
            ballIv.setLayoutParams(lp);
            ballIv.setImageBitmap(fullBitmap);
            wlp.alpha = HALF_ALPHA;
            wm.updateViewLayout(FloatBallView.this, wlp);
		}
    }
    
    /**
     * 刷新满状态左边红点
     */
    private void refreshFullStateLeftRedDot() {
    	// Full-state dots sit 3 dp from the top and 2 dp in from their side, while the
    	// hidden-state dots below sit 10 dp from the top with no side margin.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
        params.gravity = Gravity.LEFT;
        params.topMargin = dip2Px(mContext, 3);
        params.leftMargin = dip2Px(mContext, 2);
        redDot.setLayoutParams(params);
    }
    
    /**
     * 刷新满状态右边红点
     */
    private void refreshFullStateRightRedDot() {
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = dip2Px(mContext, 3);
        params.rightMargin = dip2Px(mContext, 2);
        redDot.setLayoutParams(params);
    }
    
    /**
     * 刷新隐藏状态左边红点
     */
    private void refreshHideStateLeftRedDot() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
        params.gravity = Gravity.LEFT;
        params.topMargin = dip2Px(mContext, 10);
        redDot.setLayoutParams(params);
    }
    
    /**
     * 刷新隐藏状态右边红点
     */
    private void refreshHideStateRightRedDot() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = dip2Px(mContext, 10);
        redDot.setLayoutParams(params);
    }
  
    /**
     * 刷新rootView的位置
     */
    private void refreshRootViewGravity() {
    	// Because rootView is sized to the full ball, this gravity decides which side of that box
    	// the narrower tab lies against.
    	if (isRightSide) {
    		rootView.setGravity(Gravity.RIGHT);
		} else {
			rootView.setGravity(Gravity.LEFT);
		}
    }
    
    /**
     * 响应屏幕旋转刷新sdk悬浮小球
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.errorWithTag("GambleCenter_Common","onConfigurationChanged");
        
        // Rereads the display size after rotation; a ball on the right is pinned to the new width,
        // while on the left x is kept, and y is kept in both cases. Other orientations leave wlp
        // unchanged, but the window is updated every time.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
        int positionX = wlp.x;
        int positionY = wlp.y;
        
        switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				if(isRightSide) {
					wlp.x = screenWidth;
					wlp.y = positionY;
				} else {
					wlp.x = positionX;
					wlp.y = positionY;
				}
				break;

			case Configuration.ORIENTATION_LANDSCAPE:
				if(isRightSide) {
					wlp.x = screenWidth;
					wlp.y = positionY;
				} else {
					wlp.x = positionX;
					wlp.y = positionY;
				}
				break;
			default:
				break;
		}
        wm.updateViewLayout(this, wlp);
    };
  
    /**
     * The host activity supplies the window manager, resources and preferences, and starts
     * AccountCenter; the constructor sets it first because every setup step reads it.
     */
    private Activity mContext;
    
    
	/**
	 * Decodes each icon by drawable name through ResourceHelper once, when the view is
	 * constructed.
	 */
	private void resToBitmap(Context context) {
    	fullBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getInstance().getDrawableIdByName("gamble_float_view_icon_default"));
    	halfBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getInstance().getDrawableIdByName("gamble_float_view_icon_default_half"));
    	touchBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getInstance().getDrawableIdByName("gamble_float_view_icon_touch"));
        leftBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getInstance().getDrawableIdByName("gamble_float_view_icon_hide_left"));
        rightBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getInstance().getDrawableIdByName("gamble_float_view_icon_hide_right"));
        redDotBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getInstance().getDrawableIdByName("gamble_dot_red"));
        transRedDotBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getInstance().getDrawableIdByName("gamble_dot_red_trans"));
    }
    
    /**
     * Converts dp to px, rounding halves up: 42 dp at density 2.75 gives 115.5 + 0.5, which
     * truncates to 116.
     */
    private int dip2Px(Context context, float dpValue){
    	float scale = context.getResources().getDisplayMetrics().density;
    	return (int)(dpValue * scale + 0.5f);
    }
    
    
}
