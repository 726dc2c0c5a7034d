/*
 * Shows one category of pictures from a chosen collection and language as a three-column grid, and
 * lets the user switch category through a spinner or a favorites button. onCreate takes the
 * collection index from the intent. It then takes the language either from the intent, when
 * returning with BackToList, or from per-collection preferences. Only after that does it build the
 * controls and an adapter for the selected category. The fields selectedCollectionIndex,
 * selectedLanguageIndex and selectedCategory are shared state: category changes rewrite
 * selectedCategory and rebuild the adapter, and both tapping a picture and pressing back pass all
 * three indices to the next screen before finishing.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltefen.entity.ImageCollection;
import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.LanguageImageGallery;
import com.veltefen.utility.Helper;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.PicCollectionHelper;
import com.veltefen.utility.SoundController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActList extends ActBase {
	
	RecyclerView recyclerView;
	private Spinner spinCategory;
	private TextView txtCategory;
	private Boolean isFirstLoadScreen_language = true;
	private Boolean isFirstLoadScreen_category = true;
	/**
	 * Index of the favorites category, set in onCreate to the last category index; with 5
	 * categories it is 4.
	 */
	private int favoriteIdx;

	private LanguageImageGallery curImageGallery;
	private int selectedCollectionIndex = 0;
	private int selectedLanguageIndex = 0;
	private int selectedCategory = 0;
	private Activity mContext;
	private ImageCollection curImageCollection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		mContext = this;
		
		AppOpenManager.isAppOpen = false;
		
		initAds();
		
		Intent intent = getIntent();
		// Defaults to collection 0 when the extra is absent; the index must lie inside the list
		// from getImageData or get throws.
		selectedCollectionIndex = intent.getIntExtra(MyConstants.SELECTED_COLLECTION, 0);
		List<ImageCollection> colList = PicCollectionHelper.getImageData(mContext);
		curImageCollection = colList.get(selectedCollectionIndex);
		
		// Coming back with BackToList restores the exact language and category the other screen
		// passed along, instead of consulting preferences.
		if(intent.getBooleanExtra("BackToList", false)) {
			selectedLanguageIndex = intent.getIntExtra(MyConstants.SELECTED_LANGUAGE, 0);			
			selectedCategory = intent.getIntExtra(MyConstants.SELECTED_CATEGORY, 0);
			
			// show interstitial ads
			showInterstitialAdsByRandom();
			
		} else {
			// first launch of this collection => use the language of the user's device
			SharedPreferences pref = mContext.getSharedPreferences(MyConstants.PREFS_NAME,
						Context.MODE_PRIVATE);
			// The launch count is kept per collection, keyed by the upper-cased collection id plus
			// the LAUNCH_COUNT suffix, so each collection counts on its own.
			int launchCount = pref.getInt(curImageCollection.mImgCollectionId.toUpperCase() + MyConstants.LAUNCH_COUNT, 0);
			// increase the launch count
			launchCount++;
			// commit() writes synchronously, so the incremented count is stored before the
			// language branch below runs.
			pref.edit().putInt(curImageCollection.mImgCollectionId.toUpperCase() + MyConstants.LAUNCH_COUNT, launchCount).commit();
			// A count of exactly 1 means the first launch of this collection, so the language
			// index is picked and persisted; from launch 2 on, the persisted
			// LAST_SELECTED_LANGUAGE_ value is reused, falling back to 0 if it is missing.
			if (launchCount == 1) {
				selectedLanguageIndex = Helper.getDeviceLanguageIndex(curImageCollection.mLangList);
				// save the language info
				pref.edit().putInt("LAST_SELECTED_LANGUAGE_"+curImageCollection.mImgCollectionId.toUpperCase(), selectedLanguageIndex).commit();
			} else {
				selectedLanguageIndex = pref.getInt("LAST_SELECTED_LANGUAGE_"+curImageCollection.mImgCollectionId.toUpperCase(), 0);
			}
			selectedCategory = intent.getIntExtra(MyConstants.SELECTED_CATEGORY, 0);
		}		
		
		// The chosen language's gallery supplies both the category names and the per-category
		// image lists used by the controls and the adapter.
		curImageGallery = colList.get(selectedCollectionIndex).mAllLangImageList.get(selectedLanguageIndex);
		
		// the last category holds the favorites
		favoriteIdx = curImageGallery.mImageCategoryList.size() - 1;
		
		// initControls reads curImageGallery and selectedCategory, so it must run after both are
		// set above.
		initControls();		

		SoundController.playLoopedSound(ActList.this);
		
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(mContext, selectedCategory);
		recyclerView.setAdapter(adapter);
	}
	
	public void initControls() {
		
		// Create a grid layout with 3 columns 
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		recyclerView = findViewById(R.id.rv_images);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(manager);
		
		Helper.initSizeParam(mContext);
		
		List<View> resizeViews = new ArrayList<View>();
		
		txtCategory = findViewById(R.id.txtCategory);
		
		// mCategoryNameList is indexed by the same category index as mImageCategoryList.
		txtCategory.setText(curImageGallery.mCategoryNameList[selectedCategory]);
		
		
		spinCategory = findViewById(R.id.spinnerCategory);
		resizeViews.add(spinCategory);
		
		Helper.initSpinnerCategory(curImageGallery.mCategoryNameList, spinCategory, this);		
    	// One object serves as both touch and selection listener so it can tell user picks apart
    	// from programmatic setSelection calls.
    	CategorySpinnerInteractionListener spinnerInteractionListener = new CategorySpinnerInteractionListener();
    	spinCategory.setOnTouchListener(spinnerInteractionListener);
    	spinCategory.setOnItemSelectedListener(spinnerInteractionListener);
		

		Button btnFavorite = findViewById(R.id.btnFavorite);		
		btnFavorite.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View paramView) {
				// Favorites are shown by jumping to the last category; setSelection afterwards
				// keeps the spinner in step with the grid.
				selectedCategory = favoriteIdx;
				changePicCategory();
				spinCategory.setSelection(selectedCategory);
			}
		});
		
		resizeViews.add(btnFavorite);
		
		Helper.resizeControls(resizeViews, mContext);
		
	}	
	
	private void showInterstitialAdsByRandom() {
		
		Random rn = new Random();
		// nextInt(3) yields 0, 1 or 2, so an interstitial is shown on about one in three returns
		// to this list.
		int num = rn.nextInt(3);
		
		if(num == 0) {
			showInterstitialAdWithLoading();
		} else {
			return;
		}
	}

	/**
	 * Swaps in a new adapter rather than updating the old one, so the grid reloads with the new
	 * category's images.
	 */
	private void changePicCategory() {
		
		txtCategory.setText(curImageGallery.mCategoryNameList[selectedCategory]);
		
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(this, selectedCategory);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Binds the image list of the category passed at construction; that list is fixed for the
	 * adapter's life, so a category change needs a new adapter.
	 */
	private class ImageGalleryAdapter
            extends RecyclerView.Adapter<ImageGalleryAdapter.MyViewHolder> {

        private Context mContext;
        private ArrayList<ImageInfo> mImageList;

        public ImageGalleryAdapter(Context context, Integer category) {
            mContext = context;
            // Throws if category lies outside mImageCategoryList.
            mImageList = curImageGallery.mImageCategoryList.get(category).getArrImage();            
        }
       
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
			
	    	return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			
			final ImageInfo image = mImageList.get(position);
		
			// Display grid items
			ImageView galleryImageView = holder.mPhotoImageView;

			// Glide shows btn_love_gif while loading and empty_photo if the load fails, scaling
			// the result to fit the cell.
			Glide.with(mContext)
				 .load(image.getImageUrl())
				 .placeholder(R.drawable.btn_love_gif)
                 .error(R.drawable.empty_photo)
                 .fitCenter()
                 .into(galleryImageView);
		}

		@Override
		public int getItemCount() {
			// A null or empty image list yields an empty grid rather than an exception.
			if (mImageList != null && mImageList.size() > 0) {
	            return mImageList.size();
	        } else {
	            return 0;
	        }
		}
		
		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			public ImageView mPhotoImageView;

			public MyViewHolder(View view) {
				super(view);
				mPhotoImageView = view.findViewById(R.id.iv_photo);
				// The holder itself handles clicks on the whole item view.
				view.setOnClickListener(this);
			}



			@Override
            public void onClick(View v) {
                int position = getAdapterPosition();

                // NO_POSITION means the item was removed or the data changed before the click was
                // delivered; such clicks are ignored.
                if (position != RecyclerView.NO_POSITION) {
                	ImageInfo clickedDataItem = mImageList.get(position);
                	
                	Intent intent = new Intent(mContext, ActDetail.class);
                	
                	intent.putExtra(MyConstants.SELECTED_COLLECTION, selectedCollectionIndex);
                	intent.putExtra(MyConstants.SELECTED_LANGUAGE, selectedLanguageIndex);
                	intent.putExtra(MyConstants.SELECTED_CATEGORY, selectedCategory);
        			intent.putExtra(MyConstants.SELECTED_PIC_INDEX, position);
        			startActivity(intent);
        			// This list is finished, so the detail screen gets every index it needs to
        			// rebuild it later.
        			finish();
                }
            }



		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The looped sound is restarted on each resume and stopped in onPause, so it plays only
		// while this screen is in the foreground.
		SoundController.playLoopedSound(ActList.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		SoundController.endLoopSound();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
					
		// Back opens the category screen with BackToCat and the current indices instead of relying
		// on the back stack.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(mContext, ActCategory.class);			
			intent.putExtra("BackToCat", true);
			intent.putExtra(MyConstants.SELECTED_COLLECTION, selectedCollectionIndex);
			intent.putExtra(MyConstants.SELECTED_LANGUAGE, selectedLanguageIndex);
			intent.putExtra(MyConstants.SELECTED_CATEGORY, selectedCategory);
			startActivity(intent);
			finish();	
		}
		
	    return super.onKeyDown(keyCode, event);
	}
	
	private class CategorySpinnerInteractionListener implements AdapterView.OnItemSelectedListener,
			View.OnTouchListener {
		/**
		 * Set by any touch on the spinner and cleared after the selection that touch caused is
		 * handled, so selections made only by setSelection take the else branch.
		 */
		boolean userSelect = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			userSelect = true;
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (userSelect) {
				try {
					// Child 0 is the view showing the current choice; hiding it leaves txtCategory
					// as the only visible category name. A missing child or failed cast is
					// ignored.
					TextView itemText = (TextView) parent
							.getChildAt(0);
					itemText.setVisibility(View.GONE);
				} catch(Exception e) {
					
				}
				
				selectedCategory = pos;
				changePicCategory();
				// The user's pick becomes selectedCategory and the grid is rebuilt before the
				// spinner is set to match it.
				spinCategory.setSelection(selectedCategory);
				userSelect = false;

			} else {
				// hide the selected view, else it will remain
				// displayed in the spinner
				try {
					TextView itemText = (TextView) parent
							.getChildAt(0);
					itemText.setVisibility(View.GONE);
				} catch(Exception e) {
					
				}

				// This will be called by default on first initialisation and
				// any other setSelection(...)
				if (isFirstLoadScreen_category) {
					// Only the first programmatic selection, from the spinner's setup, re-applies
					// selectedCategory; later programmatic ones, such as from the favorites
					// button, only hide the view.
					spinCategory.setSelection(selectedCategory);
					isFirstLoadScreen_category = false;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

}
