/*
 * A KSYTextureView subclass. It routes the volume keys of an Activity host to the music stream,
 * configures and asynchronously prepares each new data source, and reports a failing source
 * through the registered error listener. A duration set by the caller overrides the one the player
 * reports, and visibility changes are mirrored onto an optional companion view.
 */
package com.ralviria.media.widget.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;

import com.ralviria.media.widget.util.DebugLog;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

public class MediaPlayerTextureView extends KSYTextureView {

    /**
     * Kept so setDataSource can report failures itself. setOnErrorListener stores the listener
     * both here and in the superclass.
     */
    private IMediaPlayer.OnErrorListener errorListener;
    private View followView;
    /**
     * When positive, this replaces the player-reported duration in getDuration.
     */
    private long duration;

	public MediaPlayerTextureView(Context context) {
		this(context, null, 0);
	}

	public MediaPlayerTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
        DebugLog.info("MediaPlayerTextureView", "ksy player version:" + getVersion());
 		if (context instanceof Activity) {
			DebugLog.info("MediaPlayerTextureView", "initTextureView: setVolumeControlStream");
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

	@Override
	public void setDataSource(String path) {
		// Resets and configures the player before handing it the new path, and only prepares after
		// the path is accepted.
		reset();
		setBufferTimeMax(1.5f);
		setTimeout(10, 10);
		shouldAutoPlay(false);
		try {
			super.setDataSource(path);
		} catch (IOException e) {
			e.printStackTrace();
			// to tell the user media source is not valid.
            if (errorListener != null) {
                // A failing path is reported as MEDIA_ERROR_UNKNOWN with extra 0, and prepareAsync
                // is skipped.
                errorListener.onError(getMediaPlayer(), IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
		}
		prepareAsync();
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public long getDuration() {
		// setDuration(0) or any negative value falls back to the library's duration.
		if (duration > 0) {
			return duration;
        }
        return super.getDuration();
	}

	public boolean isPlayable() {
		// Playable means the inherited mCurrentState is any of 1, 2, 3 or 4.
		return (mCurrentState == 4
				|| mCurrentState == 2
                || mCurrentState == 1 || mCurrentState == 3);
	}

	@Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(l);
		errorListener = l;
	}

	public void setFollowVisibilityView(View view) {
		followView = view;
	}

	@Override
	public void setVisibility(int visibility) {
		// The follow view copies every visibility change, once one has been set.
		super.setVisibility(visibility);
		if (followView != null) {
			followView.setVisibility(visibility);
        }
    }

}
