/*
 * Drives Host through one whole start: setup, launch, then 1.6 s of idle time for the splash's
 * delay. It then follows the activity the splash started and tears down, printing each front
 * screen and the views it shows.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host: the launcher activity, its 1.6 s, then the screen in front.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Host.setUp();
        Activity splash = Host.launch();
        System.out.println("In front: " + splash.getClass().getSimpleName());
        Host.idle(1600);
        Activity home = Host.follow(splash);
        System.out.println("In front: " + home.getClass().getSimpleName() + ", showing:");
        print(home.getWindow().getDecorView());
        Host.tearDown();
    }

    /**
     * Walks the tree depth-first and skips an invisible view along with all its children. Text
     * views print their text, other leaf views print their laid-out size, and groups print nothing
     * of their own.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (!(view instanceof ViewGroup)) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        } else {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
