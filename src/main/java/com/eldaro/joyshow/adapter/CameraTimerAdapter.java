/*
 * Shows each CameraOpenParam as a timer row: start and end seconds formatted as a time range, the
 * weekday set as text, and a switch reflecting bit 0 of the property string. A tap on the switch
 * edits the parameter object itself and swaps the icon, so the caller's list holds the changed
 * values. getCount reports zero until setOpenParams supplies a list.
 */
package com.eldaro.joyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.bean.CameraOpenParam;
import com.eldaro.joyshow.util.TimeUtil;
import com.eldaro.joyshow.util.ViewFinder;

import java.util.List;

public class CameraTimerAdapter extends BaseAdapter {
    private Context context;
    private List<CameraOpenParam> openParams;

    public CameraTimerAdapter(Context ctx){
        context = ctx;
    }

    public void setOpenParams(List<CameraOpenParam> openParams) {
        this.openParams = openParams;
    }

    @Override
    public int getCount() {
        return openParams == null ? 0 : openParams.size();
    }

    @Override
    public Object getItem(int position) {
        return openParams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View topView;
        if (convertView == null) {
            topView = View.inflate(context, R.layout.timer_camera_item, null);
        }else{
            topView = convertView;
        }
        final CameraOpenParam openParam = openParams.get(position);

        String timeRangeText = TimeUtil.secondsToTime(openParam.getStartTm()) + "-" + TimeUtil.secondsToTime(openParam.getEndTm());
        TextView timeText = ViewFinder.findViewCached(topView, R.id.lbl_time);
        timeText.setText(timeRangeText);

        TextView cycleText = ViewFinder.findViewCached(topView, R.id.lbl_cycle);
        cycleText.setText(TimeUtil.weekdaysText(openParam.getOpenTmDays()));

        final ImageView switchImg = ViewFinder.findViewCached(topView, R.id.switch_img);
        switchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bit 0 of the property is the on/off flag
                byte openTmProp = Byte.valueOf(openParam.getOpenTmProperty());
                if((openTmProp & 0x01) == 0) {
                    openParam.setOpenTmProperty(String.valueOf(openTmProp & 0xfe | 1));
                    switchImg.setImageResource(R.drawable.icon_toggle_open);
                }else{
                    openParam.setOpenTmProperty(String.valueOf(openTmProp & 0xfe | 0));
                    switchImg.setImageResource(R.drawable.icon_toggle_close);
                }

            }
        });
        // The icon is set on every getView so a recycled row shows this parameter's state rather
        // than the previous row's. The listener is also replaced each time, so it always edits the
        // current parameter.
        int openTmProp = Integer.valueOf(openParam.getOpenTmProperty());
        if ((openTmProp & 0x01) == 1){
            switchImg.setImageResource(R.drawable.icon_toggle_open);
        }else{
            switchImg.setImageResource(R.drawable.icon_toggle_close);
        }

        return topView;
    }
}
