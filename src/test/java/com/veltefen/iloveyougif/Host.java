package com.veltefen.iloveyougif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.veltefen.utility.PicCollectionHelper;
import com.veltefen.utility.SoundController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import picturehost.PictureHost;

/**
 * The host's part that Android does for the app: a new process, the manifest's providers, the
 * media the players open, the pictures' web host stand-in, and starting each activity that the
 * app asks for.
 */
final class Host {

    private static final List<ActivityController<? extends Activity>> sControllers = new ArrayList<>();

    private Host() {
    }

    static void setUp() {
        // A new process: the app's and androidx.startup's process-wide state starts empty.
        try {
            Field initializer = AppInitializer.class.getDeclaredField("sInstance");
            initializer.setAccessible(true);
            initializer.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PicCollectionHelper.allImages.clear();
        SoundController.bBGSound = true;
        AppOpenManager.isAppOpen = false;
        PictureHost.start();
        for (int sound : new int[] {R.raw.sound1, R.raw.sound2, R.raw.sound3}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + BuildConfig.APPLICATION_ID + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.setupContentProvider(MyFileProvider.class);
    }

    /** Ends the process: every activity still alive is destroyed. */
    static void tearDown() {
        for (ActivityController<? extends Activity> controller : sControllers) {
            controller.close();
        }
        sControllers.clear();
        // The process's lifecycle sees the app leave the foreground.
        idle(1000);
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return start(intent);
    }

    /** Starts the app and lets the splash give way to the home screen. */
    static ActHome home() {
        Activity splash = launch();
        idle(1600);
        return (ActHome) follow(splash);
    }

    /** Starts the activity the app asked for last; the one that asked is paused, then stopped. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> previous = controllerOf(from);
        previous.pause();
        Activity next = start(intent);
        previous.stop();
        if (from.isFinishing()) {
            previous.destroy();
        }
        return next;
    }

    static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : sControllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException(activity + " was not started by the host");
    }

    /** Lets the app's main thread run for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main thread and the app's background work run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /** A user's pick in a picker: a touch on it, then the choice. */
    static void pick(Spinner spinner, int position) {
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        idle(100);
    }

    /** A horizontal swipe across the screen, to the left or to the right. */
    static void swipe(Activity activity, boolean toLeft) {
        float from = toLeft ? 280 : 40;
        float to = toLeft ? 40 : 280;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 200, 0));
        idle(100);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** A tap on the view, then the screen that it opens. */
    static Activity open(Activity from, View view) {
        view.performClick();
        idle(100);
        return follow(from);
    }

    static Activity open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            sControllers.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
