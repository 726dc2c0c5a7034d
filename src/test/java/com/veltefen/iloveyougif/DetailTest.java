/*
 * Each test reaches a picture from the Love GIFs grid through detail, then drives the detail
 * screen with swipes, spinner picks and button clicks. Pictures and buttons become ready
 * asynchronously, so waitForPicture is polled before any step that needs the loaded picture.
 * Favorites are checked both on screen and in the list FileReader stores under
 * love_gif_en_favorite_key. Save and share are checked through the files written and the intents
 * started.
 */
package com.veltefen.iloveyougif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.veltefen.utility.FileReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** J8 picture view, J9 favorites, J10 save and J11 share, from the Love GIFs grid. */
public class DetailTest extends AppTestBase {

    /**
     * Picture addresses in this category are this prefix followed by 1, 2 or 3 and then .gif.
     */
    private static final String KISS = "http://localhost:18080/love_gif/kiss_";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Home, Love GIFs, the first cover, then the grid's picture at that position. */
    private static ActDetail detail(int position) {
        Activity home = Host.home();
        Activity category = Host.open(home, R.id.containerLoveGif);
        Activity list = Host.open(category, ((ViewGroup) category.findViewById(R.id.lstCat)).getChildAt(0));
        RecyclerView grid = list.findViewById(R.id.rv_images);
        // The grid fills asynchronously; three children mean the first category is laid out before
        // one is opened.
        Host.waitFor(() -> grid.getChildCount() == 3);
        ActDetail detail = (ActDetail) Host.open(list, grid.getChildAt(position));
        waitForPicture(detail);
        return detail;
    }

