// Stand-in for the KSY video player SDK's KSYTextureView (com.ksyun.media.player), which no
// registry serves: a FrameLayout whose TextureView shows an android.media.MediaPlayer, with KSY's
// state numbers, listeners wrapped to IMediaPlayer, a prepare timeout and digital zoom/pan by
// TextureView.setTransform. It plays what MediaPlayer plays (HLS, RTSP, HTTP/file MP4), not RTMP.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYTextureView extends FrameLayout {

    /** -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 7 stopped, 8 completed. */
    public int mCurrentState = 0;

    /**
     * Listeners receive this empty handle, which controls nothing, whereas the SDK passes them the
     * player itself.
     */
    private final IMediaPlayer handle = new IMediaPlayer() { };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Events events = new Events();
    private final TextureView textureView;
    private final Matrix zoom = new Matrix();
    private final Runnable prepareTimeout = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == 1) {
                mp.reset();
                fail(IMediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT);
            }
        }
    };
    private MediaPlayer mp;
    private Surface surface;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private int prepareTimeoutMs, bufferPercent, scalingMode, videoWidth, videoHeight;
    private boolean autoPlay, startPending, resumeInForeground;
    private float speed = 1f, scaleRatio = 1f, volume = 1f;

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(events);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Receives the TextureView's surface and the MediaPlayer's events, passed on as KSY's. */
    private class Events implements TextureView.SurfaceTextureListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            if (mp != null) mp.setSurface(surface);
            applyTransform();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            applyTransform();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Detached (e.g. moved to another parent): audio goes on, video resumes on the
            // texture the view gets when it is attached again.
            if (mp != null) mp.setSurface(null);
            surface.release();
            surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }

        @Override
        public void onPrepared(MediaPlayer m) {
            handler.removeCallbacks(prepareTimeout);
            mCurrentState = 2;
            m.setVolume(volume, volume);
            if (preparedListener != null) preparedListener.onPrepared(handle);
            if ((autoPlay || startPending) && mCurrentState == 2) start();
        }

        @Override
        public void onCompletion(MediaPlayer m) {
            mCurrentState = 8;
            if (completionListener != null) completionListener.onCompletion(handle);
        }

        @Override
        public boolean onError(MediaPlayer m, int what, int extra) {
            fail(what, extra);
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer m, int what, int extra) {
            return infoListener != null && infoListener.onInfo(handle, what, extra);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer m, int percent) {
            bufferPercent = percent;
            if (bufferingListener != null) bufferingListener.onBufferingUpdate(handle, percent);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            applyTransform();
        }
    }

    private MediaPlayer player() {
        if (mp == null) {
            mp = new MediaPlayer();
            if (surface != null) mp.setSurface(surface);
            mp.setOnPreparedListener(events);
            mp.setOnCompletionListener(events);
            mp.setOnErrorListener(events);
            mp.setOnInfoListener(events);
            mp.setOnBufferingUpdateListener(events);
            mp.setOnVideoSizeChangedListener(events);
        }
        return mp;
    }

    private void fail(int what, int extra) {
        handler.removeCallbacks(prepareTimeout);
        mCurrentState = -1;
        if (errorListener != null) errorListener.onError(handle, what, extra);
    }

    private boolean ready() {
        return mCurrentState == 2 || mCurrentState == 3 || mCurrentState == 4 || mCurrentState == 8;
    }

    /**
     * Returns this fixed text where the SDK's player returns its own version string.
     */
    public String getVersion() {
        return "stand-in on android.media.MediaPlayer";
    }

    public void setDataSource(String path) throws IOException {
        if (mCurrentState != 0) reset();
        try {
            player().setDataSource(path);
        } catch (IllegalArgumentException | SecurityException e) {
            throw new IOException("bad source " + path, e);
        }
    }

    public void reset() {
        handler.removeCallbacks(prepareTimeout);
        if (mp != null) mp.reset();
        mCurrentState = 0;
        bufferPercent = videoWidth = videoHeight = 0;
        startPending = resumeInForeground = false;
        zoom.reset();
        scaleRatio = 1f;
        applyTransform();
    }

    public void setBufferTimeMax(float seconds) {
        // MediaPlayer has no buffer-length control: it buffers as it sees fit.
    }

    /** Preparing longer than prepareSeconds is an error; reads keep MediaPlayer's own timeout. */
    public void setTimeout(int prepareSeconds, int readSeconds) {
        prepareTimeoutMs = prepareSeconds * 1000;
    }

    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepareAsync() {
        mCurrentState = 1;
        if (prepareTimeoutMs > 0) handler.postDelayed(prepareTimeout, prepareTimeoutMs);
        player().prepareAsync();
    }

    public IMediaPlayer getMediaPlayer() {
        return handle;
    }

    public long getDuration() {
        return ready() ? Math.max(0, mp.getDuration()) : 0;
    }

    public long getCurrentPosition() {
        return ready() ? mp.getCurrentPosition() : 0;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void start() {
        if (mCurrentState == 1) {
            // Still preparing: start as soon as it is prepared.
            startPending = true;
            return;
        }
        if (ready()) {
            mp.start();
            mCurrentState = 3;
            resumeInForeground = false;
            if (speed != 1f) applySpeed();
        }
    }

    public void pause() {
        startPending = resumeInForeground = false;
        if (mCurrentState == 3) {
            mp.pause();
            mCurrentState = 4;
        }
    }

    public void seekTo(long ms) {
        if (ready()) mp.seekTo((int) ms);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Set only while playing: new PlaybackParams on a paused MediaPlayer would start it.
        if (mCurrentState == 3) applySpeed();
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && speed > 0) {
            try {
                mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                // This source or decoder cannot change speed: it keeps playing at its rate.
            }
        }
    }

    public boolean isPlaying() {
        return mCurrentState == 3 && mp.isPlaying();
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    public float getVideoScaleRatio() {
        return scaleRatio;
    }

    public void setVideoScaleRatio(float scale, float pivotX, float pivotY) {
        if (scale > 0) {
            zoom.postScale(scale / scaleRatio, scale / scaleRatio, pivotX, pivotY);
            scaleRatio = scale;
            applyTransform();
        }
    }

    public void moveVideo(float dx, float dy) {
        zoom.postTranslate(dx, dy);
        applyTransform();
    }

    /** 1 fits the video inside the view, 2 fills the view and crops, any other value stretches. */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
        applyTransform();
    }

    private void applyTransform() {
        float w = textureView.getWidth();
        float h = textureView.getHeight();
        Matrix m = new Matrix();
        if (w > 0 && h > 0 && videoWidth > 0 && videoHeight > 0
                && (scalingMode == 1 || scalingMode == 2)) {
            // TextureView stretches the frame over the whole view; bring back the video's aspect.
            float fit = scalingMode == 1 ? Math.min(w / videoWidth, h / videoHeight)
                    : Math.max(w / videoWidth, h / videoHeight);
            m.setScale(videoWidth * fit / w, videoHeight * fit / h, w / 2, h / 2);
        }
        m.postConcat(zoom);
        textureView.setTransform(m);
    }

    /** Leaves mCurrentState as it is; without keepPlaying it pauses until runInForeground(). */
    public void runInBackground(boolean keepPlaying) {
        if (!keepPlaying && mCurrentState == 3 && mp.isPlaying()) {
            mp.pause();
            resumeInForeground = true;
        }
    }

    public void runInForeground() {
        if (resumeInForeground && mCurrentState == 3) mp.start();
        resumeInForeground = false;
    }

    public void setComeBackFromShare(boolean comeBack) {
        // Nothing to restore: the surface is re-attached whenever the TextureView gets one back.
    }

    public void stop() {
        if (mCurrentState == 1) {
            reset(); // cancels preparing
        } else if (ready()) {
            mp.stop();
        } else {
            return;
        }
        startPending = resumeInForeground = false;
        mCurrentState = 7;
    }

    public void release() {
        handler.removeCallbacks(prepareTimeout);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        mCurrentState = 0;
    }

    /** 1 silences this player, 0 restores full volume. */
    public void setPlayerMute(int mute) {
        volume = mute == 0 ? 1f : 0f;
        if (mp != null && mCurrentState != -1) mp.setVolume(volume, volume);
    }
}
