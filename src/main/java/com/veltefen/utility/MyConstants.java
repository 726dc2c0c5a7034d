/*
 * Holds the app's fixed strings and numbers: collection ids with their list positions, language
 * display names and two-letter codes, preference key names, store links and messages, share
 * package names, ad placement ids and counters. PicCollectionHelper uses the collection ids as
 * asset folder names and file prefixes, and each _IDEX value equals the position at which
 * getImageData adds that collection to its list.
 */
package com.veltefen.utility;

public class MyConstants {
	
	public static final String APP_NAME = "I Love You GIFs";
	
	public static final String EMPTY_STRING = "";
	
	public static final String UN_FAVORITE = "UN_FAVORITE";
	public static final String FAVORITE = "FAVORITE";
	
	/**
	 * Each collection id names both a folder and a file prefix: for love_gif the helper reads
	 * love_gif/love_gif_linkfile.txt, love_gif/love_gif_category.txt and
	 * love_gif/love_gif_cover.txt.
	 */
	public static final String LOVE_GIF_ID = "love_gif";
	/**
	 * Position of this collection in PicCollectionHelper.allImages, which getImageData fills in
	 * gif, image, quote order; reordering either side makes index lookups return the wrong
	 * collection.
	 */
	public static final int LOVE_GIF_IDEX = 0;
	
	public static final String LOVE_IMAGE_ID = "love_image";
	public static final int LOVE_IMAGE_IDEX = 1;
	
	public static final String LOVE_QUOTE_IMAGE_ID = "love_quote_image";
	public static final int LOVE_QUOTE_IMAGE_IDEX = 2;
	
	//Information for selected Language
	public static final String FULL_LANG_ENGLISH = "English";		
	public static final String FULL_LANG_SPANISH = "Español";
	public static final String FULL_LANG_PORTUGUESE = "Português";
	public static final String FULL_LANG_CHINESE = "中文";
	public static final String FULL_LANG_HINDI = "हिंदी";
	public static final String FULL_LANG_FRANCE = "Français";
	public static final String FULL_LANG_ITALIAN = "Italiano";
	public static final String FULL_LANG_GERMAN = "Deutsche";
		
	/**
	 * These codes pair with the display names above by declaration order only; PicCollectionHelper
	 * copies them into each collection's mLangList.
	 */
	public static final String SHORT_LANG_ENGLISH = "EN";		
	public static final String SHORT_LANG_SPANISH = "ES";
	public static final String SHORT_LANG_PORTUGUESE = "PT";
	public static final String SHORT_LANG_CHINESE = "CN";
	public static final String SHORT_LANG_HINDI = "HI";
	public static final String SHORT_LANG_FRANCE = "FR";
	public static final String SHORT_LANG_ITALIAN = "IT";
	public static final String SHORT_LANG_GERMAN = "DE";
	
	/**
	 * Preference and intent-style keys whose values are their own names, so renaming a value
	 * changes what is read back from storage.
	 */
	public static final String LAST_SELECTED_LANGUAGE = "LAST_SELECTED_LANGUAGE";
	
	public static final String PREFS_NAME = "APP_PREF";
	
	//More Apps action constant
	public static final String MORE_APP_NOTIFY = "Could not open Android market, please install the market app.";
	
	public static final String INSTALL_GOOGLE_PLAY = "Could not open Android market, please install the market app.";
	
	public static final String FULL_URL_DEVELOPER = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	
	public static final String URL_LINK = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	
	public static final String DEFAULT_LINK = "market://developer?id=ExampleDeveloper";
	
	public static final String DEFAULT_DEVELOPER = "market://developer?id=ExampleDeveloper";
	
	public static final String FACEBOOK_PKG = "com.facebook.katana";
	
	public static final String TWITTER_PKG  = "com.twitter.android";
	
	public static final String WHATSAPP_PKG  = "com.whatsapp";
	
	//Facebook Audience Network placement ids
	public static final String FB_BANNER_DETAIL = "YOUR_FB_BANNER_DETAIL_PLACEMENT_ID";
	
	public static final String FB_BANNER_LIST = "YOUR_FB_BANNER_LIST_PLACEMENT_ID";
	
	public static final String FB_NATIVE_HOME = "YOUR_FB_NATIVE_HOME_PLACEMENT_ID";
	
	public static final String FB_NATIVE_CATEGORY = "YOUR_FB_NATIVE_CATEGORY_PLACEMENT_ID";
	
	//SharedPreferences descriptor
	public static String LAUNCH_COUNT = "LAUNCH_COUNT";
	public static String IMAGE_LAUNCH_COUNT = "IMAGE_LAUNCH_COUNT";
	
	public static final int AD_LAUNCH_COUNT = 4;
	
	public static final int MAX_IMAGE_REACH_COUNT = 20;
	
	public static final int RANDOM_INTERSTITIAL_ADS = 3;
	
	public static final String SELECTED_PIC_INDEX = "SELECTED_PIC_INDEX";
	public static final String SELECTED_CATEGORY = "SELECTED_CATEGORY";
	public static final String SELECTED_COLLECTION = "SELECTED_COLLECTION";
	
	public static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";
}
