/*
 * Shows the user's cameras in a pull-to-refresh list, along with a device count and panels for
 * loading, timeout, no network and no data. onResume, refresh, a pull gesture and a tap on the
 * timeout panel all end in startRefresh. startRefresh arms a delayed timeout message and runs
 * CameraLoadTask, which fetches the list in the background, stores it in AppState.cameraList and
 * feeds setupAdapter. The loading flag is the state shared by timeoutHandler and the task:
 * whichever of them finds it true first updates the panels and clears it. A thumbnail tap, the
 * settings row or a long press first fetches server info for that device, then opens live play or
 * settings. The injected views exist only between onCreateView and onDestroyView.
 */
package com.eldaro.joyshow.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.DeviceGrantApi;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.DeviceServerInfo;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.exception.DownloadException;
import com.eldaro.joyshow.exception.StorageException;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.BaseListAdapter;
import com.eldaro.joyshow.view.ViewHolder;
import com.eldaro.joyshow.view.WebviewActivity;
import com.eldaro.joyshow.view.WelcomeActivity;
import com.eldaro.joyshow.view.listener.ActionListener;
import com.eldaro.joyshow.view.listener.RefreshListener;
import com.eldaro.joyshow.view.manager.MyBaseFragment;
import com.eldaro.joyshow.view.play.PlayLiveActivity;
import com.eldaro.joyshow.view.play.PlayVideoActivity;
import com.eldaro.joyshow.view.setting.camera.SettingCameraActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

/**
 * refresh() is the RefreshListener entry point and reloads the list from outside the fragment.
 */
public class MyCameraFragment extends MyBaseFragment implements ActionListener,RefreshListener{

