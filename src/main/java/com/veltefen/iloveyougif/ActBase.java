/*
 * Base activity that wires AdMob into its subclasses: initAds sets test devices, adds a banner
 * when the layout has a banner container, and preloads one interstitial.
 * showInterstitialAdWithLoading covers the screen with a loading dialog, then after half a second
 * starts a one-second timer whose ticks run on the UI thread and try to show the preloaded
 * interstitial until it shows or the wait runs out, after which the dialog is dismissed. The
 * fields interstitial, timer, dialogLoading, interstitialHasShown and intMaximumWaitTime are
 * shared between the load callback, the tick runnable and onDestroy. Once shown, an interstitial
 * reference is cleared, and dismissing it triggers the next preload.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.veltefen.utility.Helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ActBase extends Activity {

    protected static final String APP_ADMOB_ID = "YOUR_ADMOB_APP_ID";
    protected static final String ADMOB_NATIVE_AD_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    protected static final String BANNER_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    protected static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
    protected static final String UNITY_VIDEO_PLACEMENT = "video";
    protected static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    protected boolean isUseFBBanner = true;
    /**
     * Shared by the delayed starter, the tick runnable and onDestroy; each cancels it before
     * dropping or replacing it.
     */
    protected Timer timer = null;
    protected Dialog dialogLoading;
    /**
     * Ticks left before giving up; reset from the caller's wait time on each show request.
     */
    private int intMaximumWaitTime = 4;
    private Boolean interstitialHasShown = false;
    private boolean isHaveInitInterstitial = false;
    protected boolean isShowFBInterstitial = true;
    private long banner_admob_percent = 100;
    private int bannerInitCount = 0;
    private long interstitialAdmobPercent = 70L;
    protected int WAIT_TIME = 4;
    private Random rad = new Random();
    /**
     * Set only by a successful load and cleared when the ad is shown, dismissed or fails to load,
     * so non-null means a loaded ad not yet shown.
     */
    protected InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the content view is set, because the banner step looks up its container and
     * silently skips the banner if it is not found yet.
     */
    protected void initAds() {

        String[] test_device_ids = {"YOUR_TEST_DEVICE_ID"};
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(test_device_ids)).build());

        initBannerAds();

        loadInterstitialAd();

    }

    protected void initBannerAds() {
        initAdmobBanner();
    }

    /**
     * SMART_BANNER lets the ad size follow the screen width; the listener callbacks are empty, so
     * load failures are not reported.
     */
    private void initAdmobBanner() {
        LinearLayout adContainer = findViewById(R.id.banner_container);

        if (adContainer == null)
            return;

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(BANNER_ID);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        mAdView.loadAd(adRequest);
        adContainer.addView(mAdView);

    }

    /**
     * Loading is asynchronous: interstitial keeps its previous value until one of the callbacks
     * runs.
     */
    protected void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(ActBase.this, INTERSTITIAL_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitial = interstitialAd;
                        Log.i("Constraints", "onAdLoaded InterstitialAd was load");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Constraints", "onAdFailedToLoad" + loadAdError.getMessage());
                        interstitial = null;
                    }
                });


    }

    public void showInterstitialAdWithLoading() {
        showInterstitialAd(WAIT_TIME);
    }

    /**
     * Without network no dialog or timer is started, so the request ends with nothing shown.
     */
    private void showInterstitialAd(int waitTime) {
        Log.i("Constraints", "show interstitial ads with waitTime" + String.valueOf(waitTime));
        interstitialHasShown = false;
        intMaximumWaitTime = waitTime;

        if (Helper.isNetworkAvailable(this)) {

            dialogLoading = new Dialog(ActBase.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialogLoading.setContentView(R.layout.loading);
            dialogLoading.show();

            // Poll once per second for a loaded interstitial while the loading dialog is shown
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new wait replaces an earlier one, and a destroyed screen waits for nothing.
                    if (timer != null)
                        timer.cancel();
                    if (isDestroyed())
                        return;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, while the tick shows a
                            // dialog-bound ad and dismisses the dialog, which Android requires on
                            // the main thread.
                            runOnUiThread(TimerAdmob_TickWaitTime);
                        }
                    }, 0, 1000);
                }
            }, 500);
        }
    }

    private boolean showInterstitialCache() {
        return callInterstitialSequence();
    }


    /**
     * Returns true as soon as show is called on a loaded ad; it does not wait for the ad to
     * appear. The callback is attached before show so the show and dismiss events are caught.
     */
    private boolean callInterstitialSequence() {
        boolean result = false;
        if (interstitial != null) {

            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.

                    interstitial = null;
                    loadInterstitialAd();
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitial = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });


            interstitial.show(ActBase.this);
            result = true;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks so none run against a destroyed activity; Glide errors during
        // cleanup are ignored.
        if (timer != null)
            timer.cancel();
        timer = null;

        try {
            Glide.get(this).clearMemory();
        } catch (Exception ignored) {

        }

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * With a wait time of 4 the counter goes 3, 2, 1, 0, -1, so at most five show attempts are
     * made about one second apart before the wait ends.
     */
    private Runnable TimerAdmob_TickWaitTime = new Runnable() {
        @Override
        public void run() {
            // Decrementing before the attempt means the last try happens on the tick that drives
            // the count below zero.
            intMaximumWaitTime--;
            if (!interstitialHasShown) {
                interstitialHasShown = showInterstitialCache();
            }
            if (interstitialHasShown || intMaximumWaitTime < 0) {
                if (timer != null)
                    timer.cancel();
                timer = null;
                if (interstitialHasShown) {
                    // After a show, the loading dialog stays up one more second behind the ad
                    // instead of closing at once.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoading != null && dialogLoading.isShowing()) {
                                dialogLoading.dismiss();
                            }
                        }
                    }, 1000);
                } else {
                    // The wait ran out with no ad, so the dialog closes at once.
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }
                }
            }
        }
    };


    /**
     * Source-only retention, so these int codes 0 to 3 serve compile-time use and leave no
     * annotation at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {
        int Admob = 0;
        int Facebook = 1;
        int Unity = 2;
        int None = 3;
    }

}
