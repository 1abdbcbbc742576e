package com.eldaro.joyshow.util;

import android.content.Context;
import android.widget.Toast;

import com.likangr.easywifi.lib.util.ToastHooker;

/**
 * Static helpers that build a toast and hand it to ToastHooker rather than calling Toast.show
 * directly.
 */
public class ToastUtil {
    /**
     * show a long time toast.
     * @param context the context.
     * @param text the text.
     */
    public static void showLong(Context context,CharSequence text){
        makeToast(context,text,Toast.LENGTH_LONG);
    }


    /**
     * show a short time toast.
     * @param context the context.
     * @param resId the ID of the string resource to be displayed.
     */
    public static void showShortRes(Context context,int resId){
        // resId must name a string resource; it is resolved through the given context before the
        // short toast is built.
        showShort(context,context.getString(resId));
    }

    /**
     * show a short time toast.
     * @param context the context.
     * @param text the text.
     */
    public static void showShort(Context context,CharSequence text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * show a toast
     * @param context the context.
     * @param text the text.
     * @param duration the duration.
     */
    private static void makeToast(Context context,CharSequence text,int duration){
        // All three public methods end here, so only the duration differs between them.
        Toast toast=Toast.makeText(context,text,duration);
        toast.setText(text);
        ToastHooker.show(toast);
    }

}
