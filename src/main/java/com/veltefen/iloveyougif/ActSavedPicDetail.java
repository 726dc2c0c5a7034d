/*
 * Shows saved pictures one at a time with swipe navigation and lets the user share or delete the
 * current one. onCreate loads the saved-picture list through Helper and shows the picture at the
 * index passed in the intent. It also creates a swipe listener whose right and left swipes step
 * backwards and forwards with wraparound. Share buttons download the current image through Glide
 * on a background task and send it as a FileProvider URI, either to a chooser or to one installed
 * app. Action buttons are disabled while the picture changes and re-enabled when Glide reports it
 * ready. Delete checks storage permissions first and asks for them through a dialog when missing.
 */
package com.veltefen.iloveyougif;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltefen.utility.Helper;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.SoundController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActSavedPicDetail extends ActBase {
	
	OnSwipeTouchListener onSwipeTouchListener;
	private TextView txtCurrentIndex;
	private int totalImageCount;
	private String[] imageList;
	private int curImageIndex;
	private ImageView mImageView;
	/**
	 * Request code that routes the permission dialog's result back to deleteImage in
	 * onRequestPermissionsResult.
	 */
	protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DELETE = 5;
	private Activity mContext;
	private Button btnShare;
	private Button btnDelete;
	private Button btnShareFb;
	private Button btnWhatsApp;
	private Button btnTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savedpic_detail);
		
		mContext = this;
		
		initAds();
		
		mImageView = findViewById(R.id.image);
		
		Intent intent = getIntent();
		
		// Defaults to the first saved picture when the extra is absent.
		curImageIndex = intent.getIntExtra(MyConstants.SELECTED_PIC_INDEX, 0);
				
		initControls();
		
		imageList = Helper.getSavedPicList(mContext);
		
		// A null or empty list gives a count of 0.
		if (imageList != null && imageList.length > 0) {
			totalImageCount = imageList.length;
		} else {
			totalImageCount = 0;
		}
		
		displayCurrentPic();
		
		SoundController.playLoopedSound(ActSavedPicDetail.this);
				
		
		// Right swipe goes to the previous picture, left swipe to the next.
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
	
	private void showInterstitialAdsByRandom() {
		
		Random rn = new Random();
		int num = rn.nextInt(5);
		
		if(num == 0) {
			showInterstitialAdWithLoading();
		} else {
			return;
		}
	}
	
	/**
	 * These flags record which optional share buttons were looked up, so enableFunctionButton
	 * touches only those; the others stay null.
	 */
	private Boolean isFacebookVisible = false;
	private Boolean isWhatsAppVisible = false;
	private Boolean isTwitterVisible = false;
	
	private void initControls() {
		
		List<View> resizeViews = new ArrayList<View>();
		
		TextView txtSavedPicTitle = findViewById(R.id.txtSavedPicTitle);
		txtSavedPicTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font_title.ttf"));
		
		txtCurrentIndex = findViewById(R.id.txtCurrentIndex);
		
		mImageView.setOnTouchListener(onSwipeTouchListener);
		
		btnDelete = findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDeleteImage();
			}
		});
		resizeViews.add(btnDelete);
		
		btnShare = findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onShareImage(null);
			}
		});
		resizeViews.add(btnShare);
		
		// Check Facebook existence or not
		if(isAppInstall(MyConstants.FACEBOOK_PKG)) {			
			btnShareFb = findViewById(R.id.btnShareFb);
			resizeViews.add(btnShareFb);
			
			isFacebookVisible = true;		
			
	        btnShareFb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onShareImage(MyConstants.FACEBOOK_PKG);
				}
			});
		} else {
			LinearLayout pnlFacebook = findViewById(R.id.containerFacebook);
			pnlFacebook.setVisibility(View.GONE);
		}
		
		if(isAppInstall(MyConstants.WHATSAPP_PKG)) {
			btnWhatsApp = findViewById(R.id.btnWhatsApp);
			resizeViews.add(btnWhatsApp);
			isWhatsAppVisible = true;
			
			btnWhatsApp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onShareImage(MyConstants.WHATSAPP_PKG);
				}
			});
		} else {
			LinearLayout pnlWhatsApp = findViewById(R.id.containerWhatsApp);
			pnlWhatsApp.setVisibility(View.GONE);
		}

		if(isAppInstall(MyConstants.TWITTER_PKG)) {
			btnTwitter = findViewById(R.id.btnTwitter);
			resizeViews.add(btnTwitter);
			isTwitterVisible = true;

			btnTwitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onShareImage(MyConstants.TWITTER_PKG);
				}
			});
		} else {
			LinearLayout pnlTwitter = findViewById(R.id.containerTwitter);
			pnlTwitter.setVisibility(View.GONE);
		}

		LinearLayout indexPnl = findViewById(R.id.pnlCurImageIndex);
		resizeViews.add(indexPnl);
		
		Helper.resizeControls(resizeViews, this);
	}
	
	private void displayCurrentPic() {
		
		final ProgressBar loadingImageBar = findViewById(R.id.progressBar);
		
		// The bar is hidden again in onResourceReady.
		loadingImageBar.setVisibility(View.VISIBLE);
		String imageUrl = imageList[curImageIndex];
		Glide.with(this).load(imageUrl)  
        .fitCenter()
		.listener(new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                  Log.e("TAG", "Error loading image", e);
                  // Returning false lets Glide carry on with its default handling, so the result
                  // still goes into mImageView.
                  return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                  loadingImageBar.setVisibility(View.GONE);

				  // Buttons come back only once a picture has loaded, so share and delete act on
				  // the picture being shown.
				  enableFunctionButton(true);
                  return false;
              }
          }).into(mImageView);
		
		// The index is displayed 1-based: index 0 of 7 pictures reads "1 / 7".
		txtCurrentIndex.setText((curImageIndex + 1) + " / " + totalImageCount);
		
	}
	
	private void nextPic() {

		// With zero or one picture there is nothing to switch to, so the swipe is ignored and the
		// buttons stay as they are.
		if(totalImageCount > 1) {
			enableFunctionButton(false);
			
			// Wraps from the last picture to the first: with 4 pictures, index 3 goes to 0.
			if(curImageIndex == totalImageCount - 1) {
				curImageIndex = 0;				
			} else {
				curImageIndex++;				
			}
			
			displayCurrentPic();
		}		
	}
	
	private void previousPic() {
		
		if(totalImageCount > 1) {
			enableFunctionButton(false);
			
			// Wraps from the first picture to the last: with 4 pictures, index 0 goes to 3.
			if(curImageIndex == 0) {
				curImageIndex = totalImageCount - 1;
			} else {
				curImageIndex--;
			}
			
			displayCurrentPic();
		}		
	}
	
	private void onShareImage(String packageName) {

		// Sharing needs a network connection; without one, a toast is shown at the top and nothing
		// else happens.
		if(Helper.isNetworkAvailable(this)) {
			new ShareTask(mContext, packageName).execute(imageList[curImageIndex]);
		} else {
			Toast toast = Toast.makeText(mContext,
					"No Internet Connection", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
		
	}

	/**
	 * Fetches the image file off the UI thread, then shares it from onPostExecute on the UI
	 * thread.
	 */
	private class ShareTask extends AsyncTask<String, Void, File> {
		private final Context context;
		private  String packageName;

		public ShareTask(Context context, String packageName) {
			this.context = context;
			this.packageName = packageName;
		}

		@Override
		protected File doInBackground(String... params) {
			final String imageUrl = params[0];

			try {
				// downloadOnly with SIZE_ORIGINAL yields the file Glide caches for the source, not
				// a resized bitmap. get() blocks, which is why this runs in doInBackground.
				FutureTarget<File> fileFutureTarget = Glide.with(context)
						.downloadOnly()
						.load(imageUrl)
						.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

				return fileFutureTarget.get();
			} catch (Exception ex) {
				// Any failure is logged and yields null, which onPostExecute treats as nothing to
				// share.
				Log.w("SHARE", "Sharing " + params[0] + " failed", ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(File result) {
			if (result == null) {
				return;
			}
			// The authority passed is the app's package name; getUriForFile throws if no provider
			// with that authority covers the cached file's location.
			final String authority = context.getPackageName();

			Uri uri = FileProvider.getUriForFile(context, authority, result);

			// A null package name means the generic share button, which goes to a chooser; a
			// package name sends straight to that app.
			if(packageName != null)
				shareImageToSocialApps(uri, packageName);
			else
				share(uri);
		}



		private void share(Uri uri) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			context.startActivity(Intent.createChooser(shareIntent, "Share image"));
		}

		void shareImageToSocialApps(Uri url, String socialApp) {
             Intent sendIntent = new Intent();
             sendIntent.setAction(Intent.ACTION_SEND);
             sendIntent.setType("image/*");
             sendIntent.putExtra(Intent.EXTRA_STREAM, url);
             // setPackage limits the send to that single app. Only packages that initControls
             // found installed reach here.
             sendIntent.setPackage(socialApp);
             startActivity(sendIntent);
		}
	}
	
	private void onDeleteImage() {
		
		// Both read and write permissions are checked. If either is missing, the dialog explains
		// why before requesting write access.
		if(!hasPermissions(ActSavedPicDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			showMenu();
		} else {
			deleteImage();
		}
	}
	
	private void deleteImage() {
		// Entries of imageList are used directly as file paths here; if the file no longer exists,
		// nothing happens.
		File file = new File(imageList[curImageIndex]);
		if (file.exists()) {

			if (file.delete()) {
				Toast toast = Toast.makeText(mContext,
						"Delete image successfully", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
				System.out.println("file Deleted :" + file.getPath());


				// imageList.length is still the count before the delete. With more than one
				// picture, the list is reloaded and the index kept, so the next picture takes its
				// place. If the deleted one was last, the index equals the new length (say 3 of 3)
				// and wraps to 0.
				if (imageList.length > 1) {
					imageList = Helper.getSavedPicList(mContext);
					if (curImageIndex == imageList.length) {
						curImageIndex = 0;
					}

					totalImageCount = imageList.length;

					displayCurrentPic();
				} else {
					// Deleting the only picture leaves nothing to show, so the home screen is
					// opened with BackToHome.
					Intent intent = new Intent(ActSavedPicDetail.this, ActHome.class);
					intent.putExtra("BackToHome", true);
					startActivity(intent);
					finish();
				}
			} else {
				System.out.println("file not Deleted :" + file.getPath());
				Toast toast = Toast.makeText(mContext,
						"Delete image fail", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
			}
		}
	}
	
	protected boolean hasPermissions(Context context, String... permissions) {
		// Below Android M permissions are granted at install, so the result is true there; a null
		// context or null permissions also give true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	
	public void showMenu() {

    	AlertDialog.Builder builder = new AlertDialog.Builder(
    			this);
    	builder.setMessage(getString(R.string.access_media_save_permissions_msg));
    	builder.setPositiveButton(getString(R.string.continue_txt),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,
    						int which) {
    					 // The result arrives in onRequestPermissionsResult under the delete
    					 // request code.
    					 ActivityCompat.requestPermissions(mContext,
			                          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			                          MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DELETE);
    				}
    			});

    	builder.setNegativeButton(getString(R.string.not_now),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,
    						int which) {
    					Toast.makeText(ActSavedPicDetail.this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
    				}
    			});
    	builder.show();
    }
	
	/**
	 * Called with false when a swipe starts and with true once the new picture has loaded.
	 */
	private void enableFunctionButton(boolean isEnable) {
		btnDelete.setEnabled(isEnable);
		btnShare.setEnabled(isEnable);
		if(isFacebookVisible) btnShareFb.setEnabled(isEnable);
		if(isWhatsAppVisible) btnWhatsApp.setEnabled(isEnable);
		if(isTwitterVisible) btnTwitter.setEnabled(isEnable);
	}

	private boolean isAppInstall(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package it cannot find, which is
			// read as not installed.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// Back always reopens the saved-picture list and finishes this screen.
		Intent intent = new Intent(ActSavedPicDetail.this, ActSavedPicList.class);			
		startActivity(intent);
		finish();	
	}

	@Override
	public void onResume() {
		super.onResume();
		
		SoundController.playLoopedSound(ActSavedPicDetail.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		SoundController.endLoopSound();
	}
	
	@Override  
	   public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Every touch is fed to the swipe detector before normal dispatch, so swipes register
	    // anywhere on the screen, not only over the image.
	    onSwipeTouchListener.getGestureDetector().onTouchEvent(ev); 
	     return super.dispatchTouchEvent(ev); 
	    } 
	
	/**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_DELETE: {

                // Delete only if none of the requested permissions was denied; a cancelled request
                // has no results and grants nothing
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                	deleteImage();
                } else {
                	Toast.makeText(this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
