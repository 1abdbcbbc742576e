/*
 * Supplies one setup page per drawable in setupImages, each a new SetupFragment built from that
 * image. The page count is fixed at construction from the array's length, so the pager asks
 * getItem only for indexes 0 to 2.
 */
package com.eldaro.joyshow.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.view.fragment.SetupFragment;

class SetupPagerAdapter extends FragmentPagerAdapter {
    //ViewPager页数
    private int pageCount;
    //每页对应的图片数组
    protected static final int[] setupImages = {R.drawable.setup1, R.drawable.setup2, R.drawable.setup3};

    public SetupPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        pageCount = setupImages.length;
    }

    @Override
    public Fragment getItem(int index) {
        return SetupFragment.newInstance(setupImages[index]);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
