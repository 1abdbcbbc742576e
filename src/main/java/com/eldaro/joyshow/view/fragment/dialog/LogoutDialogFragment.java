/*
 * Confirms logout in an AlertDialog built from dialog_logout. The cancel button only dismisses it.
 * The positive button posts the stored phone number ("uid"), token and GUID to the logout
 * endpoint. On success it reports RESULT_OK to the target fragment and then clears the stored
 * session through UserSessionManager; on a network failure it shows the net_fail toast. Visibility
 * is reported to MobclickAgent as page "LogoutDialog".
 */
package com.eldaro.joyshow.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.bean.User;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.manager.UserSessionManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

public class LogoutDialogFragment extends DialogFragment {

  /**
   * Kept in a field so the button listeners and onDestroy can dismiss the same dialog.
   */
  private AlertDialog dialog;

  public static LogoutDialogFragment newInstance() {
    return new LogoutDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new AlertDialog.Builder(getActivity()).create();
    View dialogLayout = View.inflate(getActivity(), R.layout.dialog_logout, null);
    Button btn_cancle = (Button) dialogLayout.findViewById(R.id.btn_cancle);
    Button btn_positive = (Button) dialogLayout.findViewById(R.id.btn_positive);

    btn_cancle.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    btn_positive.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        logout();
      }
    });

    dialog.setView(dialogLayout);
    dialog.show();
    return dialog;
  }

  /**
   * Delivers the result through the target fragment's onActivityResult with the target request
   * code and no Intent; without a target nothing happens.
   */
  protected void reportResult(int resultCode) {
    if (getTargetFragment() == null) {
      return;
    }
    getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (null != dialog && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("LogoutDialog");
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("LogoutDialog");
  }


  private void logout() {
    final Context context = getActivity();
    PreferenceStore prefs = PreferenceStore.getInstance(context);
    // Missing values default to "", so an absent token, uid or GUID is sent as an empty string.
    String accessToken = (String) prefs.getPreference("ACCESS_TOKEN", "");
    String phoneNumber = (String) prefs.getPreference("uid", "");
    String userGUID = (String) prefs.getPreference("userGUID", "");
    String url = "https://camera.example/APPLogin/logout";
    HttpUtil.ResultCallback<User> resultCallback =
        new HttpUtil.ResultCallback<User>() {
          @Override
          public void onSuccess(User user) {
            // Called before clearLoginInfo, so the target's onActivityResult runs while the old
            // token, uid and GUID are still stored.
            reportResult(Activity.RESULT_OK);
            new UserSessionManager(getActivity()).clearLoginInfo();
          }


          @Override
          public void onFailure(Request request, Exception e) {
            // Uses the context captured when logout began instead of calling getActivity again.
            ToastUtil.showShortRes(context, R.string.net_fail);
            e.printStackTrace();
          }
        };
    HttpUtil.NameValuePair phoneNumberParam = new HttpUtil.NameValuePair("phoneNumber", phoneNumber);
    HttpUtil.NameValuePair tokenParam = new HttpUtil.NameValuePair("token", accessToken);
    HttpUtil.NameValuePair userGuidParam = new HttpUtil.NameValuePair("userGUID", userGUID);
    HttpUtil.enqueue(url, resultCallback, phoneNumberParam, tokenParam, userGuidParam);
  }
}
