// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: shows a built toast.
package com.likangr.easywifi.lib.util;

import android.widget.Toast;

public final class ToastHooker {
    private ToastHooker() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
