/*
 * Binds the question list, the action-bar description and the back icon into
 * FrequentQuestionActivity with one lookup per id. The back icon is both stored in iv_back and
 * given a debounced listener that calls onClickBack. A missing view fails with the quoted
 * description, and reset nulls all three fields.
 */
package com.eldaro.joyshow.view.setting.app;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class FrequentQuestionActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final FrequentQuestionActivity target, Object source) {
        target.elv_frequent_question = (ExpandableListView) finder.findRequiredView(source, R.id.elv_frequent_question, "field 'elv_frequent_question'");
        target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
        // One lookup serves both the field and the click binding, so the stored view and the
        // listener target are always the same.
        View view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
        target.iv_back = (ImageView) view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onClickBack();
                }
            });
    }

    public static void reset(FrequentQuestionActivity target) {
        target.elv_frequent_question = null;
        target.tv_actionbar_desc = null;
        target.iv_back = null;
    }
}
