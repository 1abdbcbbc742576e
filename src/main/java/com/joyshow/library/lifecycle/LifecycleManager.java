/*
 * Maps each owner to its in-flight OkHttp calls. HttpManager adds a call before enqueueing it and
 * removes it when it ends, and release cancels whatever is left. Owners are HashMap keys, so they
 * are matched by equals and hashCode and stay referenced until their last call ends or release
 * runs.
 */
package com.joyshow.library.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Keeps the requests each owner (an activity or a fragment) has running, so they can be cancelled
 * when the owner goes away.
 */
public class LifecycleManager {
    private static final LifecycleManager instance = new LifecycleManager();
    private final Map<Object, List<Call>> calls = new HashMap<>();

    public static LifecycleManager getInstance() {
        return instance;
    }

    public synchronized void add(Object owner, Call call) {
        if (owner == null) {
            // A null owner is not tracked, so its call can be stopped only through
            // HttpManager.cancelAll.
            return;
        }
        List<Call> list = calls.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            calls.put(owner, list);
        }
        list.add(call);
    }

    public synchronized void remove(Object owner, Call call) {
        List<Call> list = calls.get(owner);
        // An owner whose list becomes empty is dropped from the map.
        if (list != null && list.remove(call) && list.isEmpty()) {
            calls.remove(owner);
        }
    }

    /**
     * Cancels what the owner still has running; their callbacks are not called.
     */
    public void release(Object owner) {
        List<Call> list;
        synchronized (this) {
            // The list is taken out under the lock and cancelled outside it; remove calls from
            // ending calls then find no list and do nothing.
            list = calls.remove(owner);
        }
        if (list != null) {
            for (Call call : list) {
                call.cancel();
            }
        }
    }
}