    /**
     * Ready means the image holds a GifDrawable and the share button has been enabled, so both
     * conditions are polled together.
     */
    private static void waitForPicture(ActDetail detail) {
        Host.waitFor(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() instanceof GifDrawable
                && detail.findViewById(R.id.btnShare).isEnabled());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void swipesWrapAroundAndEachCategoryKeepsItsPlace() {
        ActDetail detail = detail(0);
        assertEquals("1 / 3", text(detail, R.id.txtCurrentIndex));
        // A swipe with true steps forward, so 1 / 3 becomes 2 / 3.
        Host.swipe(detail, true);
        assertEquals("2 / 3", text(detail, R.id.txtCurrentIndex));
        // Two backward swipes go from 2 to 1, then wrap to 3; a forward swipe from 3 then wraps to
        // 1.
        Host.swipe(detail, false);
        Host.swipe(detail, false);
        assertEquals("3 / 3", text(detail, R.id.txtCurrentIndex));
        Host.swipe(detail, true);
        assertEquals("1 / 3", text(detail, R.id.txtCurrentIndex));
        // This leaves Kisses on its third picture before the category switch.
        Host.swipe(detail, false);

        Spinner picker = detail.findViewById(R.id.spinnerCategory);
        // Hugs opens at its first picture and moves to 2 after one forward swipe. Switching back
        // and forth then restores 3 for Kisses and 2 for Hugs.
        Host.pick(picker, 1);
        assertEquals("Hugs", text(detail, R.id.txtCategory));
        assertEquals("1 / 3", text(detail, R.id.txtCurrentIndex));
        Host.swipe(detail, true);
        Host.pick(picker, 0);
        assertEquals("3 / 3", text(detail, R.id.txtCurrentIndex));
        Host.pick(picker, 1);
        assertEquals("2 / 3", text(detail, R.id.txtCurrentIndex));
    }

    @Test
    public void favoritesAreAddedShownPersistedAndRemoved() {
        // Position 1 opens the second picture, whose address ends in 2.gif.
        ActDetail detail = detail(1);
        Host.click(detail, R.id.btnFavor);
        // The button's tag marks the favorited state.
        assertEquals("FAVORITE", detail.findViewById(R.id.btnFavor).getTag());
        assertEquals(detail.getString(R.string.add_bookmark), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(KISS + "2.gif"), FileReader.LoadUserData(detail, "love_gif_en_favorite_key"));

        Spinner picker = detail.findViewById(R.id.spinnerCategory);
        Host.pick(picker, 2);
        assertEquals("Favorites", text(detail, R.id.txtCategory));
        // Favorites is picker position 2 and now holds only that one picture.
        assertEquals("1 / 1", text(detail, R.id.txtCurrentIndex));

        // A swipe over the only favorite stays on it, and its buttons stay usable.
        waitForPicture(detail);
        Host.swipe(detail, true);
        assertEquals("1 / 1", text(detail, R.id.txtCurrentIndex));
        assertTrue(detail.findViewById(R.id.btnFavor).isEnabled());

        // Removing the last favorite returns to the first category.
        Host.click(detail, R.id.btnFavor);
        assertEquals(detail.getString(R.string.remove_bookmark), ShadowToast.getTextOfLatestToast());
        assertEquals(0, picker.getSelectedItemPosition());
        assertEquals("Kisses", text(detail, R.id.txtCategory));
        assertTrue(FileReader.LoadUserData(detail, "love_gif_en_favorite_key").isEmpty());

        // With no favorites left, picking Favorites again is refused by a toast, and the counter
        // reads 0 / 0.
        Host.pick(picker, 2);
        assertEquals(detail.getString(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals("0 / 0", text(detail, R.id.txtCurrentIndex));
    }

    @Test
    public void favoritesIndexStaysInRangeAfterRemovals() {
        // The three favorites are written before any screen reads them, using the launched splash
        // as the context.
        FileReader.SaveUserData(new ArrayList<>(Arrays.asList(KISS + "1.gif", KISS + "2.gif", KISS + "3.gif")),
                Host.launch(), "love_gif_en_favorite_key");
        ActDetail detail = detail(0);
        Spinner picker = detail.findViewById(R.id.spinnerCategory);
        Host.pick(picker, 2);
        // A backward swipe from 1 of 3 wraps to the third favorite.
        Host.swipe(detail, false);
        assertEquals("3 / 3", text(detail, R.id.txtCurrentIndex));
        waitForPicture(detail);
        // The last of three goes: the view moves to the first of the two left.
        Host.click(detail, R.id.btnFavor);
        assertEquals("1 / 2", text(detail, R.id.txtCurrentIndex));
        assertEquals(Arrays.asList(KISS + "1.gif", KISS + "2.gif"), FileReader.LoadUserData(detail, "love_gif_en_favorite_key"));
    }

    @Test
    public void saveCopiesThePictureToTheDcimFolder() {
        ActDetail detail = detail(2);
        // The copy is written in the background, so both the file and the toast are waited for;
        // the file name is image_ followed by digits and .gif.
        Host.click(detail, R.id.btnSave);
        File dcim = detail.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        Host.waitFor(() -> dcim.list() != null && dcim.list().length == 1);
        assertTrue(dcim.list()[0].matches("image_\\d+\\.gif"));
        Host.waitFor(() -> "Image saved successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // Shared storage unavailable: the save fails and says so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        Host.click(detail, R.id.btnSave);
        Host.waitFor(() -> "Fail to save image.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareSendsAContentUriToTheChooserOrStraightToFacebook() {
        // Installing this package makes its share container visible, while the other app's
        // container stays hidden.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(mApp.getPackageManager()).installPackage(facebook);
        ActDetail detail = detail(0);
        assertEquals(View.GONE, detail.findViewById(R.id.containerWhatsApp).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.containerFacebook).getVisibility());

        Host.click(detail, R.id.btnShare);
        Host.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is a content URI on the app's own
        // authority, and the resolver reports it as a GIF.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.APPLICATION_ID, uri.getAuthority());
        assertEquals("image/gif", mApp.getContentResolver().getType(uri));

        // The second button skips the chooser and targets the installed package directly.
        Host.click(detail, R.id.btnShareFb);
        Host.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent send = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
    }

    @Test
    public void withoutNetworkSaveAndShareSaySo() {
        ActDetail detail = detail(0);
        // A null active network makes both actions refuse at once with a toast.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.click(detail, R.id.btnSave);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Host.click(detail, R.id.btnShare);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // A second of idle time still starts nothing and writes nothing to the DCIM folder.
        Host.idle(1000);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(0, detail.getExternalFilesDir(Environment.DIRECTORY_DCIM).list().length);
    }
}
