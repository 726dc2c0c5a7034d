/*
 * Each test opens screens through Host from a fresh home, moving from home to a collection's
 * category screen, then its grid, then a picture, and checks what each shows. The helpers read a
 * TextView's text, open a collection from home, check that every cover is drawn and laid out, and
 * report when a grid has finished loading. A language chosen in one screen is checked again after
 * leaving and reopening it.
 */
package com.veltefen.iloveyougif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.PicCollectionHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** J6 categories and J7 the image grid, with the language rules they rest on. */
public class CatalogueTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts at a new home screen on each call and opens the given home entry.
     */
    private static ActCategory category(int entry) {
        ActHome home = Host.home();
        return (ActCategory) Host.open(home, entry);
    }

    /**
     * Any caller also asserts that every cover is an ImageView with a drawable and a non-zero
     * size; the row is returned for clicking.
     */
    private static LinearLayout covers(Activity category) {
        LinearLayout covers = category.findViewById(R.id.lstCat);
        for (int i = 0; i < covers.getChildCount(); i++) {
            View cover = covers.getChildAt(i);
            assertNotNull(((ImageView) cover).getDrawable());
            assertTrue(cover.getWidth() > 0 && cover.getHeight() > 0);
        }
        return covers;
    }

    @Test
    public void categoriesShowCoversInTheChosenLanguageAndRememberIt() {
        ActCategory category = category(R.id.containerLoveGif);
        assertEquals("English", text(category, R.id.txtLanguage));
        assertEquals(3, covers(category).getChildCount());

        // Spinner position 1 is Español here; the switch redraws the covers, and there are still
        // three.
        Host.pick(category.findViewById(R.id.spinnerLanguage), 1);
        assertEquals("Español", text(category, R.id.txtLanguage));
        assertEquals(3, covers(category).getChildCount());

        // Any key goes home; the next open of the collection keeps Español.
        category.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ActHome home = (ActHome) Host.follow(category);
        // The home screen is started with the BackToHome extra set.
        assertTrue(home.getIntent().getBooleanExtra("BackToHome", false));
        category = (ActCategory) Host.open(home, R.id.containerLoveGif);
        assertEquals("Español", text(category, R.id.txtLanguage));

        // The last cover, Favorites, opens its grid too.
        covers(category).getChildAt(2).performClick();
        // The grid intent is read rather than followed; it carries cover index 2 and the language
        // index 1 picked above.
        Intent grid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActList.class.getName(), grid.getComponent().getClassName());
        assertEquals(2, grid.getIntExtra(MyConstants.SELECTED_CATEGORY, -1));
        assertEquals(1, grid.getIntExtra(MyConstants.SELECTED_LANGUAGE, -1));
    }

    @Test
    @Config(qualifiers = "de")
    public void firstOpenTakesTheDeviceLanguageOrTheFirstOne() {
        ActCategory gifs = category(R.id.containerLoveGif);
        // With the device set to German, the picker starts on Deutsche and stays shown.
        assertEquals("Deutsche", text(gifs, R.id.txtLanguage));
        assertEquals(View.VISIBLE, gifs.findViewById(R.id.containerLanguage).getVisibility());

        // The quote collection has English alone: no German, and no picker.
        gifs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity quotes = Host.open(Host.follow(gifs), R.id.containerLoveQuoteImage);
        assertEquals("English", text(quotes, R.id.txtLanguage));
        assertEquals(View.GONE, quotes.findViewById(R.id.containerLanguage).getVisibility());
    }

    @Test
    public void missingCoverIsLoggedAndTheScreenStillOpens() {
        ActHome home = Host.home();
        // The shared image data is changed before the screen opens, so the first cover of the
        // first language at LOVE_IMAGE_IDEX names a file that does not exist.
        PicCollectionHelper.getImageData(home).get(MyConstants.LOVE_IMAGE_IDEX)
                .mAllLangImageList.get(0).mCategoryCoverList[0] = "no_such_cover";
        ActCategory category = (ActCategory) Host.open(home, R.id.containerLoveImage);
        LinearLayout covers = category.findViewById(R.id.lstCat);
        // Only the broken cover is left empty; the next one still draws.
        assertNull(((ImageView) covers.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) covers.getChildAt(1)).getDrawable());
        assertTrue(ShadowLog.getLogsForTag("I/O ERROR").get(0).msg.contains("no_such_cover"));
    }

    /**
     * Grid pictures arrive asynchronously, so callers poll this through Host.waitFor. It is true
     * only when the adapter and the laid-out children both number count and every item's image
     * holds a GifDrawable.
     */
    private static boolean loaded(RecyclerView grid, int count) {
        if (grid.getAdapter().getItemCount() != count || grid.getChildCount() != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (!(((ImageView) grid.getChildAt(i).findViewById(R.id.iv_photo)).getDrawable() instanceof GifDrawable)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void gridShowsACategorysPicturesSwitchesAndOpensOne() {
        ActCategory category = category(R.id.containerLoveGif);
        ActList list = (ActList) Host.open(category, covers(category).getChildAt(0));
        RecyclerView grid = list.findViewById(R.id.rv_images);
        // The grid has three columns, and Kisses is the first category of the first cover.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Host.waitFor(() -> loaded(grid, 3));
        assertEquals("Kisses", text(list, R.id.txtCategory));

        Spinner picker = list.findViewById(R.id.spinnerCategory);
        Host.pick(picker, 1);
        assertEquals("Hugs", text(list, R.id.txtCategory));
        Host.waitFor(() -> loaded(grid, 3));

        // The favorite button moves the picker to position 2, Favorites, which is empty because
        // nothing was favorited in this process.
        Host.click(list, R.id.btnFavorite);
        assertEquals("Favorites", text(list, R.id.txtCategory));
        assertEquals(2, picker.getSelectedItemPosition());
        assertEquals(0, grid.getAdapter().getItemCount());

        Host.pick(picker, 0);
        Host.waitFor(() -> loaded(grid, 3));
        // The third child opens with category 0 and a position counted from one, so the detail
        // reads 3 / 3.
        ActDetail detail = (ActDetail) Host.open(list, grid.getChildAt(2));
        assertEquals(0, detail.getIntent().getIntExtra(MyConstants.SELECTED_CATEGORY, -1));
        assertEquals("3 / 3", text(detail, R.id.txtCurrentIndex));
    }

    @Test
    public void backFromTheGridReturnsToTheCategories() {
        ActCategory category = category(R.id.containerLoveImage);
        // Position 2 is Português in the image collection, whose second cover opens as Rosas;
        // going back keeps the language.
        Host.pick(category.findViewById(R.id.spinnerLanguage), 2);
        ActList list = (ActList) Host.open(category, covers(category).getChildAt(1));
        assertEquals("Rosas", text(list, R.id.txtCategory));
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ActCategory back = (ActCategory) Host.follow(list);
        assertEquals("Português", text(back, R.id.txtLanguage));
    }
}
