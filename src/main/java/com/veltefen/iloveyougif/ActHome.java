/*
 * Home screen: three panels each open ActCategory with a different collection index constant, and
 * a fourth opens ActSavedPicList only when Helper reports saved pictures, otherwise showing a
 * toast. A sound button flips between on and off, keeping its state in the button's tag and
 * passing it to SoundController. The rater and sound setup run only on a fresh start, not when the
 * intent carries BackToHome. Back opens a full-screen exit dialog, and each move to another screen
 * finishes this one.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.veltefen.utility.AppRater;
import com.veltefen.utility.Helper;
import com.veltefen.utility.MyConstants;
import com.veltefen.utility.SoundController;

import java.util.ArrayList;
import java.util.List;

public class ActHome extends ActBase {

	private Activity mContext;
	private Button btnSound;
	/**
	 * Views handed to Helper.resizeControls at the end of initControls.
	 */
	private List<View> lstControl;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        
        mContext = this;
        initAds();
        
		//Nếu người dùng click back trong màn hình category sẽ quay lại màn hình này
        Boolean isBackToHome = getIntent().getBooleanExtra("BackToHome", false);

		initControls();
		
		//Hiển thị quảng cáo và sound nếu là lần đầu vào app
        if(!isBackToHome)
        {	
			// Runs only when BackToHome is absent or false; ActCategory's key handler sets it, so
			// coming back from a category does not repeat the rater or sound setup.
			AppRater.app_launched(this);
			
			SoundController.getInstance();
			// Sounds are set up in onCreate, which runs before the onResume that starts the loop.
			SoundController.initSounds(this);
			AppRater.showRateDialog(mContext);
        }
	}
		
	public void initControls(){
		
		int iNumOfCol = 2;
		GridLayoutManager mLayoutManager = new GridLayoutManager(this, iNumOfCol);
		Helper.initSizeParam(mContext);
		
		lstControl = new ArrayList<View>();
		
        //Set title font
		TextView txtTitle = findViewById(R.id.txtTitle);
		Typeface tfTitle = Typeface.createFromAsset(getAssets(), "fonts/font_title.ttf");
		txtTitle.setTypeface(tfTitle);
		
		//Control sound
		btnSound = findViewById(R.id.btnSound);
		lstControl.add(btnSound);
		// The tag records the shown state, "SOUND_OFF" for off and an empty string for on,
		// starting from SoundController.bBGSound.
		if(SoundController.bBGSound)
		{
			btnSound.setTag("");
			btnSound.setBackgroundResource(R.drawable.btn_soundon);
		}
		else
		{
			btnSound.setTag("SOUND_OFF");
			btnSound.setBackgroundResource(R.drawable.btn_soundoff);
		}
		btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips the state: from off it stores true and starts the loop, from on
				// it stores false and ends it, swapping the icon to match.
				if(btnSound.getTag().toString() == "SOUND_OFF")
				{
					btnSound.setTag("");
					btnSound.setBackgroundResource(R.drawable.btn_soundon);
					SoundController.setOption(mContext, true);
			        SoundController.playLoopedSound(mContext);
				}
				else
				{
					btnSound.setTag("SOUND_OFF");
					btnSound.setBackgroundResource(R.drawable.btn_soundoff);
					SoundController.setOption(mContext, false);
			        SoundController.endLoopSound();
				}
			}
		});
		lstControl.add(btnSound);
		
		//Set default image
		ImageView imgHome = findViewById(R.id.imgHomePhoto);      
        int screenHeightPx = mContext.getResources().getDisplayMetrics().heightPixels;
        // Sử dụng 2/5 
        int expectedImageViewHeightPx = screenHeightPx*2/5;       
        // The photo spans the full width and two fifths of the screen height, multiplied before
        // dividing; e.g. 1920 px tall gives 1920*2/5 = 768 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, expectedImageViewHeightPx);
        imgHome.setLayoutParams(params);
        imgHome.setAdjustViewBounds(false);  
        // FIT_XY with bounds adjustment off stretches the image to exactly that box, without
        // keeping its aspect ratio.
        imgHome.setScaleType(ImageView.ScaleType.FIT_XY);
        imgHome.requestLayout();
        
        //Love gif
        ImageView imgLoveGif = findViewById(R.id.imgLoveGif);
		lstControl.add(imgLoveGif);
		LinearLayout containerLoveGif = findViewById(R.id.containerLoveGif);
		// Clicks are set on each whole container rather than the icon, so the entire panel is
		// tappable; the icons only join the resize list.
		containerLoveGif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onLoveGifClick();				
			}
		});
        
        //Love Image
        ImageView imgLoveImage = findViewById(R.id.imgLoveImage);
		lstControl.add(imgLoveImage);
		LinearLayout containerLoveImage = findViewById(R.id.containerLoveImage);
		containerLoveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onLoveImageClick();				
			}
		});
		
		//Love Quote Image
        ImageView imgLoveQuoteImage = findViewById(R.id.imgLoveQuoteImage);
		lstControl.add(imgLoveQuoteImage);
		LinearLayout containerLoveQuoteImage = findViewById(R.id.containerLoveQuoteImage);
		containerLoveQuoteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onLoveQuoteImageClick();				
			}
		});
		
		//Saved photos list
        ImageView imgSavedPhotos = findViewById(R.id.imgSavedPhotos);
		lstControl.add(imgSavedPhotos);
		LinearLayout containerSavedPhotos = findViewById(R.id.containerSavedPhotos);
		containerSavedPhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSavedPicClick();				
			}
		});
        
        //Resize size
		Helper.resizeControls(lstControl, mContext);
        
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only Back is intercepted, to ask for confirmation; other keys get the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	//Xác nhận thoát
	    	showDialogExit();
	        return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
		
	}
	
	private void onLoveGifClick() {		
        //Chuyển sang màn hình category
		Intent playerScreen = new Intent(mContext, ActCategory.class);
		// The constant becomes ActCategory's collection index; no language extra or BackToCat is
		// sent, so ActCategory takes its launch-counter path.
		playerScreen.putExtra(MyConstants.SELECTED_COLLECTION, MyConstants.LOVE_GIF_IDEX);		
		startActivity(playerScreen);	
		// Finishing removes this screen from the back stack; ActCategory reopens it with a new
		// intent.
		this.finish();				
	}

	private void onLoveImageClick() {
		//Chuyển sang màn hình category
		Intent playerScreen = new Intent(mContext, ActCategory.class);
		playerScreen.putExtra(MyConstants.SELECTED_COLLECTION, MyConstants.LOVE_IMAGE_IDEX);		
		startActivity(playerScreen);	
		this.finish();
	}
	
	private void onLoveQuoteImageClick() {
		//Chuyển sang màn hình category
		Intent playerScreen = new Intent(mContext, ActCategory.class);
		playerScreen.putExtra(MyConstants.SELECTED_COLLECTION, MyConstants.LOVE_QUOTE_IMAGE_IDEX);		
		startActivity(playerScreen);	
		this.finish();
	}
	
	private void onSavedPicClick() {
		String[] arrSavedPicList = Helper.getSavedPicList(mContext);
		// A null or empty list both count as no saved pictures and give a centred long toast
		// instead of navigating.
		if(arrSavedPicList != null && arrSavedPicList.length > 0)
		{
			Intent savedPicsScreen = new Intent(mContext, ActSavedPicList.class);
			startActivity(savedPicsScreen);	
			finish();
		}
		else
		{
			Toast toast = Toast.makeText(mContext, getString(R.string.no_saved_images), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	/**
	 * Builds and shows the exit confirmation: the window is sized to the display's full width and
	 * height, then its three buttons are wired and resized.
	 */
	private void showDialogExit()
	{	
		//Full width dialog
		Dialog dialogExit = new Dialog(mContext, R.style.FullWidthDialog);
		
		//Get Screen width/height
		int sWidth = 0;
		int sHeight = 0;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();					
		sWidth = display.getWidth();
		sHeight = display.getHeight();
				
		//Set Dialog params
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps the window's other settings while only width
		// and height are replaced.
		lp.copyFrom(dialogExit.getWindow().getAttributes());
		lp.width = sWidth;
		lp.height = sHeight;		
		dialogExit.getWindow().setAttributes(lp);
		dialogExit.setContentView(R.layout.dialog_exit);
		 
		LinearLayout layoutAdd = dialogExit.findViewById(R.id.layout_ads);
		List<View> lstControl = new ArrayList<View>();
		
		//Yes
		Button btnYes = dialogExit.findViewById(R.id.btnYes);
		lstControl.add(btnYes);
		
		//Nooo
		Button btnNo = dialogExit.findViewById(R.id.btnNo);
		lstControl.add(btnNo);
		
		//Rate App
		Button btnRateApp = dialogExit.findViewById(R.id.btnRateApp);
		lstControl.add(btnRateApp);
		
		dialogExit.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Cancelling, for example with Back while the dialog is shown, just closes the
				// dialog and keeps the app open.
				dialogInterface.dismiss();	
			}
		});
		
		//Khi người dùng click vào nút yes sẽ thoát ứng dụng
		btnYes.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {					
				// The loop is ended before the activity finishes; onPause ends it again as the
				// screen goes away.
				SoundController.endLoopSound();
				dialogExit.dismiss();
				mContext.finish();
			}
		});
		
		
		//Khi người dùng click vào nút No sẽ tắt dialog confirm exit
		btnNo.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				dialogExit.dismiss();
			}
		});
		
		//Khi người dùng click vào nút Rate sẽ mở đánh giá ứng dụng
		btnRateApp.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				// Opens the rating flow and closes the dialog, leaving the app running.
				Helper.rateApplication(mContext);			
				dialogExit.dismiss();
			}
		});
		
		dialogExit.show();
		
		//Resize	
		Helper.resizeControls(lstControl, mContext);
	}

	public void processOnExit() {
	}
}
