/*
 * Binds AboutActivity's six view fields (score row, version text, three link rows and the
 * action-bar description) to their views by id. It also routes taps on the back icon to
 * onClickBack. A missing view fails with the quoted description. reset nulls the six fields again.
 */
package com.eldaro.joyshow.view.setting.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class AboutActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
        target.rl_give_score = (RelativeLayout) finder.findRequiredView(source, R.id.rl_give_score, "field 'rl_give_score'");
        target.tv_versionName = (TextView) finder.findRequiredView(source, R.id.tv_versionName, "field 'tv_versionName'");
        target.ll_officialWebsite = (LinearLayout) finder.findRequiredView(source, R.id.ll_officialWebsite, "field 'll_officialWebsite'");
        target.ll_privacy_policy = (LinearLayout) finder.findRequiredView(source, R.id.ll_privacy_policy, "field 'll_privacy_policy'");
        target.ll_weibo = (LinearLayout) finder.findRequiredView(source, R.id.ll_weibo, "field 'll_weibo'");
        target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
        // The back icon is not kept in a field; only its debounced listener is attached, which
        // drops repeat taps arriving in quick succession.
        finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'").setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onClickBack();
                }
            });
    }

    /**
     * Clears the field references only. The back icon keeps its click listener.
     */
    public static void reset(AboutActivity target) {
        target.rl_give_score = null;
        target.tv_versionName = null;
        target.ll_officialWebsite = null;
        target.ll_privacy_policy = null;
        target.ll_weibo = null;
        target.tv_actionbar_desc = null;
    }
}
