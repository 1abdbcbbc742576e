/*
 * A RelativeLayout that plays video through a texture-view player, layers buffering, loading,
 * event and settings overlays on it, and switches between a compact controller and a full-screen
 * controller. It can also play a second, companion stream in a small draggable window that a tap
 * swaps with the main view. The public controllerCallback is the single PlayerControl that both
 * controllers call, and it sends each command to the main player alone or, when playerMode is 3,
 * to both players. Player listeners, a network listener and a Handler loop that handles trial
 * limit, live end and companion sync all change the shared flags and counters. Each of these paths
 * stops playback through reset(). The view must be constructed with an Activity context,
 * setCompanionMediaPlayerVideoView must be called before mode 3 is used, playback starts with
 * startPlay, and release() is the teardown.
 */
package com.ralviria.media.widget.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.ralviria.media.widget.controller.PlayerControl;
import com.ralviria.media.widget.controller.VideoMediaPlayerLargeControllerView;
import com.ralviria.media.widget.controller.VideoMediaPlayerSmallControllerView;
import com.ralviria.media.widget.util.DebugLog;
import com.ralviria.media.widget.util.NetReceiver;
import com.ralviria.media.widget.util.PreferenceUtils;
import com.ralviria.media.widget.util.ScreenUtils;
import com.ralviria.media.widget.util.WakeLockUtils;
import com.ralviria.mediaPlayer.widget.R;
import com.ksyun.media.player.IMediaPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class VideoMediaPlayerView extends RelativeLayout {

  /**
   * Host hook; its methods are invoked only from the error listener and from
   * controllerCallback.share, and only when a callback has been set.
   */
  public interface PlayerViewCallback {

    /**
     * Called when playback stops because of a player error.
     */
    void onPlaybackStopped();

    /**
     * Forwarded from controllerCallback.share when a share action comes from a controller.
     */
    void onShareRequested();
  }

  private VideoMediaPlayerSmallControllerView smallController;
  private VideoMediaPlayerLargeControllerView largeController;
  private MediaPlayerLoadingView loadingView;
  private MediaPlayerBufferingView bufferingView;
  private MediaPlayerTextureView mainPlayerView;
  private MediaPlayerEventActionView eventActionView;
  private MediaPlayerSettingsView settingsView;
  private ViewGroup containerView;
  private ViewGroup.LayoutParams originalLayoutParams;
  private ViewGroup.LayoutParams fullscreenLayoutParams;
  private RelativeLayout.LayoutParams largeControllerParams;
  private RelativeLayout.LayoutParams smallControllerParams;
  private RelativeLayout.LayoutParams fullscreenParams;
  private Window hostWindow;
  private boolean hasNavBar;
  private PlayerViewCallback viewCallback;
  private boolean needGestureDetector = true;
  private boolean needGestureSeek = true;
  private boolean needGestureScale = true;
  /**
   * Default 1 is replaced in initViews by the XML playmode attribute; ScreenUtils decides whether
   * a value counts as full or small screen, and exitFullScreen passes 1.
   */
  private int playMode = 1;//用来控制播放器是否全屏
  /**
   * 0 plays mediaUrl only and 3 plays main and companion together; the settings listener can also
   * set the 1 and 2 that applyDataSource reads, which load a single URL into the main view.
   */
  private int playerMode = 0;
  /**
   * Small-window size in portrait (160x90 dp); the expanded pair below (208x117 dp) is used in
   * full screen, and both keep a 16:9 ratio.
   */
  private int compactWidth;
  private int compactHeight;
  /**
   * Despite the name, these two hold the small window's margins while in full screen;
   * setOrientation saves the dragged values back into them on leaving full screen.
   */
  private int smallTopMargin;
  private int smallRightMargin;
  private int expandedWidth;
  private int expandedHeight;
  /**
   * Margins of the small window in portrait, saved when entering full screen and restored on exit,
   * so each mode keeps its own drag position.
   */
  private int savedTopMargin;
  private int savedRightMargin;
  /**
   * The companion player as handed in; smallWindowPlayerView instead tracks which of the two
   * players currently sits in the small window after swaps.
   */
  private MediaPlayerTextureView companionPlayerView;
  private MediaPlayerTextureView smallWindowPlayerView;
  private String mediaUrl;
  private String companionUrl;
  private LayoutInflater layoutInflater;
  private Context context;
  private Activity hostActivity;
  private final NetReceiver netReceiver = NetReceiver.getInstance();
  /**
   * Trial length in seconds, compared with getCurrentPosition by handler message 1.
   */
  private int limitLength = 10;
  private boolean hasLengthLimit;
  private String title;
  private boolean shareEnabled;
  private int weekIndex;
  private boolean isAd;
  private int videoIndex = -1;
  private long liveEndTime; //直播节目的结束时间
  private long videoId;
  /**
   * Set when there is no connection; onCompletion, onError and the retry action use it to choose
   * the network message or a fresh startPlay.
   */
  private boolean netUnavailable;
  /**
   * Set when the network listener reports a connected type other than cellular; a live-stream
   * error while it is set reloads the source instead of showing an error.
   */
  private boolean netErrorPending;
  /**
   * Counts prepared callbacks in mode 3 so that setup runs only once both players are ready.
   */
  private int preparedCount;
  /**
   * In mode 3 the buffering view hides only when end events catch up with start events from either
   * player.
   */
  private int bufferingStartCount;
  private int bufferingEndCount;
  /**
   * Whether the network listener is currently registered
   */
  private boolean netListening = false;
  /**
   * When set, Back in full screen goes to the activity's onBackPressed instead of leaving full
   * screen here.
   */
  private boolean backDelegated;

  public VideoMediaPlayerView(Context context) {
    super(context);
    this.context = context;
    // Each constructor stores the context and builds the subviews; the context is cast to Activity
    // in initViews.
    initViews(context, null, -1);
  }

  public VideoMediaPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews(context, attrs, -1);
  }

  public VideoMediaPlayerView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initViews(context, attrs, defStyle);
  }

  public void setTitle(String title) {
    this.title = title;
    largeController.setTitle(title);
  }

  /**
   * Returns true only if the mode changed and was a recognised full or small mode; a repeated or
   * unknown mode changes nothing, and callers use the result to decide whether to rotate.
   */
  private boolean applyPlayMode(int playMode) {
    if (this.playMode == playMode) {
      return false;
    }
    if (ScreenUtils.isFullScreenMode(playMode)) { //横屏
      // If the reflective copy from initViews failed, this falls back to the current params
      // object, widened to MATCH_PARENT.
      if (fullscreenLayoutParams == null) {
        fullscreenLayoutParams = getLayoutParams();
        fullscreenLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fullscreenLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      }
      // The incoming controller is handed the outgoing one before the swap, so it can take over
      // state; the small branch does the same in reverse.
      largeController.setController(smallController);
      removeView(smallController);
      addView(largeController, largeControllerParams);
      // The settings panel is attached only while in full screen and is removed again in the
      // small-screen branch.
      addView(settingsView, fullscreenParams);
      setLayoutParams(fullscreenLayoutParams);
      largeController.show();
      smallController.hide();
      // Hides the status bar; the navigation bar is handled separately only when the device has
      // one.
      hostWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // if contains a hidden soft navigation bar
      if (hasNavBar) {
        ScreenUtils.enterFullScreen(hostWindow, true);
      }
      this.playMode = playMode;
      return true;
    } else if (ScreenUtils.isSmallScreenMode(playMode)) {
      // Portrait params are captured once, usually by the post() in initViews, and restored on
      // every return to small mode.
      if (originalLayoutParams == null) {
        originalLayoutParams = getLayoutParams();
      }
      smallController.setController(largeController);
      removeView(largeController);
      removeView(settingsView);
      addView(smallController, smallControllerParams);
      setLayoutParams(originalLayoutParams);
      largeController.hide();
      smallController.show();
      settingsView.hide();
      hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // if contains a hidden soft navigation bar
      if (hasNavBar) {
        ScreenUtils.exitFullScreen(hostWindow, false);
      }
      this.playMode = playMode;
      return true;
    }
    return false;
  }


  /**
   * Brings the players' rendering back before start, which itself does nothing unless the players
   * are playable.
   */
  public void resume() {
    controllerCallback.runInForeground();
    controllerCallback.start();
  }

  public void pause() {
    controllerCallback.runInBackground();
    controllerCallback.pause();
  }

  /**
   * reset runs first so the wake lock, audio focus and network listener are dropped before the
   * players are released.
   */
  public void release() {
    reset();
    controllerCallback.destroy();
  }

  public void setLimitLength(int limitLength) {
    this.limitLength = limitLength;
  }

  public void setSeekBarVisible(boolean isVisible) {
    smallController.setProgressControlsVisible(isVisible);
    largeController.setProgressControlsVisible(isVisible);
  }

  public void updatePlayButton(boolean isPlaying) {
    smallController.updatePlayButton(isPlaying);
    largeController.updatePlayButton(isPlaying);
  }

  /**
   * The compact controller's switch button stays hidden whatever is passed; only the full-screen
   * controller follows isShow.
   */
  public void setIsShowSwitchScreenButton(boolean isShow) {
    smallController.setIsShowSwitchScreenButton(false);
    largeController.setIsShowSwitchScreenButton(isShow);
    if (isShow) {
      // Enable main and companion playback
      playerMode = 3;
      // Entering dual mode also resets the settings panel's choice.
      settingsView.reset();
    } else {
      playerMode = 0;
    }
  }

  public void setIsShowChangeSpeedButton(boolean isShow) {
    smallController.setIsShowChangeSpeedButton(isShow);
    largeController.setIsShowChangeSpeedButton(isShow);
  }

  @SuppressLint("ClickableViewAccessibility")
  public void setCompanionMediaPlayerVideoView(
      MediaPlayerTextureView textureView) {
    // Passing the same view again is a no-op; passing null clears both fields and skips all setup.
    if (companionPlayerView == textureView
        ) {
      return;
    }
    this.companionPlayerView = textureView;
    // At first the companion is the one in the small window, so the scale and move commands go to
    // the main player.
    smallWindowPlayerView = companionPlayerView;
    if (smallWindowPlayerView == null) {
      return;
    }
    final RelativeLayout followView = (RelativeLayout) smallWindowPlayerView
        .getParent();
    ViewCompat.setElevation(followView, ScreenUtils.dpToPx(context, 6f));//提升关注视图的z轴,避免被遮挡

    // Both players are tied to the small window's parent so that container follows their
    // visibility.
    mainPlayerView.setFollowVisibilityView(followView);
    companionPlayerView.setFollowVisibilityView(followView);
    // Event detector for the media window
    final GestureDetector detector = new GestureDetector(context,
        new GestureDetector.OnGestureListener() {
          int lastX;
          int lastY;
          // Minimum gap in pixels kept between the dragged window and each edge of its parent.
          int maxMargin = ScreenUtils.dpToPx(context, 5f);
          RelativeLayout.LayoutParams params = (LayoutParams) followView
              .getLayoutParams();
          RelativeLayout playerViewParent = (RelativeLayout) followView
              .getParent();

          @Override
          public boolean onDown(MotionEvent e) {
            lastX = (int) e.getRawX();
            lastY = (int) e.getRawY();
            return true;
          }

          @Override
          public boolean onSingleTapUp(MotionEvent e) {
            // Change video view
            swapPlayers();
            return true;
          }

          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2,
              float distanceX, float distanceY) {
            // A scroll with no current event is consumed without moving anything.
            if (e2 == null) {
              return true;
            }
            // Change margins
            followView.requestDisallowInterceptTouchEvent(true);
            int dx = (int) e2.getRawX() - lastX;
            int dy = (int) e2.getRawY() - lastY;
            // Margins are measured from the top and the right, so a drag down adds to topMargin
            // and a drag right takes away from rightMargin.
            int topMargin = params.topMargin + dy;
            int rightMargin = params.rightMargin - dx;
            if (topMargin < maxMargin) {// 控制顶部不越界
              topMargin = maxMargin;
            }
            // Example: parent 1000 px high, window 300 px, gap 10 px gives a largest topMargin of
            // 690, so a drag ending at 720 is clamped to 690.
            if (topMargin > (playerViewParent.getHeight() - followView.getHeight()) - maxMargin) {// 控制底部不越界
              topMargin = (playerViewParent.getHeight() - followView.getHeight()) - maxMargin;
            }
            if (rightMargin < maxMargin) {// 控制左侧不越界
              rightMargin = maxMargin;
            }
            if (rightMargin > (playerViewParent.getWidth() - followView.getWidth()) - maxMargin) {// 控制右侧不越界
              rightMargin = (playerViewParent.getWidth() - followView.getWidth()) - maxMargin;
            }
            params.topMargin = topMargin;
            params.rightMargin = rightMargin;
            followView.setLayoutParams(params);
            lastX = (int) e2.getRawX();
            lastY = (int) e2.getRawY();
            return true;
          }

          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2,
              float velocityX, float velocityY) {
            return false;
          }

          @Override
          public void onLongPress(MotionEvent e) {
          }

          @Override
          public void onShowPress(MotionEvent e) {
          }
        });
    // Always returns true, so the small window consumes all its touches and the detector sees
    // whole gestures.
    followView.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
      }
    });
    // Register media player callbacks
    companionPlayerView.setOnPreparedListener(preparedListener);
    companionPlayerView.setOnBufferingUpdateListener(bufferingListener);
    companionPlayerView.setOnCompletionListener(completionListener);
    companionPlayerView.setOnInfoListener(infoListener);
    companionPlayerView.setOnErrorListener(errorListener);
    // Sizes and margins of the small window for both screen modes
    compactWidth = ScreenUtils.dpToPx(context, 160f);
    compactHeight = ScreenUtils.dpToPx(context, 90f);
    expandedWidth = ScreenUtils.dpToPx(context, 208f);
    expandedHeight = ScreenUtils.dpToPx(context, 117f);
    savedTopMargin = ScreenUtils.dpToPx(context, 10f);
    savedRightMargin = ScreenUtils.dpToPx(context, 10f);
    // Full-screen start position uses the real width for the top margin and the real height for
    // the right margin, each less an inset and the expanded size, placing the window toward the
    // far corner of the landscape screen.
    smallTopMargin = (ScreenUtils.getRealWidth(hostWindow) - ScreenUtils.dpToPx(context, 36f)) - expandedHeight;
    smallRightMargin = (ScreenUtils.getRealHeight(hostWindow) - ScreenUtils.dpToPx(context, 10f)) - expandedWidth;
  }


  /**
   * 是否是直播视频
   */
  private boolean isLiveStream() {
    // Only an rtmp scheme counts as live; mediaUrl must already be set, as isLiveStream is called
    // from listeners after startPlay.
    return mediaUrl.startsWith("rtmp");
  }

  public void setLiveEndTime(long liveEndTime) {
    this.liveEndTime = liveEndTime;
  }

  public int getDuration() {
    return controllerCallback.getDuration();
  }


  public int getCurrentPosition() {
    // The player position is in milliseconds and this returns whole seconds, e.g. 12345 gives 12;
    // getDuration above is not divided.
    return controllerCallback.getCurrentPosition() / 1000;
  }


  public int getSeekbarProgress() {
    return smallController.getSeekbarProgress();
  }



  public void setMediaUrl(String mediaUrl) {
    startPlay(mediaUrl, null);
  }

  /**
   * Chooses by network type: with no network or on cellular it only shows a prompt and waits for
   * the retry action, and on any other type it loads the source at once.
   */
  public void startPlay(String mainUrl, String companionUrl) {
    this.mediaUrl = mainUrl;
    this.companionUrl = companionUrl;
    final NetReceiver.NetType curType = NetReceiver.getNetworkType(context);
    switch (curType) {
      case NET_NO:
        netUnavailable = true;
        eventActionView.showState(3, "网络未连接，请检查网络设置", "点击重试");
        break;
      case NET_2G:
      case NET_3G:
      case NET_4G:
      case NET_5G:
        netUnavailable = false;
        // Playback is not started here; tapping the prompt reaches onNetworkRetry, which loads the
        // source because netUnavailable is false.
        eventActionView.showState(3, "您正在使用非wifi网络，播放将产生流量费用", "继续播放");
        break;
      default:
        netUnavailable = false;
        applyDataSource();
        break;
    }
  }

  public void setComeBackFromShare(boolean isComeBackFromShare) {
    controllerCallback.setComeBackFromShare(isComeBackFromShare);
  }

  public void setShareButton(boolean isShowShareButton) {
    shareEnabled = isShowShareButton;
  }


  public void setControllerViewIsAutoHide(boolean isAutoHide) {
    smallController.setControllerViewIsAutoHide(isAutoHide);
  }

  public boolean isFullScreen() {
    return ScreenUtils.isFullScreenMode(playMode);
  }


  /**
   * Player controls listener
   */
  public final PlayerControl controllerCallback = new PlayerControl() {
    @Override
    public void start() {
      // Ignored until the player or players report playable, which the prepared listener's call
      // satisfies.
      if (isPlayable()) {
        WakeLockUtils.acquireWakeLock(context);
        // The flag keeps the receiver from being registered twice; pause and reset clear it.
        if (!netListening) {
          netReceiver.register(context);
          netReceiver.addListener(netStateListener);
          netListening = true;
        }
        updatePlayButton(true);
        requestAudioFocus();
        mainPlayerView.start();
        if (playerMode == 3) {
          companionPlayerView.start();
          companionPlayerView.setVisibility(VISIBLE);
          // Drops any pending sync check before scheduling a new one 2 s out, so repeated starts
          // keep a single sync loop.
          messageHandler.removeMessages(3);
          messageHandler.sendEmptyMessageDelayed(3, 2000);
        }
        eventActionView.hide();
      }
    }

    @Override
    public void pause() {
      // Follows the main player, so in mode 3 a stopped companion does not keep the main one
      // playing.
      if (mainPlayerView.isPlaying()) {
        WakeLockUtils.releaseWakeLock();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        if (netListening) {
          netReceiver.removeListener(netStateListener);
          netReceiver.unregister(context);
          netListening = false;
        }
        mainPlayerView.pause();
        if (playerMode == 3) {
          companionPlayerView.pause();
          messageHandler.removeMessages(3);
        }
        updatePlayButton(false);
      }
    }

    @Override
    public int getDuration() {
      return (int) mainPlayerView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
      return (int) mainPlayerView.getCurrentPosition();
    }

    @Override
    public void seekTo(long i) {
      mainPlayerView.seekTo(i);
      if (playerMode == 3) {
        companionPlayerView.seekTo(i);
      }
    }

    @Override
    public void setSpeed(float speed) {
      mainPlayerView.setSpeed(speed);
      if (playerMode == 3) {
        companionPlayerView.setSpeed(speed);
      }
    }

    @Override
    public boolean isPlaying() {
      if (playerMode == 3) {
        // In dual mode playback counts as running only if both players are playing.
        return mainPlayerView.isPlaying() && companionPlayerView.isPlaying();
      }
      return mainPlayerView.isPlaying();

    }

    @Override
    public boolean isPlayable() {
      if (playerMode == 3) {
        return mainPlayerView.isPlayable() && companionPlayerView.isPlayable();
      }
      return mainPlayerView.isPlayable();
    }

    @Override
    public int getBufferPercentage() {
      if (playerMode == 3) {
        // Both players' buffer levels are averaged, e.g. 80 and 60 give 70.
        return (mainPlayerView.getBufferPercentage() + companionPlayerView
            .getBufferPercentage()) / 2;
      }
      return mainPlayerView.getBufferPercentage();
    }

    @Override
    public int getPlayMode() {
      return playMode;
    }

    @Override
    public void setOrientation(int orientation) {
      // setOrientation is the only path into applyPlayMode from the controllers; the same-mode
      // check here and there makes repeats harmless.
      if (playMode == orientation) {
        return;
      }
      if (ScreenUtils.isFullScreenMode(orientation)) { //横屏
        if (applyPlayMode(orientation)) {
          if (smallWindowPlayerView != null) {
            final RelativeLayout followView = (RelativeLayout) smallWindowPlayerView.getParent();
            LayoutParams params = (LayoutParams) followView.getLayoutParams();
            // Saves the portrait drag position, moves the window to the stored full-screen
            // position and size, and rotates before the new params are applied.
            savedTopMargin = params.topMargin;
            savedRightMargin = params.rightMargin;
            params.topMargin = smallTopMargin;
            params.rightMargin = smallRightMargin;
            params.width = expandedWidth;
            params.height = expandedHeight;
            applyOrientation(orientation);
            followView.setLayoutParams(params);
          } else {
            applyOrientation(orientation);
          }
        }
      } else if (ScreenUtils.isSmallScreenMode(orientation)) {//竖屏
        if (applyPlayMode(orientation)) {
          if (smallWindowPlayerView != null) {
            final RelativeLayout followView = (RelativeLayout) smallWindowPlayerView.getParent();
            LayoutParams params = (LayoutParams) followView.getLayoutParams();
            // The reverse of the full-screen branch: the current full-screen position is kept for
            // next time and the portrait position is restored.
            smallTopMargin = params.topMargin;
            smallRightMargin = params.rightMargin;
            params.topMargin = savedTopMargin;
            params.rightMargin = savedRightMargin;
            params.width = compactWidth;
            params.height = compactHeight;
            applyOrientation(orientation);//竖屏,应用竖屏
            followView.setLayoutParams(params);
          } else {
            applyOrientation(orientation);
          }
        }
      }
    }

    @Override
    public void back() {
      // Outside full screen Back does nothing here.
      if (isFullScreen()) {
        if (!backDelegated) {
          exitFullScreen();
        } else {
          hostActivity.onBackPressed();
        }
      }
    }

    @Override
    public float getVideoScaleRatio() {
      // Scale and move commands go to the large view: main while the companion sits in the small
      // window or there is no companion, else the companion.
      return (companionPlayerView == null
          || smallWindowPlayerView == companionPlayerView) ?
          mainPlayerView.getVideoScaleRatio()
          : companionPlayerView.getVideoScaleRatio();
    }

    @Override
    public void moveVideo(float dx, float dy) {
      if (companionPlayerView == null
          || smallWindowPlayerView == companionPlayerView) {
        mainPlayerView.moveVideo(dx, dy);
      } else {
        companionPlayerView.moveVideo(dx, dy);
      }
    }

    @Override
    public void setScale(float scale, float pivotX, float pivotY) {
      if (companionPlayerView == null
          || smallWindowPlayerView == companionPlayerView) {
        mainPlayerView.setVideoScaleRatio(scale, pivotX, pivotY);
      } else {
        companionPlayerView.setVideoScaleRatio(scale, pivotX, pivotY);
      }
    }

    @Override
    public void setVideoScalingMode(int mode) {
      mainPlayerView.setVideoScalingMode(mode);
      if (playerMode == 3) {
        companionPlayerView.setVideoScalingMode(mode);
      }
    }

    @Override
    public void runInBackground() {
      mainPlayerView.runInBackground(false);
      if (playerMode == 3) {
        companionPlayerView.runInBackground(false);
      }
    }

    @Override
    public void runInForeground() {
      mainPlayerView.runInForeground();
      if (playerMode == 3) {
        companionPlayerView.runInForeground();
      }
    }

    @Override
    public void share() {
      if (viewCallback != null) {
        viewCallback.onShareRequested();
      }
    }

    @Override
    public void setDuration(long duration) {
      mainPlayerView.setDuration(duration);
      if (playerMode == 3) {
        companionPlayerView.setDuration(duration);
      }
    }

    @Override
    public void setComeBackFromShare(boolean comeBack) {
      mainPlayerView.setComeBackFromShare(comeBack);
      if (playerMode == 3) {
        companionPlayerView.setComeBackFromShare(comeBack);
      }
    }

    @Override
    public void switchScreen() {
      // Only in full screen, where the settings view is attached; it replaces the large controller
      // on screen.
      if (isFullScreen()) {//全屏切换
        largeController.hide();
        settingsView.show();
      }
    }


    @Override
    public void resetPlayer() {
      // In dual mode the companion is also hidden and the sync loop stopped, so after a reset only
      // the main view shows until start runs again.
      mainPlayerView.stop();
      if (playerMode == 3) {
        companionPlayerView.stop();
        companionPlayerView.setVisibility(GONE);
        messageHandler.removeMessages(3);
      }
    }

    // The companion is released whenever one was set, whatever playerMode is.
    @Override
    public void destroy() {
      mainPlayerView.release();
      if (companionPlayerView != null) {
        companionPlayerView.release();
      }
    }
  };

  @SuppressLint("HandlerLeak")
  private final Handler messageHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          // Checked every second from onPrepared when a length limit is on; once the position
          // reaches limitLength, e.g. 10 s by default, playback stops and the buy prompt appears
          // on the controller for the current mode.
          int cur = getCurrentPosition();
          if (cur >= limitLength) {
            reset();
            largeController.showBuyPrompt(true, 7);
            smallController
                .showBuyPrompt(true, 7);
            if (isFullScreen()) {
              largeController.show();
            } else {
              smallController.show();
            }
          } else {
            sendEmptyMessageDelayed(1, 1000);
          }

          break;
        case 2:
          // liveEndTime is compared in wall-clock milliseconds; once passed, playback stops, the
          // live-ended state shows and dual mode is turned off.
          long curTime = System.currentTimeMillis();
          if (curTime >= liveEndTime) {
            reset();
            eventActionView.showState(1, "live", null);
            setIsShowSwitchScreenButton(false);
            if (isFullScreen()) {
              largeController.hide();
            } else {
              smallController.hide();
            }
          } else {
            sendEmptyMessageDelayed(2, 1000);
          }
          break;
        case 3:
          // Runs only in dual mode; if the mode has changed, the loop stops by not rescheduling.
          if (playerMode == 3) {
            // Read source positions
            long sourcePos = mainPlayerView.getCurrentPosition();
            long companionPos = companionPlayerView.getCurrentPosition();
            //检查位置同步
            long skew = (Math.abs(sourcePos - companionPos)) / 1000;
            if (skew >= 2) {
              // Sync video after a discrepancy of 2 seconds
              companionPlayerView.seekTo(sourcePos);
              DebugLog.d("devuser", "Companion video synced. distance=" + skew);
            }
            //检查完毕后重新安排检查事务
            sendEmptyMessageDelayed(3, 2000);
          }
          break;
        default:
          break;
      }
    }

  };

  private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

    @Override
    public void onPrepared(IMediaPlayer mp) {
      // Both players share this listener; the first callback only increments the counter and the
      // second resets it and runs the setup once for the pair.
      if (playerMode == 3) {
        DebugLog.d("mTempPreparedCount", "mTempPreparedCount=" + preparedCount);
        if (preparedCount == 0) {
          //第一次准备好，等待第二次
          preparedCount += 1;
          return;
        } else {
          preparedCount = 0;
        }
      }
      long curTime = System.currentTimeMillis();
      // Stores the prepare time under lastCurTime, the key that reset reads back.
      PreferenceUtils.getInstance(context).put("lastCurTime", curTime);
      if (playerMode == 3) {
        // The companion starts in the small window and gets the same setPlayerMute(1) value that
        // swapPlayers gives whichever player moves into that window.
        companionPlayerView.setPlayerMute(1);
      }

      if (hasLengthLimit) {
        messageHandler.sendEmptyMessage(1);
      }
      // For a live stream with a known end, the duration becomes the time left in milliseconds and
      // the end-time loop starts; otherwise the main duration is set to 0.
      if (isLiveStream() && liveEndTime > 0) {
        long remaining = liveEndTime - System.currentTimeMillis();
        controllerCallback.setDuration(remaining);
        messageHandler.sendEmptyMessage(2);
      } else {
        mainPlayerView.setDuration(0);
      }
      // Scaling mode and progress are refreshed before the loading view is hidden and start is
      // called.
      controllerCallback.setVideoScalingMode(1);
      largeController.refreshProgress();
      loadingView.hide(); //隐藏起播
      if (isFullScreen()) {
        largeController.show();
      } else {
        smallController.show();
      }
      controllerCallback.start();
    }
  };

  private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

    @Override
    public void onCompletion(IMediaPlayer mp) {
      DebugLog.d("VideoMediaPlayerView", "onCompletion: ");
      reset();
      if (netUnavailable) {
        eventActionView.showState(3,
            "网络未连接，请检查网络设置", "点击重试");
      } else {
        if (isFullScreen()) {
          largeController.hide();
        } else {
          smallController.hide();
        }
        if (isLiveStream()) {
          eventActionView.showState(1, "live", null);
          setIsShowSwitchScreenButton(false);
        } else {
          eventActionView.showState(1, null, null);
        }
      }
      bufferingView.hide();
    }
  };

  private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
      switch (what) {
        // In dual mode each start is counted, as both players report through this listener.
        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
          DebugLog.i("VideoMediaPlayerView", "MEDIA_INFO_BUFFERING_START");
          bufferingView.show();
          if (playerMode == 3) {
            bufferingStartCount++;
          }
          break;
        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
          DebugLog.i("VideoMediaPlayerView", "MEDIA_INFO_BUFFERING_END");
          // Example: two starts, then one end leaves 1 vs 2 and the view stays; the second end
          // matches, the counters reset and the view hides.
          if (playerMode == 3) {
            bufferingEndCount++;
            if (bufferingStartCount != bufferingEndCount) {
              break;
            } else {
              bufferingEndCount = 0;
              bufferingStartCount = 0;
            }
          }
          bufferingView.hide();
          break;
      }

      return true;
    }
  };

  private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
      DebugLog.e("VideoMediaPlayerView", "On Native Error,what :" + what + " , extra :"
          + extra);

      // Tried in order: a live stream with netErrorPending reloads quietly; no network or a
      // single-player mode shows the error; in dual mode the failing player is named to the
      // settings view; anything else shows the error.
      if (isLiveStream() && netErrorPending) {
        reset();
        applyDataSource();
        return true;
      } else if (netUnavailable || playerMode != 3) {
        reset();
        if (viewCallback != null) {
          viewCallback.onPlaybackStopped();
        }

        if (isFullScreen()) {
          largeController.show();
        } else {
          smallController.show();
        }
        bufferingView.hide();
        loadingView.hide();
        eventActionView
            .showState(2, what + "," + extra, null);
        return true;
      }

      // Picks the failing player by comparing with each view's media player; 2 is passed when the
      // main player failed and 1 when the companion failed, the same numbers applyDataSource reads
      // as companion-only and main-only.
      if (mp == mainPlayerView.getMediaPlayer()) {
        settingsView.setScreenMode(2);
        return true;
      } else if (mp == companionPlayerView.getMediaPlayer()) {
        settingsView.setScreenMode(1);
        return true;
      }

      reset();
      if (viewCallback != null) {
        viewCallback.onPlaybackStopped();
      }
      if (isFullScreen()) {
        largeController.show();
      } else {
        smallController.show();
      }
      bufferingView.hide();
      loadingView.hide();
      eventActionView
          .showState(2, what + "," + extra, null);
      return true;
    }
  };

  private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
      // Updates outside 1..100 are dropped. The value shown is the combined one from
      // getBufferPercentage, not the callback's percent.
      if (!(percent <= 0 || percent > 100)) {
        int buffering = controllerCallback.getBufferPercentage();
        // Each controller shows the secondary progress only while its mode is active.
        bufferingView.setBufferingProgress(buffering);
        if (isFullScreen()) {
          largeController.updateSecondaryProgress(buffering);
        } else {
          smallController.updateSecondaryProgress(buffering);
        }
      }
    }
  };

  private final NetReceiver.NetworkListener netStateListener = new NetReceiver.NetworkListener() {
    @Override
    public void onNetworkChanged(NetReceiver.NetType current, boolean isBackground) {
      // Changes reported while the app is in the background are ignored.
      if (isBackground) {
        return;
      }
      DebugLog.d("VideoMediaPlayerView", "onNetStateChanged:" + current);
      switch (current) {
        case NET_NO:
          netUnavailable = true;
          netErrorPending = false;
          break;
        case NET_2G:
        case NET_3G:
        case NET_4G:
        case NET_5G:
          netUnavailable = false;
          netErrorPending = false;
          // On cellular a live or not-yet-playable stream is stopped outright and a playing one
          // only paused, and then the data-cost prompt is shown.
          if (isLiveStream() || !controllerCallback.isPlayable()) {
            reset();
          } else if (controllerCallback.isPlaying()) {
            controllerCallback.pause();
          }
          eventActionView.showState(3,
              "您正在使用非wifi网络，播放将产生流量费用", "继续播放");
          break;
        default:
          // Any other connected type only marks that a live-stream error should reload, without
          // touching playback.
          netUnavailable = false;
          netErrorPending = true;
          break;
      }
    }
  };

  /**
   * Handles screen change commands
   */
  private final MediaPlayerSettingsView.ScreenModeListener settingsListener = new MediaPlayerSettingsView.ScreenModeListener() {
    @Override
    public void onScreenModeSelected(int screenMode, boolean force) {
      // Stops playback and switches to the chosen player mode; force skips the network check in
      // startPlay and loads the source directly.
      reset();
      playerMode = screenMode;
      if (force) {
        applyDataSource();
      } else {
        startPlay(mediaUrl, companionUrl);
      }
    }
  };

  /**
   * Handles event actions performed by the user
   */
  private final MediaPlayerEventActionView.ActionListener eventActionListener = new MediaPlayerEventActionView.ActionListener() {
    @Override
    public void onNetworkRetry() {
      eventActionView.hide();
      // A playable player just resumes; with no network the full check is rerun; otherwise the
      // prompt was the cellular one and the source is loaded now.
      if (controllerCallback.isPlayable()) {
        controllerCallback.start();
      } else if (netUnavailable) {
        startPlay(mediaUrl, companionUrl);
      } else {
        applyDataSource();
      }
    }

    @Override
    public void onReplay() {
      eventActionView.hide();
      startPlay(mediaUrl, companionUrl);
    }

    @Override
    public void onErrorReplay() {
      eventActionView.hide();
      startPlay(mediaUrl, companionUrl);
    }
  };

  private void initViews(Context context, AttributeSet attr, int defStyle) {
    // Uses 1 when the attribute is missing, the same default as the field.
    TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.PlayerView);
    playMode = typedArray.getInt(R.styleable.PlayerView_playmode,
        1);//这里的playmode和后面播放器切换大小屏时的playmode的语义相同
    typedArray.recycle();
    layoutInflater = LayoutInflater.from(context);
    // The context must be an Activity; any other context fails with ClassCastException here.
    hostActivity = (Activity) context;
    hostWindow = hostActivity.getWindow();
    setBackgroundColor(Color.BLACK);
    hasNavBar = ScreenUtils.hasNavigationBar(hostWindow);
    // The layout is inflated without a parent only to pull out its children, which are then
    // re-added to this view with layout params built here.
    containerView = (ViewGroup) layoutInflater.inflate(R.layout.video_blue_media_player_view,
        null);
    mainPlayerView = (MediaPlayerTextureView) containerView
        .findViewById(R.id.ks_camera_video_view);
    bufferingView = (MediaPlayerBufferingView) containerView
        .findViewById(R.id.ks_camera_buffering_view);
    loadingView = (MediaPlayerLoadingView) containerView
        .findViewById(R.id.ks_camera_loading_view);
    eventActionView = (MediaPlayerEventActionView) containerView
        .findViewById(R.id.ks_camera_event_action_view);
    largeController = (VideoMediaPlayerLargeControllerView) containerView
        .findViewById(R.id.media_player_controller_view_large);
    smallController = (VideoMediaPlayerSmallControllerView) containerView
        .findViewById(R.id.media_player_controller_view_small);
    settingsView = (MediaPlayerSettingsView) containerView
        .findViewById(R.id.media_player_settings_view);

    // 注册监听
    mainPlayerView.setOnPreparedListener(preparedListener);
    mainPlayerView.setOnBufferingUpdateListener(bufferingListener);
    mainPlayerView.setOnCompletionListener(completionListener);
    mainPlayerView.setOnInfoListener(infoListener);
    mainPlayerView.setOnErrorListener(errorListener);

    // 创建视图的布局
    final LayoutParams playerViewParams = new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    playerViewParams.addRule(CENTER_IN_PARENT);
    final LayoutParams bufferingParams = new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    bufferingParams.addRule(CENTER_IN_PARENT);
    final LayoutParams loadingParams = new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    loadingParams.addRule(CENTER_IN_PARENT);
    final LayoutParams eventParams = new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    eventParams.addRule(CENTER_IN_PARENT);
    fullscreenParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    fullscreenParams.addRule(CENTER_IN_PARENT);
    // 大控制器布局属性
    largeController.setMediaPlayerController(controllerCallback);
    largeController.setHostWindow(hostWindow);
    largeController.setDeviceNavigationBarExist(hasNavBar);
    largeController.setNeedGestureDetector(needGestureDetector);
    largeController.setNeedGestureSeek(needGestureSeek);
    largeController.setNeedGestureScale(needGestureScale);
    largeControllerParams = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    largeControllerParams.addRule(ALIGN_PARENT_LEFT);
    largeControllerParams.addRule(ALIGN_PARENT_TOP);
    // 小控制器布局属性
    smallController.setMediaPlayerController(controllerCallback);
    smallController.setHostWindow(hostWindow);
    smallController.setDeviceNavigationBarExist(hasNavBar);
    smallController.setNeedGestureDetector(needGestureDetector);
    smallController.setNeedGestureSeek(needGestureSeek);
    smallController.setNeedGestureScale(false);
    // Below API 21 the compact controller never auto-hides.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      setControllerViewIsAutoHide(false);
    }
    smallControllerParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // Each child is detached from the inflated container first, as a view that still has a parent
    // cannot be added here.
    removeAllViews();
    // 移除所有视图
    containerView.removeView(mainPlayerView);
    containerView.removeView(bufferingView);
    containerView.removeView(loadingView);
    containerView.removeView(eventActionView);
    containerView.removeView(largeController);
    containerView.removeView(smallController);
    containerView.removeView(settingsView);
    // 添加视图并应用布局
    addView(mainPlayerView, playerViewParams);
    addView(bufferingView, bufferingParams);
    addView(loadingView, loadingParams);
    addView(eventActionView, eventParams);
    // The starting mode decides which controller is attached; both start hidden until a source is
    // prepared.
    if (isFullScreen()) {
      addView(largeController, largeControllerParams);
      addView(settingsView, fullscreenParams);
      largeController.hide();
      hostWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      addView(smallController, smallControllerParams);
      smallController.hide();
    }

    // Capture the original and fullscreen layout params once attached to a parent
    post(new Runnable() {
      @Override
      public void run() {
        if (!isFullScreen()) {
          originalLayoutParams = getLayoutParams();
        }
        try {
          // Runs after layout so the parent's params exist; a MATCH_PARENT instance of the same
          // params class is built through its (int, int) constructor, and on failure the field
          // stays null and applyPlayMode falls back.
          Class<?> cls = getLayoutParams().getClass();
          Constructor<?> constructor = cls.getDeclaredConstructor(
              int.class, int.class);
          fullscreenLayoutParams = (ViewGroup.LayoutParams) constructor.newInstance(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        }
      }
    });

    eventActionView.setCallback(eventActionListener); //事件界面
    settingsView.setOnSwitchScreenListener(settingsListener);//设置页

  }


  private void requestAudioFocus() {
    AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    // Transient focus with a null listener, so no focus-change callbacks arrive; pause and reset
    // abandon it.
    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
  }

  /**
   * 物理按键事件处理
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the key-down of Back is consumed, and only in full screen when Back is not delegated;
    // everything else goes to the normal dispatch.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_DOWN
        && isFullScreen()
        && !backDelegated) {
      exitFullScreen();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  public void exitFullScreen() {
    controllerCallback.setOrientation(1);//对应小屏下的竖屏模式
  }

  public void setPlayerViewCallback(PlayerViewCallback viewCallback) {
    this.viewCallback = viewCallback;
  }

  /**
   * 事件分发处理
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // An open settings panel in full screen takes touches exclusively; no controller sees them.
    if (isFullScreen() && settingsView.isShowing()) {
      return settingsView.dispatchTouchEvent(ev);
    }
    // The event overlay gets a copy but its result is ignored, so the active controller still
    // decides whether the touch is consumed.
    if (eventActionView.isShowing()) {
      eventActionView.dispatchTouchEvent(ev);
    }
    if (isFullScreen()) {
      return largeController.dispatchTouchEvent(ev);
    } else {
      return smallController.dispatchTouchEvent(ev);
    }
  }

  /**
   * Swaps the position of the two MediaPlayerTextureView instances within their containing RelativeLayouts
   */
  private void swapPlayers() {
    // The player outside the small window, which trades places with the one inside.
    MediaPlayerTextureView currentMediaPlayer = smallWindowPlayerView == mainPlayerView ?
        companionPlayerView : mainPlayerView;
    RelativeLayout currentParent = (RelativeLayout) smallWindowPlayerView.getParent();
    LayoutParams currentParams = (LayoutParams) smallWindowPlayerView.getLayoutParams();
    RelativeLayout otherParent = (RelativeLayout) currentMediaPlayer.getParent();
    LayoutParams otherParams = (LayoutParams) currentMediaPlayer.getLayoutParams();
    smallWindowPlayerView.runInBackground(true);
    currentMediaPlayer.runInBackground(true);
    currentParent.removeView(smallWindowPlayerView);
    otherParent.removeView(currentMediaPlayer);
    // Index 0 puts each player beneath any sibling overlays in its new parent, and each takes the
    // other's layout params so the sizes swap as well.
    currentParent.addView(currentMediaPlayer, 0, currentParams);
    otherParent.addView(smallWindowPlayerView, 0, otherParams);
    smallWindowPlayerView.runInForeground();
    currentMediaPlayer.runInForeground();
    // The player moving into the small window gets setPlayerMute(1) and the one taking the large
    // view gets 0.
    currentMediaPlayer.setPlayerMute(1);
    smallWindowPlayerView.setPlayerMute(0);

    // Updated after the move, so the scale and move commands in controllerCallback now target the
    // new large view.
    smallWindowPlayerView = currentMediaPlayer;
    controllerCallback.setVideoScalingMode(1);
    largeController.refreshProgress();
  }

  /**
   * Assigns the media source to the appropriate player
   */
  private void applyDataSource() {
    // Mode 0 needs only mediaUrl; every other mode needs both URLs and throws
    // IllegalStateException when either is empty.
    if (playerMode == 0) {//普通直播、点播视频播放模式
      if (TextUtils.isEmpty(mediaUrl)) {
        throw new IllegalStateException("mMediaPlayerUrl is empty,mMediaPlayerUrl:" + mediaUrl);
      }
      mainPlayerView.setDataSource(mediaUrl);
    } else {
      if (TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(companionUrl)) {
        throw new IllegalStateException(
            "mMediaPlayerUrl or mCompanionMediaPlayerUrl is empty,mMediaPlayerUrl:" + mediaUrl +
                ",mCompanionMediaPlayerUrl:" + companionUrl);
      }
      switch (playerMode) {
        case 3:
          //同步计数
          preparedCount = 0;
          bufferingStartCount = 0;
          bufferingEndCount = 0;
          mainPlayerView.setDataSource(mediaUrl);
          companionPlayerView.setDataSource(companionUrl);
          break;
        case 2:
          // Modes 2 and 1 load a single URL into the main view: 2 the companion's URL and 1 the
          // main one.
          mainPlayerView.setDataSource(companionUrl);
          break;
        case 1:
          mainPlayerView.setDataSource(mediaUrl);
          break;
      }
    }
    // Live is decided from mediaUrl even when mode 2 loads the companion URL; live hides speed,
    // seek bar, seek gesture and share.
    if (isLiveStream()) {
      setIsShowChangeSpeedButton(false);
      setSeekBarVisible(false);
      smallController.setNeedGestureSeek(false);
      largeController.setNeedGestureSeek(false);
      smallController.setIsShowShareButton(false);
    } else {
      setIsShowChangeSpeedButton(true);
      setSeekBarVisible(true);
      smallController.setNeedGestureSeek(needGestureSeek);
      largeController.setNeedGestureSeek(needGestureSeek);
      // Share shows on the compact controller only when enabled and no length limit is on.
      if (shareEnabled) {
        if (!hasLengthLimit) {
          smallController.setIsShowShareButton(true);
        } else {
          smallController.setIsShowShareButton(false);
        }
      } else {
        smallController.setIsShowShareButton(false);
      }
    }
    // Loading shows until onPrepared hides it and shows the controller.
    loadingView.show();//显示loading页
    smallController.hide();
    largeController.hide();
    smallController.showLoading();
    largeController.showLoading();
  }

  @SuppressLint("SourceLockedOrientationActivity")
  private void applyOrientation(int orientation) {
    switch (orientation) {
      // 0 forces landscape and resets the main view and the container to MATCH_PARENT; 1 forces
      // portrait; any other value does nothing.
      case 0:
        hostActivity
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainPlayerView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(params);
        break;
      case 1:
        hostActivity
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        break;
      default:
        break;
    }
  }


  public void reset() {
    // Releases the wake lock, audio focus and network listener, resets the overlays, and stops the
    // players; every stop path and startPlay's callers rely on this.
    WakeLockUtils.releaseWakeLock();
    ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    if (netListening) {
      netReceiver.removeListener(netStateListener);
      netReceiver.unregister(context);
      netListening = false;
    }
    long videoCurTime = PreferenceUtils.getInstance(context)
        .get("lastCurTime", System.currentTimeMillis())
        .longValue();
    long curTime = System.currentTimeMillis();
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("title", title == null ? "" : title);
    largeController.updateProgress();
    largeController.hide();
    largeController.showBuyPrompt(false, 1);
    smallController.updateProgress();
    smallController.hide();
    smallController
        .showBuyPrompt(false, 1);
    loadingView.hide();
    bufferingView.hide();
    eventActionView.hide();
    // Stops the players; in dual mode it also hides the companion and clears the sync message.
    controllerCallback.resetPlayer();
    // Clears every pending message, which ends the trial, live-end and sync loops.
    messageHandler.removeCallbacksAndMessages(null);
    // Once swapped back, the companion sits in the small window again, which is where onPrepared
    // and the scale routing expect it.
    if (smallWindowPlayerView == mainPlayerView) {
      //还原为只有main视图的状态
      swapPlayers();
    }
    // Cleared so that an old network change cannot make a later live error reload quietly.
    netErrorPending = false;
  }


  public int getVideoIndex() {
    return videoIndex;
  }


  public boolean getIsAd() {
    return isAd;
  }


  public long getVideoId() {
    return videoId;
  }


  public int getWeekIndex() {
    return weekIndex;
  }
}
