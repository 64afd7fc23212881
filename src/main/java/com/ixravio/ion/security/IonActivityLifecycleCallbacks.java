package com.ixravio.ion.security;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.CheckpointLogger;
import com.ixravio.ion.operations.CheckpointService;

import java.lang.ref.WeakReference;

public class IonActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public IonApplication app;
    /**
     * This counts activities between onStart and onStop. A count of 0 means the app is in the
     * background.
     */
    public int startedActivityCount = 0;

    public IonActivityLifecycleCallbacks(IonApplication app){
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityClass = activity.getClass().getSimpleName();
        Logger.debug(activityClass, "onActivityCreated");
        // Only set the current activity if none is set yet
        if ((app.currentWeakActivity == null) || (app.currentWeakActivity.get() == null)) {
            app.currentWeakActivity = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityClass = activity.getClass().getSimpleName();
        Logger.debug(activityClass, "onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityClass = activity.getClass().getSimpleName();
        Logger.debug(activityClass, "onActivityPaused");
        app.currentWeakActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // The flag is static, so APP_DISPLAYED is logged once per process.
        if(!IonApplication.appDisplayed) {
            // First activity has been resumed, log this event
            IonApplication.appDisplayed = true;
            CheckpointLogger.logEventByName(activity, "APP_DISPLAYED");
        }

        // Call method to notify listeners that app has gone into foreground
        app.handleAppStateChange(false);

        String activityClass = activity.getClass().getSimpleName();
        Logger.debug(activityClass, "onActivityResumed");
        app.currentWeakActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String activityClass = activity.getClass().getSimpleName();
        Logger.debug(activityClass, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityClass = activity.getClass().getSimpleName();
        Logger.debug(activityClass, "onActivityStarted");

        // Tracks how many running activities we have.  If we have one, we are in the foreground
        if (++startedActivityCount == 1) {
            CheckpointService.appInForeground = true;
        }
        // Update our current Activity weak reference on the app
        // Don't overwrite an existing one, that's left to the onResume activity callback
        if ((app.currentWeakActivity == null) || (app.currentWeakActivity.get() == null)) {
            app.currentWeakActivity = new WeakReference<Activity>(activity);
        }

        // Clear any previous background state
        CheckpointService.backgroundRecorded = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityClass = activity.getClass().getSimpleName();
        Logger.debug(activityClass, "onActivityStopped");

        // Tracks how many running activities we have.  If we have none, we are in the background
        if (--startedActivityCount == 0) {
            CheckpointService.handleAppBackground(app);
        }

        // If there is no current activity, Call method to notify listeners that app has gone into background
        if (app.getCurrentActivity() == null) {
            Logger.debug(IonActivityLifecycleCallbacks.class.getSimpleName(), "Activity is currently null, putting the app in background.");
            app.handleAppStateChange(true);
        }
    }
}
