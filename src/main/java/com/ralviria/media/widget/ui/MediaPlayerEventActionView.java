/*
 * An overlay holding three panels: playback finished, error, and network notice. showState shows
 * exactly one of them for codes 1 to 3 and makes the overlay visible. Each panel's button forwards
 * its click to the ActionListener, if one has been set.
 */
package com.ralviria.media.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.mediaPlayer.widget.R;

/**
 * 视频结束、错误、网络提示的界面
 */
public class MediaPlayerEventActionView extends RelativeLayout {

    private RelativeLayout finishLayout;
    private TextView finishText;
    private ImageView replayButton;

    private LinearLayout errorLayout;
    private TextView errorReplayButton;

    private RelativeLayout networkLayout;
    private TextView networkText;
    private TextView networkButton;

    /**
     * Null until setCallback is called. Button clicks are silently ignored while it is null.
     */
    private ActionListener callback;

	public MediaPlayerEventActionView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public MediaPlayerEventActionView(Context context) {
		this(context, null);
	}

	public MediaPlayerEventActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.blue_media_player_event_action_view, this);
		initViews();
	}

	private void initViews() {
		finishLayout = (RelativeLayout) findViewById(R.id.complete_layout);
		finishText = (TextView) findViewById(R.id.finish_layout);
		replayButton = (ImageView) findViewById(R.id.complete_replay_btn);

		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorReplayButton = (TextView) findViewById(R.id.video_error_replay_btn);

		networkLayout = (RelativeLayout) findViewById(R.id.network_notify);
		networkText = (TextView) findViewById(R.id.tv_network);
		networkButton = (TextView) findViewById(R.id.tv_network_btn);
		// The network button maps to onNetworkRetry, the finish panel's replay image to onReplay,
		// and the error panel's text button to onErrorReplay.
		networkButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNetworkRetry();
                }
			}
		});

		replayButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReplay();
                }
			}
		});
		errorReplayButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onErrorReplay();
                }
			}
		});
	}

    /**
     * State 1 shows the finish panel, 2 the error panel, and 3 the network panel, hiding the other
     * two each time. Any other code changes no panel but still makes the overlay visible.
     */
    public void showState(int state, String playType, String level) {
        switch (state) {
			case 1:
				finishLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				networkLayout.setVisibility(View.GONE);
                // When playType is "live", the finish panel shows its ended text and hides the
                // replay button. Any other value, including null, shows the replay option.
                if ("live".equals(playType)) {
                    // 直播已经结束是不允许回放的
                    finishText.setText("直播已结束");
                    replayButton.setVisibility(View.GONE);
                } else {
                    finishText.setText("重新播放");
                    replayButton.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                errorLayout.setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.GONE);
                networkLayout.setVisibility(View.GONE);
                break;
            case 3:
                networkLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.GONE);
                // For state 3, the playType and level arguments are used as the notice text and
                // the button label.
                networkText.setText(playType);
                networkButton.setText(level);
                break;
		}
		showView();
	}

	private void showView() {
		if (!isShowing()) {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses GONE, so a hidden overlay takes no layout space.
	 */
	public void hide() {
		if (isShowing()) {
			setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		return (getVisibility() == View.VISIBLE);
	}

	public void setCallback(ActionListener callback) {
		this.callback = callback;
	}

	public interface ActionListener {
		public void onNetworkRetry();

		public void onReplay();

		public void onErrorReplay();

	}

}
