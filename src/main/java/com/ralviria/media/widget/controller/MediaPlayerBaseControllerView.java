/*
 * Touch overlay for a video player that shows and hides itself and turns touches into seek, zoom
 * and pan. show starts a one-second progress tick and, when autoHide is on, a five-second hide
 * timer on the main-thread handler; hide cancels both. onTouchEvent feeds each event to the scale
 * detector and then to the gesture detector, whose listeners call the onSeekScroll and onSeekEnd
 * hooks or change the player's zoom and offset through zoomTo and panBy. panX and panY record the
 * offset the player was given, so the picture can be kept covering the view.
 */
package com.ralviria.media.widget.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralviria.media.widget.util.ScreenUtils;

/**
 * 控制器基类: 显示/隐藏(自动隐藏)、进度刷新、变速, 以及手势(单击显示/隐藏, 横向拖动调进度,
 * 双指缩放画面, 放大后单指平移画面)。子类在构造中自己inflate布局并初始化控件。
 */
public class MediaPlayerBaseControllerView extends FrameLayout {

    /** 无操作后自动隐藏的延时 */
    private static final int AUTO_HIDE_DELAY = 5000;
    /** 进度刷新间隔 */
    private static final int PROGRESS_INTERVAL = 1000;
    /** 最大放大倍数 */
    private static final float MAX_ZOOM = 4f;
    /** 变速档位, 每次点击前进一档并循环 */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f, 0.8f};

    /**
     * Made from the constructor's context so that subclasses can inflate their layouts in their
     * own constructors after super.
     */
    protected LayoutInflater layoutInflater;
    /**
     * Null until setMediaPlayerController. The gesture listeners call it without a check and rely
     * on onTouchEvent returning early while it is null.
     */
    protected PlayerControl playerControl;
    /** 正在拖动进度(进度条或手势), 此时不随播放刷新进度 */
    protected boolean seeking;
    /** 当前播放速度 */
    protected float speedScale = 1.0f;

    private Window hostWindow;
    private boolean hasNavBar;
    private boolean needGestureDetector = true;
    private boolean needGestureSeek = true;
    private boolean needGestureScale = true;
    private boolean autoHide = true;
    private boolean showing;
    /** 本次触摸是否在用手势调节进度 */
    private boolean seekScrolling;
    /** 画面平移量(px), 与播放器里的缩放矩阵同步记录, 用来把画面限制在视图内 */
    private float panX, panY;

    /**
     * Main-Looper handler that carries both the progress tick and the hide timer, so their
     * runnables run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /** 显示期间定时刷新进度 */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (playerControl != null) {
                updateProgress();
            }
            // Re-posts itself every second until hide or show removes it; with no player yet it
            // keeps ticking without updating.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /** 播放中无操作一段时间后隐藏, 暂停时保持显示 */
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            // If playback is paused at the timeout, nothing happens and the task is not re-posted,
            // so the controller stays up until the next show or hide.
            if (isPlaybackActive()) {
                hide();
            }
        }
    };

    public MediaPlayerBaseControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 单击切换控制条显示/隐藏
                if (showing) {
                    hide();
                } else {
                    show();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 双指操作交给缩放处理
                if (!needGestureDetector || scaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                    return false;
                }
                // Zoom takes the drag first: while the ratio is above 1, a one-finger drag pans
                // and gesture seeking is unavailable. The distances are the previous position
                // minus the current one, so their negation follows the finger.
                if (needGestureScale && playerControl.getVideoScaleRatio() > 1f) {
                    // 放大后单指拖动平移画面
                    panBy(-distanceX, -distanceY);
                    return true;
                }
                // Seeking starts only on a step whose horizontal movement beats the vertical; for
                // example, distanceX -12 and distanceY 5 reports onSeekScroll(12, width). After
                // that, every step seeks, whatever its direction, until the finger lifts.
                if (needGestureSeek && (seekScrolling || Math.abs(distanceX) > Math.abs(distanceY))) {
                    if (!seekScrolling) {
                        seekScrolling = true;
                        seeking = true;
                        show();
                    }
                    // 本次移动量和视图宽度, 子类换算成进度
                    onSeekScroll(-distanceX, getWidth());
                    return true;
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!needGestureDetector || !needGestureScale) {
                    return false;
                }
                // The frame's factor multiplies the current ratio and the result is kept between 1
                // and MAX_ZOOM; for example, 3 x 1.5 = 4.5 becomes 4, and 1.5 x 0.5 = 0.75 becomes
                // 1.
                float scale = playerControl.getVideoScaleRatio() * detector.getScaleFactor();
                zoomTo(Math.max(1f, Math.min(scale, MAX_ZOOM)), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a player, touches get the default FrameLayout handling and no gesture runs.
        if (playerControl == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees the event first so that isInProgress is current when onScroll
        // checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only a gesture seek ends here; taps and pans never reach onSeekEnd. seeking is cleared
        // before onSeekEnd, and refreshPlaybackState then shows the controller and restarts the
        // hide timer.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seekScrolling) {
            seekScrolling = false;
            seeking = false;
            onSeekEnd();
            refreshPlaybackState();
        }
        // 始终消费, 后续的移动和抬起事件才会继续分发过来
        return true;
    }

    public void setMediaPlayerController(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    public void setHostWindow(Window window) {
        this.hostWindow = window;
    }

    public void setDeviceNavigationBarExist(boolean exist) {
        this.hasNavBar = exist;
    }

    /**
     * Turning this off stops drags and pinches, but single taps still toggle the controller.
     */
    public void setNeedGestureDetector(boolean need) {
        this.needGestureDetector = need;
    }

    public void setNeedGestureSeek(boolean need) {
        this.needGestureSeek = need;
    }

    public void setNeedGestureScale(boolean need) {
        this.needGestureScale = need;
    }

    public void setControllerViewIsAutoHide(boolean isAutoHide) {
        this.autoHide = isAutoHide;
        // Turning auto-hide back on schedules nothing by itself; the next show does.
        if (!isAutoHide) {
            handler.removeCallbacks(autoHideTask);
        }
    }

    /**
     * 显示控制条, 开始刷新进度, 开启时重新计时自动隐藏
     */
    public void show() {
        showing = true;
        showController();
        // Removing before posting keeps a single tick in the queue however often show runs; the
        // first tick runs on the next loop pass.
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
        handler.removeCallbacks(autoHideTask);
        if (autoHide) {
            handler.postDelayed(autoHideTask, AUTO_HIDE_DELAY);
        }
    }

    public void hide() {
        showing = false;
        handler.removeCallbacks(progressTicker);
        handler.removeCallbacks(autoHideTask);
        hideController();
        // 全屏时随控制条一起再次隐藏被唤出的虚拟导航栏
        if (hasNavBar && hostWindow != null && playerControl != null
                && ScreenUtils.isFullScreenMode(playerControl.getPlayMode())) {
            // All four conditions are needed: a nav bar, a window, a player and a full-screen play
            // mode.
            ScreenUtils.enterFullScreen(hostWindow, true);
        }
    }

    /**
     * 加载新视频时清掉拖动状态
     */
    public void showLoading() {
        // Drops a drag in progress without calling onSeekEnd; the following lift finds
        // seekScrolling false, so no seek is made.
        seeking = false;
        seekScrolling = false;
    }

    /** 由 show()/hide() 调用, 子类决定显示哪些控件 */
    public void showController() {
        setVisibility(View.VISIBLE);
    }

    public void hideController() {
        setVisibility(View.INVISIBLE);
    }

    /** 定时刷新进度, 子类实现 */
    public void updateProgress() {
    }

    /**
     * 手势拖动进度
     *
     * @param dx 本次横向移动量(px)
     * @param total 视图宽度(px)
     */
    protected void onSeekScroll(float dx, float total) {
    }

    /** 手势拖动结束, 子类执行seek */
    protected void onSeekEnd() {
    }

    /**
     * 大小屏切换时从另一个控制器接过状态
     */
    public void setController(MediaPlayerBaseControllerView other) {
        // 子类随后调用 updateSpeedButton 重绘变速按钮, 它会前进一档; 这里先退回一档, 重绘后速度与另一个控制器一致
        speedScale = SPEEDS[(speedIndex(other.speedScale) + SPEEDS.length - 1) % SPEEDS.length];
        // Taking over the other controller's pan record keeps zoomTo and panBy working from the
        // offset it had applied.
        panX = other.panX;
        panY = other.panY;
        // 不支持缩放手势的控制器无法还原画面, 接手时先还原
        if (!needGestureScale && playerControl != null && playerControl.getVideoScaleRatio() != 1f) {
            // For example, at ratio 2 with panX -300, the record scales about the origin to -150.
            // If the player then reports ratio 1, panBy clamps it to 0 and moves the picture back
            // by 150.
            zoomTo(1f, 0, 0);
        }
    }

    protected boolean isPlaybackActive() {
        return playerControl != null && playerControl.isPlaying();
    }

    /** 用户操作或开始播放后: 显示控制条并重新计时自动隐藏 */
    protected void refreshPlaybackState() {
        show();
    }

    /**
     * 播放状态变化
     *
     * @param state 0:暂停
     */
    protected void onPlayStateChanged(int state) {
        show();
        // show has just posted the hide timer, so on pause it is removed straight away; any other
        // state keeps it.
        if (state == 0) {
            // 暂停时保持显示
            handler.removeCallbacks(autoHideTask);
        }
    }

    /**
     * 速度前进一档(循环)并应用到播放器, 按钮描述显示当前速度
     */
    protected void updateSpeedButton(ImageView speedButton) {
        // Each call advances one step: 1.0 to 1.25, 2.0 to 0.8, 0.8 to 1.0. setController steps
        // back first, so when the other controller is at 1.5 (index 2) it sets 1.25, and this call
        // brings it back to 1.5.
        speedScale = SPEEDS[(speedIndex(speedScale) + 1) % SPEEDS.length];
        if (playerControl != null) {
            // PlayerControl.setSpeed 即设置播放速度
            playerControl.setSpeed(speedScale);
        }
        speedButton.setContentDescription("倍速" + speedScale + "x");
    }

    /** 速度在档位中的位置, 不在档位中时按最后一档算(下一档为1.0) */
    private static int speedIndex(float speed) {
        for (int i = 0; i < SPEEDS.length; i++) {
            // Compared with a 0.01 tolerance rather than ==. A speed outside the table, such as
            // 3.0, gets index 4, so the next step is 1.0.
            if (Math.abs(SPEEDS[i] - speed) < 0.01f) {
                return i;
            }
        }
        return SPEEDS.length - 1;
    }

    /**
     * 以(px, py)为中心缩放到scale倍 (PlayerControl.setScale), 并同步记录平移量
     */
    private void zoomTo(float scale, float px, float py) {
        float ratio = playerControl.getVideoScaleRatio();
        if (ratio <= 1f) {
            // 未放大时画面没有平移(播放器重置后也是如此)
            panX = 0;
            panY = 0;
        }
        // Keeps the point under (px, py) fixed. With screen position = scale x content + pan, the
        // new pan is px - scale/ratio x (px - pan); for example, ratio 1, pan 0, scale 2 and px
        // 100 give -100.
        panX = scale / ratio * (panX - px) + px;
        panY = scale / ratio * (panY - py) + py;
        playerControl.setScale(scale, px, py);
        // panBy(0, 0) adds no movement of its own. It clamps the record at the ratio reported
        // after setScale and moves the picture by whatever the clamp changed.
        panBy(0, 0);
    }

    /**
     * 平移画面 (PlayerControl.moveVideo), 放大后的画面始终铺满视图, 不露出边缘
     */
    private void panBy(float dx, float dy) {
        float scale = playerControl.getVideoScaleRatio();
        // The offset stays between viewSize x (1 - scale) and 0. For example, width 1000 at scale
        // 2 allows -1000 to 0, so panX -900 with dx -300 stops at -1000; at scale 1 the only
        // allowed offset is 0.
        float x = Math.max(getWidth() * (1 - scale), Math.min(panX + dx, 0));
        float y = Math.max(getHeight() * (1 - scale), Math.min(panY + dy, 0));
        // Only the clamped change is sent, so the record matches the sum of the moves sent to the
        // player.
        playerControl.moveVideo(x - panX, y - panY);
        panX = x;
        panY = y;
    }
}
