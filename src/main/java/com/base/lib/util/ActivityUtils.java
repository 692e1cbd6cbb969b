package com.base.lib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the created activities, newest last, for finishActivity and getTopActivity, and those on
 * screen: started, or just created (a screen that the user has just opened counts from onCreate).
 */
public class ActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static final Set<Activity> STARTED = new HashSet<>();

    /** Made once as the app starts, when no activity is there yet. */
    public ActivityUtils() {
        ACTIVITIES.clear();
        STARTED.clear();
    }

    public static int startedCount() {
        return STARTED.size();
    }

    public static void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static Activity getTopActivity() {
        return ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ACTIVITIES.add(activity);
        STARTED.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ACTIVITIES.remove(activity);
        STARTED.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        STARTED.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        STARTED.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
