/*
 * Base fragment that mirrors MyBaseActivity. onCreateView fills prefs, gson, context and the
 * stored "ACCESS_TOKEN", so subclasses must call super.onCreateView before using them. It
 * dismisses the host activity's dialogs on destroy and forwards permission results to
 * PermissionUtils. Every subclass is reported to MobclickAgent under the one page name
 * "BaseMenuFragment". On detach it releases LifecycleManager entries and clears the child fragment
 * manager.
 */
package com.eldaro.joyshow.view.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.EmptyHolder;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.view.SetupBaseView;
import com.google.gson.Gson;
import com.joyshow.library.app.LogUtil;
import com.joyshow.library.app.PermissionUtils;
import com.joyshow.library.lifecycle.LifecycleManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class MyBaseFragment extends Fragment implements SetupBaseView {
    public final String className = getClass().getName();
    public final String simpleName = getClass().getSimpleName();
    protected EmptyHolder helper;
    protected PreferenceStore prefs;
    protected Gson gson;
    protected String accessToken;
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These fields stay null until onCreateView runs, so subclass code in onCreate or onAttach
        // cannot use them.
        helper = new EmptyHolder();
        context = getActivity();
        prefs = PreferenceStore.getInstance(context);
        accessToken = (String) prefs.getPreference("ACCESS_TOKEN", "");
        gson = new Gson();
        // The base Fragment returns null here unless a layout id was given to its constructor;
        // subclasses supply their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtil.dismissAll(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaseMenuFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BaseMenuFragment");
    }

    //6.0运行时权限的处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.log(simpleName, "onDetach:" + this.toString());
        LifecycleManager.getInstance().release(this);
        // Clear the child fragment manager through reflection
        try {
            // Reads the private field of the androidx Fragment by name; if it is absent or
            // inaccessible, the exception is printed and detaching still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
