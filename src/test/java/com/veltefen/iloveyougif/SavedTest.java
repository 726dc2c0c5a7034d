/*
 * Walks the saved-photos list and the single-picture screen the way a user does, from the home
 * screen. Test pictures are copied from the picture host's folder into the app's DCIM files folder
 * with rising modification times, so their order in the list is known. Helpers open the list, wait
 * until the grid has a view for every item, tap one, and wait until the detail screen enables its
 * delete button before the test acts. Deletion needs the storage permission; its request is
 * answered by hand through onRequestPermissionsResult, because Robolectric only records the
 * request.
 */
package com.veltefen.iloveyougif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** J12 saved photos and J13 a saved picture: swipe, share, delete. */
public class SavedTest extends AppTestBase {

    /**
     * Taken when the test instance is created, under the same application the host later starts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The folder the saved list reads, as RulesTest asserts for getSavedPicList.
     */
    private final File mDcim = mApp.getExternalFilesDir(Environment.DIRECTORY_DCIM);

    /** Saves the host's pictures as the app does, the first named saved first. */
    private File[] save(String... pictures) throws IOException {
        File[] saved = new File[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            // The name keeps the source's extension from its last dot, e.g.
            // "love_image/heart_1.jpg" at i = 1 becomes "image_1.jpg".
            saved[i] = new File(mDcim, "image_" + i + pictures[i].substring(pictures[i].lastIndexOf('.')));
            // The source path is relative to the working directory, the same folder PictureHost
            // serves.
            Files.copy(new File("stubs/picturehost/pictures/" + pictures[i]).toPath(), saved[i].toPath());
            // Times of 1000000 × (i + 1) make later arguments newer; the list shows newest first,
            // so the last argument lands at position 0.
            assertTrue(saved[i].setLastModified(1000000L * (i + 1)));
        }
        return saved;
    }

    private static ActSavedPicDetail open(int position) {
        // Each use starts from a fresh home screen and taps the saved-photos tile.
        return open(Host.open(Host.home(), R.id.containerSavedPhotos), position);
    }

    private static ActSavedPicDetail open(Activity list, int position) {
        RecyclerView grid = list.findViewById(R.id.rv_images);
        // The tap below needs a child view at the position, so every item must be laid out first.
        Host.waitFor(() -> grid.getChildCount() == grid.getAdapter().getItemCount());
        ActSavedPicDetail detail = (ActSavedPicDetail) Host.open(list, grid.getChildAt(position));
        // An enabled delete button is taken as the sign that the detail screen has finished
        // loading.
        Host.waitFor(() -> detail.findViewById(R.id.btnDelete).isEnabled());
        return detail;
    }

    private static String index(Activity activity) {
        // The index reads as "position / count", counted from 1, e.g. "2 / 3".
        return ((TextView) activity.findViewById(R.id.txtCurrentIndex)).getText().toString();
    }

    private static boolean showsGif(Activity activity) {
        // Glide's GifDrawable tells a loaded GIF apart from a JPEG.
        return ((ImageView) activity.findViewById(R.id.image)).getDrawable() instanceof GifDrawable;
    }

    @Test
    public void savedPhotosShowNewestFirstAndBackGoesHome() throws IOException {
        save("love_gif/kiss_1.gif", "love_image/heart_1.jpg");
        Activity list = Host.open(Host.home(), R.id.containerSavedPhotos);
        RecyclerView grid = list.findViewById(R.id.rv_images);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The newest, the JPEG, comes first.
        ActSavedPicDetail detail = open(list, 0);
        assertEquals("1 / 2", index(detail));
        assertFalse(showsGif(detail));

        detail.onBackPressed();
        list = Host.follow(detail);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key on the list starts the home screen rather than only finishing.
        assertEquals(ActHome.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedPictureSwipesSharesAndDeletesAfterAskingForStorage() throws IOException {
        // Newest first gives kiss_2.gif at position 0, heart_1.jpg at 1 and kiss_1.gif at 2.
        File[] saved = save("love_gif/kiss_1.gif", "love_image/heart_1.jpg", "love_gif/kiss_2.gif");
        ActSavedPicDetail detail = open(1);
        assertEquals("2 / 3", index(detail));
        Host.swipe(detail, true);
        Host.swipe(detail, true);
        assertEquals("1 / 3", index(detail));
        // "1 / 3" is kiss_2.gif, so the image view must end up holding a GIF.
        Host.waitFor(() -> showsGif(detail));

        Host.click(detail, R.id.btnShare);
        // The share intent can come after background work, so the test waits for it.
        Host.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream URI must use the app's own authority,
        // the file provider Host.setUp registers.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.APPLICATION_ID, uri.getAuthority());

        // No storage permission yet: the app explains, then asks; the user allows.
        Host.click(detail, R.id.btnDelete);
        // Without the permission the app first shows an explanation; its positive button leads to
        // the request.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // saved[2], kiss_2.gif, was the picture shown, and the count drops to two.
        assertFalse(saved[2].exists());
        assertEquals("Delete image successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1 / 2", index(detail));
    }

    @Test
    public void deleteRefusedLeavesThePicture() throws IOException {
        File[] saved = save("love_gif/kiss_1.gif");
        ActSavedPicDetail detail = open(0);
        Host.click(detail, R.id.btnDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(detail.getString(R.string.media_access_denied_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(saved[0].exists());
    }

    @Test
    public void deletingTheLastInTheListWrapsToTheFirstAndTheOnlyOneGoesHome() throws IOException {
        save("love_gif/kiss_1.gif", "love_gif/kiss_2.gif", "love_gif/kiss_3.gif");
        // Granted up front, so each delete goes through without a dialog.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActSavedPicDetail detail = open(2);
        Host.click(detail, R.id.btnDelete);
        // Deleting the last of three ("3 / 3") moves to the first of the remaining two.
        assertEquals("1 / 2", index(detail));
        Host.click(detail, R.id.btnDelete);
        assertEquals("1 / 1", index(detail));
        // The progress bar must be gone before the swipe, so the check below sees the loaded
        // state.
        Host.waitFor(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        Host.swipe(detail, true);
        // With one picture left a swipe still leaves delete usable.
        assertTrue(detail.findViewById(R.id.btnDelete).isEnabled());
        Host.click(detail, R.id.btnDelete);
        assertEquals(0, mDcim.list().length);
        // Deleting the only picture empties the folder, finishes the screen and starts home with
        // BackToHome set.
        assertTrue(detail.isFinishing());
        Intent home = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ActHome.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("BackToHome", false));
    }
}
