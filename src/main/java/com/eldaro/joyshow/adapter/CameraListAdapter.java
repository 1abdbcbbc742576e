/*
 * Binds each MyCamera to a list row: a shortened name, a status icon, share and permission
 * indicators, a thumbnail, and click handlers. The video row opens PlayVideoActivity directly. The
 * settings row, or the thumbnail of a camera with non-zero onlineStatus, shows a loading dialog
 * and posts stored credentials plus the device GUID to the server. On success, startCameraScreen
 * copies the returned sub-device address, update time and port into AppState's static fields
 * before opening the live or settings screen, so the chosen screen starts with those values
 * already stored.
 */
package com.eldaro.joyshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.bean.DeviceServerInfo;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.BaseListAdapter;
import com.eldaro.joyshow.view.ViewHolder;
import com.eldaro.joyshow.view.play.PlayLiveActivity;
import com.eldaro.joyshow.view.play.PlayVideoActivity;
import com.eldaro.joyshow.view.setting.camera.SettingCameraActivity2;
import com.squareup.okhttp.Request;

import java.util.List;

public class CameraListAdapter extends BaseListAdapter<MyCamera> {

    /**
     * A single builder is reused for every row, so it must be emptied at the end of each bind;
     * otherwise the next row's name would be appended to this one.
     */
    private StringBuilder nameBuilder = new StringBuilder();

    public CameraListAdapter(Context context, List<MyCamera> cameraList, int layoutId) {
        super(context, cameraList, layoutId);
    }

