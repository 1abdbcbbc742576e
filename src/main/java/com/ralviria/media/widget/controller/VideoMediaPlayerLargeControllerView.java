/*
 * Full-screen player controls. The view inflates one layout and binds its top bar (back, title,
 * screen switch) and bottom bar (play/pause, seek bar, times, speed), then routes taps to the
 * shared playerControl. Seek bar progress and max use the same milliseconds as getDuration, so
 * updateProgress, the drag listener and the swipe hooks can pass seekBar.getProgress() straight to
 * seekTo. The seeking flag is true while a finger holds the thumb, and updateProgress reads it so
 * periodic refreshes skip that time. setController redraws speed, play icon and progress when this
 * view takes over from another controller.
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
import com.ralviria.media.widget.util.ScreenUtils;
import com.ralviria.mediaPlayer.widget.R;

/**
 * 全屏控制器: 顶部返回、标题、切换画面, 底部播放暂停、进度、变速, 支持缩放手势。
 * 进度条单位与 getDuration() 相同(毫秒)。
 */
public class VideoMediaPlayerLargeControllerView extends MediaPlayerBaseControllerView {

    /** 提示文字, 下标即 showBuyPrompt 的 choose, 其他值为空 */
    private static final String[] BUY_PROMPTS = {"", "体验观看10秒，完整观看请购买会员服务",
            "观看直播，请购买会员服务", "今日无课程", "设备配置错误，请联系客服人员处理",
            "视频不存在，请换一个试试吧", "近七天无课程", "体验观看结束",
            "体验观看5分钟,完整观看请购买", "体验观看1分钟，完整观看请购买"};

    private RelativeLayout topLayout, bottomLayout, switchScreenLayout;
    private ImageView backButton, pauseButton, speedButton;
    private TextView titleText, currentTimeText, durationText, buyPromptText;
    /**
     * Max holds the duration in ms and progress the position; updateProgress and onSeekScroll both
     * keep progress within 0..max.
     */
    private MediaPlayerVideoSeekBar seekBar;

    public VideoMediaPlayerLargeControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoMediaPlayerLargeControllerView(Context context) {
        this(context, null);
    }

    public VideoMediaPlayerLargeControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before initViews, otherwise every
        // findViewById there returns null and setListeners throws on the first setOnClickListener.
        layoutInflater.inflate(R.layout.video_blue_media_player_controller_large, this);
        initViews();
        setListeners();
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.controller_large_top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.controller_large_bottom_layout);
        switchScreenLayout = (RelativeLayout) findViewById(R.id.rl_large_switch_screen);
        backButton = (ImageView) findViewById(R.id.iv_large_back);
        pauseButton = (ImageView) findViewById(R.id.iv_large_pause_start);
        speedButton = (ImageView) findViewById(R.id.img_large_speed);
        titleText = (TextView) findViewById(R.id.tv_large_title);
        currentTimeText = (TextView) findViewById(R.id.tv_large_current_time);
        durationText = (TextView) findViewById(R.id.tv_large_duration_time);
        buyPromptText = (TextView) findViewById(R.id.tv_large_buy_prompt);
        seekBar = (MediaPlayerVideoSeekBar) findViewById(R.id.seekbar_large_progress);
    }

    private void setListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves all four clickable views and tells them apart by identity
                // against the fields bound in initViews.
                if (view == backButton) {
                    // 退出全屏(或交给Activity的返回处理)
                    playerControl.back();
                } else if (view == pauseButton) {
                    if (playerControl.isPlaying()) {
                        playerControl.pause();
                        // Pausing passes 0 to onPlayStateChanged directly, while starting re-reads
                        // the state through refreshPlaybackState instead.
                        onPlayStateChanged(0);
                    } else {
                        playerControl.start();
                        refreshPlaybackState();
                    }
                } else if (view == speedButton) {
                    // The speed is cycled through updateSpeedButton, and the state is refreshed
                    // afterwards so it reflects the new speed.
                    updateSpeedButton(speedButton);
                    refreshPlaybackState();
                } else if (view == switchScreenLayout) {
                    playerControl.switchScreen();
                }
            }
        };
        backButton.setOnClickListener(clickListener);
        pauseButton.setOnClickListener(clickListener);
        speedButton.setOnClickListener(clickListener);
        switchScreenLayout.setOnClickListener(clickListener);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, updateProgress returns early, so the thumb stays where the
                // finger put it.
                seeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time text follows the thumb on every change, drags included, before any seek
                // is sent.
                currentTimeText.setText(ScreenUtils.stringForTime(progress));
                if (fromUser && isPlaybackActive()) {
                    refreshPlaybackState();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // The seek is sent only on release, with the final progress as a millisecond
                // position. Intermediate drag values never reach the player.
                playerControl.seekTo(seekBar.getProgress());
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void updateProgress() {
        // 拖动中不随播放位置刷新, 否则进度条会跳回
        if (seeking) {
            return;
        }
        // A negative duration is clamped to 0 and the position is capped at the duration, so
        // progress never exceeds max. For example, duration -1 and position 500 give max 0,
        // progress 0, and both texts read 00:00.
        int duration = Math.max(playerControl.getDuration(), 0);
        int position = Math.min(playerControl.getCurrentPosition(), duration);
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        currentTimeText.setText(ScreenUtils.stringForTime(position));
        durationText.setText(ScreenUtils.stringForTime(duration));
    }

    /** 重新读取时长和位置(准备完成、切换画面后) */
    public void refreshProgress() {
        updateProgress();
    }

    public void updateSecondaryProgress(int percent) {
        // The buffered percent is scaled to the bar's millisecond range. Widening to long keeps
        // max * percent from overflowing int: max 30,000,000 with percent 80 gives 2,400,000,000
        // before dividing, which is past int's limit, and 24,000,000 after.
        seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * percent / 100));
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // This resets the bar, the buffer and both times to zero and shows the play icon, so
        // values from the previous source are not shown while the next one loads.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeText.setText(ScreenUtils.stringForTime(0));
        durationText.setText(ScreenUtils.stringForTime(0));
        updatePlayButton(false);
    }

    @Override
    public void showController() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // This also makes the view itself visible; hideController never changes that.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideController() {
        // 只隐藏上下栏, 本视图保持可见以继续接收手势
        topLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    public void updatePlayButton(boolean isPlaying) {
        pauseButton.setImageResource(isPlaying ? R.drawable.blue_ksy_pause : R.drawable.blue_ksy_play);
    }

    public int showBuyPrompt(boolean showPromptBuy, int choose) {
        // Visibility and text are set independently. A choose of 0, a negative value or one past
        // the array end all give empty text, and the argument is returned unchanged.
        buyPromptText.setVisibility(showPromptBuy ? View.VISIBLE : View.GONE);
        buyPromptText.setText(choose > 0 && choose < BUY_PROMPTS.length ? BUY_PROMPTS[choose] : "");
        return choose;
    }

    /** 直播时隐藏播放暂停、进度条和时间 */
    public void setProgressControlsVisible(boolean isShow) {
        // GONE removes these views from layout, rather than only hiding them as INVISIBLE would.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        pauseButton.setVisibility(visibility);
        seekBar.setVisibility(visibility);
        currentTimeText.setVisibility(visibility);
        durationText.setVisibility(visibility);
    }

    public void setIsShowSwitchScreenButton(boolean isShow) {
        switchScreenLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setIsShowChangeSpeedButton(boolean isShow) {
        speedButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSeekScroll(float dx, float total) {
        // 横向划过整个视图宽度调整四分之一时长
        int max = seekBar.getMax();
        // This returns early for a zero total or an unknown (0) duration, which also avoids
        // dividing by zero.
        if (total <= 0 || max <= 0) {
            return;
        }
        // Example: with max 600,000 ms, total 1,000 and dx 100, the result is 100/1000*600000/4 =
        // 15,000 ms forward. A negative dx moves back, and the sum is clamped into 0..max.
        int progress = seekBar.getProgress() + (int) (dx / total * max / 4);
        seekBar.setProgress(Math.max(0, Math.min(progress, max)));
    }

    @Override
    protected void onSeekEnd() {
        // A single seek is sent at the end of the gesture, using the progress that onSeekScroll
        // accumulated.
        playerControl.seekTo(seekBar.getProgress());
    }

    @Override
    public void setController(MediaPlayerBaseControllerView mediaController) {
        // The base call comes first; the three refreshes below read playerControl after it has
        // run.
        super.setController(mediaController);
        // 重绘变速按钮, 速度与另一个控制器一致
        updateSpeedButton(speedButton);
        updatePlayButton(playerControl.isPlaying());
        updateProgress();
    }
}
