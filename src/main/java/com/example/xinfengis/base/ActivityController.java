/*
 * Keeps a static list of activities so they can be finished one at a time or all together.
 * addActivity ignores duplicates. finishAll clears the shared list and iterates a copy, so changes
 * to the list during the loop cannot disturb the iteration.
 */
package com.example.xinfengis.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的 activity：登记、关闭一个、全部关闭。
 */
public class ActivityController {

    /**
     * The list holds strong references until an activity is removed through one of the methods
     * below.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭并移除一个 activity。onDestroy 里也会调用，重复调用无害。
     */
    public static void finishSingleActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        // The isFinishing check keeps finish from being called twice on the same activity.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishAll() {
        // A copy is taken before clearing so the loop still sees every registered activity.
        List<Activity> all = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
