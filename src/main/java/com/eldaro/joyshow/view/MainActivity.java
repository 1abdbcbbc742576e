/*
 * Hosts the two-page home screen: a ViewPager with the camera list at page 0 and settings at page
 * 1, whose fragments are created lazily and cached in activity fields. Tab icons follow the page
 * through their alpha. ButterKnife fills the view fields in onCreate before setupViewPager reads
 * them. The page listener, the tab clicks and resetTabIcons together leave the selected tab's icon
 * fully lit. The add, refresh and search icons are visible only on page 0. Back must be pressed
 * twice within two seconds to exit, and five quick taps on the nickname open the control center.
 */
package com.eldaro.joyshow.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.update.AppUpdateManager;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.cfg.CfgCameraActivity1;
import com.eldaro.joyshow.view.custom.ChangeColorIconWithTextView;
import com.eldaro.joyshow.view.custom.circularImage.CircularImage;
import com.eldaro.joyshow.view.fragment.AppSettingFragment;
import com.eldaro.joyshow.view.fragment.MyCameraFragment;
import com.eldaro.joyshow.view.listener.BaseListener;
import com.eldaro.joyshow.view.listener.RefreshListener;
import com.eldaro.joyshow.view.manager.MyBaseActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @ClassName: MainActivity
 * @Description:主页面
 *
 */
public class MainActivity extends MyBaseActivity {


    static {
        // If the native library is missing, the error is only logged and printed, and class
        // loading continues.
        try {
            System.loadLibrary("jsnet-campus");
        } catch (UnsatisfiedLinkError e) {
            LogUtil.debug("HVnative====", "Can not load library");
            e.printStackTrace();
        }
    }

    /*
     * Views
     */
    @InjectView(R.id.id_viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;
    @InjectView(R.id.iv_addCamera)
    ImageView iv_add;
    @InjectView(R.id.iv_refresh)
    ImageView iv_refresh;
    @InjectView(R.id.cv_user_portrait)
    CircularImage cv_user_portrait;
    @InjectView(R.id.lbl_point)
    TextView lblPoint;
    // UI view
    @InjectView(R.id.img_search)
    ImageView searchImg;
    /**
     * getCount returns this list's size, so the pager has as many pages as this list has entries.
     */
    @InjectViews({R.id.tab_indicator_mCamera, R.id.tab_indicator_mMore})
    List<ChangeColorIconWithTextView> mTabIndicator;

    MyAdapter adapter;

    private MyCameraFragment cameraFragment;
    private AppSettingFragment settingFragment;

    private BaseListener refreshTarget;

    private boolean menuKeyChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        disablePermanentMenuKey();
        setupViewPager();
        String uid = (String) prefs.get("uid", "");
        tv_nickname.setText(uid);
        setupNicknameTouch();
        // Resetting to zero makes the first back press always take the toast branch, because the
        // current time is far more than 2000 ms past zero.
        timestamp = 0;
        checkAppUpdate();
    }

