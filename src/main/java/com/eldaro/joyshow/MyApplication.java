/*
 * Runs one-time setup when the process starts: AppInitUtil.initUmeng first, then AppContext
 * registration, then AppInitUtil's task, Wi-Fi and finalizer-watchdog calls, and last the
 * StorageUtils download directory taken from MarketConstants.
 */
package com.eldaro.joyshow;

import androidx.multidex.MultiDexApplication;

import com.eldaro.joyshow.util.AppInitUtil;
import com.joyshow.library.app.AppContext;
import com.joyshow.library.app.StorageUtils;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    private void initComponents(){
        AppInitUtil.initUmeng(this);
        AppContext.setContext(this);
        AppInitUtil.stopTasks();
        AppInitUtil.initWifi(this);
        AppInitUtil.disableFinalizerWatchdog();
        StorageUtils.setCustomDownloadDir(MarketConstants.downloadDir);
    }
}
