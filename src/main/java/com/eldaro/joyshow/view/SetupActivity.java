/*
 * Shows the setup pages from SetupPagerAdapter in a ViewPager, with a CirclePageIndicator bound to
 * the same pager to mark the current page.
 */
package com.eldaro.joyshow.view;

import android.os.Bundle;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class SetupActivity extends MyBaseActivity {
    ViewPager pager;
    SetupPagerAdapter adapter;

    PageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themed_circles);

        adapter = new SetupPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The pager gets its adapter first, so the indicator can read the page count when it is
        // attached.
        circlePageIndicator.setViewPager(pager);
        indicator = circlePageIndicator;
    }
}
