/*
 * Binds PlayLiveActivity's annotated fields and handlers to its layout. inject looks up each view
 * by id through the Finder, casts it and stores it in the target's fields. It also attaches
 * listeners that forward each event to the matching activity method. reset clears the three view
 * fields but leaves the listeners attached to the views.
 */
package com.eldaro.joyshow.view.play;

import android.view.View;

import butterknife.ButterKnife;

import com.eldaro.joyshow.R;

public class PlayLiveActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.play.PlayLiveActivity target, Object source) {
        target.mTVTalkback_desc = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_talkback_desc, "field 'mTVTalkback_desc'");
        target.rl_talkback_wrapper = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rl_talkback_wrapper, "field 'rl_talkback_wrapper'");
        View view;
        // One lookup serves three bindings: the view is stored as mTalkbackRL, and it gets both a
        // long-click listener and a touch listener. The string names every binding, so a missing
        // view can be reported against all of them.
        view = finder.findRequiredView(source, R.id.rl_talkback, "field 'mTalkbackRL', method 'onLongClickTalkback', and method 'onTouchTalkback'");
        target.mTalkbackRL = (android.widget.RelativeLayout) view;
        // Returning the activity's result lets onLongClickTalkback decide whether the long press
        // is consumed.
        view.setOnLongClickListener(
                new android.view.View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(
                            android.view.View v) {
                        return target.onLongClickTalkback();
                    }
                }
        );
        view.setOnTouchListener(
                new android.view.View.OnTouchListener() {
                    @Override
                    public boolean onTouch(
                            android.view.View v, android.view.MotionEvent event) {
                        return target.onTouchTalkback(event);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.rl_checkvideo, "method 'onClickCheckvideo'");
        // Both click bindings use the debouncing listener, which filters out rapid repeated clicks
        // before doClick reaches the activity.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v) {
                        target.onClickCheckvideo();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.rl_screenshot, "method 'onClickScreenshot'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v) {
                        target.onClickScreenshot();
                    }
                }
        );
    }

    /**
     * Only fields are cleared here; the two click-only views have no field and are not touched.
     */
    public static void reset(com.eldaro.joyshow.view.play.PlayLiveActivity target) {
        target.mTVTalkback_desc = null;
        target.rl_talkback_wrapper = null;
        target.mTalkbackRL = null;
    }
}
