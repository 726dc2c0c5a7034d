package com.veltefen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Records the app's launches and, once enough are recorded, asks the user to rate the app, until
 * the user rates it or declines for good.
 */
public class AppRater {

	private static final String DONT_SHOW_AGAIN = "DONT_SHOW_AGAIN";

	/**
	 * Launches recorded before the prompt is due. Both the splash and home screens record one.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT = 6;

	public static void app_launched(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
		int launchCount = settings.getInt(MyConstants.LAUNCH_COUNT, 0) + 1;
		settings.edit().putInt(MyConstants.LAUNCH_COUNT, launchCount).commit();
	}

	public static void showRateDialog(final Activity activity) {
		final SharedPreferences settings = activity.getSharedPreferences(MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.getBoolean(DONT_SHOW_AGAIN, false)
				|| settings.getInt(MyConstants.LAUNCH_COUNT, 0) < LAUNCHES_UNTIL_PROMPT) {
			return;
		}
		// Rate and No thanks end the prompt for good; Later only closes it, so it shows again.
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + MyConstants.APP_NAME)
				.setMessage("If you enjoy " + MyConstants.APP_NAME + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settings.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
						Helper.rateApplication(activity);
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						settings.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}
