/*
 * Keeps process-wide references and measures how long the app last spent in the background.
 * onCreate stores the singleton and registers it for activity lifecycle callbacks.
 * onActivityStarted and onActivityStopped keep a count of visible activities: backTime is stamped
 * when the count falls to zero, and backTimeMillis is computed when it climbs back to one. The
 * Flutter engine is held statically and is set from outside through setFlutterEngine.
 */
package com.tencent.dingding;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    private static App mInstance;
    /**
     * Static so code without a context can reach the engine; it stays null until setFlutterEngine
     * runs.
     */
    private static FlutterEngine mFlutterEngine;
    /**
     * Count of activities that are started and not yet stopped; zero means none is visible.
     */
    private int activityStartCount = 0;
    /**
     * Length in milliseconds of the latest background period; it is cleared to zero each time any
     * activity is created.
     */
    private long backTimeMillis;
    /**
     * Wall-clock time of the latest move to background; zero means none has been recorded.
     */
    private long backTime;

    public static FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }

    public static App getInstance() {
        return mInstance;
    }

    public static void setFlutterEngine(FlutterEngine engine) {
        mFlutterEngine = engine;
    }

    public long getBackTimeMillis() {
        return backTimeMillis;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        backTimeMillis = 0;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        activityStartCount++;
        // Only the move from zero to one started activity counts as a return to foreground; e.g.
        // backTime 1000 and now 6000 gives backTimeMillis 5000.
        if (activityStartCount == 1) {
            // Skips the computation on first launch, before any background time exists.
            if (backTime > 0) {
                backTimeMillis = System.currentTimeMillis() - backTime;
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activityStartCount--;
        // The last visible activity stopping marks the moment the app went to background.
        if (activityStartCount == 0) {
            backTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(this);
        backTime = 0;
        backTimeMillis = 0;
    }

    /**
     * Restarts the background clock from now, so the next return measures from this call instead
     * of the last stop.
     */
    public void resetBackTime() {
        backTime = System.currentTimeMillis();
    }
}
