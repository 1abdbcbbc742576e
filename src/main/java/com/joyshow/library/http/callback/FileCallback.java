/*
 * Download callback that carries its target folder and file name. HttpManager.download reads both
 * on the network thread when the reply arrives and posts each notification to the main thread.
 */
package com.joyshow.library.http.callback;

import java.io.File;

import okhttp3.Request;

/**
 * Callback of HttpManager.download, called on the main thread; the file is saved as fileName in
 * destDir.
 */
public abstract class FileCallback {
    public final String destDir;
    public final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /**
     * @param progress 0 to 1
     */
    public abstract void onProgress(float progress);

    public abstract void onError(Request request, Exception e);

    /**
     * Comes after every onProgress post, once the file has been closed.
     */
    public abstract void onDownloaded(File file);
}
