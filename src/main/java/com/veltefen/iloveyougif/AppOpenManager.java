/*
 * Keeps one loaded app-open ad and the activity to show it over. The activity callbacks record the
 * latest started or resumed activity in mCurrentActivity. The process's ON_START then either
 * starts a load or shows the held ad over that activity. Loading is asynchronous: its callback
 * fills mAppOpenAd later. A dismissed ad is dropped and a new load begins, while the public static
 * isAppOpen lets other code see whether an ad is on screen.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad over the activity in front whenever the app comes to the foreground. The
 * process's ON_START reaches onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String APP_OPEN_ID = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";

    /**
     * True while an app-open ad is on screen, so that onStart shows none over it.
     */
    public static boolean isAppOpen = false;

    private final Application mApplication;
    /**
     * Null until a load succeeds, and null again after the shown ad is dismissed; while it is
     * null, onStart loads instead of showing.
     */
    private AppOpenAd mAppOpenAd;
    /**
     * Cleared only when that same activity is destroyed, so a stopped but still living activity
     * remains the target.
     */
    private Activity mCurrentActivity;

    /**
     * Nothing here unregisters either callback, so each instance stays attached for the life of
     * the process.
     */
    public AppOpenManager(Application application) {
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Shows the loaded ad; with none loaded yet it asks for one, to show at the next start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (mAppOpenAd == null) {
            fetchAd();
        } else if (!isAppOpen && mCurrentActivity != null) {
            mAppOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    isAppOpen = true;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad is dropped before the new load, so the next ON_START shows a
                    // new ad only once that load has finished.
                    mAppOpenAd = null;
                    isAppOpen = false;
                    fetchAd();
                }
            });
            mAppOpenAd.show(mCurrentActivity);
        }
    }

    private void fetchAd() {
        AppOpenAd.load(mApplication, APP_OPEN_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        mAppOpenAd = appOpenAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves mAppOpenAd null, so the next ON_START tries again.
                        Log.i("AppOpenManager", "onAdFailedToLoad " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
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
        // Another activity may already be recorded by the time this one is destroyed, and that
        // record must stay.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
