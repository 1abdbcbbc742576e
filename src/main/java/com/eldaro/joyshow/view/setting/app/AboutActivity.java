/*
 * Builds the About screen. It shows the stored user name in the action bar and the app version.
 * Taps on the score, website, privacy and social rows all go to one onClick that switches on the
 * view id. The score row opens this app's store page if a known store app is installed. The other
 * rows open WebviewActivity with a URL and title. prefs and context are inherited from
 * MyBaseActivity, and onResume/onPause mark the page start and end for analytics.
 */
package com.eldaro.joyshow.view.setting.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.MarketConstants;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.util.AppInitUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.WebviewActivity;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 关于
 */
public class AboutActivity extends MyBaseActivity implements View.OnClickListener {
    @InjectView(R.id.rl_give_score)
    RelativeLayout rl_give_score;
    @InjectView(R.id.tv_versionName)
    TextView tv_versionName;
    @InjectView(R.id.ll_officialWebsite)
    LinearLayout ll_officialWebsite;
    @InjectView(R.id.ll_privacy_policy)
    LinearLayout ll_privacy_policy;
    @InjectView(R.id.ll_weibo)
    LinearLayout ll_weibo;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        ButterKnife.inject(this);

        // An empty stored "uname" hides the description view. The text is set either way.
        String uname = (String) prefs.getPreference("uname", "");
        if (TextUtils.isEmpty(uname))
            tv_actionbar_desc.setVisibility(View.GONE);
        tv_actionbar_desc.setText(uname);

        String versionName = AppInitUtil.getVersionName(context);
        // A null version name is shown as an empty string.
        tv_versionName.setText(versionName == null ? "" : versionName);
        // The four rows share this activity as their listener. The back icon is wired separately
        // through the injected onClickBack.
        rl_give_score.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);
        ll_weibo.setOnClickListener(this);
        ll_officialWebsite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no context the tap is ignored, since every branch needs it.
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        // The installed-package list is fetched on every tap, even for rows that never use it.
        List<PackageInfo> packinfos = packageManager.getInstalledPackages(0);
        int packageSize = packinfos.size();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_give_score:
                // Checks each installed package name against each entry of
                // MarketConstants.marketPackages by substring. The first match opens the market
                // details page for this app's own package and returns. If nothing matches, the
                // toast asks the user to install a store app.
                for (int i = 0; i < packageSize; i++) {
                    String pkgName = packinfos.get(i).packageName;
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    for (int j = 0; j < MarketConstants.marketPackages.length; j++) {
                        if (pkgName.contains(MarketConstants.marketPackages[j]) && context != null) {
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            return;
                        }
                    }
                }
                ToastUtil.showShort(context, "请先安装市场客户端");
                break;
            // The web rows differ only in the extras. webviewUrl is the page to load and
            // webviewDesc is the title passed along with it.
            case R.id.ll_officialWebsite:
                intent.setClass(context, WebviewActivity.class);
                intent.putExtra("webviewUrl", "http://www.brightview.example");
                intent.putExtra("webviewDesc", "明视官网");
                startActivity(intent);
                break;
            case R.id.ll_privacy_policy:
                intent.setClass(context, WebviewActivity.class);
                intent.putExtra("webviewUrl", "https://class.brightview.example/Home/H5SharePlay/privacyPolicy.html");
                intent.putExtra("webviewDesc", "APP隐私政策");
                startActivity(intent);
                break;
            case R.id.ll_weibo:
                intent.setClass(context, WebviewActivity.class);
                intent.putExtra("webviewUrl", "https://weibo.com/u/1000000000");
                intent.putExtra("webviewDesc", "明视官方微博");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume use the same page name so the analytics start and end events pair
        // up.
        MobclickAgent.onPageEnd("AboutFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutFragment");
    }
}