    private void setupViewPager() {
        mTabIndicator.get(0).setIconAlpha(1.0f);
        adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // offset is the fraction scrolled toward the next page. For example, position 0
                // with offset 0.3 sets the camera icon to 0.7 and the more icon to 0.3, which
                // cross-fades them. At rest offset is 0 and nothing changes, so position + 1 is
                // not read then.
                if (offset > 0) {
                    ChangeColorIconWithTextView left = mTabIndicator.get(position);
                    ChangeColorIconWithTextView right = mTabIndicator.get(position + 1);
                    left.setIconAlpha(1 - offset);
                    right.setIconAlpha(offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 hides the icons with INVISIBLE, so they keep their space in the toolbar
                // layout.
                switch (position) {
                    case 0: {
                        iv_add.setVisibility(View.VISIBLE);
                        iv_refresh.setVisibility(View.VISIBLE);
                        searchImg.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        iv_add.setVisibility(View.INVISIBLE);
                        iv_refresh.setVisibility(View.INVISIBLE);
                        searchImg.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                resetTabIcons();
                mTabIndicator.get(position).setIconAlpha(1.0f);
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at t=10000 shows the toast and stores 10000. A second press at
                // t=11500 comes 1500 ms later and finishes the activity; a press at t=12500
                // instead shows the toast again and restarts the window.
                if (System.currentTimeMillis() - timestamp > 2000) {
                    ToastUtil.showShort(this, "再按一次退出程序");
                    timestamp = System.currentTimeMillis();
                } else {
                    finish();
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick(R.id.img_search)
    public void onClickSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @OnClick(R.id.tab_indicator_mCamera)
    public void onClickMyCamera() {
        resetTabIcons();
        mTabIndicator.get(0).setIconAlpha(1.0f);
        // false switches pages without the slide animation; the icons are set directly above
        // instead.
        mViewPager.setCurrentItem(0, false);

    }

    @OnClick(R.id.tab_indicator_mMore)
    public void onClickMore() {
        resetTabIcons();
        mTabIndicator.get(1).setIconAlpha(1.0f);
        mViewPager.setCurrentItem(1, false);
    }

    @OnClick(R.id.tab_indicator_mCollect)
    public void onClickMyCollect() {
        resetTabIcons();
        mTabIndicator.get(1).setIconAlpha(1.0f);
        mViewPager.setCurrentItem(1, false);
    }

    @OnClick(R.id.tab_indicator_mShare)
    public void onClickMyShare() {
        resetTabIcons();
        mTabIndicator.get(2).setIconAlpha(1.0f);
        mViewPager.setCurrentItem(2, false);
    }

    /**
     * 重置所有标签图标
     */
    private void resetTabIcons() {
        for (int i = 0; i < mTabIndicator.size(); i++) {
            ChangeColorIconWithTextView tab = mTabIndicator.get(i);
            tab.setIconAlpha(0);
        }
    }

    @OnClick(R.id.iv_addCamera)
    public void onClickAddCamera() {
        // Adding a camera needs a network connection; without one, only a toast is shown and
        // CfgCameraActivity1 is not opened.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, "请确保您的网络是开启的");
            return;
        }
        startActivity(new Intent(this, CfgCameraActivity1.class));
    }

    /**
     * The fragments are kept in activity fields, so onClickRefresh reaches the same camera
     * fragment the pager shows.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    if (cameraFragment == null) {
                        cameraFragment = MyCameraFragment.newInstance();
                    }
                    return cameraFragment;
                }
                case 1: {

                    if (settingFragment == null) {
                        settingFragment = new AppSettingFragment();
                    }
                    return settingFragment;
                }
            }
            // Positions other than 0 and 1 get null; with two tab indicators, getCount never asks
            // for them.
            return null;
        }

        @Override
        public int getCount() {
            return mTabIndicator.size();
        }

    }

    @OnClick(R.id.iv_refresh)
    public void onClickRefresh() {
        // On page 0 the camera fragment becomes the target, created here if the pager has not
        // built it yet. On other pages, whatever target was set earlier is refreshed.
        if (mViewPager.getCurrentItem() == 0) {
            if (cameraFragment == null) {
                cameraFragment = MyCameraFragment.newInstance();
            }
            refreshTarget = cameraFragment;
        }
        if (refreshTarget != null) {
            ((RefreshListener) refreshTarget).refresh();
        }
    }

    // 通过反射关闭实体菜单键标识
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration configuration = ViewConfiguration.get(this);
            Class<?> c = ViewConfiguration.class;
            // sHasPermanentMenuKey is a private static field of ViewConfiguration, so setting it
            // to false through reflection affects the shared configuration. Any failure, such as
            // the field not existing, is printed and ignored.
            Field f = c.getDeclaredField("sHasPermanentMenuKey");
            f.setAccessible(true);
            f.setBoolean(configuration, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 应用恢复时检查版本更新
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always checks once. Because onResume also runs right after onCreate, a launch
        // checks twice whenever forceUpdate is set.
        if (AppUpdateManager.forceUpdate) {
            checkAppUpdate();
        }
    }

    private void checkAppUpdate() {
        final AppUpdateManager appVerManager = new AppUpdateManager();
        appVerManager.checkUpdate(this, false);
    }

    // 外部存储权限管理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 99 with its first permission granted is acted on. The broadcast
        // carries the same 99 as its msg extra.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setAction("com.storage.action");
            intent.putExtra("msg", 99);
            sendBroadcast(intent);
        }
    }

    // touch事件监听
    private long[] clickTimes = new long[5];

    @SuppressLint("ClickableViewAccessibility")
    private void setupNicknameTouch() {
        tv_nickname.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The five slots work as a sliding window: each press shifts the older times
                    // left and writes the newest at the end, so slot 0 holds the press from four
                    // taps back. Example: taps at 100, 400, 800, 1300 and 1900 give 100 >= 1900 -
                    // 2000, which opens the control center.
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    if (clickTimes[0] >= SystemClock.uptimeMillis() - 2000) {
                        // With no cameras, the window is not cleared, so each further quick tap
                        // shows the toast again.
                        if (null == AppState.cameraList || AppState.cameraList.size() == 0) {
                            ToastUtil.showLong(context, "没有获取到摄像头");
                        } else {
                            startActivity(new Intent(MainActivity.this, ControlCenterActivity.class));
                            // The next opening takes five new taps.
                            clickTimes = new long[5];
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
