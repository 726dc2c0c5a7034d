/* Stand-in for the ad SDK, which no registry here serves: only the members the app calls; no network, nothing drawn. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * What the interstitial and app-open ads share: loads arrive later on the main thread, a show
 * reports shown at once and dismissed later, as when the user closes the ad.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback mCallback;

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = mCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            post(callback::onAdDismissedFullScreenContent);
        }
    }
}
