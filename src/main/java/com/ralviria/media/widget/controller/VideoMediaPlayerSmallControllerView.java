/*
 * A compact playback controller bar that turns taps and drags into PlayerControl calls and mirrors
 * playback position on a seek bar with time labels. updateProgress pulls the position and duration
 * from playerControl and writes them to the bar. A thumb drag sets the inherited seeking flag,
 * which pauses those updates until release, when seekTo is called. A swipe gesture goes through
 * onSeekScroll, which parks its result in seekTarget and also pauses updates until onSeekEnd
 * issues the seek. The bar's max is set once from the first positive duration, and reset() clears
 * that so the next video sets it again.
 */
package com.ralviria.media.widget.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.media.widget.ui.MediaPlayerVideoSeekBar;
import com.ralviria.media.widget.util.DebugLog;
import com.ralviria.media.widget.util.ScreenUtils;
import com.ralviria.mediaPlayer.widget.R;

public class VideoMediaPlayerSmallControllerView extends
		MediaPlayerBaseControllerView implements View.OnClickListener {

    /** 变速按钮 */
    private ImageView speedButton;
    /** 切换屏幕按钮 */
    private RelativeLayout switchScreenLayout;
    /** 播放暂停按钮 */
    private ImageView pauseButton;
    /** 全屏按钮 */
    private ImageView fullscreenButton;
    /** 控制条底部布局 */
    private RelativeLayout bottomLayout;
    /**
     * 进度条
     */
    private MediaPlayerVideoSeekBar seekBar;
    /** 文本显示(当前播放时间, 总时长, 提示信息等) */
    private TextView currentTimeText, durationText, buyPromptText = null;
    /** 分享按钮 */
    private TextView shareButton;
    /** 进度条最大值是否已初始化 */
    private boolean maxInitialized;
    private Context context;

	/**
     * SeekBar跳转的位置
     */
    private int seekTarget = -1;

    /**
     * Delegates to the three-argument constructor with defStyle -1, so all three constructors
     * inflate and wire the view.
     */
    public VideoMediaPlayerSmallControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoMediaPlayerSmallControllerView(Context context) {
        this(context, null);
    }

    /**
     * The layout must be inflated into this view before initViews, because findViewById only finds
     * inflated children. setListeners must follow initViews, because it calls methods on the views
     * that initViews looks up.
     */
    public VideoMediaPlayerSmallControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		layoutInflater.inflate(R.layout.video_blue_media_player_controller_small, this);
        //初始化控件
		initViews();
		//设置控件监听
		setListeners();
	}

	public void initViews() {
        speedButton = (ImageView) findViewById(R.id.img_speed);

		switchScreenLayout = (RelativeLayout) findViewById(R.id.rl_switch_screen);
		bottomLayout = (RelativeLayout) findViewById(R.id.controller_bottom_layout);
		seekBar = (MediaPlayerVideoSeekBar) findViewById(R.id.seekbar_video_progress);
		pauseButton = (ImageView) findViewById(R.id.iv_pause_start);
		fullscreenButton = (ImageView) findViewById(R.id.video_fullscreen_image_view);
		currentTimeText = (TextView) findViewById(R.id.video_small_current_time_tv);
		durationText = (TextView) findViewById(R.id.video_small_duration_time_tv);
		shareButton = (TextView) findViewById(R.id.tv_video_share);
		buyPromptText = (TextView) findViewById(R.id.tv_buy_Prompt);

    }

	/**
	 * The buttons share this view's onClick, which dispatches by view id. The seek bar gets its
	 * own listener.
	 */
	public void setListeners() {
		pauseButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        switchScreenLayout.setOnClickListener(this);

		// 进度条改变事件监听
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Clearing the flag first lets updateProgress resume even when the range check
                // below returns early.
                seeking = false;
                int progress = seekBar.getProgress();
                int max = seekBar.getMax();
                if (progress < 0 || progress > max) {
                    return;
                }
                // Progress is in the same units as getDuration, because updateProgress sets the
                // bar's max from the duration.
                playerControl.seekTo(progress);
            }

			@Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While true, updateProgress returns early, so timer ticks do not pull the thumb
                // away from the user's finger.
                seeking = true;
            }

			@Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both programmatic updates and user drags, so the labels track the bar
                // either way. The duration is re-read on each call.
                long duration = playerControl.getDuration();
                currentTimeText.setText(ScreenUtils.stringForTime(progress));
                durationText.setText(ScreenUtils.stringForTime(duration));

                // Only user-driven changes, and only while isPlaybackActive holds, call
                // refreshPlaybackState.
                if (fromUser) {
                    if (isPlaybackActive()) {
						refreshPlaybackState();
					}
				}
			}
		});

		shareButton.setOnClickListener(this);
    }

    /**
     * Returns without touching the bar while a gesture seek is pending or the thumb is being
     * dragged.
     */
    @Override
    public void updateProgress() {
        if (seekTarget != -1) {
            return;
        }
        if (seeking) {
            return;
        }
        long currentTime = playerControl.getCurrentPosition();
        long duration = playerControl.getDuration();
        // The max is fixed from the first positive duration. Later duration changes are ignored
        // until reset() clears maxInitialized.
        if (duration > 0 && !maxInitialized) {
            seekBar.setMax((int) duration);
            seekBar.setProgress(0);
            maxInitialized = true;
        }
        DebugLog.info("jiayu", "onTimerTicker currentTime=" + currentTime);
        // A zero duration, or a position past the end, leaves the bar where it is.
        if (duration > 0 && currentTime <= duration) {
            seekBar.setProgress((int) currentTime);
        }
    }

    @Override
    public void showController() {
		bottomLayout.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

    /**
     * Only the bottom layout is hidden, and INVISIBLE keeps its space. showController also makes
     * this whole view visible.
     */
    @Override
    public void hideController() {
		bottomLayout.setVisibility(View.INVISIBLE);
	}

	public void updatePlayButton(boolean isPlaying) {
		if (isPlaying) {
			pauseButton.setImageResource(R.drawable.blue_ksy_pause);
		} else {
			pauseButton.setImageResource(R.drawable.blue_ksy_play);
		}
	}

    @Override
	public void onClick(View view) {
        int viewId = view.getId();
		// Toggles on the player's current state. Pausing reports onPlayStateChanged(0), and
		// starting calls refreshPlaybackState.
		if (viewId == pauseButton.getId()) {
            DebugLog.debug("TAG", "点击播放");
            if (playerControl.isPlaying()) {
                playerControl.pause();
                onPlayStateChanged(0);
            } else if (!playerControl.isPlaying()) {
                playerControl.start();
                refreshPlaybackState();
            }

        } else if (viewId == fullscreenButton.getId()) {
            // 切换为横屏
            DebugLog.debug("TAG", "点击全屏");
            // Per PlayerControl.setOrientation, 0 requests landscape.
            playerControl.setOrientation(0);
		}
		else if (viewId == speedButton.getId()) {
            // 速度更改
            updateSpeedButton(speedButton);
        } else if (viewId == switchScreenLayout.getId()) {
            // 切换屏幕
            playerControl.switchScreen();
		}
		else if (viewId == shareButton.getId()) {
			playerControl.share();
        }
    }

    /**
     * Converts a buffer percentage to bar units, and the math runs in long before the cast.
     * Example: duration 200000 and percent 30 give secondary progress 60000.
     */
    public void updateSecondaryProgress(int percent) {
        long duration = playerControl.getDuration();
        long secondaryPosition = duration * percent / 100;
        seekBar.setSecondaryProgress((int) secondaryPosition);
    }

    /**
     * Visibility and text are set independently, so the text is updated even when the prompt is
     * hidden. Codes 1 to 9 pick a message, and any other code leaves the text empty. The code is
     * returned unchanged.
     */
    public int showBuyPrompt(boolean showPromptBuy, int choose) {
        String promotion = "";
        if (showPromptBuy) {
            buyPromptText.setEnabled(true);
            buyPromptText.setClickable(true);
            buyPromptText.setVisibility(VISIBLE);
        } else {
            buyPromptText.setVisibility(GONE);
        }
        if (choose == 1) {
            promotion = "体验观看10秒，完整观看请购买会员服务";
        } else if (choose == 2) {
            promotion = "观看直播，请购买会员服务";
        } else if (choose == 3) {
            promotion = "今日无课程";
        } else if (choose == 4) {
            promotion = "设备配置错误，请联系客服人员处理";
        } else if (choose == 5) {
            promotion = "视频不存在，请换一个试试吧";
        } else if (choose == 6) {
            promotion = "近七天无课程";
        } else if (choose == 7) {
            promotion = "体验观看结束";
        } else if (choose == 8) {
            promotion = "体验观看5分钟,完整观看请购买";
        } else if (choose == 9) {
            promotion = "体验观看1分钟，完整观看请购买";
        }

        buyPromptText.setText(promotion);
        return choose;
    }

    /**
     * GONE removes the play button and the bar from layout entirely, rather than just hiding them.
     */
    public void setProgressControlsVisible(boolean isShow) {
        if (isShow) {
            pauseButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSeekScroll(float dx, float total) {
        int seekBarWidth = seekBar.getWidth();
        int max = seekBar.getMax();
        // Horizontal movement scaled by dx / total, then by a quarter of the bar width. Example:
        // width 400, max 100000, progress 50000, dx / total = 0.5 gives 50 px added to 200 px, so
        // progress becomes 62500.
        float seekBarChangeDistanceX = dx / total * seekBarWidth / 4;
        float seekProgressWidth = seekBar.getProgress() / (float) max * seekBarWidth;
        int progress = (int) ((seekProgressWidth + seekBarChangeDistanceX) / seekBarWidth * max);
        // Clamps to 0..max so a long swipe stops at either end of the bar.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        seekBar.setProgress(progress);
        // Recording the target here blocks updateProgress until onSeekEnd consumes it.
        seekTarget = progress;
        DebugLog.info("jiayu", "seekBarWidth=" + seekBarWidth);
        DebugLog.info("jiayu", "seekBarChangeDistanceX=" + seekBarChangeDistanceX);
        DebugLog.info("jiayu", "seekProgressWidth=" + seekProgressWidth);
        DebugLog.info("jiayu", "max=" + max);
        DebugLog.info("jiayu", "progress=" + progress);

    }

    @Override
    protected void onSeekEnd() {
        // seekTarget is reset before the range check, so progress updates resume even when no seek
        // is issued. If no scroll happened, -1 fails the check and nothing is sought.
        long progress = seekTarget;
        seekTarget = -1;
        if (progress >= 0 && progress <= playerControl.getDuration()) {
            playerControl.seekTo(progress);
        }
    }

    /**
     * Returns bar progress divided by 1000 with integer truncation. Example: 62500 gives 62.
     */
    public int getSeekbarProgress() {
        DebugLog.info("jiayu", "getCurrentPosition=" + playerControl.getCurrentPosition() / 1000);
        DebugLog.info("jiayu", "getProgress=" + seekBar.getProgress() / 1000);

        return seekBar.getProgress() / 1000;
    }

    @Override
    public void setController(MediaPlayerBaseControllerView mediaController) {
        super.setController(mediaController);
        // Refreshes the speed button after the base class takes the controller.
        updateSpeedButton(speedButton);
    }

    public void resetSpeed() {
        // 变速
        speedScale = 0.8f;
        updateSpeedButton(speedButton);
    }

    /**
     * Each of these toggles uses GONE when hidden, so the hidden control frees its layout space.
     */
    public void setIsShowSwitchScreenButton(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        switchScreenLayout.setVisibility(visibility);
    }

    public void setIsShowChangeSpeedButton(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        speedButton.setVisibility(visibility);
    }

    public void setIsShowShareButton(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        shareButton.setVisibility(visibility);
    }

    public void reset() {
        resetSpeed();
        // The next updateProgress with a positive duration sets the max again and puts progress
        // back to 0.
        maxInitialized = false;
    }
}
