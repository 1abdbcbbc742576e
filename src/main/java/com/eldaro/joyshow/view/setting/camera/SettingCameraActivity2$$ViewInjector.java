/*
 * Binds the widgets of the camera settings screen to fields of a SettingCameraActivity2 and wires
 * click handling on the toggle images, the back arrow and the access-point toggle. Each required
 * view is looked up by resource ID through the ButterKnife Finder, cast to the field's widget type
 * and stored on the target. Clickable ones also get a DebouncingOnClickListener that calls a
 * no-argument method on the target. inject must run once the layout holding these IDs exists on
 * the source, and reset nulls the same fields so the target stops referencing the views.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

/**
 * Static-only helper that keeps no state of its own, so every binding lives in the target's
 * fields.
 */
public class SettingCameraActivity2$$ViewInjector {
    /**
     * findRequiredView throws instead of returning null when an ID is absent, and the quoted
     * description names the field or method in that error; fields bound before a failing lookup
     * stay set and later ones stay unset. target is final because the click listeners below
     * capture it and call into it after inject returns.
     */
    public static void inject(ButterKnife.Finder finder, final SettingCameraActivity2 target, Object source) {
        // Scratch reference reused for views that need both a field assignment and a listener, so
        // each such ID is looked up once.
        View view;
        // Plain field bindings only cast the found view, so a view of another type at this ID
        // fails here with a ClassCastException.
        target.ll_changeCameraName = (LinearLayout) finder.findRequiredView(source, R.id.ll_changeCameraName, "field 'll_changeCameraName'");
        target.ll_audio = (LinearLayout) finder.findRequiredView(source, R.id.ll_audio, "field 'll_audio'");
        target.ll_event = (LinearLayout) finder.findRequiredView(source, R.id.ll_event, "field 'll_event'");
        target.ll_anti_flicker = (LinearLayout) finder.findRequiredView(source, R.id.ll_anti_flicker, "field 'll_anti_flicker'");
        target.ll_exposure_compensation = (LinearLayout) finder.findRequiredView(source, R.id.ll_exposure_compensation, "field 'll_exposure_compensation'");
        target.ll_acm = (LinearLayout) finder.findRequiredView(source, R.id.ll_acm, "field 'll_acm'");
        target.ll_crop = (LinearLayout) finder.findRequiredView(source, R.id.ll_crop, "field 'll_crop'");
        target.ll_custom_stream = (LinearLayout) finder.findRequiredView(source, R.id.ll_custom_stream, "field 'll_custom_stream'");
        target.ll_nightvision = (LinearLayout) finder.findRequiredView(source, R.id.ll_nightvision, "field 'll_nightvision'");
        // The field name differs from the resource ID here, and the description records the field
        // name so an error points at the Java side.
        target.timerSetLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_timer_set, "field 'timerSetLayout'");
        target.rl_video_control = (RelativeLayout) finder.findRequiredView(source, R.id.rl_video_control, "field 'rl_video_control'");
        target.cameraSwitchLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_camera_switch, "field 'cameraSwitchLayout'");
        // The description names both the field and the handler method because this one lookup
        // serves both bindings.
        view = finder.findRequiredView(source, R.id.video_togglebutton, "field 'video_togglebutton' and method 'onClickToggleVideoControl'");
        target.video_togglebutton = (ImageView) view;
        // DebouncingOnClickListener routes clicks through doClick and ignores clicks that arrive
        // before its posted re-enable runs on the main thread, so a quick double tap calls the
        // handler once; the clicked view p0 is not passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickToggleVideoControl();
            }
        });
        // Same pattern as the video toggle: one lookup feeds both the cameraSwitchImg field and
        // the onClickCamSwitchControl handler.
        view = finder.findRequiredView(source, R.id.img_camera_switch, "field 'cameraSwitchImg' and method 'onClickCamSwitchControl'");
        target.cameraSwitchImg = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickCamSwitchControl();
            }
        });
        target.rl_indicatorLight_control = (RelativeLayout) finder.findRequiredView(source, R.id.rl_indicatorLight_control, "field 'rl_indicatorLight_control'");
        view = finder.findRequiredView(source, R.id.indicatorLight_togglebutton, "field 'indicatorLight_togglebutton' and method 'onClickToggleLightControl'");
        target.indicatorLight_togglebutton = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickToggleLightControl();
            }
        });
        // Each RelativeLayout row is bound as a plain field, while the image inside it carries the
        // click handler bound just after.
        target.rl_timeShow_control = (RelativeLayout) finder.findRequiredView(source, R.id.rl_timeShow_control, "field 'rl_timeShow_control'");
        view = finder.findRequiredView(source, R.id.timeShow_togglebutton, "field 'timeShow_togglebutton' and method 'onClickToggleTimeshowControl'");
        target.timeShow_togglebutton = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickToggleTimeshowControl();
            }
        });
        target.rl_sound_mixing = (RelativeLayout) finder.findRequiredView(source, R.id.rl_sound_mixing, "field 'rl_sound_mixing'");
        target.rl_guid_broadcast_mode = (RelativeLayout) finder.findRequiredView(source, R.id.rl_guid_broadcast_mode, "field 'rl_guid_broadcast_mode'");
        view = finder.findRequiredView(source, R.id.sound_mixing_togglebutton, "field 'sound_mixing_togglebutton' and method 'onClickToggleSoundMixingControl'");
        target.sound_mixing_togglebutton = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickToggleSoundMixingControl();
            }
        });
        view = finder.findRequiredView(source, R.id.guid_broadcast_mode_togglebutton, "field 'guid_broadcast_mode_togglebutton' and method 'onClickToggleGuidBroadcastMode'");
        target.guid_broadcast_mode_togglebutton = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickToggleGuidBroadcastMode();
            }
        });
        target.rl_cancellation = (RelativeLayout) finder.findRequiredView(source, R.id.rl_cancellation, "field 'rl_cancellation'");
        target.ll_changeNetwork = (LinearLayout) finder.findRequiredView(source, R.id.ll_changeNetwork, "field 'll_changeNetwork'");
        target.ll_equipment_info = (LinearLayout) finder.findRequiredView(source, R.id.ll_equipment_info, "field 'll_equipment_info'");
        // The back arrow is stored as a field as well as wired to onClickBack, unlike the
        // anti-flicker injector below, which only wires it.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
        target.iv_back = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
        target.ll_authorization_manager = (LinearLayout) finder.findRequiredView(source, R.id.ll_authorization_manager, "field 'll_authorization_manager'");
        target.timerRecordLayout = (LinearLayout) finder.findRequiredView(source, R.id.ll_timer_record, "field 'timerRecordLayout'");
        target.deformationCorrectLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_deformation_correct, "field 'deformationCorrectLayout'");
        view = finder.findRequiredView(source, R.id.img_deformation_correct, "field 'deformationCorrectImg' and method 'onClickDeformationCorrectControl'");
        target.deformationCorrectImg = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickDeformationCorrectControl();
            }
        });
        // Cast to ToggleButton rather than ImageView, so the layout must use one at this ID;
        // because CompoundButton flips its checked state before calling its click listener,
        // onClickToggleAPControl sees the new state.
        view = finder.findRequiredView(source, R.id.togglebutton_open_ap, "field 'mOpenAPtoggleBtn' and method 'onClickToggleAPControl'");
        target.mOpenAPtoggleBtn = (ToggleButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickToggleAPControl();
            }
        });
        target.ll_device_match = (LinearLayout) finder.findRequiredView(source, R.id.ll_device_match, "field 'll_device_match'");
        target.rl_video_open_ap = (RelativeLayout) finder.findRequiredView(source, R.id.rl_video_open_ap, "field 'rl_video_open_ap'");
        target.ll_guid_broadcast = (LinearLayout) finder.findRequiredView(source, R.id.ll_guid_broadcast, "field 'll_guid_broadcast'");
    }

    /**
     * Nulls exactly the fields inject assigns, in the same order; since it only writes nulls, it
     * does not depend on inject having succeeded.
     */
    public static void reset(SettingCameraActivity2 target) {
        target.ll_changeCameraName = null;
        target.ll_audio = null;
        target.ll_event = null;
        target.ll_anti_flicker = null;
        target.ll_exposure_compensation = null;
        target.ll_acm = null;
        target.ll_crop = null;
        target.ll_custom_stream = null;
        target.ll_nightvision = null;
        target.timerSetLayout = null;
        target.rl_video_control = null;
        target.cameraSwitchLayout = null;
        target.video_togglebutton = null;
        target.cameraSwitchImg = null;
        target.rl_indicatorLight_control = null;
        target.indicatorLight_togglebutton = null;
        target.rl_timeShow_control = null;
        target.timeShow_togglebutton = null;
        target.rl_sound_mixing = null;
        target.rl_guid_broadcast_mode = null;
        target.sound_mixing_togglebutton = null;
        target.guid_broadcast_mode_togglebutton = null;
        target.rl_cancellation = null;
        target.ll_changeNetwork = null;
        target.ll_equipment_info = null;
        target.iv_back = null;
        target.tv_actionbar_desc = null;
        target.ll_authorization_manager = null;
        target.timerRecordLayout = null;
        target.deformationCorrectLayout = null;
        target.deformationCorrectImg = null;
        target.mOpenAPtoggleBtn = null;
        target.ll_device_match = null;
        target.rl_video_open_ap = null;
        target.ll_guid_broadcast = null;
    }
}
