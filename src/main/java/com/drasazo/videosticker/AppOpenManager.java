package com.drasazo.videosticker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import c.d.b.a.a.a_2;
import c.d.b.a.a.e_2;

import com.google.android.gms.ads.appopen.AppOpenAd;

import app.sticker.handlers.AppOpenAdCallback;

/**
 * Keeps an app-open ad loaded and shows it each time the app comes back to the foreground.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";

    /** True while an app-open ad is on screen (set and cleared by AppOpenAdCallback). */
    public static boolean isShowingAd = false;

    /** The loaded ad waiting to be shown, or null. */
    public AppOpenAd appOpenAd;

    private final Application application;
    private boolean loading;
    private int startedActivities;
    private boolean startedBefore;
    private boolean changingConfigurations;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    /** Loads an ad unless one is loaded or loading already. */
    public void fetchAd() {
        if (appOpenAd != null || loading) return;
        loading = true;
        AppOpenAd.load(application, application.getString(R.string.ads_id_app_open), new e_2(new e_2.a_2()),
                new AppOpenAd.LoadCallback() {
                    @Override
                    public void onLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onFailed(a_2 error) {
                        loading = false;
                        Log.w(TAG, "App open ad failed to load: " + error.code);
                    }
                });
    }

    /** Shows the loaded ad over the activity; with none loaded, starts a load instead. */
    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd) return;
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /** The app comes to the foreground when the first activity starts after none was started. */
    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities != 1) return;
        // The launch itself and an activity recreated for a configuration change are no return.
        boolean returning = startedBefore && !changingConfigurations;
        startedBefore = true;
        changingConfigurations = false;
        if (returning) showAdIfAvailable(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (activity.isChangingConfigurations()) changingConfigurations = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // no state to save
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
