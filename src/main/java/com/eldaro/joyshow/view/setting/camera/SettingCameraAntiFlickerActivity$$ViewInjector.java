/*
 * Binds the anti-flicker screen's title, enable toggle, frequency row and input field to a
 * SettingCameraAntiFlickerActivity, and forwards debounced clicks on the toggle, save button and
 * back arrow to the activity's handlers.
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

public class SettingCameraAntiFlickerActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SettingCameraAntiFlickerActivity target, Object source) {
        View view;
        target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
        view = finder.findRequiredView(source, R.id.iv_enable_anti_flicker, "field 'iv_enable_anti_flicker' and method 'onClickSetIsEnableAntiFlicker'");
        target.iv_enable_anti_flicker = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickSetIsEnableAntiFlicker();
            }
        });
        target.ll_anti_flicker = (LinearLayout) finder.findRequiredView(source, R.id.ll_anti_flicker, "field 'll_anti_flicker'");
        // The input field gets no listener; its text is read only when save is pressed or a reply
        // is handled.
        target.et_anti_flicker = (EditText) finder.findRequiredView(source, R.id.et_anti_flicker, "field 'et_anti_flicker'");
        // Save and back are looked up only to attach listeners and are stored nowhere, which is
        // why the description names just the method and reset has no entries for them.
        view = finder.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    public static void reset(SettingCameraAntiFlickerActivity target) {
        target.tv_actionbar_desc = null;
        target.iv_enable_anti_flicker = null;
        target.ll_anti_flicker = null;
        target.et_anti_flicker = null;
    }
}
