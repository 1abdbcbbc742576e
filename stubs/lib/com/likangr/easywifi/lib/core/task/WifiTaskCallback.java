// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: task progress
// callback, always called on the main thread.
package com.likangr.easywifi.lib.core.task;

public interface WifiTaskCallback<T extends WifiTask> {
    void onTaskStartRun(T task);

    void onTaskRunningCurrentStep(T task);

    void onTaskSuccess(T task);

    void onTaskFail(T task);

    void onTaskCancel(T task);
}
