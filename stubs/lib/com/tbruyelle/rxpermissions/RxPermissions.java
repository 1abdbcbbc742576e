// Stand-in for RxPermissions' old RxJava 1 API (com.tbruyelle.rxpermissions), which no registry
// serves: checks runtime permissions and asks the user for them through the invisible
// ShadowActivity, since it is given only a Context and cannot receive permission results itself.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

public class RxPermissions {

    private static RxPermissions instance;
    private final Context context;
    private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
    private int nextId;

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) instance = new RxPermissions(context);
        return instance;
    }

    public boolean isGranted(String permission) {
        // Before Android 6 permissions are granted at install time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On subscription, emits true at once if all are granted; otherwise asks the user and emits
     * true only if all get granted, then completes. Results arrive on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                // With no permissions given this emits true at once, where RxPermissions throws
                // IllegalArgumentException for an empty list.
                boolean granted = true;
                for (String permission : permissions) {
                    granted &= isGranted(permission);
                }
                if (granted) return Observable.just(true);
                PublishSubject<Boolean> subject = PublishSubject.create();
                int id;
                synchronized (pending) {
                    id = ++nextId;
                    pending.put(id, subject);
                }
                context.startActivity(new Intent(context, ShadowActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ShadowActivity.EXTRA_PERMISSIONS, permissions)
                        .putExtra(ShadowActivity.EXTRA_ID, id));
                return subject;
            }
        });
    }

    /** Called by ShadowActivity with the user's answers (empty when the request was cancelled). */
    void onResult(int id, int[] grantResults) {
        PublishSubject<Boolean> subject;
        synchronized (pending) {
            subject = pending.get(id);
            pending.remove(id);
        }
        if (subject != null) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
