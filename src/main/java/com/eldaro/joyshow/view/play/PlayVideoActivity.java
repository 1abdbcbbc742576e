/*
 * Lists one camera's recorded video segments for a chosen day and plays them in an embedded
 * player. onCreate reads the camera from the intent and requests today's records.
 * requestRecordList posts the user's stored credentials with the device and date, then replaces
 * videoNames (playable URLs) and videoRanges (start/end shown per row) and starts the first URL.
 * List taps, pull-to-refresh and the date picker all lead back to playVideo or requestRecordList.
 * The two lists are matched by index, and selectedIndex plus currentItem decide which row is
 * highlighted.
 */
package com.eldaro.joyshow.view.play;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.VideoRange;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.BaseListAdapter;
import com.eldaro.joyshow.view.ViewHolder;
import com.eldaro.joyshow.view.custom.xlistview.XListView;
import com.eldaro.joyshow.view.listener.ConfirmListener;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.google.gson.reflect.TypeToken;
import com.joyshow.library.app.LogUtil;
import com.ralviria.media.widget.ui.VideoMediaPlayerView;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoActivity extends MyBaseActivity implements XListView.XListViewListener {
    @InjectView(R.id.ll_montage_video)
    LinearLayout ll_montage_video;
    @InjectView(R.id.ll_delete_video)
    LinearLayout ll_delete_video;
    @InjectView(R.id.lv_view_video)
    XListView lv_view_video;

    private PreferenceStore preferences = null;
    private MyCamera camera = null;
    private VideoMediaPlayerView videoPlayer;

    /**
     * Entry i is the URL for the time range at videoRanges index i. Row taps and the row highlight
     * both rely on that pairing.
     */
    private List<String> videoNames = new ArrayList<String>();// 可供回看的视频路径
    private List<VideoRange> videoRanges = new ArrayList<>();
    /**
     * Set only when playVideo actually hands a URL to the player. It stays null if the Wi-Fi-only
     * check stops playback.
     */
    private String currentItem;// 当前播放的视频
    private BaseListAdapter adapter = null;

    /**
     * Starts at 0 so that the row of the first video, which the load auto-plays, is the one
     * highlighted.
     */
    private int selectedIndex = 0;

    /**
     * Only onConfigurationChanged writes this flag, and onKeyDown reads it to decide what the back
     * key does.
     */
    private boolean landscape;//是否横屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        ButterKnife.inject(this);
        // Reads the camera from the "camera" extra. With an empty deviceGUID the activity finishes
        // before preferences and views are set up, so no request is ever sent.
        camera = (MyCamera) getIntent().getSerializableExtra("camera");
        if (TextUtils.isEmpty(camera.deviceGUID)) {
            ToastUtil.showLong(this, "没有获取到设备ID");
            finish();
            return;
        }
        preferences = PreferenceStore.getInstance(this);
        setupViews();

        // Formats as eight digits, year then month then day. That is the recordDate format the
        // date picker also builds.
        String nowDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        loadDate(nowDate);
    }

    private void setupViews() {
        // The player is looked up by id rather than injected. The lifecycle methods therefore
        // null-check it before use.
        videoPlayer = (VideoMediaPlayerView) this.findViewById(R.id.video_player_view);
        ll_montage_video.setEnabled(false);
        ll_delete_video.setEnabled(false);

        lv_view_video.setXListViewListener(this);
        // Only pull-to-refresh is enabled. onLoadMore just stops the indicator.
        lv_view_video.setPullLoadEnable(false);//不要上拉
        lv_view_video.setPullRefreshEnable(true);
        lv_view_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideo(videoNames.get((int) id));
            }
        });

        // Each row shows the range's start and end. The highlight needs both the selected position
        // and the URL now playing to match videoNames at that row, so videoNames must be at least
        // as long as videoRanges.
        adapter = new BaseListAdapter<VideoRange>(this, videoRanges, R.layout.view_video_camera_listview_item) {
            @Override
            public void bindView(ViewHolder viewHolder, final VideoRange item, final int position) {
                TextView tv_video_startTime = viewHolder.findView(R.id.tv_video_startTime);
                tv_video_startTime.setText("开始:" + item.start);
                TextView tv_video_endTime = viewHolder.findView(R.id.tv_video_endTime);
                tv_video_endTime.setText("结束:" + item.end);
                RelativeLayout fl_video_baseview = viewHolder.findView(R.id.fl_video_baseview);

                if (position == selectedIndex && currentItem != null && currentItem.equals(videoNames.get(position))) {
                    fl_video_baseview.setBackgroundResource(R.drawable.bg_white_pressed);
                } else {
                    fl_video_baseview.setBackgroundResource(R.color.transparent);
                }
            }
        };
        // Plays the tapped URL first, then records the index and redraws so that bindView moves
        // the highlight to this row.
        lv_view_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideo(videoNames.get((int) id));
                selectedIndex = (int) id;
                adapter.notifyDataSetChanged();
            }
        });
        lv_view_video.setAdapter(adapter);
    }

    /**
     * Thin wrapper; the date string goes to the server unchanged.
     */
    private void loadDate(String date) {

        requestRecordList(date);
    }


    /**
     * Takes uid, ACCESS_TOKEN and userGUID from preferences, each defaulting to empty. It sends
     * them with the device id and date as a form map to the record-list endpoint, and the response
     * arrives in the callback.
     */
    private void requestRecordList(String date) {
        String phoneNumber = (String) preferences.getPreference("uid", "");
        String token = (String) preferences.getPreference("ACCESS_TOKEN", "");
        String userGUID = (String) preferences.getPreference("userGUID", "");

        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("token", token);
        map.put("deviceGUID", camera.deviceGUID);
        map.put("recordDate", date);
        map.put("userGUID", userGUID);

        HttpUtil.enqueueMap("https://camera.brightview.example/APPDevice/getDeviceRecordList", new HttpUtil.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log(tag, "response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any result other than "1" is read as success with data.list (URLs) and
                    // data.ranges. A result of "1" shows the server's info text as a toast.
                    if (!jsonObject.getString("result").equals("1")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        String namesJson = dataJson.getString("list");
                        String rangesJson = dataJson.getString("ranges");
                        // Gson needs TypeToken to keep the generic element type. Without it the
                        // lists would not be deserialised as strings and VideoRange objects.
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> videoNames = AppState.gson.fromJson(namesJson, type);
                        type = new TypeToken<List<VideoRange>>() {
                        }.getType();
                        List<VideoRange> ranges = AppState.gson.fromJson(rangesJson, type);
                        // A null or empty URL list leaves the earlier lists, the adapter and the
                        // player as they were.
                        if (videoNames != null && videoNames.size() > 0) {
                            PlayVideoActivity.this.videoNames = videoNames;
                            videoRanges = ranges;
                            //播放第一个视频
                            playVideo(videoNames.get(0));
                            // The adapter gets the newly parsed list object, so the adapter and
                            // videoRanges point at the same instance again.
                            adapter.setItems(videoRanges);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showShort(context, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the screen keeps its previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failures are only logged, with no message to the user.
                e.printStackTrace();
            }

        }, map);
    }


    /**
     * No date-set callback is passed. The positive button reads the picker itself and then
     * requests that day's records.
     */
    @OnClick(R.id.ll_check_video)
    public void onStartDateClicked() {
        Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "选择",
                (dialog, which) -> {
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int dayOfMonth = datePicker.getDayOfMonth();
                    // Empties the current list before the new request so old entries vanish while
                    // loading.
                    if (PlayVideoActivity.this.videoNames != null) {
                        PlayVideoActivity.this.videoNames.clear();
                        adapter.setItems(videoNames);
                        adapter.notifyDataSetChanged();
                    }

                    // DatePicker months are zero-based, so 1 is added before zero-padding. Month
                    // index 2 becomes "03", and day 7 becomes "07".
                    String m = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                    String d = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;

                    requestRecordList(year + m + d);
                });
        // Cancel does nothing beyond the default dismiss.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                (dialog, which) -> {

                });
        datePickerDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player playback follows the activity: resumed here, paused in onPause, released in
        // onDestroy.
        if (videoPlayer != null)
            videoPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null)
            videoPlayer.pause();
    }

    /**
     * 记录屏幕方向
     *
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the landscape flag unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            landscape = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            landscape = true;
        }
    }

    /**
     * In landscape, back leaves player full screen and returns true so the activity stays open. In
     * any other case the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 横屏时按下返回键交给播放器处理
        if (landscape && keyCode == KeyEvent.KEYCODE_BACK) {
            videoPlayer.exitFullScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null)
            videoPlayer.release();
    }

    /**
     * 真正实现播放视频
     */
    private void playVideo(String url) {
        // With the playOnlyWifi preference on and no Wi-Fi, a prompt appears whose confirm closes
        // the activity. It returns without touching the player or currentItem.
        boolean playOnlyWifi = (boolean) preferences.getPreference("playOnlyWifi", false);
        if (playOnlyWifi && !NetworkUtil.isWifiConnected(PlayVideoActivity.this)) {
            DialogUtil.showPrompt(this, "提示", "您设置了仅在wifi下观看,当前处于非wifi环境", "确定", new ConfirmListener() {

                @Override
                public void onConfirm() {
                    finish();
                }
            });
            return;
        }
        // Resetting first stops the previous stream before the new URL is set. currentItem changes
        // only when a player exists.
        if (videoPlayer != null) {
            videoPlayer.reset();
            videoPlayer.setMediaUrl(url);
            currentItem = url;
        }
    }

    /**
     * Always reloads today's records, whatever date was picked before, after clearing the shown
     * list.
     */
    @Override
    public void onRefresh() {
        if (videoNames != null) {
            videoNames.clear();
            adapter.setItems(videoNames);
            adapter.notifyDataSetChanged();
        }
        String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        loadDate(dateStr);
        // Runs as soon as the request is queued, because requestRecordList returns before its
        // callback fires.
        finishLoading();
    }

    @Override
    public void onLoadMore() {
        finishLoading();
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the header with the current time
     * as "yyyy-MM-dd HH:mm:ss".
     */
    private void finishLoading() {
        lv_view_video.stopRefresh();
        lv_view_video.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        lv_view_video.setRefreshTime(sdf.format(date));
    }


}
