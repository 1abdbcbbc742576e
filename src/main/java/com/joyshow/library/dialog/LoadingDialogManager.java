/*
 * Single shared holder of a ProgressDialog: show replaces any dialog on screen with a new one for
 * the given activity, and dismiss closes it and drops the reference.
 */
package com.joyshow.library.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time.
 */
public class LoadingDialogManager {
    private static final LoadingDialogManager instance = new LoadingDialogManager();
    private ProgressDialog dialog;

    public static LoadingDialogManager getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        // Closing the old dialog first keeps at most one on screen.
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("正在加载请稍候...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so a later dismiss does nothing.
        dialog = null;
    }
}
