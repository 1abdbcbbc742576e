/*
 * Keeps created activities in a list alongside a public current activity. push only appends and
 * leaves currentActivity as it is. pop removes one, and when it was current it makes the most
 * recently pushed survivor current, or null when none remain.
 */
package com.joyshow.library.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were created.
 */
public class ActivityStack {
    public static Activity currentActivity;
    private static final List<Activity> activities = new ArrayList<>();

    public static void push(Activity activity) {
        activities.add(activity);
    }

    public static void pop(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
