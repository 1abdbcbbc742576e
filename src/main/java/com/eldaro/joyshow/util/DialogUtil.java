/*
 * Shows loading, prompt and WiFi-hint dialogs, and keeps the latest loading and prompt dialogs in
 * two static fields so they can be dismissed later from anywhere. showProgress writes
 * loadingDialog. showLoadingDialog and showPrompt both write promptDialog, so a prompt takes the
 * place of a loading spinner in that slot. The WiFi hint is not tracked, so neither dismissAll
 * closes it.
 */
package com.eldaro.joyshow.util;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.view.listener.ConfirmListener;

/**
 * <p>Title: 对话框工具类</p>
 * 
 */
public class DialogUtil {

    private static ProgressDialog loadingDialog; // 正在加载对话框

    /**
     * Shared by showLoadingDialog and showPrompt, it holds whichever of the two was shown last.
     */
    private static AlertDialog promptDialog;
    
    /**
     * Closes both tracked dialogs, whichever screen they belong to.
     */
    public static void dismissAll(){
        
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }

    /**
     * Dismisses the tracked dialogs shown on this screen, and leaves those of a screen opened
     * after it.
     */
    public static void dismissAll(Context owner) {
        for (Dialog dialog : new Dialog[]{loadingDialog, promptDialog}) {
            if (dialog != null && dialog.isShowing() && shownOn(dialog, owner)) {
                dialog.dismiss();
            }
        }
    }

    private static boolean shownOn(Dialog dialog, Context owner) {
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers, such as a theme wrapper around the activity, until it
        // reaches owner or a context that is not a wrapper. Example: a dialog built on activity A
        // matches A, but dismissAll(B) for a later activity B leaves it open.
        while (context != owner && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The comparison is by identity, so another instance of the same activity class does not
        // match.
        return context == owner;
    }

    /**
     * 提示用户打开WIFI
     */
    public static void showWifiHint(final Context context) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_launcher)
                .setMessage("未连接网络、我们建议您在WiFi环境下使用")
                .setPositiveButton("打开WiFi", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 显示正在加载
     */
    public static void showProgress(Context context, String message) {
        // Replaces the tracked reference, and a null message falls back to the default text.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (message != null) {
            loadingDialog.setMessage(message);
        } else {
            loadingDialog.setMessage("正在加载请稍候...");
        }
        loadingDialog.show();
    }
    
    public static void showProgressCancelable(Context context, String message, boolean cancelable) {
        showProgress(context, message);
        // Cancelability is set after the dialog is already showing, because showProgress shows it
        // before returning.
        loadingDialog.setCancelable(cancelable);
    }
    
    public static void showLoadingRes(Context context, int resId) {
        showLoadingDialog(context, context.getString(resId));
    }
    
    public static void showLoadingDialog(Context context, String text) {
        promptDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_loading2, null);

        TextView tv_loading_desc = (TextView) view.findViewById(R.id.tv_loading_desc);
        ImageView iv_cfg_loading_icon = (ImageView) view.findViewById(R.id.cfg_loading_icon);
        spinView(iv_cfg_loading_icon);


        promptDialog.setView(view);
        promptDialog.setCanceledOnTouchOutside(false);
        // Null or empty text falls back to the default loading text.
        tv_loading_desc.setText(TextUtils.isEmpty(text) ? "正在加载请稍候..." : text);
        promptDialog.show();
    }

    /**
     * 显示统一提示信息对话框
     * 
     * @param context
     * @param titleId
     *            标题的字符串资源id
     * @param message
     *            提示内容
     * @param buttonText
     *            按钮显示内容
     * @param listener
     *            按钮事件
     */
    public static void showPromptRes(Context context, int titleId, String message, String buttonText, ConfirmListener listener) {
        String title = context.getResources().getString(titleId);
        showPrompt(context, title, message, buttonText, listener);
    }

    /**
     * 显示提示信息对话框
     * 
     * @param context
     * @param title
     *            标题
     * @param message
     *            提示内容
     * @param buttonText
     * @param listener
     */
    public static void showPrompt(Context context, String title, String message, String buttonText, final ConfirmListener listener) {
        // The dialog this one replaces, such as a loading dialog still open, closes first: once
        // the reference is gone nothing could dismiss it.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_prompt, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        Button btn_again = (Button) view.findViewById(R.id.btn_again);

        // Each empty field falls back to its own default title, message or button label.
        tv_title.setText(TextUtils.isEmpty(title) ? "错误提示" : title);
        tv_msg.setText(TextUtils.isEmpty(message) ? "扫描错误" : message);
        btn_again.setText(TextUtils.isEmpty(buttonText) ? "确定" : buttonText);

        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static field and then calls the listener, which must be
                // non-null.
                promptDialog.dismiss();
                listener.onConfirm();
            }
        });

        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.setView(view);
        promptDialog.show();
    }


    /**
     * Starts a rotation on any view. The animator is not kept, so nothing here can stop it.
     */
    public static void spinView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setDuration(1000L);
        // Integer.MAX_VALUE repeats of a 1000 ms turn come to about 68 years of spinning, so in
        // practice it never ends by itself.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.start();
    }
}
