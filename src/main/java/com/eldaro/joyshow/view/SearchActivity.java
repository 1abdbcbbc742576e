/*
 * Searches the cameras already held in AppState.cameraList by device name. searchKey, called with
 * the button's view, reads the input and shows a loading dialog. It then filters in an AsyncTask's
 * onPostExecute and shows either a count with a CameraListAdapter list or a no-result label.
 * results is reused across searches and cleared on each run. No request is made; the background
 * step does no work.
 */
package com.eldaro.joyshow.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.adapter.CameraListAdapter;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.util.KeyboardUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MyBaseActivity {

    private EditText searchInput;
    private TextView noResultText, devicesNumText;
    private PullToRefreshListView listView;
    private List<MyCamera> results;
    private int searchIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_content);

        SpannableString ss = new SpannableString("请输入设备名，多个关键词以空格分开");
        // The true flag makes the 10 a size in dip rather than pixels; the span covers the whole
        // hint.
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(10, true);
        ss.setSpan(textSize, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        searchInput.setHint(new SpannedString(ss));

        noResultText = (TextView) findViewById(R.id.lbl_search_no_result);
        devicesNumText = (TextView) findViewById(R.id.lbl_devices_num);

        listView = (PullToRefreshListView) findViewById(R.id.listview_cameras);
        // Pull-to-refresh is turned off, so the list changes only when a search runs.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        results = new ArrayList<MyCamera>();
    }

    public void searchKey(View view) {
        KeyboardUtil.hideKeyboard(searchInput, this);
        searchIndex = 0;
        final String keyword = searchInput.getText().toString();
        DialogUtil.showLoadingRes(this, R.string.prompt_pd_being_processed);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (AppState.cameraList != null) {
                    if (results != null) {
                        results.clear();
                    }
                    // Splitting on a single space keeps empty pieces: "a  b" gives "a", "" and
                    // "b", and an empty input gives one "". Every name contains "", so empty
                    // pieces match anything, and an empty search lists every camera.
                    String[] keys = keyword.split(" ");

                    // 设备名需包含全部关键词
                    for (MyCamera camera : AppState.cameraList) {
                        // isGet ends true only if the name contains every key; the first missing
                        // key stops the loop. For example, keys "cam" and "door" match "door cam
                        // 1" but not "cam 2".
                        boolean isGet = false;
                        for (String key : keys) {
                            if (camera.deviceName.contains(key)) {
                                isGet = true;
                            } else {
                                isGet = false;
                                break;
                            }
                        }
                        if (isGet) {
                            results.add(camera);
                        }
                    }
                    if (results.size() > 0) {
                        noResultText.setVisibility(View.GONE);
                        devicesNumText.setVisibility(View.VISIBLE);
                        devicesNumText.setText("共找到" + results.size() + "台设备");
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(new CameraListAdapter(SearchActivity.this, results,
                                R.layout.lv_item_mycamera));
                    } else {
                        listView.setVisibility(View.GONE);
                        devicesNumText.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no camera list, the list and count views keep their previous state;
                    // only the no-result label is shown.
                    noResultText.setVisibility(View.VISIBLE);
                }
                // The loading dialog is dismissed on every path.
                DialogUtil.dismissAll();
            }
        }.execute();
    }

    public void back(View view) {
        finish();
    }
}
