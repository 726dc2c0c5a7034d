/*
 * Shows the category covers of one image collection, chosen by the index in the launching intent.
 * The language comes from the intent when the screen is reopened with BackToCat, and otherwise
 * from preferences kept per collection. A per-collection launch counter makes the first visit use
 * the device language and store it, and later visits read the stored index. Tapping a cover opens
 * ActList with the collection, language and category indexes and closes this screen. Choosing a
 * language in the spinner rebuilds the covers and stores the choice; looped sound runs between
 * resume and pause, and any key returns to ActHome.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltefen.entity.ImageCollection;
import com.veltefen.entity.LanguageImageGallery;
import com.veltefen.utility.Helper;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.PicCollectionHelper;
import com.veltefen.utility.SoundController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActCategory extends ActBase {

	private Activity mContext;
	private Spinner mySpinnerLanguage;
	private Boolean isFirstLoadScreen_category = true;
	/**
	 * Cleared on the spinner's first selection callback that no touch preceded, so the saved
	 * language is pushed into the spinner only once.
	 */
	private Boolean isFirstLoadScreen_language = true;
	
	private TextView txtLanguage;
	private int selectedCollectionIndex = 0;
	private ImageCollection curImageCollection;
	/**
	 * Index into both curImageCollection.mLangList and mAllLangImageList; it must be in range for
	 * both, since they are read with it unchecked.
	 */
	private int selectedLanguageIndex =0;
	private LanguageImageGallery curImageGallery;
		
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        
        mContext = this;
		AppOpenManager.isAppOpen = false;
        initAds();
       
		// Defaults to 0 when the extra is absent; it indexes the list from PicCollectionHelper
		// directly, so it must be within that list's size.
		selectedCollectionIndex = getIntent().getIntExtra(MyConstants.SELECTED_COLLECTION, 0);
		List<ImageCollection> arrDataSource = PicCollectionHelper.getImageData(mContext);
		curImageCollection = arrDataSource.get(selectedCollectionIndex);
		
		// Only a true extra skips the launch counter below, because the returning screen supplies
		// the language index itself.
		boolean isBackToCategory = getIntent().getBooleanExtra("BackToCat", false);

	    if (isBackToCategory) {
	        selectedLanguageIndex = getIntent().getIntExtra(MyConstants.SELECTED_LANGUAGE, 0);
	    } else {
	        SharedPreferences settings = mContext.getSharedPreferences(MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
	        // The counter key is the upper-cased collection id followed by
	        // MyConstants.LAUNCH_COUNT, so each collection counts its own visits; it grows by one
	        // on every entry that is not a return.
	        int launchCount = settings.getInt(curImageCollection.mImgCollectionId.toUpperCase()+MyConstants.LAUNCH_COUNT, 0);
	        launchCount = launchCount + 1;
	        settings.edit().putInt(curImageCollection.mImgCollectionId.toUpperCase()+MyConstants.LAUNCH_COUNT, launchCount).commit();
	        
	        // A count of 1 marks the first visit to this collection: the device language index is
	        // chosen and saved under the same key that later visits read and
	        // changeLanguageCategory overwrites.
	        if (launchCount==1) {
	            selectedLanguageIndex = Helper.getDeviceLanguageIndex(curImageCollection.mLangList);
	            settings.edit().putInt("LAST_SELECTED_LANGUAGE_" + curImageCollection.mImgCollectionId.toUpperCase(), selectedLanguageIndex).commit();
	        } else {
	            // Đọc từ setting back nếu đã từng chọn ngôn ngữ
	            selectedLanguageIndex = settings.getInt("LAST_SELECTED_LANGUAGE_" + curImageCollection.mImgCollectionId.toUpperCase(), 0);
	        }
	    }
	    

	    
		initControls();
	}
	
    private void showInterstitialAdsByRandom() {
	    Random rand = new Random();
	    // nextInt(3) yields 0, 1 or 2, and the interstitial is requested only on 0, so roughly one
	    // call in three.
	    int randomNum = rand.nextInt(3);

	    if (randomNum == 0)    
	    	showInterstitialAdWithLoading();
    }
    
	/**
	 * curImageGallery must be set from selectedLanguageIndex before the covers are built, because
	 * initCategoryList reads its cover list; the spinner and label then show the same index.
	 */
	public void initControls(){
		
		List<View> lstControl = new ArrayList<View>();
		Helper.initSizeParam(mContext);
		
		//Get selected language ImageGallery
		curImageGallery = curImageCollection.mAllLangImageList.get(selectedLanguageIndex);
		
		//Tạo list category dựa theo danh sách category của player
		initCategoryList(curImageGallery.mCategoryCoverList);
		
		//Set current language
		mySpinnerLanguage = findViewById(R.id.spinnerLanguage);
		lstControl.add(mySpinnerLanguage);
		Helper.initSpinnerLanguage(curImageCollection.mLangList, mySpinnerLanguage, this);
        
		//Set up action when choosing new language
		LanguageSpinnerInteractionListener languageListener = new LanguageSpinnerInteractionListener();
		// One object serves as both listeners so that a touch can mark the next selection callback
		// as a user choice.
		mySpinnerLanguage.setOnTouchListener(languageListener);
		mySpinnerLanguage.setOnItemSelectedListener(languageListener);
				
        //Hiển thị language hiện tại
        txtLanguage = findViewById(R.id.txtLanguage);
        
		String fullLanguageName = Helper.getFullLanguageName(curImageCollection.mLangList[selectedLanguageIndex]);
        txtLanguage.setText(fullLanguageName);
        
        // Bỏ spinner nếu mImgCollectionId chỉ có 1 ngôn ngữ
        LinearLayout containerLanguage = findViewById(R.id.containerLanguage);
        // With one language or none there is nothing to choose, so the whole language row is
        // removed from the layout.
        if (curImageCollection.mLangCount <= 1) {
            containerLanguage.setVisibility(View.GONE);
        }
        
        //Resize size
		Helper.resizeControls(lstControl, mContext);
	}
	
	/**
	 * Builds one ImageView per cover name, loaded from assets as cover_image/<name>.jpg; an empty
	 * array leaves the list empty.
	 */
	private void initCategoryList(String[] arrCategoryCover)
	{

		//Resize
		List<View> lstControl = new ArrayList<View>();
		
		//get list view
		LinearLayout lstCat = findViewById(R.id.lstCat);
		// Clearing first lets changeLanguageCategory call this again without stacking the old
		// covers under the new ones.
		lstCat.removeAllViews();

		//set new Category list
	    for (int i = 0; i < arrCategoryCover.length; i++) {
	    	
	    	ImageView imgCoverCat = new ImageView(this);	
	    	
	    	//Set LayoutParam
	    	int reqImgWidth = (int)getResources().getDimension(R.dimen.category_cover_image_width);
	    	int reqImgHeight = (int)getResources().getDimension(R.dimen.category_cover_image_height);
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(reqImgWidth, reqImgHeight);
	    	imgCoverCat.setLayoutParams(params);
	    	
	    	//Set image
	    	String strCoverImageUrl = "cover_image" + File.separator + arrCategoryCover[i] + ".jpg";
	    	// try-with-resources closes the asset stream; if opening fails the error is logged and
	    	// the view is still added, blank but clickable.
	    	try (InputStream coverStream = mContext.getAssets().open(strCoverImageUrl)) {
	            imgCoverCat.setImageDrawable(Drawable.createFromStream( coverStream, null ));
	        } catch (IOException e) {
	            Log.e("I/O ERROR", "Failed when set cover :" + strCoverImageUrl);
	        }
	    	lstControl.add(imgCoverCat);
	    	
	    	// The loop index is copied into a final local for the listener and becomes the
	    	// category index sent to ActList.
	    	final int finalI = i;
	    	imgCoverCat.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent playerScreen = new Intent(mContext, ActList.class);
					playerScreen.putExtra(MyConstants.SELECTED_COLLECTION, selectedCollectionIndex);	
					// selectedLanguageIndex is read when the cover is tapped, so a language
					// changed after the list was built is the one passed.
					playerScreen.putExtra(MyConstants.SELECTED_LANGUAGE, selectedLanguageIndex);	
					playerScreen.putExtra(MyConstants.SELECTED_CATEGORY, finalI);
					startActivity(playerScreen);	
	    			finish();

				}
			});
	    	lstCat.addView(imgCoverCat);
	    }
	    
	    Helper.resizeControls(lstControl, mContext);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
        // Started on each resume and ended in onPause, so the loop plays only while this screen is
        // in front.
        SoundController.playLoopedSound(this);
	}
	
    @Override
    public void onPause() {
        super.onPause();
        SoundController.endLoopSound();
    }
    
	@Override 
	public void onPostResume() {
		super.onPostResume();
	}

	/**
	 * Every key code, not only Back, is consumed: it opens ActHome with BackToHome set, which
	 * makes ActHome skip its first-launch rater and sound setup.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent homeScreen = new Intent(mContext, ActHome.class);
		homeScreen.putExtra("BackToHome", true);
		startActivity(homeScreen);	
		finish();
		return true;
	}

    /**
     * Thay đổi category list theo ngôn ngữ được chọn
     */
    private void changeLanguageCategory(){
    	
		//Get selected language ImageGallery
    	curImageGallery = curImageCollection.mAllLangImageList.get(selectedLanguageIndex);
		//Hiển thị language hiện tại
		String fullLanguageName = Helper.getFullLanguageName(curImageCollection.mLangList[selectedLanguageIndex]);
        // The gallery is switched first because initCategoryList below reads its cover list.
        txtLanguage.setText(fullLanguageName);
		
        //Tạo list category dựa theo danh sách category của player
		initCategoryList(curImageGallery.mCategoryCoverList);
		
		//Lưu lại ngôn ngữ được chọn
		SharedPreferences settings = mContext.getSharedPreferences(MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
        // Stored under the key onCreate reads, so the next non-return visit opens in this
        // language.
        settings.edit().putInt("LAST_SELECTED_LANGUAGE_" + curImageCollection.mImgCollectionId.toUpperCase(), selectedLanguageIndex).commit();
    }

	public void processOnExit() {
	}
	
    /**
     * Tells user choices from callbacks the spinner fires on its own: onTouch raises userSelect
     * and onItemSelected lowers it after acting.
     */
    private class LanguageSpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean userSelect = false;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userSelect = true;
            // Returning false leaves the touch to the spinner so its dropdown still opens.
            return false;
        }
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (userSelect) {
                try {
                    ((TextView) parent.getChildAt(0)).setVisibility(View.GONE);
                }
                catch (Exception e){

                }
                selectedLanguageIndex = pos;                              
                changeLanguageCategory();
                // The spinner is kept on the chosen index, and the flag is cleared so the next
                // unprompted callback is not taken for a user choice.
                mySpinnerLanguage.setSelection(selectedLanguageIndex);
                userSelect = false;
            } else{
                try {
                    ((TextView) parent.getChildAt(0)).setVisibility(View.GONE);
                }
                catch (Exception e){

                }
                
                // On the first unprompted callback the spinner moves to the saved language; e.g.
                // with index 2 saved and position 0 shown, it moves to 2, and the flag stops this
                // from repeating.
                if(isFirstLoadScreen_language)
                {
                	isFirstLoadScreen_language = false;
                    mySpinnerLanguage.setSelection(selectedLanguageIndex);
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
