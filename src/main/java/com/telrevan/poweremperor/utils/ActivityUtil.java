package com.telrevan.poweremperor.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the stack of open activities.
 */
public class ActivityUtil {
    private static final ActivityUtil instance = new ActivityUtil();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityUtil getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it, unless it is finishing already.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
