/*
 * Connects MainActivity to its layout through ButterKnife. inject looks up each required view in
 * source by id, casts it to the field's type and stores it on the target. For clickable views it
 * also installs a DebouncingOnClickListener, which drops rapid repeat clicks, that calls the
 * matching target method. reset clears every field that inject sets, so the activity no longer
 * holds its views. inject must run after the layout exists, since every lookup is required; the
 * description string names the field or method in the error raised when an id is absent.
 */
package com.eldaro.joyshow.view;

import com.eldaro.joyshow.R;

public class MainActivity$$ViewInjector
{
    public static void inject(butterknife.ButterKnife.Finder finder, final MainActivity target, Object source)
    {
        android.view.View view;
        target.mViewPager = ((androidx.viewpager.widget.ViewPager) finder.findRequiredView(source, R.id.id_viewpager, "field 'mViewPager'"));
        target.tv_nickname = ((android.widget.TextView) finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'"));
        // One lookup serves both the iv_add field and its click handler, so the field and the
        // listener belong to the same view instance.
        view = finder.findRequiredView(source, R.id.iv_addCamera, "field 'iv_add' and method 'onClickAddCamera'");
        target.iv_add = ((android.widget.ImageView) view);
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            public void doClick(android.view.View v)
            {
                target.onClickAddCamera();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_refresh, "field 'iv_refresh' and method 'onClickRefresh'");
        target.iv_refresh = ((android.widget.ImageView) view);
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            public void doClick(android.view.View v)
            {
                target.onClickRefresh();
            }
        });
        target.cv_user_portrait = ((com.eldaro.joyshow.view.custom.circularImage.CircularImage) finder.findRequiredView(source, R.id.cv_user_portrait, "field 'cv_user_portrait'"));
        target.lblPoint = ((android.widget.TextView) finder.findRequiredView(source, R.id.lbl_point, "field 'lblPoint'"));
        view = finder.findRequiredView(source, R.id.img_search, "field 'searchImg' and method 'onClickSearch'");
        target.searchImg = ((android.widget.ImageView) view);
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            public void doClick(android.view.View v)
            {
                target.onClickSearch();
            }
        });
        // The collect and share tabs only get click handlers; of the four tabs, only camera and
        // more are also collected into mTabIndicator below.
        finder.findRequiredView(source, R.id.tab_indicator_mMore, "method 'onClickMore'").setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            public void doClick(android.view.View v)
            {
                target.onClickMore();
            }
        });
        finder.findRequiredView(source, R.id.tab_indicator_mCamera, "method 'onClickMyCamera'").setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            public void doClick(android.view.View v)
            {
                target.onClickMyCamera();
            }
        });
        finder.findRequiredView(source, R.id.tab_indicator_mCollect, "method 'onClickMyCollect'").setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            public void doClick(android.view.View v)
            {
                target.onClickMyCollect();
            }
        });
        finder.findRequiredView(source, R.id.tab_indicator_mShare, "method 'onClickMyShare'").setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            public void doClick(android.view.View v)
            {
                target.onClickMyShare();
            }
        });
        // The list keeps the annotation's order, camera first and more second. So index 0 is the
        // camera tab and index 1 the more tab, and MainActivity's page indexes depend on that
        // order.
        target.mTabIndicator = butterknife.ButterKnife.Finder.listOf(((com.eldaro.joyshow.view.custom.ChangeColorIconWithTextView) finder.findRequiredView(source, R.id.tab_indicator_mCamera, "mTabIndicator")), ((com.eldaro.joyshow.view.custom.ChangeColorIconWithTextView) finder.findRequiredView(source, R.id.tab_indicator_mMore, "mTabIndicator")));
    }
    
    /**
     * The click listeners stay attached to the views themselves; only the activity's references
     * are dropped.
     */
    public static void reset(MainActivity target)
    {
        target.mViewPager = null;
        target.tv_nickname = null;
        target.iv_add = null;
        target.iv_refresh = null;
        target.cv_user_portrait = null;
        target.lblPoint = null;
        target.searchImg = null;
        target.mTabIndicator = null;
    }
}
