package com.veltefen.iloveyougif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;
import java.util.TimerTask;

/** J14 banner and interstitial ads, J15 the app-open ad. */
public class AdsTest extends AppTestBase {

    private static void assertBanner(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertTrue(container.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void eachScreenHasABannerAndTheInterstitialWaitsBehindLoading() {
        ActHome home = Host.home();
        assertBanner(home);
        Activity category = Host.open(home, R.id.containerLoveGif);
        assertBanner(category);
        ActList list = (ActList) Host.open(category, ((ViewGroup) category.findViewById(R.id.lstCat)).getChildAt(0));
        assertBanner(list);

        list.showInterstitialAdWithLoading();
        assertTrue(list.dialogLoading.isShowing());
        Host.idle(500);
        // The first tick finds the loaded ad and shows it; the loading screen closes a second later.
        Host.waitFor(() -> list.timer == null);
        assertTrue(list.dialogLoading.isShowing());
        Host.idle(1000);
        assertFalse(list.dialogLoading.isShowing());

        // No ad this time: a second wait ends the first one's timer, closing the screen ends the
        // second's, and a wait that the closed screen leaves starts none.
        list.interstitial = null;
        list.showInterstitialAdWithLoading();
        Host.idle(500);
        Timer first = list.timer;
        list.showInterstitialAdWithLoading();
        Host.idle(500);
        assertCancelled(first);
        Timer second = list.timer;
        list.showInterstitialAdWithLoading();
        Host.controllerOf(list).pause().stop().destroy();
        assertCancelled(second);
        Host.idle(500);
        assertNull(list.timer);
    }

    private static void assertCancelled(Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void comingBackToTheForegroundShowsTheAppOpenAd() {
        ActHome home = Host.home();
        assertFalse(AppOpenManager.isAppOpen);

        // To the background: the process stops 700 ms after its last screen.
        ActivityController<? extends Activity> controller = Host.controllerOf(home);
        controller.pause().stop();
        Host.idle(1000);
        assertFalse(AppOpenManager.isAppOpen);

        controller.restart().start();
        assertTrue(AppOpenManager.isAppOpen);
        // The user closes the ad.
        Host.idle(0);
        assertFalse(AppOpenManager.isAppOpen);
        controller.resume();
    }
}
