/*
 * Binds the custom stream screen's views into the activity's fields by resource id, and routes
 * clicks on the toggle and back views to activity methods through debounced listeners. Every id
 * must exist in source, because findRequiredView fails with the given description when a view is
 * absent. inject has to run after the layout is set, which the activity does right after
 * setContentView. reset nulls the same seven fields that inject assigned.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class SettingCustomStreamActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final SettingCustomStreamActivity target, Object source) {
        View view;
        // A single lookup serves both the field and the click binding for the toggle, which is why
        // its description names both.
        view = finder.findRequiredView(source, R.id.iv_enable_custom_stream, "field 'iv_enable_custom_stream' and method 'onClickSetIsEnableCustomStream'");
        target.iv_enable_custom_stream = (ImageView) view;
        // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap flips the
        // toggle once rather than twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickSetIsEnableCustomStream();
                    }
                }
        );
        target.ll_setting_custom_stream_url = (LinearLayout) finder.findRequiredView(source, R.id.ll_setting_custom_stream_url, "field 'll_setting_custom_stream_url'");
        target.tv_current_custom_stream_url = (TextView) finder.findRequiredView(source, R.id.tv_current_custom_stream_url, "field 'tv_current_custom_stream_url'");
        target.tv_current_custom_stream_status = (TextView) finder.findRequiredView(source, R.id.tv_current_custom_stream_status, "field 'tv_current_custom_stream_status'");
        target.et_custom_stream_url = (EditText) finder.findRequiredView(source, R.id.et_custom_stream_url, "field 'et_custom_stream_url'");
        target.et_custom_stream_code = (EditText) finder.findRequiredView(source, R.id.et_custom_stream_code, "field 'et_custom_stream_code'");
        target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
        // iv_back has only a method binding, so no field holds it and reset does not touch it.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickBack();
                    }
                }
        );
    }

    /**
     * Clears exactly the fields that inject assigned. The listeners already set on the views stay
     * attached.
     */
    public static void reset(SettingCustomStreamActivity target) {
        target.iv_enable_custom_stream = null;
        target.ll_setting_custom_stream_url = null;
        target.tv_current_custom_stream_url = null;
        target.tv_current_custom_stream_status = null;
        target.et_custom_stream_url = null;
        target.et_custom_stream_code = null;
        target.tv_actionbar_desc = null;
    }
}
