package com.brirator.core.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context, the game activity and the activities that are alive, the most
 * recently started one last, so that any part of the SDK can reach the activity on top.
 */
public class ContextUtil {
    /**
     * Held strongly; it lives as long as the process.
     */
    private static Context applicationContext;
    private static WeakReference<Activity> gameActivity;
    /**
     * Weak references let finished activities be collected; a cleared entry stays in the list, and
     * every scan skips it.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ContextUtil() {
    }

    /**
     * Called by the application once: keeps its context and follows the activities it starts.
     */
    public static void init(Application application) {
        applicationContext = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Created and resumed both move the activity to the top, so the last resumed
                // activity counts as current.
                addActivity(activity, true);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                addActivity(activity, true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the entry so a destroyed activity is never returned as current.
                removeActivity(activity);
            }
        });
    }

    /**
     * Keeps only the first context; it never replaces one already set.
     */
    public static void init(Activity activity) {
        if (applicationContext == null) {
            applicationContext = activity.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * @param moveToTop true puts an activity already held on top again; false adds it only when it
     *                  is not held yet
     */
    public static synchronized void addActivity(Activity activity, boolean moveToTop) {
        if (activity == null) {
            return;
        }
        // Fills in the context from an activity when init(Application) was never called.
        init(activity);
        if (indexOf(activity) >= 0) {
            if (!moveToTop) {
                return;
            }
            // The old entry goes first, so an activity is held only once.
            removeActivity(activity);
        }
        activities.add(new WeakReference<>(activity));
    }

    private static synchronized void removeActivity(Activity activity) {
        int index = indexOf(activity);
        if (index >= 0) {
            activities.remove(index);
        }
    }

    /**
     * Compares by identity. Not synchronized itself; its callers already hold the class lock.
     */
    private static int indexOf(Activity activity) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The most recently started activity that is not finishing, else the game activity.
     */
    public static synchronized Activity getCurrentActivity() {
        // Walks from newest to oldest.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        // This fallback is not checked for finishing and may be null.
        return getGameActivity();
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = new WeakReference<>(activity);
        // false keeps its place when already held, so it doesn't move above a screen shown over
        // it.
        addActivity(activity, false);
    }

    public static Activity getGameActivity() {
        return gameActivity == null ? null : gameActivity.get();
    }

    /**
     * Finishes every activity of the game and ends its process.
     */
    public static void exitGame() {
        // Finishes and clears under the lock; the process is killed after the lock is released.
        synchronized (ContextUtil.class) {
            for (WeakReference<Activity> reference : activities) {
                Activity activity = reference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
        }
        // Ends the process at once; nothing after this call runs.
        Process.killProcess(Process.myPid());
    }
}
