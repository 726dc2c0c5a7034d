/*
 * Shows one picture at a time from a gallery category picked by the collection, language, category
 * and picture indices in the launching intent. The user can swipe between pictures, switch
 * category, toggle favorites, save the image to app-specific external storage or share it. The
 * gallery comes from the static PicCollectionHelper.allImages, and the last category of the
 * language gallery holds favorites, refilled from stored URLs by getListFavoriteMsg whenever a
 * favorite is added or removed. displayCurrentPic is the central step: it records the index, sets
 * the favorite button, loads the image with Glide and re-enables the action buttons only once the
 * image is ready. Saving and sharing download the original image off the main thread, and saving
 * first passes a write-permission flow whose denial count and permanent-denial flag persist in
 * shared preferences.
 */
package com.veltefen.iloveyougif;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.LanguageImageGallery;
import com.veltefen.utility.FileReader;
import com.veltefen.utility.Helper;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.PicCollectionHelper;
import com.veltefen.utility.SoundController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActDetail extends ActBase {

    private Spinner spinCategory;
    private TextView txtCurrentIndex;
    private TextView txtCategory;
    private ImageView mImageView;
    private Button btnFavor;
    private Button btnSave;
    private Button btnShare;
    private Button btnShareFb;
    private Button btnWhatsApp;
    private Button btnTwitter;
    private String mImageUrl;
    private String mImageName;
    /**
     * Zero-based position inside the selected category; the on-screen counter shows it plus one.
     */
    private int curImageIndex;
    /**
     * Cached size of the selected category, refreshed by onCreate and changePicCategory; nextPic
     * and previousPic wrap against it.
     */
    private int totalImageCount;
    private int selectedCategoryIndex;
    private LanguageImageGallery curImageGallery;
    /**
     * Android fires onItemSelected once when the spinner is first laid out; this flag lets that
     * first call pass without changing category, so the category from the intent is kept.
     */
    private Boolean isFirstLoadScreen = true;
    /**
     * The three visibility flags record which optional share buttons were looked up in
     * initControls; the matching button fields stay null otherwise, so enableFunctionButton checks
     * the flags first.
     */
    private Boolean isFacebookVisible = false;
    private Boolean isWhatsAppVisible = false;
    private Boolean isTwitterVisible = false;
    private Activity mContext;
    /**
     * Index of the last category of the gallery, which this activity treats as the favorites
     * category.
     */
    private int favoriteIdx;
    /**
     * Favorites stored for this collection and language; entries are matched by image URL in
     * isExist.
     */
    private ArrayList<ImageInfo> lstFavoritePics;
    /**
     * Fed every touch from dispatchTouchEvent, so swipes are detected anywhere on the screen.
     */
    OnSwipeTouchListener onSwipeTouchListener;
    /**
     * Latches to true the first time a permission rationale was due and is not reset here;
     * onRequestPermissionsResult uses it to spot when the system stops offering the rationale
     * after a denial.
     */
    private Boolean permissionFlag = false;

    /* Require for save image Collection */
    private int selectedCollectionIndex = 0;
    private int selectedLanguageIndex = 0;
    /**
     * Request code passed to every write-permission request; onRequestPermissionsResult handles
     * only this code.
     */
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SAVE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        mContext = this;
        mImageView = findViewById(R.id.image);
        selectedCollectionIndex = getIntent().getIntExtra(MyConstants.SELECTED_COLLECTION, 0);
        selectedLanguageIndex = getIntent().getIntExtra(MyConstants.SELECTED_LANGUAGE, 0);
        selectedCategoryIndex = getIntent().getIntExtra(MyConstants.SELECTED_CATEGORY, 0);
        curImageIndex = getIntent().getIntExtra(MyConstants.SELECTED_PIC_INDEX, 0);

        // Resolves collection, then language, from the static gallery; indices out of range for it
        // would throw here.
        curImageGallery = PicCollectionHelper.allImages.get(selectedCollectionIndex).mAllLangImageList.get(selectedLanguageIndex);
        // Favorites are kept in the last category.
        favoriteIdx = curImageGallery.mImageCategoryList.size() - 1;
        initControls();
        // Must run before totalImageCount is read, because it sets the favorites category's size
        // from the stored list; opening directly on favorites depends on that.
        getListFavoriteMsg();
        totalImageCount = curImageGallery.mImageCategoryList.get(selectedCategoryIndex).getSize();
        // Records the starting position in the category, which changePicCategory reads back when
        // the user returns to this category.
        curImageGallery.mImageCategoryList.get(selectedCategoryIndex).mCurSelectedIndex = curImageIndex;
        displayCurrentPic();
        SoundController.playLoopedSound(this);

        initAds();

        // Swipe right goes back and swipe left goes forward; both wrap around at the ends of the
        // category.
        onSwipeTouchListener = new OnSwipeTouchListener(mContext) {
            @Override
            public void onSwipeRight() {
                previousPic();
            }

            @Override
            public void onSwipeLeft() {
                nextPic();
            }

        };
    }

    /**
     * nextInt(3) yields 0, 1 or 2, so an ad is shown on roughly one call in three.
     */
    private void showInterstitialAdsByRandom(){
        Random rand = new Random();
        int num = rand.nextInt(3);
        if (num == 0) {
            // Show ad
            showInterstitialAdWithLoading();
        }
    }

    /**
     * Looks up and wires every control, collecting the ones that need scaling into a list handed
     * to Helper.resizeControls at the end.
     */
    private void initControls() {
        List<View> controls = new ArrayList<View>();
        spinCategory = findViewById(R.id.spinnerCategory);
        controls.add(spinCategory);
        Helper.initSpinnerCategory(curImageGallery.mCategoryNameList, spinCategory, this);
        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Hides the spinner's own selected-item view, since txtCategory shows the category
                // name; failures, such as a missing or non-TextView child, are swallowed.
                try {
                    ((TextView) arg0.getChildAt(0)).setVisibility(View.GONE);
                } catch (Exception ex) {
                }
                if (isFirstLoadScreen == false) {
                    selectedCategoryIndex = position;
                    changePicCategory();
                }
                // Re-asserts the current category on the spinner: on the first call this keeps the
                // category from the intent, and later it keeps the spinner in step with
                // selectedCategoryIndex.
                spinCategory.setSelection(selectedCategoryIndex);
                isFirstLoadScreen = false;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        txtCategory = findViewById(R.id.txtCategory);
        txtCategory.setText(curImageGallery.mCategoryNameList[selectedCategoryIndex]);

        btnFavor = findViewById(R.id.btnFavor);
        controls.add(btnFavor);
        btnFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageInfo image = curImageGallery.mImageCategoryList.get(selectedCategoryIndex)
                        .getArrImage().get(curImageIndex);
                // The button's tag is its state: UN_FAVORITE means the shown image is not yet a
                // favorite, so a click adds it.
                if (MyConstants.UN_FAVORITE.equals(btnFavor.getTag())) {
                    // Add favorite.
                    AddBookMark(image);
                    btnFavor.setBackgroundResource(R.drawable.btn_remove_favorite);
                    btnFavor.setTag(MyConstants.FAVORITE);
                } else {
                    // Remove favorite.

                    RemoveBookmark(image);

                    // In the favorites category the button is left alone, because RemoveBookmark
                    // has already redisplayed or switched category, and displayCurrentPic sets the
                    // tag from the newly shown image.
                    if (selectedCategoryIndex != favoriteIdx) {

                        btnFavor.setBackgroundResource(R.drawable.btn_add_favorite);
                        btnFavor.setTag(MyConstants.UN_FAVORITE);
                    }
                }

            }
        });

        txtCurrentIndex = findViewById(R.id.txtCurrentIndex);
        mImageView.setOnTouchListener(onSwipeTouchListener);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveImage();
            }
        });
        controls.add(btnSave);

        SharedPreferences shared_permission = mContext.getSharedPreferences(getString(R.string.save_permission), Context.MODE_PRIVATE);
        boolean permissionStateDeniedFlag = shared_permission.getBoolean(getString(R.string.permanently_denied_flag), false);
        // If permission holds now (always so from Android 13 on, see hasPermissions) while an
        // earlier permanent denial is stored, the save button is shown again and the flag and
        // denial count are reset, so the denial logic starts over.
        if (hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionStateDeniedFlag) {
                btnSave.setVisibility(View.VISIBLE);
                shared_permission.edit().putBoolean(getString(R.string.permanently_denied_flag), false).commit();
                shared_permission.edit().putInt(getString(R.string.permission_denied_count), 0).commit();
            }
        } else {
            // While permission is missing and marked permanently denied, the save button stays
            // hidden.
            if (permissionStateDeniedFlag) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }


        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onShareImage
                onShareImage(null);
            }
        });
        controls.add(btnShare);

        // Each social share button is wired only when its app's package is installed; otherwise
        // its whole container is hidden and the button field stays null.
        if (isAppInstall(MyConstants.FACEBOOK_PKG)) {
            btnShareFb = findViewById(R.id.btnShareFb);
            controls.add(btnShareFb);
            isFacebookVisible = true;
            btnShareFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShareImage(MyConstants.FACEBOOK_PKG);
                }});
        } else {
            LinearLayout pnlLayout = findViewById(R.id.containerFacebook);
            pnlLayout.setVisibility(View.GONE);
        }

        if (isAppInstall(MyConstants.WHATSAPP_PKG)) {
            btnWhatsApp = findViewById(R.id.btnWhatsApp);
            controls.add(btnWhatsApp);
            isWhatsAppVisible = true;
            btnWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShareImage(MyConstants.WHATSAPP_PKG);
                }}
            );
        } else {
            LinearLayout pnlLayout = findViewById(R.id.containerWhatsApp);
            pnlLayout.setVisibility(View.GONE);
        }

        if (isAppInstall(MyConstants.TWITTER_PKG)) {
            btnTwitter = findViewById(R.id.btnTwitter);
            controls.add(btnTwitter);
            isTwitterVisible = true;
            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShareImage(MyConstants.TWITTER_PKG);
                }}
            );
        } else {
            LinearLayout pnlLayout = findViewById(R.id.containerTwitter);
            pnlLayout.setVisibility(View.GONE);
        }

        LinearLayout pnlCurImageIndex = findViewById(R.id.pnlCurImageIndex);
        controls.add(pnlCurImageIndex);

        Helper.resizeControls(controls, this);

    }

    /**
     * Switches to selectedCategoryIndex and resumes at the index that category last remembered.
     */
    private void changePicCategory() {
        txtCategory.setText(curImageGallery.mCategoryNameList[selectedCategoryIndex]);
        curImageIndex = curImageGallery.mImageCategoryList.get(selectedCategoryIndex)
                .getCurSelectedIndex();
        totalImageCount = curImageGallery.mImageCategoryList.get(selectedCategoryIndex).getSize();

        // Favorites can shrink between visits. An empty list gets a toast; a remembered index
        // equal to the count points past the end and is reset, e.g. 3 favorites with index 3
        // becomes index 0.
        if (selectedCategoryIndex == favoriteIdx) {
            if (lstFavoritePics.size() <= 0) {
                Toast toast = Toast.makeText(ActDetail.this, getString(R.string.no_favorite), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            } else {
                if (curImageIndex == totalImageCount) {
                    curImageIndex = 0;
                    curImageGallery.mImageCategoryList.get(selectedCategoryIndex).setCurSelectedIndex(0);
                }
            }
        }

        // Buttons are disabled in both branches; with pictures, displayCurrentPic's Glide listener
        // re-enables them once the image loads, and an empty category leaves them off with the
        // counter showing the raw index, e.g. "0 / 0".
        if (totalImageCount > 0) {
            enableFunctionButton(false);
            displayCurrentPic();
        } else {
            enableFunctionButton(false);
            mImageView.setImageDrawable(null);
            txtCurrentIndex.setText(curImageIndex + " / " + totalImageCount);
        }

    }

    /**
     * Reports whether ConnectivityManager's Wi-Fi network info says it is connected.
     */
    private boolean deviceOnWifi() {
        final android.net.ConnectivityManager connMgr =
                (android.net.ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo wifi = connMgr.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    private void displayCurrentPic() {

        // Saving the index into the category first lets changePicCategory resume here after the
        // user switches away and back.
        curImageGallery.mImageCategoryList.get(selectedCategoryIndex).setCurSelectedIndex(curImageIndex);
        ImageInfo image = PicCollectionHelper.getImage(selectedCollectionIndex, selectedLanguageIndex, selectedCategoryIndex, curImageIndex);
        mImageUrl = image.getImageUrl();
        mImageName = image.getImageName();

        // The favorite button reflects whether the image's URL is in the stored favorites list.
        if (isExist(image) >= 0) {
            btnFavor.setTag(MyConstants.FAVORITE);
            btnFavor.setBackgroundResource(R.drawable.btn_remove_favorite);
        } else {
            btnFavor.setTag(MyConstants.UN_FAVORITE);
            btnFavor.setBackgroundResource(R.drawable.btn_add_favorite);
        }

        // Then later, when you want to display image
        final ProgressBar loadingImageBar = findViewById(R.id.progressBar);
        // The progress bar is hidden only in onResourceReady; a failed load leaves it showing.
        loadingImageBar.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(mImageUrl)
                .fitCenter() // scale to fit entire image within ImageView
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // log exception
                        Log.e("TAG", "Error loading image", e);
                        return false; // important to return false so the error placeholder can be placed
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Buttons come back only here, because mImageUrl already names the new
                        // picture while it loads, and save or share would otherwise act on a
                        // picture not yet on screen. Returning false lets Glide still set the
                        // drawable into mImageView.
                        loadingImageBar.setVisibility(View.GONE);
                        enableFunctionButton(true);
                        return false;
                    }
                })
                .into(mImageView);

        // Shown one-based: index 0 of 12 reads "1 / 12".
        txtCurrentIndex.setText((curImageIndex + 1) + " / " + totalImageCount);
    }

    /**
     * Advances with wrap-around, e.g. with 5 pictures index 4 goes to 0; with fewer than two
     * pictures nothing happens.
     */
    private void nextPic() {
        if (totalImageCount > 1) {
            enableFunctionButton(false);
            if (curImageIndex == totalImageCount - 1) {
                curImageIndex = 0;
                displayCurrentPic();
            } else {
                curImageIndex++;
                displayCurrentPic();
            }
        }
    }

    /**
     * Steps back with wrap-around, e.g. with 5 pictures index 0 goes to 4.
     */
    private void previousPic() {
        if (totalImageCount > 1) {
            enableFunctionButton(false);
            if (curImageIndex == 0) {
                curImageIndex = totalImageCount - 1;
                displayCurrentPic();
            } else {
                curImageIndex--;
                displayCurrentPic();
            }
        }
    }

    /**
     * A null package opens the system share chooser; a package name sends straight to that app.
     * The image is downloaded by ShareTask, so the network is checked first.
     */
    private void onShareImage(String packageName) {

        if (Helper.isNetworkAvailable(ActDetail.this) == true) {
            new ShareTask(mContext, packageName).execute(mImageUrl);
        }else {
            Toast toast = Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }

    }

    /**
     * Requires a network connection, then saves directly when write permission holds; otherwise it
     * either explains via showMenu or asks the system.
     */
    private void onSaveImage() {
        if (Helper.isNetworkAvailable(ActDetail.this) == true) {
            if (hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveImage();
            } else {
                Boolean check_Rational = ActivityCompat.shouldShowRequestPermissionRationale(ActDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Once true, permissionFlag stays true; while false it takes the current rationale
                // answer.
                permissionFlag = ((!permissionFlag) ? check_Rational : permissionFlag);
                // A due rationale means the user denied before, so the explanation dialog comes
                // first; otherwise the system is asked directly, which on a first request shows
                // its dialog.
                if (check_Rational) {
                    showMenu();
                } else {
                    ActivityCompat.requestPermissions(ActDetail.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SAVE);
                }
            }
        }else {
            Toast toast = Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Glide fetches the original image into its own file cache, then a background task copies that
     * file into the app's external DCIM directory and reports the result with a toast.
     */
    private void saveImage() {
        String fileExt = Helper.getImageExt(selectedCollectionIndex);
        Glide.with(mContext)
                .asFile()
                .load(mImageUrl)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                .into(new Target<File>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onDestroy() {
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // The copy runs on an AsyncTask thread to keep file I/O off the main
                        // thread; onPostExecute returns to the main thread for the toast.
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... voids) {
                                // Names the file "image_" plus the current millisecond clock plus
                                // the extension Helper.getImageExt gives for the collection, so
                                // repeated saves do not overwrite each other.
                                String fileName = "image_" + System.currentTimeMillis() + fileExt;
                                File dcim = new ContextWrapper(ActDetail.this.mContext)
                                        .getExternalFilesDir(Environment.DIRECTORY_DCIM);
                                // Null when shared storage is unavailable: the save fails.
                                if (dcim == null) {
                                    return null;
                                }
                                String filePath = dcim.toString() + File.separator + fileName;
                                File imageFile = new File(filePath);
                                File parent = imageFile.getParentFile();

                                try {
                                    // mkdirs also returns false when the directory already exists,
                                    // so this only fails when, afterwards, the path is still not
                                    // an existing directory.
                                    if (!parent.mkdirs() && (!parent.exists() || !parent.isDirectory())) {
                                        throw new IOException("Cannot ensure parent directory for file "
                                                + imageFile);
                                    }

                                    // try-with-resources closes both streams even if the transfer
                                    // throws; transferring from offset 0 for the source's full
                                    // size copies the whole cached file.
                                    try (FileOutputStream output = new FileOutputStream(imageFile);
                                            FileInputStream input = new FileInputStream(resource)) {

                                        FileChannel from = input.getChannel();
                                        FileChannel to = output.getChannel();

                                        from.transferTo(0, from.size(), to);
                                    }
                                    return filePath;
                                } catch (IOException e) {
                                    // The error is only logged; control falls through to return
                                    // null, which onPostExecute reports as a failed save.
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String imagePath) {
                                if (imagePath==null) {
                                    Toast toast = Toast.makeText(ActDetail.this.mContext, "Fail to save image.", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                    return;
                                }else {
                                    Toast toast = Toast.makeText(ActDetail.this.mContext, "Image saved successfully.", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();}
                            }
                        }.execute();
                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {
                    }

                    @Override
                    public void removeCallback(SizeReadyCallback cb) {
                    }

                    @Override
                    public void setRequest(Request request) {
                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                });
    }

    /**
     * Returns true only if every permission listed is granted. From Android 13 it returns true
     * without checking, so saving never asks there; below Android 6 and for a null context or
     * array it also returns true.
     */
    protected boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rationale dialog: "continue" repeats the permission request with the same code, and "not
     * now" only shows a denial toast.
     */
    public void showMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.access_media_save_permissions_msg));
        builder.setPositiveButton(getString(R.string.continue_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(ActDetail.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SAVE);
            }
        });
        builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(ActDetail.this, getString(R.string.media_access_denied_msg), Toast. LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Downloads the original image on a background thread, then builds a content URI and starts
     * the share on the main thread.
     */
    private class ShareTask extends AsyncTask<String, Void, File> {
        private final Activity context;
        private String packageName;

        public ShareTask(Activity context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        protected File doInBackground(String... params) {
            String imageUrl = params[0];
            try {
                // downloadOnly yields Glide's cached file of the original image; get() blocks,
                // which is acceptable only because doInBackground runs off the main thread. Any
                // exception is logged and turns into a null result.
                return Glide.with(context)
                        .downloadOnly()
                        .load(imageUrl)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {
                Log.w("SHARE", "Sharing " + imageUrl + " failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File imageFile) {
            // A failed download ends here without a message or share.
            if (imageFile == null) {
                return;
            }
            // The authority is the app's package name; FileProvider throws unless a provider with
            // that authority is declared and its paths cover the Glide cache file.
            Uri phototUri = FileProvider.getUriForFile(context, context.getPackageName(), imageFile);
            if (packageName != null) {
                shareImageToSocialApps(phototUri, packageName);
            } else {
                share(phototUri);
            }
        }

        /**
         * Lets the user pick any app that accepts an image stream.
         */
        private void share(Uri imageUri) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            context.startActivity(Intent.createChooser(shareIntent, "Share image"));
        }

        /**
         * setPackage restricts the send intent to the given app, so no chooser appears.
         */
        void shareImageToSocialApps(Uri sourceUri, String targetPackage) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, sourceUri);
            intent.setPackage(targetPackage);
            startActivity(intent);
        }
    }

    /**
     * Turns all action buttons on or off together; the optional social buttons are touched only
     * when their flag shows they were wired, as their fields are null otherwise.
     */
    private void enableFunctionButton(boolean enabled) {
        btnFavor.setEnabled(enabled);
        btnSave.setEnabled(enabled);
        btnShare.setEnabled(enabled);
        if (isFacebookVisible) {
            btnShareFb.setEnabled(enabled);
        }

        if (isWhatsAppVisible) {
            btnWhatsApp.setEnabled(enabled);
        }

        if (isTwitterVisible) {
            btnTwitter.setEnabled(enabled);
        }

    }

    /**
     * Builds the storage key from collection id and lower-cased language, e.g. id 7 and "EN" give
     * "7_en_favorite_key"; saveFavoriteMsg must use the same format. The loaded list then replaces
     * the favorites category's images and size.
     */
    private void getListFavoriteMsg() {
        String key = curImageGallery.mImgCollectionId + "_" + curImageGallery.mShortLangName.toLowerCase() + "_favorite_key";
        lstFavoritePics = Helper.getAllFavoriteMessages(key, ActDetail.this);
        /* Set favorite array. */
        curImageGallery.mImageCategoryList.get(favoriteIdx).setArrImage(lstFavoritePics);
        curImageGallery.mImageCategoryList.get(favoriteIdx).setSize(lstFavoritePics.size());
    }

    /**
     * Returns the index of the first favorite with the same image URL, or -1 when none matches or
     * the list is missing or empty.
     */
    private int isExist(ImageInfo img) {
        if (lstFavoritePics != null) {
            if (lstFavoritePics.size() > 0) {
                for (int i = 0; i < lstFavoritePics.size(); i++) {
                    if (lstFavoritePics.get(i).getImageUrl().equals(img.getImageUrl())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Persists only the favorites' URLs, in list order, under the same key getListFavoriteMsg
     * reads; an empty list is saved as empty.
     */
    private void saveFavoriteMsg() {
        ArrayList<String> fvMsgList = new ArrayList<String>();
        if (lstFavoritePics != null) {
            if (lstFavoritePics.size() > 0) {
                for (int i = 0; i < lstFavoritePics.size(); i++) {
                    fvMsgList.add(lstFavoritePics.get(i).getImageUrl());
                }
            }
        }

        String key = curImageGallery.mImgCollectionId + "_" + curImageGallery.mShortLangName.toLowerCase() + "_favorite_key";
        FileReader.SaveUserData(fvMsgList, ActDetail.this, key);
    }

    /**
     * Duplicates by URL are ignored. After saving, the list is reloaded so the favorites category
     * matches what is stored.
     */
    private void AddBookMark(ImageInfo img) {
        int found = isExist(img);
        if (found < 0) {
            lstFavoritePics.add(img);
            saveFavoriteMsg();
            Toast toast = Toast.makeText(ActDetail.this, R.string.add_bookmark, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            // Refresh list.
            getListFavoriteMsg();
        }
    }

    /**
     * Does nothing when the current category is empty. After removal and reload, the favorites
     * category is kept consistent with the shorter list.
     */
    private void RemoveBookmark(ImageInfo img) {
        if (curImageGallery.mImageCategoryList.get(selectedCategoryIndex).getSize() > 0) {
            int found = isExist(img);
            if (found >= 0) {
                lstFavoritePics.remove(found);
                saveFavoriteMsg();
                getListFavoriteMsg();

                Toast toast = Toast.makeText(ActDetail.this, R.string.remove_bookmark, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
            // Example: favorites A, B, C with C shown at index 2; after removal the size is 2, so
            // index 2 points past the end and is reset to 0 before redisplay.
            if (selectedCategoryIndex == favoriteIdx) {
                if (curImageGallery.mImageCategoryList.get(selectedCategoryIndex).getSize() > 0) {
                    if (curImageGallery.mImageCategoryList.get(selectedCategoryIndex).getCurSelectedIndex() == lstFavoritePics
                            .size()) {
                        curImageGallery.mImageCategoryList.get(selectedCategoryIndex).setCurSelectedIndex(0);
                        curImageIndex = 0;
                    }
                    changePicCategory();
                } else {
                    // With no favorites left, the view moves to category 0; the spinner selection
                    // change triggers its listener, which calls changePicCategory.
                    selectedCategoryIndex = 0;
                    spinCategory.setSelection(selectedCategoryIndex);
                }

            }

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which this
     * maps to false.
     */
    private boolean isAppInstall(String appName) {
        try {
            getPackageManager().getPackageInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts ActList with the current collection, language and category plus a "BackToList" flag,
     * and finishes this activity so it does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(ActDetail.this, ActList.class);
        myIntent.putExtra("BackToList", true);
        myIntent.putExtra(MyConstants.SELECTED_COLLECTION, selectedCollectionIndex);
        myIntent.putExtra(MyConstants.SELECTED_LANGUAGE, selectedLanguageIndex);
        myIntent.putExtra(MyConstants.SELECTED_CATEGORY, selectedCategoryIndex);

        startActivity(myIntent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The looped sound is restarted on every resume and ended in onPause, so it plays only
        // while the activity is in front.
        SoundController.playLoopedSound(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundController.endLoopSound();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the swipe gesture detector before normal dispatch, so swipes work
        // over any view while taps still reach the buttons.
        onSwipeTouchListener.getGestureDetector().onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SAVE: {
                // Stays 1 only if every result is granted; a single denial makes the product 0. An
                // empty result array, from a cancelled request, gives 0.
                int permissionGranted = grantResults.length > 0 ? 1 : 0;
                for(int result: grantResults) {
                    permissionGranted *= (result == PackageManager.PERMISSION_GRANTED) ? 1 : 0;
                }
                // All results granted starts the save that was waiting on permission.
                if (permissionGranted == 1) {
                    saveImage();
                } else {
                    Toast.makeText(this, getString(R.string.media_access_denied_msg), Toast. LENGTH_SHORT).show();
                    SharedPreferences shared_permission = mContext.getSharedPreferences(getString(R.string.save_permission), Context.MODE_PRIVATE);
                    int denied_count = shared_permission.getInt(getString(R.string.permission_denied_count), 0);
                    // Each denial increments a persistent counter, so the count survives restarts.
                    denied_count++;
                    shared_permission.edit().putInt(getString(R.string.permission_denied_count), denied_count).commit();
                    boolean check_Rational = ActivityCompat.shouldShowRequestPermissionRationale(ActDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    Log.i("SAVE_PERMISSION", "check_Rational == " + String.valueOf(check_Rational) + "permissionFlag ==" + permissionFlag + "denied_count ==" + String.valueOf(denied_count));
                    // The save button is hidden and marked permanently denied either when a
                    // rationale was once due but the system no longer offers one, which follows
                    // "don't ask again", or from the second denial on, e.g. count 2 > 1.
                    if ((permissionFlag && !check_Rational) || (denied_count > 1)) {
                        shared_permission.edit().putBoolean(getString(R.string.permanently_denied_flag), true).commit();
                        btnSave.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
        }
    }
}
