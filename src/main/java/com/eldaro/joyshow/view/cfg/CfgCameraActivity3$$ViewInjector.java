/*
 * Binds the ten view fields of CfgCameraActivity3 to views found in a layout source, and wires
 * three of them to the activity's click handlers. reset clears the same fields again. inject must
 * run after the layout exists, because every lookup is a required one.
 */
package com.eldaro.joyshow.view.cfg;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

// Generated code from Butter Knife. Do not modify!
public class CfgCameraActivity3$$ViewInjector
{
    /**
     * Each lookup goes through the finder against source, which is the activity's content view.
     * The quoted text names the field, and the method where one is bound, for the error Butter
     * Knife raises if the id is missing from the layout.
     */
    public static void inject ( ButterKnife.Finder finder, final CfgCameraActivity3 target, Object source )
    {
        target.tv_actionbar_desc = ( TextView ) finder.findRequiredView ( source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'" );
        target.tv_step3 = ( TextView ) finder.findRequiredView ( source, R.id.tv_step3, "field 'tv_step3'" );
        View view;
        view = finder.findRequiredView ( source, R.id.tv_device_config_fail_help, "field 'tv_device_config_fail_help' and method 'onClickConnectWifiFail'" );
        target.tv_device_config_fail_help = ( TextView ) view;
        // The listener calls back into target, which is why target is final. The debouncing base
        // drops a click that arrives while another is still being handled, so a quick double tap
        // runs the handler once.
        view.setOnClickListener ( new DebouncingOnClickListener()
        {
            @Override
            public void doClick ( android.view.View v )
            {
                target.onClickConnectWifiFail();
            }
        } );
        target.rl_online_count_down = ( RelativeLayout ) finder.findRequiredView ( source, R.id.rl_online_count_down, "field 'rl_online_count_down'" );
        target.tv_online_count_down = ( TextView ) finder.findRequiredView ( source, R.id.tv_online_count_down, "field 'tv_online_count_down'" );
        target.cfg_loading_icon = ( ImageView ) finder.findRequiredView ( source, R.id.cfg_loading_icon, "field 'cfg_loading_icon'" );
        target.rl_loading = ( RelativeLayout ) finder.findRequiredView ( source, R.id.rl_loading, "field 'rl_loading'" );
        target.tv_loading_desc = ( TextView ) finder.findRequiredView ( source, R.id.tv_loading_desc, "field 'tv_loading_desc'" );
        view = finder.findRequiredView ( source, R.id.btn_again, "field 'btn_again' and method 'onClickAgain'" );
        target.btn_again = ( Button ) view;
        view.setOnClickListener ( new DebouncingOnClickListener()
        {
            @Override
            public void doClick ( android.view.View v )
            {
                target.onClickAgain();
            }
        } );
        view = finder.findRequiredView ( source, R.id.btn_cancle, "field 'btn_cancle' and method 'onClickCancel'" );
        target.btn_cancle = ( Button ) view;
        view.setOnClickListener ( new DebouncingOnClickListener()
        {
            @Override
            public void doClick ( android.view.View v )
            {
                target.onClickCancel();
            }
        } );
    }

    /**
     * Nulls exactly the fields inject assigned, so the activity holds no view references. The
     * click listeners already set on the views are left as they are.
     */
    public static void reset ( CfgCameraActivity3 target )
    {
        target.tv_actionbar_desc = null;
        target.tv_step3 = null;
        target.tv_device_config_fail_help = null;
        target.rl_online_count_down = null;
        target.tv_online_count_down = null;
        target.cfg_loading_icon = null;
        target.rl_loading = null;
        target.tv_loading_desc = null;
        target.btn_again = null;
        target.btn_cancle = null;
    }
}
