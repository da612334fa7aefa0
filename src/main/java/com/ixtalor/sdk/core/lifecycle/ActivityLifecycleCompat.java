/*
 * Runs a subclass's onDestroy when one particular activity is destroyed. The constructor registers
 * with that activity's application, so events from every activity arrive here. onActivityDestroyed
 * picks out the target and unregisters before calling onDestroy, so onDestroy runs at most once.
 * All other lifecycle callbacks do nothing.
 */
package com.ixtalor.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Calls onDestroy once, when the activity it was made for is destroyed.
 */
public abstract class ActivityLifecycleCompat implements Application.ActivityLifecycleCallbacks {
    private final Activity target;

    public ActivityLifecycleCompat(Activity activity) {
        this.target = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    protected abstract void onDestroy(Activity activity);

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A reference comparison, so another instance of the same activity class does not match.
        if (activity == target) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            onDestroy(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
