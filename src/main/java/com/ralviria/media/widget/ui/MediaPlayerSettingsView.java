/*
 * A side panel for choosing among three screen modes (1, 2, 3) with a radio group. It slides in
 * and out with animations, and any click on it or its buttons hides it. The constructor inflates
 * nothing, so reset() must run before setScreenMode or any other use of the buttons. setScreenMode
 * checks a button with suppressCallback set, so the listener sees that change as programmed.
 */
package com.ralviria.media.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralviria.mediaPlayer.widget.R;

public class MediaPlayerSettingsView extends RelativeLayout
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup modeGroup;
    private RadioButton teacherButton;
    private RadioButton pptButton;
    private RadioButton teacherAndPptButton;

    /**
     * Set by setScreenMode, passed as the programmed argument of the next onScreenModeSelected
     * call, then cleared in onCheckedChanged.
     */
    private boolean suppressCallback;
    private ScreenModeListener listener;

	public MediaPlayerSettingsView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public MediaPlayerSettingsView(Context context) {
		this(context, null);
	}

	/**
	 * Children are not created here. The button fields stay null until reset() calls initViews.
	 */
	public MediaPlayerSettingsView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The root's own click listener makes a tap anywhere on the panel close it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_settings, this);
		modeGroup = (RadioGroup) findViewById(R.id.rg_screen_mode);
		modeGroup.setOnCheckedChangeListener(this);
        teacherButton = (RadioButton) findViewById(R.id.rb_screen_mode_teacher);
        pptButton = (RadioButton) findViewById(R.id.rb_screen_mode_ppt);
        teacherAndPptButton = (RadioButton) findViewById(R.id.rb_screen_mode_teacher_and_ppt);
		teacherButton.setOnClickListener(this);
		pptButton.setOnClickListener(this);
		teacherAndPptButton.setOnClickListener(this);
		setOnClickListener(this);
    }

	public boolean isShowing() {
		return (getVisibility() == View.VISIBLE);
	}

	public void show() {
		// The guard keeps repeated calls from restarting the slide-in animation.
		if (!isShowing()) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_show);
			startAnimation(animation);
			setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (isShowing()) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_hide);
			startAnimation(animation);
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A mode button click triggers both a check change and this hide.
	 */
	@Override
    public void onClick(View v) {
		hide();
	}

	public void setOnSwitchScreenListener(ScreenModeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// With no listener, this returns before suppressCallback is cleared.
		if (listener == null) {
			return;
        }
        // Maps radio ids to modes: teacher is 1, PPT is 2, and both is 3.
        if (checkedId == R.id.rb_screen_mode_teacher) {
            listener.onScreenModeSelected(1, suppressCallback);
        } else if (checkedId == R.id.rb_screen_mode_ppt) {
            listener.onScreenModeSelected(2, suppressCallback);
        } else if (checkedId == R.id.rb_screen_mode_teacher_and_ppt) {
            listener.onScreenModeSelected(3, suppressCallback);
        }
		suppressCallback = false;
	}

	/**
	 * Removes and re-inflates the whole layout, so the check state goes back to the layout default
	 * and listeners are bound again.
	 */
	public void reset() {
        removeAllViews();
		initViews();
    }

	public void setScreenMode(int screenMode) {
		suppressCallback = true;
        switch (screenMode) {
			case 1:
                teacherButton.setChecked(true);
				break;
			case 2:
                pptButton.setChecked(true);
				break;
			case 3:
                teacherAndPptButton.setChecked(true);
                break;
        }
    }

	public interface ScreenModeListener {

		/**
		 * @param screenMode 1:老师, 2:PPT, 3:老师和PPT
		 * @param programmed if the screen mode switching is programmed.
         */
		public void onScreenModeSelected(int screenMode, boolean programmed);
    }

}
