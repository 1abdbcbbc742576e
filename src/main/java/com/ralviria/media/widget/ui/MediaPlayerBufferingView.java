/*
 * A buffering overlay that inflates its own layout, shows a percentage label, and hides by going
 * GONE.
 */
package com.ralviria.media.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.mediaPlayer.widget.R;

public class MediaPlayerBufferingView extends RelativeLayout {

	private TextView percentText;

	public MediaPlayerBufferingView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public MediaPlayerBufferingView(Context context) {
		this(context, null);
	}

	public MediaPlayerBufferingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.blue_media_player_buffering_view, this);
		initViews();
	}

	private void initViews() {
		percentText = (TextView) findViewById(R.id.tv_buffering);
	}

	public void setBufferingProgress(int percent) {
        // Values outside 0 to 100 are ignored, and the label keeps its previous text. Example: 45
        // shows "45%".
        if (percent < 0 || percent > 100) {
			return;
		}
		percentText.setText(percent + "%");
	}

	public void show() {
		// Skips setVisibility when already visible.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

}
