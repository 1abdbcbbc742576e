/*
 * A SeekBar that stops its parent from intercepting touches while the thumb moves, and allows
 * interception again when the finger lifts.
 */
package com.ralviria.media.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MediaPlayerVideoSeekBar extends SeekBar {

	public MediaPlayerVideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MediaPlayerVideoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

    public MediaPlayerVideoSeekBar(Context context) {
        super(context);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// MOVE disallows parent interception and UP allows it again. Other actions leave it
		// unchanged, and every event still reaches the normal SeekBar handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Log.d("onTouchEvent", "ACTION_UP");
                //通知父部件不要再禁止拦截触摸事件了
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
			Log.d("onTouchEvent", "ACTION_MOVE");
                //通知父部件不要拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
		return super.onTouchEvent(event);
	}

}
