/*
 * Resolves a download folder that must first be set with setCustomDownloadDir; getDownloadDirPath
 * returns null until then.
 */
package com.joyshow.library.app;

import android.os.Environment;

import java.io.File;

/**
 * Download folder on external storage.
 */
public class StorageUtils {
    private static String customDownloadDir;

    public static void setCustomDownloadDir(String dir) {
        customDownloadDir = dir;
    }

    /**
     * The download folder, made when missing; null when external storage is not mounted or the
     * folder cannot be made or written.
     */
    public static String getDownloadDirPath() {
        if (customDownloadDir == null
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(customDownloadDir);
        // An existing folder is used as it is; a missing one is made together with its parents,
        // and a failure to make it gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // A relative dir is resolved against the process's working directory by getAbsolutePath.
        return dir.canWrite() ? dir.getAbsolutePath() : null;
    }
}
