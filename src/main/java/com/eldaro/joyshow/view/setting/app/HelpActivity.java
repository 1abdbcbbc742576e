/*
 * Help screen that opens a questions screen or a web page for usage and purchase, and closes on
 * back. Views and click handlers are bound by ButterKnife.inject in onCreate, which must run after
 * setContentView so the ids can be found. Page start and end are reported to analytics in onResume
 * and onPause.
 */
package com.eldaro.joyshow.view.setting.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.WebviewActivity;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助说明
 */
public class HelpActivity extends MyBaseActivity {
    protected static final String TAG = HelpActivity.class.getSimpleName();
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;

    @OnClick(R.id.help_frequentlyQuestion)
    public void onClickFrequentlyQuestion() {
        Intent intent = new Intent();
        intent.setClass(context, FrequentQuestionActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.help_howtouse)
    public void onClickHowToUse() {
        // Both web pages need a connection, so without one a toast is shown and no screen is
        // opened; the questions screen has no such check.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }
            Intent intent = new Intent();
            intent.setClass(context, WebviewActivity.class);
            intent.putExtra("webviewUrl", "http://www.vendor.example/index.php?m=content&c=index&a=lists&catid=15");

            intent.putExtra("webviewDesc", "怎样使用示例摄像头");
            startActivity(intent);
    }

    @OnClick(R.id.help_buy)
    public void onClickBuy() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }
            Intent intent = new Intent();
            intent.setClass(context, WebviewActivity.class);
            intent.putExtra("webviewUrl", "http://www.vendor.example/");
            intent.putExtra("webviewDesc", "购买示例摄像头");
            startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);
        ButterKnife.inject(this);
        // An empty stored user name (the default passed here is an empty string) hides the title
        // text. The text is still set afterwards, which has no visible effect while it is hidden.
        String name = (String) prefs.get("uname", "");
        if (TextUtils.isEmpty(name))
            tv_actionbar_desc.setVisibility(View.GONE);
        tv_actionbar_desc.setText(name);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The same TAG string is used here and in onResume so the analytics start and end calls
        // pair up.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
}
