/*
 * Each test starts from a new process and checks the launch, the home screen, background music,
 * the exit dialog and the rating prompt. It does this through Host, Robolectric shadows and the
 * app's shared preferences. The music test captures each MediaPlayer the app creates, to follow
 * its state across pause, resume and the sound switch. The rating test restarts the process twice,
 * so the launch count and the prompt's stored choice carry across starts.
 */
package com.veltefen.iloveyougif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.veltefen.utility.MyConstants;
import com.veltefen.utility.SoundController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** J1 launch, J2 home, J3 music and its switch, J4 exit dialog, J5 rating prompt. */
public class HomeTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in the music test; each new player the app creates replaces
     * both fields.
     */
    private ShadowMediaPlayer mLatestPlayer;
    private MediaPlayer mPlayer;

    /**
     * The preferences that hold the launch count AppRater reads.
     */
    private SharedPreferences prefs() {
        return mApp.getSharedPreferences(MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void launchShowsTheSplashFor1600MillisThenHome() {
        Activity splash = Host.launch();
        assertTrue(splash instanceof ActSplash);
        View flash = splash.findViewById(R.id.imgFlash);
        assertTrue(flash.getWidth() > 0 && flash.getHeight() > 0);
        // The splash records the first launch.
        assertEquals(1, prefs().getInt(MyConstants.LAUNCH_COUNT, 0));

        // At 1500 ms nothing has started yet; by 1600 ms the splash is finishing and the home
        // screen is next.
        Host.idle(1500);
        assertNull(shadowOf(mApp).peekNextStartedActivity());
        Host.idle(100);
        assertTrue(splash.isFinishing());
        assertTrue(Host.follow(splash) instanceof ActHome);
    }

    @Test
    public void homeEntriesOpenTheirCollectionsAndSavedPhotos() throws IOException {
        ActHome home = Host.home();
        Typeface title = ((TextView) home.findViewById(R.id.txtTitle)).getTypeface();
        // The title uses a typeface other than the default.
        assertNotEquals(Typeface.DEFAULT, title);

        int[] entries = {R.id.containerLoveGif, R.id.containerLoveImage, R.id.containerLoveQuoteImage};
        // Each entry passes its place in this list, 0 to 2, as the selected collection.
        for (int i = 0; i < entries.length; i++) {
            Host.click(home, entries[i]);
            Intent intent = shadowOf(mApp).getNextStartedActivity();
            assertEquals(ActCategory.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra(MyConstants.SELECTED_COLLECTION, -1));
        }

        // Nothing saved yet: a toast and no screen.
        Host.click(home, R.id.containerSavedPhotos);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_saved_images), ShadowToast.getTextOfLatestToast());

        // Shared storage unavailable: the same toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        ShadowToast.reset();
        Host.click(home, R.id.containerSavedPhotos);
        assertEquals(home.getString(R.string.no_saved_images), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // One file in the app's external DCIM folder is enough for the saved-photos screen to
        // open.
        File dcim = home.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        assertTrue(new File(dcim, "image_1.jpg").createNewFile());
        Host.click(home, R.id.containerSavedPhotos);
        assertEquals(ActSavedPicList.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void musicLoopsWhileInFrontAndTheSwitchIsRemembered() {
        // The listener records every player the app creates, so the fields always point at the
        // newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            mPlayer = player;
            mLatestPlayer = shadow;
        });
        ActHome home = Host.home();
        // The started app can add a sound to its pool.
        SoundController.addSound(1, R.raw.sound1);
        // Music starts with the home screen and loops.
        assertEquals(ShadowMediaPlayer.State.STARTED, mLatestPlayer.getState());
        assertTrue(mPlayer.isLooping());

        Host.controllerOf(home).pause();
        // Pausing releases the player; resuming creates a new one and starts it.
        assertEquals(ShadowMediaPlayer.State.END, mLatestPlayer.getState());
        Host.controllerOf(home).resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, mLatestPlayer.getState());

        Host.click(home, R.id.btnSound);
        assertEquals(ShadowMediaPlayer.State.END, mLatestPlayer.getState());
        // The switch stores its state as IsSound in the Signature preferences.
        SharedPreferences signature = mApp.getSharedPreferences("Signature", Context.MODE_PRIVATE);
        assertFalse(signature.getBoolean("IsSound", true));
        // Off stays off on the next screen.
        ShadowMediaPlayer off = mLatestPlayer;
        Host.controllerOf(home).pause().resume();
        // While the sound is off, pause and resume create no player, so the latest one is still
        // the released one.
        assertEquals(off, mLatestPlayer);

        Host.click(home, R.id.btnSound);
        assertTrue(signature.getBoolean("IsSound", false));
        // Switching on creates and starts a new player and sets SoundController.bBGSound.
        assertEquals(ShadowMediaPlayer.State.STARTED, mLatestPlayer.getState());
        assertTrue(SoundController.bBGSound);
    }

    @Test
    public void backOnHomeAsksBeforeClosing() {
        ActHome home = Host.home();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // No closes the dialog and keeps home open.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateApp).performClick();
        // Rate opens the store page through the market scheme and also keeps home open.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID,
                shadowOf(mApp).getNextStartedActivity().getDataString());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Only Yes finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebStorePageWithoutTheStoreApp() {
        ActHome home = Host.home();
        // With activity checks on, an intent that nothing resolves fails to start. Only the web
        // page is given a resolver, so the market intent fails and the web address is opened
        // instead.
        shadowOf(mApp).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(web, browser);

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateApp).performClick();
        assertEquals(web.getDataString(), shadowOf(mApp).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingPromptComesWhenDueAndEachButtonDoesWhatItSays() {
        // Two earlier starts recorded four launches; this start's splash and home make it six.
        prefs().edit().putInt(MyConstants.LAUNCH_COUNT, 4).commit();
        Host.home();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The neutral button is Later; idling lets the dismissal run before the check.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle(0);
        assertFalse(prompt.isShowing());

        // Later: the prompt comes again on the next start; Rate opens the store page.
        Host.tearDown();
        Host.home();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button is Rate, which stores the choice and opens the store page.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        Intent store = shadowOf(mApp).getNextStartedActivity();
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());

        // After Rate it never comes again.
        Host.tearDown();
        // Clearing the recorded dialogs means any dialog found after the next start would be a new
        // one.
        ShadowDialog.reset();
        Host.home();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
