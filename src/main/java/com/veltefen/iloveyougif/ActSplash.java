/*
 * Splash screen that calls AppRater.app_launched, initializes SoundController, scales the splash
 * image to the display, and after 1600 ms starts the home screen. It then finishes itself, so back
 * from home does not land here again.
 */
package com.veltefen.iloveyougif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.veltefen.utility.AppRater;
import com.veltefen.utility.Helper;
import com.veltefen.utility.SoundController;

import java.util.ArrayList;
import java.util.List;

public class ActSplash extends Activity {
  
	private List<View> lstControl;
	
	private static final int SPLASH_DISPLAY_TIME = 1600;
	 
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.flash);
		
		AppRater.app_launched(this);
		//init sound
		SoundController.getInstance();
		SoundController.initSounds(this);
		
		lstControl = new ArrayList<View>();
		ImageView imgFlash = findViewById(R.id.imgFlash);
		lstControl.add(imgFlash);
		
		// Scales the image from its layout size against the 600x1024 reference; see
		// Helper.resizeControls.
		Helper.resizeControls(lstControl, this);
		
		new Handler().postDelayed(new Runnable()
		{
		   public void run() 
		    { 
	           Intent newIntent = new Intent(ActSplash.this, ActHome.class);           
	           startActivity(newIntent);
	           finish();
		    }
		  }, SPLASH_DISPLAY_TIME);
		
 } 
}
