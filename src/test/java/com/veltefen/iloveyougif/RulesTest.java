/*
 * Checks the catalogue, favorites storage, saved-file listing and rating prompt by calling the
 * utility classes directly from a launched activity, with no screen walk-through. Each test builds
 * its own state (a saved favorites key, files in the DCIM folder, a number of launch calls) and
 * then asserts on what the helpers return or show. The catalogue test depends on the catalogue
 * files naming pictures on the local picture host at port 18080.
 */
package com.veltefen.iloveyougif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import com.veltefen.entity.ImageCategory;
import com.veltefen.entity.ImageCollection;
import com.veltefen.entity.LanguageImageGallery;
import com.veltefen.utility.AppRater;
import com.veltefen.utility.FileReader;
import com.veltefen.utility.Helper;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.PicCollectionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the catalogue files, favorites storage, saved files, the rater. */
public class RulesTest extends AppTestBase {

    @Test
    public void catalogueReadsNamesFilesAndCoversWithFavoritesLast() {
        Activity activity = Host.launch();
        // The favorite is saved before the catalogue is read, so the Spanish GIF favorites
        // category must pick it up.
        FileReader.SaveUserData(new ArrayList<>(Arrays.asList("http://localhost:18080/love_gif/hug_2.gif")),
                activity, "love_gif_es_favorite_key");
        List<ImageCollection> collections = PicCollectionHelper.getImageData(activity);
        // The quote collection is looked up by its index constant and must carry its own id and
        // exactly one language.
        assertEquals(MyConstants.LOVE_QUOTE_IMAGE_ID, collections.get(MyConstants.LOVE_QUOTE_IMAGE_IDEX).mImgCollectionId);
        assertEquals(1, collections.get(MyConstants.LOVE_QUOTE_IMAGE_IDEX).mAllLangImageList.size());

        // Position 1 in the GIF collection's language list is the Spanish one.
        LanguageImageGallery spanish = collections.get(MyConstants.LOVE_GIF_IDEX).mAllLangImageList.get(1);
        assertEquals("ES", spanish.mShortLangName);
        // Names, files and covers are parallel arrays; "favorite" in the file and cover arrays
        // marks the category backed by saved favorites rather than by a list file.
        assertArrayEquals(new String[] {"Besos", "Abrazos", "Favoritos"}, spanish.mCategoryNameList);
        assertArrayEquals(new String[] {"kiss", "hug", "favorite"}, spanish.mCategoryFileList);
        assertArrayEquals(new String[] {"gif_kiss_es", "gif_hug_es", "favorite"}, spanish.mCategoryCoverList);

        // A list category reads its file; the last one holds the saved favorites.
        ImageCategory hugs = spanish.mImageCategoryList.get(1);
        // The hug list file yields three entries, each with the full URL and a name taken from its
        // last path segment.
        assertEquals(3, hugs.getSize());
        assertEquals("http://localhost:18080/love_gif/hug_1.gif", hugs.getArrImage().get(0).getImageUrl());
        assertEquals("hug_1.gif", hugs.getArrImage().get(0).getImageName());
        ImageCategory favorites = spanish.mImageCategoryList.get(2);
        assertEquals(1, favorites.getSize());
        assertEquals("http://localhost:18080/love_gif/hug_2.gif", favorites.getArrImage().get(0).getImageUrl());
        // The language at position 0 has no favorites saved, so its favorites category stays
        // empty: favorites are stored per language key.
        assertEquals(0, collections.get(MyConstants.LOVE_GIF_IDEX).mAllLangImageList.get(0).mImageCategoryList.get(2).getSize());
    }

    @Test
    public void favoritesFileRoundTripsAndAMissingOneIsEmpty() {
        Activity activity = Host.launch();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("a/1.gif", "b/2.gif"));
        FileReader.SaveUserData(urls, activity, "love_image_it_favorite_key");
        assertEquals(urls, FileReader.LoadUserData(activity, "love_image_it_favorite_key"));
        // A key that was never saved must load as an empty list, not null, or isEmpty would throw.
        assertTrue(FileReader.LoadUserData(activity, "love_image_de_favorite_key").isEmpty());
        assertTrue(Helper.getAllFavoriteMessages("love_image_de_favorite_key", activity).isEmpty());
    }

    @Test
    public void helperNamesPicturesListsSavedFilesNewestFirstAndPicksExtensions() throws IOException {
        // The name is the text after the last slash; a string without a slash comes back whole,
        // while an empty string and null both give null.
        assertEquals("c.gif", Helper.getImageNameFromUrl("http://host/a/b/c.gif"));
        assertEquals("c.gif", Helper.getImageNameFromUrl("c.gif"));
        assertNull(Helper.getImageNameFromUrl(""));
        assertNull(Helper.getImageNameFromUrl(null));
        // The extension follows the collection index: the GIF collection gives ".gif" and the
        // quote images ".jpg".
        assertEquals(".gif", Helper.getImageExt(MyConstants.LOVE_GIF_IDEX));
        assertEquals(".jpg", Helper.getImageExt(MyConstants.LOVE_QUOTE_IMAGE_IDEX));

        Activity activity = Host.launch();
        // With no saved file yet the list is null, not an empty array.
        assertNull(Helper.getSavedPicList(activity));
        File dcim = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        String[] names = {"image_1.gif", "image_2.jpg", "image_3.gif"};
        // The times are out of name order, so only a sort by time gives image_3 (3000000), image_1
        // (2000000), image_2 (1000000).
        long[] modified = {2000000L, 1000000L, 3000000L};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dcim, names[i]);
            assertTrue(file.createNewFile() && file.setLastModified(modified[i]));
        }
        assertArrayEquals(new String[] {dcim + "/image_3.gif", dcim + "/image_1.gif", dcim + "/image_2.jpg"},
                Helper.getSavedPicList(activity));
    }

    @Test
    public void ratingPromptIsDueAfterSixLaunchesUnlessDeclined() {
        Activity activity = Host.launch();
        // Four calls, for i from 1 to 4; with them the prompt is not yet due.
        for (int i = 1; i < 5; i++) {
            AppRater.app_launched(activity);
        }
        // Clearing earlier dialogs means a null below can come only from showRateDialog showing
        // nothing.
        ShadowDialog.reset();
        AppRater.showRateDialog(activity);
        assertNull(ShadowDialog.getLatestDialog());

        // One more launch call makes the prompt due.
        AppRater.app_launched(activity);
        AppRater.showRateDialog(activity);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The negative button declines; idle(0) runs the posted dismissal before the check.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertFalse(prompt.isShowing());

        ShadowDialog.reset();
        // After a decline a further launch does not bring the prompt back.
        AppRater.app_launched(activity);
        AppRater.showRateDialog(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
