/*
 * Shows one setup page selected by a drawable id. Any id but setup3 becomes the full-screen
 * background of a LinearLayout. setup3 inflates fragment_setup3, whose goToLogin button writes the
 * "firstOpen" flags and then opens WelcomeActivity or MainActivity. The id arrives through
 * newInstance and survives recreation under the "SetupFragment:Content" key.
 */
package com.eldaro.joyshow.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.WelcomeActivity;
import com.eldaro.joyshow.view.manager.MyBaseFragment;

public class SetupFragment extends MyBaseFragment {
    private int imageRes = R.drawable.setup1;

    /**
     * Sets the field rather than the arguments, so after recreation the id comes back only from
     * the bundle written in onSaveInstanceState.
     */
    public static SetupFragment newInstance(int imageRes) {
        final SetupFragment f = new SetupFragment();
        f.imageRes = imageRes;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the image resource saved by onSaveInstanceState().
        if (savedInstanceState != null) {
            // Checked because getInt returns 0 for a missing key, which would replace the setup1
            // default.
            if (savedInstanceState.containsKey("SetupFragment:Content")) {
                imageRes = savedInstanceState.getInt("SetupFragment:Content");
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs MyBaseFragment's setup of prefs, gson, context and accessToken; the view it returns
        // is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        if (imageRes == R.drawable.setup3) {
            View layout = inflater.inflate(R.layout.fragment_setup3, null, false);
            Button goToLogin = (Button) layout.findViewById(R.id.goToLogin);
            goToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.getInstance(getActivity()).putPreference("firstOpen", false);
                    PreferenceStore.getInstance(getActivity()).putPreference("firstOpen2", true);
                    Intent intent = new Intent();
                    // AppState.accessToken is copied from the stored "ACCESS_TOKEN" in
                    // MyBaseActivity.onCreate; a null or empty token leads to WelcomeActivity, any
                    // other token to MainActivity.
                    if (TextUtils.isEmpty(AppState.accessToken)) {
                        intent.setClass(getActivity(), WelcomeActivity.class);
                    } else {
                        intent.setClass(getActivity(), MainActivity.class);
                    }
                    getActivity().startActivity(intent);
                    // Finishing the host stops Back on the next screen from returning to the setup
                    // pages.
                    getActivity().finish();
                }
            });
            return layout;
        } else {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            layout.setBackgroundResource(imageRes);
            return layout;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the same key that onCreate reads.
        outState.putInt("SetupFragment:Content", imageRes);
    }
}
