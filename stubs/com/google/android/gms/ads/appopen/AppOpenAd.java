// Stand-in for the ad SDK (plain, no network): the app-open ad.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.d.b.a.a.a_2;
import c.d.b.a.a.e_2;
import c.d.b.a.a.k;

/**
 * A full-screen ad shown when the app opens. Showing tells the callback b(); nothing real appears,
 * so the ad stays "on screen" until {@link #dismiss()} tells the callback a().
 */
public class AppOpenAd {
    /** The ad now on screen, null when none: lets a test reach it to dismiss it. */
    public static AppOpenAd showing;

    private k callback;

    private AppOpenAd() {
    }

    /** Receives the result of a load. */
    public abstract static class LoadCallback {
        public abstract void onLoaded(AppOpenAd ad);

        public abstract void onFailed(a_2 error);
    }

    /** Answers later on the main thread: a new ad, or error 3 (no fill) while e_2.failLoads. */
    public static void load(Context context, String adUnitId, e_2 request, LoadCallback callback) {
        boolean failed = e_2.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed) callback.onFailed(new a_2(3));
            else callback.onLoaded(new AppOpenAd());
        });
    }

    public void setFullScreenContentCallback(k callback) {
        this.callback = callback;
    }

    /** Puts the ad on screen and tells b(). */
    public void show(Activity activity) {
        showing = this;
        if (callback != null) callback.b();
    }

    /** Takes the ad off the screen (the user closing it) and tells a(). */
    public void dismiss() {
        if (showing != this) return;
        showing = null;
        if (callback != null) callback.a();
    }
}
