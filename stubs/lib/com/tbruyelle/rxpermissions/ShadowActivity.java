// Part of the RxPermissions stand-in (com.tbruyelle.rxpermissions, which no registry serves): an
// invisible activity that asks for the permissions RxPermissions hands it, passes the answers back
// and finishes. Needs a manifest entry with a translucent, no-title theme.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.os.Bundle;

public class ShadowActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the pending request's answer comes to the new instance.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        RxPermissions.getInstance(this).onResult(getIntent().getIntExtra(EXTRA_ID, 0),
                grantResults);
        finish();
    }
}
