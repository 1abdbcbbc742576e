/*
 * onTouchEvent drives the pull through showHeader, which sets the header's height and text and
 * keeps pulled equal to that height. refreshing and loading are the two busy flags. Each is set
 * when its callback fires and cleared only by stopRefresh or stopLoadMore, so the owner must call
 * those when its work ends or the list stays busy.
 */
package com.eldaro.joyshow.view.custom.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down from its top and loads more from a footer. The
 * header grows with the pull; released past its full height it calls onRefresh, and stays shown
 * until stopRefresh.
 */
public class XListView extends ListView {
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    /**
     * 60dp in pixels is both the pull needed to trigger a refresh and the footer's minimum height;
     * at density 2 it is 120 px.
     */
    private final int refreshHeight;
    private XListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * Raw Y of the previous touch event, and -1 between gestures.
     */
    private float lastY = -1;
    /**
     * Current header height in pixels, which is the distance pulled so far.
     */
    private int pulled;
    private String refreshTime = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Added as a non-selectable row at position 0, so getFirstVisiblePosition() == 0 means the
        // header is on screen.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(refreshHeight);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading flag stops a second tap from calling onLoadMore again before
                // stopLoadMore.
                if (!loading && listener != null) {
                    loading = true;
                    footer.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
        addFooterView(footer, null, false);
        showHeader(0);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            showHeader(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        // Only stored; it shows at the next header update.
        refreshTime = time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The pull applies only at the top of the list. Once pulled is above 0, upward
                // moves are taken too, so the header can shrink back.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (pulled > 0 || dy > 0)) {
                    // Half of the finger's travel goes to the header, so with refreshHeight at 120
                    // px a refresh needs 240 px of pull. The max keeps the height from going
                    // negative.
                    showHeader(Math.max(0, pulled + (int) (dy / 2)));
                    // Returning true consumes the move, so the list does not scroll while the
                    // header is being sized.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Released at or past refreshHeight, the header snaps to exactly refreshHeight.
                // refreshing is set before showHeader so the text reads 正在刷新. With no listener, or
                // short of the height, the header collapses.
                if (!refreshing && pulled >= refreshHeight && listener != null) {
                    refreshing = true;
                    showHeader(refreshHeight);
                    listener.onRefresh();
                } else if (!refreshing) {
                    showHeader(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showHeader(int height) {
        pulled = height;
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Math.max(1, height)));
        // refreshing takes priority; otherwise the height decides between the release prompt and
        // the pull prompt.
        String state = refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新数据" : "下拉刷新";
        header.setText(refreshTime.isEmpty() ? state : state + "\n最后更新：" + refreshTime);
    }
}
