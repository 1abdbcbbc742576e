/*
 * Shows a web page whose URL and title arrive as intent extras, and closes at once when the URL is
 * empty. A loading dialog opens before the load and closes when a page finishes. Followed links
 * load in the same WebView, and the back key walks its history before leaving the screen.
 */
package com.eldaro.joyshow.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.manager.MyBaseActivity;

// 根据传入的URL加载页面
public class WebviewActivity extends MyBaseActivity {
    @InjectView(R.id.tv_webview_desc)
    TextView tv_webview_desc;
    // 显示web页面
    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.inject(this);
        // ----------------从上个页面传过来的url---------------
        String url = getIntent().getStringExtra("webviewUrl");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort(context, "传入url为空");
            finish();
            return;
        }
        String webviewDesc = getIntent().getStringExtra("webviewDesc");
        if (TextUtils.isEmpty(webviewDesc)) {
            // Fixed title used when no description extra is given.
            tv_webview_desc.setText("明视摄像头 | 百度云摄像头");
        } else {
            tv_webview_desc.setText(webviewDesc);
        }

        DialogUtil.showLoadingDialog(context, "正在加载，请稍候...");
        // --------------------将url地址绑定到web组件上-------------------
        webView = (WebView) findViewById(R.id.m_wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // Uses cached content whenever it exists, even if stale, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // ---------------映射一个地址到webview上----------
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                DialogUtil.dismissAll();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // A load error only shows the error description as a toast.
                ToastUtil.showShort(context, description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 打开新地址添加新页面点击链接的时候，在当前页面中显示
                view.loadUrl(url);
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }
        });
    }


    //---------------把后退按钮设置为返回上一页--------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates within the page history first; with no history left, default handling
        // closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @OnClick(R.id.iv_cancle_webview)
    public void onClickCancleWebview(){
        finish();
    }
}
