// Stand-in for ViewPagerIndicator's PageIndicator: the served library is built against the old
// support-library ViewPager and cannot take the androidx ViewPager this app uses.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Declares only setViewPager, unlike ViewPagerIndicator's.
 */
public interface PageIndicator {
    void setViewPager(ViewPager pager);
}
