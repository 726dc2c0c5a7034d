package com.veltefen.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.veltefen.entity.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Helper {

	/**
	 * Display size in pixels with height as the longer side and width as the shorter, whatever the
	 * orientation when it was measured; zero until initSizeParam runs.
	 */
	public static int displayHeight;
	public static int displayWidth;
	/**
	 * Aspect ratio of the display relative to the reference 1024/600; stays 1 until it is
	 * measured.
	 */
	public static float displayRatio = 1;
	/**
	 * Density factor from DisplayMetrics, for example 2.0 on a 320 dpi screen.
	 */
	public static float displayScale;

	public static int getDeviceLanguageIndex(String[] lang)
	{
		// Falls back to index 0 when the device language is not in the list, so the first entry
		// acts as the default.
		int index = 0;
		Locale localeObj = Resources.getSystem().getConfiguration().locale;
		// Codes are compared in upper case, so a device set to "de" yields "DE", and list entries
		// must be upper case to match.
		String deviceLanguageCode = localeObj.getLanguage().toUpperCase();
		// The device reports Chinese as ZH, while the language lists name it CN.
		if ("ZH".equals(deviceLanguageCode)) {
			deviceLanguageCode = MyConstants.SHORT_LANG_CHINESE;
		}

		for(int i=0; i< lang.length; i++)
		{
			// The first match wins, so a duplicate later in the list is never chosen.
			if(deviceLanguageCode.equals(lang[i]))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	public static void initSizeParam(Activity activity){
		// Any field still at zero triggers a full measurement; otherwise the cached values are
		// reused.
		if(displayHeight == 0 || displayWidth == 0 || displayScale == 0){
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			displayScale = metrics.density;

			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			// Example: a 1080x1920 display in either orientation gives displayHeight 1920 and
			// displayWidth 1080.
			displayHeight = size.x > size.y ? size.x : size.y ;
			displayWidth = size.x < size.y ? size.x : size.y ;

			//check ratio between 4:3 or 16:9
			double ratio = displayHeight*1.0 / displayWidth*1.0;
			// Example: 1920/1080 ≈ 1.778 divided by 1024/600 ≈ 1.707 gives displayRatio ≈ 1.042,
			// while a display of exactly 1024x600 gives 1.
			double defaultRatio = 1024.0/600.0;
			displayRatio = new Double(ratio / defaultRatio).floatValue();

		}
	}
	/**
	 * Rescales each view's layout size from the 600x1024 reference design to the current display.
	 */
	public static void resizeControls(List<View> lstControl, Activity activity){
		initSizeParam(activity);

		for(View v : lstControl){
			ViewGroup.LayoutParams para = v.getLayoutParams();

			int defaultWidth = 600;
			int defaultHeight = 1024;
			// Example: width 300 on a display 1080 wide at density 3 gives 300*1080/600 = 540 in
			// integer math, then 540/3 = 180; MATCH_PARENT (-1) gives -1, then about -0.33, which
			// the cast turns into 0, so views need fixed sizes.
			int newWidth = (int)(para.width * displayWidth / defaultWidth / displayScale);
			// Height is also divided by displayRatio: 200 on a display 1920 high at density 3
			// gives 200*1920/1024 = 375, then 125, then about 120 after dividing by 1.042.
			int newHeight = (int)(para.height * displayHeight / defaultHeight / displayScale / displayRatio);


			// The new params are plain LinearLayout ones, so margins and weight from the old
			// params are dropped.
			v.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newHeight));
		}
	}

	public static boolean  isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only the presence of an active network is checked, not whether it is connected.
		return activeNetworkInfo != null;
	}


	public static String getImageNameFromUrl(String url) {
		if(url!=null && url.length()>0) {
			// Keeps what follows the last slash, so "a/b/c.gif" gives "c.gif"; a string with no
			// slash comes back whole because lastIndexOf returns -1.
			url = url.substring(url.lastIndexOf("/")+1, url.length());
			return url;
		}
		return null;
	}

	public static void initSpinnerCategory(String[] arr, Spinner spinner, Activity activity) {

		String[] from = { "itemName" };
		int[] to = { android.R.id.text1 };

		//process data to adapter.
		List<Map<String, String>> param = new ArrayList<Map<String, String>>();
		for (int i = 0; i < arr.length; i++) {
			Map<String, String> itemNamesList = new HashMap<String, String>();
			itemNamesList.put("itemName", arr[i]);
			param.add(itemNamesList);
		}
		SimpleAdapter adapter = new SimpleAdapter(activity,	param, android.R.layout.simple_spinner_item, from, to);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}


	public static void initSpinnerLanguage(String[] arr, Spinner spinner, Activity activity) {
		String[] from = { "itemName" };
		int[] to = { android.R.id.text1 };
		//processing data.
		List<Map<String, String>> param = new ArrayList<Map<String, String>>();
		for (int i = 0; i < arr.length; i++) {

			String lang = arr[i];
			// Codes unknown to getFullLanguageName appear as blank entries but keep their place,
			// so spinner positions still match indexes in arr.
			String languageName = getFullLanguageName(lang);

			Map<String, String> itemNamesList = new HashMap<String, String>();
			itemNamesList.put("itemName", languageName);
			param.add(itemNamesList);
		}
		SimpleAdapter adapter = new SimpleAdapter(activity,	param, android.R.layout.simple_spinner_item, from, to);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}


	public static String getFullLanguageName(String langCode) {
		// Unknown or null codes give the empty string, because equals is called on the constants.
		String languageName = "";
		if (MyConstants.SHORT_LANG_ENGLISH.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_ENGLISH;
		}
		else if (MyConstants.SHORT_LANG_SPANISH.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_SPANISH;
		}
		else if (MyConstants.SHORT_LANG_PORTUGUESE.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_PORTUGUESE;
		}
		else if (MyConstants.SHORT_LANG_ITALIAN.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_ITALIAN;
		}
		else if (MyConstants.SHORT_LANG_GERMAN.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_GERMAN;
		}
		else if (MyConstants.SHORT_LANG_FRANCE.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_FRANCE;
		}
		else if (MyConstants.SHORT_LANG_HINDI.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_HINDI;
		}
		else if (MyConstants.SHORT_LANG_CHINESE.equals(langCode)) {
			languageName = MyConstants.FULL_LANG_CHINESE;
		}
		return languageName;
	}


	/**
	 * Returns the full paths of the files in the app's external DCIM folder, newest first. Returns
	 * null when the folder has no files, cannot be listed, or shared storage is unavailable.
	 */
	public static String[] getSavedPicList(Context context) {
		ContextWrapper cw = new ContextWrapper(context);
		File dcim = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM);
		if (dcim == null) {
			return null;
		}
		String path = dcim.toString();

		File directory = new File(path);
		File[] files = directory.listFiles();

		// Sorting matters only with two or more entries; the newest lastModified comes first, and
		// the stable sort keeps equal times in their listed order.
		if (files != null && files.length > 1 ) {
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File f1, File f2) {
					if (f1.lastModified() < f2.lastModified())
						return 1;
					else if (f1.lastModified() > f2.lastModified())
						return -1;
					return 0;
				}
			});
		}
		String[] strPath = null;
		if(files!=null && files.length>0) {
			strPath = new String[files.length];
			for(int i=0; i<files.length; i++ ) {
				// Every entry that listFiles returns, including any subfolder, becomes a full path
				// built from the folder path and the entry name.
				strPath[i] = path + File.separator +  files[i].getName();
			}
		}
		return strPath;
	}

	public static ArrayList<ImageInfo> getAllFavoriteMessages(String fileName, Activity activity) {
		ArrayList<ImageInfo> dataList = new ArrayList<ImageInfo>();
		// Each stored string becomes one ImageInfo carrying it as its image URL; missing or
		// unreadable data gives an empty list, never null.
		ArrayList<String> data = FileReader.LoadUserData(activity, fileName);
		if(data!=null && data.size()>0) {
			for(int i = 0; i < data.size(); i++) {
				ImageInfo info = new ImageInfo();
				info.setImageUrl(data.get(i));
				dataList.add(info);
			}
		}
		return dataList;
	}


	public static String getImageExt(int selectedSegment) {
		// Only the GIF segment gets ".gif"; every other index, including unknown ones, gets
		// ".jpg".
		if(selectedSegment == MyConstants.LOVE_GIF_IDEX) {
			return ".gif";
		}
		else {
			return ".jpg";
		}
	}

	public static void showInternalPRApp(Activity activity, String appName, String packageName ) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The store id joins the two arguments with a dot, so "com.example" and "app" give
		// "com.example.app".
		intent.setData(Uri.parse("market://details?id=" + appName + "." + packageName));
		if (!MyStartActivity(intent, activity)) {
			// Market (Google play) app seems not installed, let's try to open a webbrowser
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appName + "." + packageName));
			if (!MyStartActivity(intent, activity)) {
				// Well if this also fails, we have run out of options, inform the user.
				Toast.makeText(activity, MyConstants.INSTALL_GOOGLE_PLAY, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}


	public static void rateApplication(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
		if (!MyStartActivity(intent, activity)) {
			// Market (Google play) app seems not installed, let's try to open a webbrowser
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+activity.getPackageName()));
			if (!MyStartActivity(intent, activity)) {
				// Well if this also fails, we have run out of options, inform the user.
				Toast.makeText(activity, MyConstants.INSTALL_GOOGLE_PLAY, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public static void moreApplication(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens a developer page instead of a single app, with the same two-step fallback.
		intent.setData(Uri.parse("market://developer?id=ExampleStudio"));
		if (!startMyActivity(intent, context)) {
			// Market (Google play) app seems not installed, let's try to open a webbrowser
			intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
			if (!startMyActivity(intent, context)) {
				// Well if this also fails, we have run out of options, inform the user.
				Toast.makeText(context, MyConstants.MORE_APP_NOTIFY, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Returns false only when no activity handles the intent; any other exception is left to the
	 * caller.
	 */
	public static boolean startMyActivity(Intent intent, Context context) {
		try {
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Same as startMyActivity but typed for an Activity, and used by the app-page and rating
	 * helpers.
	 */
	private static boolean MyStartActivity(Intent intent, Activity activity) {
		try {
			activity.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