    @InjectView(R.id.ll_refresh)
    LinearLayout ll_refresh ;
    @InjectView(R.id.rl_no_network)
    RelativeLayout rl_no_network;
    @InjectView(R.id.rl_getdata_timeout)
    RelativeLayout rl_getdata_timeout;
    @InjectView(R.id.lv_mycamera)
    PullToRefreshListView mPullRefreshListView;
    private View rootView;
    private BaseListAdapter<MyCamera> cameraAdapter;
    private DeviceGrantApi cameraService;
    @InjectView(R.id.rl_ad)
    RelativeLayout rl_ad;
    @InjectView(R.id.rl_no_data)
    RelativeLayout rl_no_data;
    @InjectView(R.id.lbl_devices_num)
    TextView deviceNumLbl;

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so handleMessage runs
     * there and can touch the views. Messages come from the load task and from startRefresh.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // CameraLoadTask sends 118 after a StorageException, and that logs the user out.
                case 118:
                    logout();
                    break;
                // Both 104 and 105 only hide the loading spinner.
                case 104:
                    ll_refresh.setVisibility(View.GONE);
                    break;
                case 105:
                    ll_refresh.setVisibility(View.GONE);
                    break;
                case 115:
                    // The delayed 115 from startRefresh is never cancelled when a load succeeds.
                    // The check makes it a no-op once the result has cleared loading. If it
                    // arrives first, it shows the timeout panel and the later result leaves the
                    // views alone.
                    if (loading) {
                        mPullRefreshListView.setVisibility(View.GONE);
                        ll_refresh.setVisibility(View.GONE);
                        rl_getdata_timeout.setVisibility(View.VISIBLE);
                        deviceNumLbl.setVisibility(View.GONE);
                        loading = false;
                    }
                    break;
            }
        }
    };

    /**
     * Starts true and is set true again by each startRefresh. It is cleared by the first of
     * result, timeout or onStop.
     */
    private boolean loading = true;
    /**
     * A scratch buffer reused by every bindView call. It is emptied after each row so that names
     * do not run together.
     */
    private StringBuilder deviceNameBuffer = new StringBuilder();

    public static MyCameraFragment newInstance() {
        return new MyCameraFragment();
    }

    public MyCameraFragment() {
        super();
        // The retained instance keeps its fields across a configuration change. onDestroyView
        // drops the adapter so that the next view gets a fresh one.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A detached fragment inflates nothing and returns no view.
        if(getActivity() == null){
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_my_camera, container, false);
        ButterKnife.inject(this, rootView);
        context = getActivity();
        // The ad banner starts hidden on every new view.
        rl_ad.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // setupAdapter only attaches an adapter when this is null. Without the reset, a recreated
        // list view would keep no adapter and would only see setItems calls on the old one.
        cameraAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, which is only called when an access token is stored.
        MobclickAgent.onPageEnd("MyCameraFragment");
    }

    /**
     * The first call builds an adapter over AppState.cameraList and attaches it to the list. Later
     * calls swap in the current list and redraw. mPullRefreshListView must already be injected.
     */
    private void setupAdapter() {
        if (cameraAdapter == null) {

            cameraAdapter = new BaseListAdapter<MyCamera>(context, AppState.cameraList,
                    R.layout.lv_item_mycamera) {

                @Override
                public void bindView(final ViewHolder holder, final MyCamera camera,int position) {
                    if (camera == null) {
                        return;
                    }
                    deviceNameBuffer.append(camera.deviceName == null ? "" : camera.deviceName);
                    // A null, empty or whitespace-only name shows the default prompt string instead.
                    if (TextUtils.isEmpty(deviceNameBuffer.toString().trim())) {
                        holder.setTextRes(R.id.tv_mycamera_desc, R.string.prompt_my_lexian);
                    } else if (deviceNameBuffer.toString().trim().length() > 15) {
                        holder.setText(R.id.tv_mycamera_desc, deviceNameBuffer.delete(13, deviceNameBuffer.length()).append("...")
                                .toString());
                    } else {
                        holder.setText(R.id.tv_mycamera_desc, deviceNameBuffer.toString().trim());
                    }
                    // The buffer must be emptied here, or the next row would start with this name.
                    deviceNameBuffer.delete(0, deviceNameBuffer.length());
                    // onlineStatus 0 shows the offline icon and 1 the sleep icon. Any other value
                    // shows the online icon.
                    if (camera.onlineStatus == 0) {
                        holder.setImageResource(R.id.iv_device_status, R.drawable.icon_device_offline);
                    } else if (camera.onlineStatus == 1) {
                        holder.setImageResource(R.id.iv_device_status, R.drawable.icon_device_sleep);
                    } else {
                        holder.setImageResource(R.id.iv_device_status, R.drawable.icon_device_online);
                    }

                    // For the user's own devices, the share code (parsed from a string) picks the
                    // icon pair for values 0 to 4. Any other value leaves the icons as they were.
                    // A non-numeric share value throws NumberFormatException out of bindView.
                    if (camera.isMyOwnDevice()) {
                        if (Integer.parseInt(camera.getShare()) == 0) {
                            holder.setText(R.id.tv_mycamera_permission, "");
                            holder.setImageResource(R.id.img_public, R.drawable.icon_public);
                            holder.setImageResource(R.id.iv_share_camera, R.drawable.icon_share_camera);

                        } else if (Integer.parseInt(camera.getShare()) == 1) {
                            holder.setImageResource(R.id.img_public, R.drawable.icon_public_ed);
                            holder.setImageResource(R.id.iv_share_camera, R.drawable.icon_share_camera);

                        } else if (Integer.parseInt(camera.getShare()) == 2) {
                            holder.setImageResource(R.id.iv_share_camera, R.drawable.icon_shared_yet);
                            holder.setImageResource(R.id.img_public, R.drawable.icon_public);

                        } else if (Integer.parseInt(camera.getShare()) == 3) {
                            holder.setImageResource(R.id.iv_share_camera, R.drawable.icon_share_camera);
                            holder.setImageResource(R.id.img_public, R.drawable.icon_public_ed);
                        } else if (Integer.parseInt(camera.getShare()) == 4) {
                            holder.setImageResource(R.id.iv_share_camera, R.drawable.icon_shared_yet);
                            holder.setImageResource(R.id.img_public, R.drawable.icon_public);
                        }

                        // Both the share and public controls are hidden here, and their listeners
                        // do nothing, so no share action is reachable from the row.
                        holder.setGone(R.id.rl_share_camera);
                        holder.setText(R.id.tv_mycamera_permission, "");


                        holder.setOnClickListener(R.id.rl_share_camera, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        holder.setGone(R.id.layout_public_shared);
                        holder.setText(R.id.tv_mycamera_permission, "");
                        holder.setOnClickListener(R.id.layout_public_shared, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });

                    } else {
                        // Devices owned by someone else get a fixed permission label and have both
                        // controls hidden.
                        holder.setText(R.id.tv_mycamera_permission, "(授权访问)");
                        holder.setGone(R.id.layout_public_shared);
                        holder.setGone(R.id.rl_share_camera);
                    }

                    holder.findView(R.id.iv_my_camera_thumbnail).setTag(camera.getDeviceid());
                    // An empty or null thumbnail URL shows the second default image. Otherwise the
                    // URL is loaded, with two default images passed as fallbacks.
                    if (!TextUtils.isEmpty(camera.getThumbnail())) {
                        holder.setImageUrl(R.id.iv_my_camera_thumbnail, camera.getThumbnail(),
                                R.drawable.default_thumbnail, R.drawable.default_thumbnail2,camera.getDeviceid());
                    } else {
                        holder.setImageResource(R.id.iv_my_camera_thumbnail,
                                R.drawable.default_thumbnail2);
                    }

                    // startActivity is used, so the requestCode extra of 1000 gets no result back
                    // here. It only travels to PlayVideoActivity.
                    holder.setOnClickListener(R.id.rl_check_video, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    PlayVideoActivity.class);
                            intent.putExtra("camera", camera);
                            intent.putExtra("requestCode", 1000);
                            startActivity(intent);
                        }
                    });

                    holder.setOnClickListener(R.id.rl_set_camera, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestServerInfo(camera, R.id.rl_set_camera);
                        }
                    });

                    holder.setOnClickListener(R.id.iv_my_camera_thumbnail, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An offline device (status 0) ignores thumbnail taps. Any other
                            // status fetches server info and then tries live play.
                            if (camera.onlineStatus != 0) {
                                requestServerInfo(camera, R.id.iv_my_camera_thumbnail);
                            }
                        }
                    });
                }
            };
            LogUtil.debug("mPullRefreshListView==null -->" + (mPullRefreshListView == null));
            LogUtil.debug("myCameraAdapter==null -->" + (cameraAdapter == null));
            mPullRefreshListView.setAdapter(cameraAdapter);
        } else {
            cameraAdapter.setItems(AppState.cameraList);
            cameraAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the timeout of an earlier load, arms a 115 after 25000 ms (25 s), then starts a fresh
     * load. The result and the timeout then race on loading.
     */
    private void startRefresh() {
        loading = true;
        timeoutHandler.removeMessages(115);
        Message msg = Message.obtain();
        msg.what = 115;
        timeoutHandler.sendMessageDelayed(msg, 25000);
        new CameraLoadTask().execute();
    }

    /**
     * Copies the sub-device manager address, update time and port from the reply into AppState for
     * the screen being opened. It also overwrites the row's onlineStatus with the server's value.
     * A viewId other than the thumbnail or rl_set_camera opens nothing. A missing data block
     * throws, which requestServerInfo reports as a failure.
     */
    private void openCameraPage(MyCamera camera, DeviceServerInfo info, int viewId) {
        AppState.subDeviceNetAddr = info.data.subDeviceManagerNetAddr;
        AppState.subDeviceUpdateTime = info.data.subDeviceManagerUpdateTime;
        // A null or empty port keeps the previous AppState.subDevicePort. A non-numeric port
        // throws NumberFormatException.
        if (info.data.subDeviceManagerPort != null && !info.data.subDeviceManagerPort.isEmpty() && info.data.subDeviceManagerPort.length() != 0) {
            AppState.subDevicePort = Integer.parseInt(info.data.subDeviceManagerPort);
        }
        camera.onlineStatus = info.data.onlineStatus;
        Intent intent = new Intent();
        // With no sub-device address, a thumbnail tap opens nothing, although the dialog is still
        // dismissed.
        if (R.id.iv_my_camera_thumbnail == viewId && AppState.subDeviceNetAddr != null) {
            intent.setClass(getActivity(), PlayLiveActivity.class);
            intent.putExtra("camera", camera);
            startActivity(intent);
        } else if (R.id.rl_set_camera == viewId) {
            intent.setClass(context, SettingCameraActivity2.class);
            intent.putExtra("deviceId", camera.deviceGUID);
            intent.putExtra("deviceName", camera.deviceName);
            intent.putExtra("status", camera.getStatus());
            intent.putExtra("onlineStatus", camera.onlineStatus);
            intent.putExtra("share", camera.getShare());
            intent.putExtra("isMyOwnDevice", camera.isMyOwnDevice());
            intent.putExtra("validTime", camera.getCvr_end_time());
            startActivity(intent);
        }
    }

    /**
     * Shows a loading dialog, reads the token, uid and userGUID from the stored preferences, and
     * posts them with the device's deviceGUID. Each outcome dismisses the dialog: a failure shows
     * a network toast, and a success hands off to openCameraPage.
     */
    private void requestServerInfo(final MyCamera camera, final int viewId) {
        DialogUtil.showLoadingDialog(context, "正在连接服务器...");
        final Context ctx = getActivity();
        final PreferenceStore prefs = PreferenceStore.getInstance(ctx);
        String token = (String) prefs.getPreference("ACCESS_TOKEN", "");
        String uid = (String) prefs.getPreference("uid", "");
        String userGUID = (String) prefs.getPreference("userGUID", "");
        HttpUtil.enqueue("https://camera.vendor.example/APPDevice/getDeviceConnetedServerInfo", new HttpUtil.ResultCallback<DeviceServerInfo>() {

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showShortRes(ctx, R.string.net_fail);
                e.printStackTrace();
                DialogUtil.dismissAll();
            }

            @Override
            public void onSuccess(DeviceServerInfo response) {
                // A reply that comes after the user has left the screen opens nothing.
                if (getActivity() == null) {
                    DialogUtil.dismissAll();
                    return;
                }
                try {
                    openCameraPage(camera, response, viewId);
                    DialogUtil.dismissAll();
                } catch (RuntimeException e) {
                    // A reply without its data block, or with a non-numeric port, is a failure.
                    onFailure(null, e);
                }
            }
        }, new HttpUtil.NameValuePair("phoneNumber", uid), new HttpUtil.NameValuePair("token", token), new HttpUtil.NameValuePair("userGUID", userGUID), new HttpUtil.NameValuePair("deviceGUID", camera.deviceGUID));
    }

    /**
     * Loads the user's camera list in the background
     */
    private class CameraLoadTask extends AsyncTask<String, Integer, List<MyCamera>> {
        /**
         * Goes false only after a StorageException. onCamerasLoaded then shows the re-login toast
         * instead of touching the views.
         */
        private boolean tokenValid = true;

        @Override
        protected List<MyCamera> doInBackground(String... params) {
            // Stays null when the token is empty and after a DownloadException. Either way the
            // stored list is then cleared to null.
            List<MyCamera> result = null;
            try {
                String token = (String) prefs.getPreference("ACCESS_TOKEN", "");
                String uid = (String) prefs.getPreference("uid", "");
                String userGUID = (String) prefs.getPreference("userGUID", "");
                if (TextUtils.isEmpty(token)) {
                    return null;
                }
                // Created on the first load and kept in the fragment for later loads.
                if (cameraService == null) {
                    cameraService = new DeviceGrantApi();
                }
                if (cameraService != null) {
                    result = cameraService.getAllDevices(uid, token, userGUID);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A network error keeps the list already loaded and shows the timeout panel, whose
                // tap loads again.
                result = AppState.cameraList;
                timeoutHandler.sendEmptyMessage(115);
            } catch (StorageException e) {
                e.printStackTrace();
                tokenValid = false;
                timeoutHandler.sendEmptyMessage(118);
            } catch (DownloadException e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 115;
                timeoutHandler.sendMessage(msg);
            }


            return result;
        }

        @Override
        protected void onPostExecute(List<MyCamera> result) {
            onCamerasLoaded(result);
        }
        protected void onCamerasLoaded(List<MyCamera> result) {
            super.onPostExecute(result);
            // Stored before any check, so a null, late or stale result still replaces the shared
            // list. For example, after an empty token the list becomes null.
            AppState.cameraList = result;
            // With a stale token, the views are left as they are. The 118 already queued takes the
            // user to WelcomeActivity.
            if (!tokenValid) {
                ToastUtil.showLong(context, "登录信息过时，请重新登录");
            } else {
                if (loading) {
                    loading = false;
                    deviceNumLbl.setVisibility(View.VISIBLE);
                    // Example: a 3-item result shows a count of 3, and a null result shows 0.
                    deviceNumLbl.setText("共有" + (result != null ? result.size() : 0) + "台设备");
                    ll_refresh.setVisibility(View.GONE);
                    rl_getdata_timeout.setVisibility(View.GONE);
                    rl_no_network.setVisibility(View.GONE);
                    // A non-null list, even an empty one, is shown through the adapter. Only a
                    // null list shows the no-data panel.
                    if (AppState.cameraList != null && AppState.cameraList.size() >= 0) {
                        rl_no_data.setVisibility(View.GONE);
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        setupAdapter();
                    } else {
                        rl_no_data.setVisibility(View.VISIBLE);
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setVisibility(View.GONE);
                    }
                } else {

                    // Reached when the timeout or onStop cleared loading first. The list is
                    // stored, but the panels stay as the timeout left them.
                    loading = false;
                }
            }
        }

    }

    /**
     * 广告条关闭按钮事件
     */
    @OnClick(R.id.iv_close_ad)
    public void onClickCloseAD() {
        // Hides the banner for the current view only. onCreateView hides it again on each new
        // view.
        rl_ad.setVisibility(View.GONE);
    }

    /**
     * 跳到购买摄像头页面
     */
    @OnClick(R.id.tv_buy_camera)
    public void onClickBuyCamera() {
        // The purchase page only opens with a network connection. Without one, a prompt toast is
        // shown instead.
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, WebviewActivity.class);
            intent.putExtra("webviewUrl", "http://www.vendor.example/");
            intent.putExtra("webviewDesc", "购买乐现摄像头");
            startActivity(intent);
        }

    }

    /**
     * 刷新按钮事件
     */
    @OnClick(R.id.rl_getdata_timeout)
    public void onClickGetDataTimeoutRefresh() {
        // With no network, the no-network panel takes over, and tapping it opens Wi-Fi settings.
        // Otherwise the spinner shows and a new load starts.
        rl_getdata_timeout.setVisibility(View.GONE);
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            rl_no_network.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            ll_refresh.setVisibility(View.GONE);
        } else {
            ll_refresh.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);
            startRefresh();
        }
    }

    /**
     * 无网络情况下打开设置网络按钮事件
     */
    @OnClick(R.id.rl_no_network)
    public void onClickOpenNetwork() {
        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(i);
    }



    /**
     * Runs on each onResume with a network connection. The set* calls replace any earlier
     * listeners instead of adding more.
     */
    private void initListeners() {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is reduced by one to get the adapter index, so position 1 is
                // the first camera. A long press opens settings through the same server-info
                // request as the settings row.
                MyCamera camera = cameraAdapter.getItem(position - 1);
                if(camera!=null){
                    requestServerInfo(camera, R.id.rl_set_camera);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        boolean isNetworkAvailable = NetworkUtil
                                .isNetworkAvailable(context);
                        // A pull without a network hides the list and the other panels, leaving
                        // only the no-network panel.
                        if (!isNetworkAvailable) {
                            rl_no_network.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.GONE);
                            ll_refresh.setVisibility(View.GONE);
                            rl_getdata_timeout.setVisibility(View.GONE);
                        } else {
                            // The header label records the current date and time in abbreviated
                            // form before each pulled load.
                            String label = DateUtils.formatDateTime(
                                    context,
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            startRefresh();
                        }
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any timeout panel left from an earlier visit is hidden before the state is worked out
        // again.
        rl_getdata_timeout.setVisibility(View.GONE);
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            rl_no_network.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            ll_refresh.setVisibility(View.GONE);
            rl_ad.setVisibility(View.GONE);
        } else {
            rl_no_network.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
            initListeners();
            // A network load only happens when no list is cached or the cached list is empty.
            // Otherwise the cached list and its count are shown without a request.
            if (AppState.cameraList == null || AppState.cameraList.size() <= 0) {
                ll_refresh.setVisibility(View.VISIBLE);
                deviceNumLbl.setVisibility(View.INVISIBLE);
                startRefresh();
            } else {
                ll_refresh.setVisibility(View.GONE);
                setupAdapter();
                deviceNumLbl.setVisibility(View.VISIBLE);
                deviceNumLbl.setText("共有"
                        + (AppState.cameraList != null ? AppState.cameraList.size() : 0)
                        + "台设备");
            }
            // When the access token is empty the spinner is hidden, and the load started above
            // returns null without a request.
            String token = (String) prefs.getPreference("ACCESS_TOKEN", "");
            if (TextUtils.isEmpty(token)) {
                ll_refresh.setVisibility(View.GONE);
            } else {
                MobclickAgent.onPageStart(getClass().getSimpleName());
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing loading means that a result or timeout arriving after the fragment stops leaves
        // the views untouched. The next startRefresh sets it again.
        loading = false;
    }

    /**
     * Empties four stored keys, including the access token, so later loads return null without a
     * request. It then opens WelcomeActivity if a context is set.
     */
    private void logout() {
        prefs.putPreference("ACCESS_TOKEN", "");
        prefs.putPreference("uname", "");
        prefs.putPreference("uid", "");
        prefs.putPreference("portrait", "");
        if (context != null) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The context is resolved here as well, because this can be called before onActivityCreated. A
     * fragment that is still detached ignores the call.
     */
    @Override
    public void refresh() {
        if (context == null) {
            context = getActivity();
            if (context == null) {
                return;
            }
        }
        rl_getdata_timeout.setVisibility(View.GONE);
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            rl_no_network.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            ll_refresh.setVisibility(View.GONE);
        } else {
            ll_refresh.setVisibility(View.VISIBLE);
            rl_no_network.setVisibility(View.GONE);
            // Ends any pull indicator that is still showing before the new load starts.
            mPullRefreshListView.onRefreshComplete();
            startRefresh();
        }
    }
}
