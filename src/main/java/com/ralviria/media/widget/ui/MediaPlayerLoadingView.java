/*
 * A loading overlay that only inflates its layout and toggles its own visibility.
 */
package com.ralviria.media.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralviria.mediaPlayer.widget.R;

public class MediaPlayerLoadingView extends RelativeLayout {

	public MediaPlayerLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public MediaPlayerLoadingView(Context context) {
		this(context, null);
	}

	public MediaPlayerLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.blue_media_player_loading_view, this);
	}

	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides with INVISIBLE, so the overlay keeps its layout space. The buffering view goes GONE
	 * instead.
	 */
	public void hide() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
		}
	}

}
