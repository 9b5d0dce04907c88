package app.sticker.handlers;

import c.d.b.a.a.k;

import com.drasazo.videosticker.AppOpenManager;

/**
 * Keeps the shared showing flag in step with the fullscreen ad and reloads the ad once it is
 * dismissed.
 */
public class AppOpenAdCallback extends k {
    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    @Override
    public void a() {
        // Release the dismissed ad before fetching the next one.
        appOpenManager.appOpenAd = null;
        // This flag is static, so clearing it here affects every manager instance.
        AppOpenManager.isShowingAd = false;
        appOpenManager.fetchAd();
    }

    @Override
    public void a(c.d.b.a.a.a_2 adError) {}

    /**
     * Called when fullscreen content is shown.
     */
    @Override
    public void b() {
        // Set while the ad is on screen. It is only cleared again on dismissal.
        AppOpenManager.isShowingAd = true;
    }
}