    @Override
    public void bindView(ViewHolder helper, final MyCamera camera, int position) {
        // Null entries return at once and leave the row's views untouched.
        if (camera == null) return;
        // A null deviceName counts as empty and shows the default prompt.
        nameBuilder.append(camera.deviceName == null ? "" : camera.deviceName);
        if (TextUtils.isEmpty(nameBuilder.toString().trim())) {
            helper.setTextRes(R.id.tv_mycamera_desc, R.string.prompt_my_lexian);
        } else if (nameBuilder.toString().trim().length() > 15) {
            // Trimmed names longer than 15 characters are cut to 13 characters plus "...". For
            // example, a 20-character name shows 16 characters in all.
            helper.setText(R.id.tv_mycamera_desc,
                            new StringBuilder(nameBuilder.delete(13, nameBuilder.length())).append("...").toString());
        } else {
            helper.setText(R.id.tv_mycamera_desc, nameBuilder.toString().trim());
        }
        // Emptying the builder here leaves it blank for the next row; the truncation branch has
        // already shortened it.
        nameBuilder.delete(0, nameBuilder.length());
        // onlineStatus 0 shows the offline icon, 1 the sleep icon, and any other value the online
        // icon.
        if (camera.onlineStatus == 0) {
            helper.setImageResource(R.id.iv_device_status, R.drawable.icon_device_offline);
        } else if (camera.onlineStatus == 1) {
            helper.setImageResource(R.id.iv_device_status, R.drawable.icon_device_sleep);
        } else {
            helper.setImageResource(R.id.iv_device_status, R.drawable.icon_device_online);
        }

        if (camera.isMyOwnDevice()) {
            // The share code picks the icons: 1 and 3 use the filled public icon, 2 and 4 the
            // already-shared icon, and 0 neither. A code outside 0 to 4 leaves the recycled row's
            // icons as they were, and a non-numeric code makes parseInt throw out of bindView.
            if (Integer.parseInt(camera.getShare()) == 0) {
                helper.setText(R.id.tv_mycamera_permission, "");
                helper.setImageResource(R.id.img_public, R.drawable.icon_public);
                helper.setImageResource(R.id.iv_share_camera, R.drawable.icon_share_camera);
            } else if (Integer.parseInt(camera.getShare()) == 1) {
                helper.setImageResource(R.id.img_public, R.drawable.icon_public_ed);
                helper.setImageResource(R.id.iv_share_camera, R.drawable.icon_share_camera);
            } else if (Integer.parseInt(camera.getShare()) == 2) {
                helper.setImageResource(R.id.iv_share_camera, R.drawable.icon_shared_yet);
                helper.setImageResource(R.id.img_public, R.drawable.icon_public);
            } else if (Integer.parseInt(camera.getShare()) == 3) {
                helper.setImageResource(R.id.iv_share_camera, R.drawable.icon_share_camera);
                helper.setImageResource(R.id.img_public, R.drawable.icon_public_ed);
            } else if (Integer.parseInt(camera.getShare()) == 4) {
                helper.setImageResource(R.id.iv_share_camera, R.drawable.icon_shared_yet);
                helper.setImageResource(R.id.img_public, R.drawable.icon_public);
            }
            // The share control and the public/shared layout are both hidden here and in the
            // not-owned branch, so no bound row shows either one.
            helper.setGone(R.id.rl_share_camera);
            helper.setText(R.id.tv_mycamera_permission, "");
            helper.setOnClickListener(R.id.rl_share_camera, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            helper.setGone(R.id.layout_public_shared);
            helper.setText(R.id.tv_mycamera_permission, "");
            helper.setOnClickListener(R.id.layout_public_shared, new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        } else {
            // Devices the user does not own show an authorized-access label instead of the icons.
            helper.setText(R.id.tv_mycamera_permission, "(授权访问)");
            helper.setGone(R.id.layout_public_shared);
            helper.setGone(R.id.rl_share_camera);
        }

        ImageView ivThumbnail = helper.findView(R.id.iv_my_camera_thumbnail);
        ivThumbnail.setTag(camera.getDeviceid());
        // TextUtils.isEmpty covers both null and empty URLs; either one shows the second default
        // image without starting a load.
        if (!TextUtils.isEmpty(camera.getThumbnail())) {
            helper.setImageUrl(R.id.iv_my_camera_thumbnail,
                camera.getThumbnail(), R.drawable.default_thumbnail, R.drawable.default_thumbnail2, camera.getDeviceid());
        } else {
            helper.setImageResource(R.id.iv_my_camera_thumbnail, R.drawable.default_thumbnail2);
        }
        // Playback opens without the server lookup, passing the camera object and request code
        // 1000 as extras.
        helper.setOnClickListener(R.id.rl_check_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("camera", camera);
                intent.putExtra("requestCode", 1000);
                context.startActivity(intent);
            }
        });

        helper.setOnClickListener(R.id.rl_set_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServerInfo(camera, R.id.rl_set_camera);
            }
        });
        helper.setOnClickListener(R.id.iv_my_camera_thumbnail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an offline camera (status 0) are ignored; sleeping and online cameras
                // fetch server info first.
                if (camera.onlineStatus != 0) {
                    loadServerInfo(camera, R.id.iv_my_camera_thumbnail);
                }
            }
        });
    }

    /**
     * Fetches the server the device is connected to, then opens the screen for the clicked view.
     *
     * @param clickedViewId  id of the clicked view
     */
    private void loadServerInfo(final MyCamera camera, final int clickedViewId) {
        // Every reply path dismisses this dialog: onFailure does it directly, and onSuccess does
        // it either after starting the screen or through onFailure.
        DialogUtil.showLoadingDialog(context, "正在连接服务器...");
        PreferenceStore prefStore = PreferenceStore.getInstance(context);
        // Credentials come from PreferenceStore with empty-string defaults, not from AppState's
        // accessToken and userGuid fields.
        String accessToken = (String) prefStore.getPreference("ACCESS_TOKEN", "");
		String uid = (String) prefStore.getPreference("uid", "");
		String userGuid = (String) prefStore.getPreference("userGUID", "");
        // The request is queued asynchronously and carries phone number, token, user GUID and
        // device GUID as name/value pairs.
        HttpUtil.enqueue("https://camera.camviewer.example/APPDevice/getDeviceConnetedServerInfo", new HttpUtil.ResultCallback<DeviceServerInfo>() {
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showShortRes(context, R.string.net_fail);
                e.printStackTrace();
                DialogUtil.dismissAll();
            }

            @Override
            public void onSuccess(DeviceServerInfo response) {
                try {
                    // If this throws partway through, the AppState address and update time already
                    // written keep their new values.
                    startCameraScreen(camera, response, clickedViewId);
                    DialogUtil.dismissAll();
                } catch (RuntimeException e) {
                    // A reply without its data block, or with a non-numeric port, is a failure.
                    onFailure(null, e);
                }
            }
        }, new HttpUtil.NameValuePair("phoneNumber", uid), new HttpUtil.NameValuePair("token", accessToken),
                new HttpUtil.NameValuePair("userGUID", userGuid), new HttpUtil.NameValuePair("deviceGUID", camera.deviceGUID));
    }

    private void startCameraScreen(MyCamera camera, DeviceServerInfo deviceServerInfo, int clickedViewId) {
        // AppState is written before a screen is chosen, so these values change even when no
        // screen opens.
        AppState.subDeviceNetAddr = deviceServerInfo.data.subDeviceManagerNetAddr;
        AppState.subDeviceUpdateTime = deviceServerInfo.data.subDeviceManagerUpdateTime;
        // The port is parsed only when it is non-empty. A reply with port "7900" sets 7900, while
        // an empty port keeps the previous value, 7831 on first use.
        if (deviceServerInfo.data.subDeviceManagerPort != null &&
                !deviceServerInfo.data.subDeviceManagerPort.isEmpty() &&
                deviceServerInfo.data.subDeviceManagerPort.length() != 0) {
            AppState.subDevicePort = Integer.parseInt(deviceServerInfo.data.subDeviceManagerPort);
        }
        // Writes the reply's status into the same MyCamera instance the list holds, so the live
        // screen receives the fresh status.
        camera.onlineStatus = deviceServerInfo.data.onlineStatus;

        Intent intent = new Intent();
        // The live screen needs a thumbnail tap and a non-null address; a thumbnail tap with a
        // null address opens nothing.
        if (R.id.iv_my_camera_thumbnail == clickedViewId && AppState.subDeviceNetAddr != null) {
            intent.setClass(context, PlayLiveActivity.class);
            intent.putExtra("camera", camera);
            context.startActivity(intent);
        } else if (R.id.rl_set_camera == clickedViewId) {
            // The settings screen receives separate fields rather than the camera object.
            intent.setClass(context, SettingCameraActivity2.class);
            intent.putExtra("deviceId", camera.deviceGUID);
            intent.putExtra("deviceName", camera.deviceName);
            intent.putExtra("status", camera.getStatus());
            intent.putExtra("onlineStatus", camera.onlineStatus);
            intent.putExtra("share", camera.getShare());
            intent.putExtra("isMyOwnDevice", camera.isMyOwnDevice());
            intent.putExtra("validTime", camera.getCvr_end_time());
            context.startActivity(intent);
        }
    }
}
