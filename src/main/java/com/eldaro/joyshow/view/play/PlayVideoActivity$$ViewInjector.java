/*
 * Binds PlayVideoActivity's three layout fields to their views and wires the ll_check_video view
 * to onStartDateClicked. reset undoes only the field bindings.
 */
package com.eldaro.joyshow.view.play;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.view.custom.xlistview.XListView;

public class PlayVideoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PlayVideoActivity target, Object source) {
        target.ll_montage_video = (LinearLayout) finder.findRequiredView(source, R.id.ll_montage_video, "field 'll_montage_video'");
        target.ll_delete_video = (LinearLayout) finder.findRequiredView(source, R.id.ll_delete_video, "field 'll_delete_video'");
        target.lv_view_video = (XListView) finder.findRequiredView(source, R.id.lv_view_video, "field 'lv_view_video'");
        // The date-picker trigger is looked up but not stored in a field. A missing view fails
        // with the quoted description. The debouncing listener drops repeat taps that arrive in
        // quick succession, so only one date dialog opens per burst of taps.
        finder.findRequiredView(source, R.id.ll_check_video, "method 'onStartDateClicked'").setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onStartDateClicked();
                }
            });
    }

    /**
     * Nulls the bound fields only. The click listener stays attached to the ll_check_video view.
     */
    public static void reset(PlayVideoActivity target) {
        target.ll_montage_video = null;
        target.ll_delete_video = null;
        target.lv_view_video = null;
    }
}
