/*
 * Stores and reads two app-wide values in the private shared-preferences file named by PREFS: the
 * index of the last feed shown and a first-launch flag. Each setter writes with commit, so the
 * value is on disk before the call returns.
 */
package fr.brilavel.actu.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static final String PREFS = "PREFS";
	private static final String LAST_FEED = "LAST_FEED";
	private static final String FIRST_LAUNCH = "FIRST_LAUNCH";

	public static void setLastFeed(Context context, int position) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(LAST_FEED, position);
		editor.commit();
	}

	/**
	 * Returns 0 when no feed position has been saved yet.
	 */
	public static int getLastFeed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(LAST_FEED, 0);
	}

	public static void setFirstLaunch(Context context, boolean firstLaunch) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(FIRST_LAUNCH, firstLaunch);
		editor.commit();
	}

	/**
	 * Defaults to true, so a fresh install counts as a first launch until setFirstLaunch(context,
	 * false) is stored.
	 */
	public static Boolean getFirstLaunch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getBoolean(FIRST_LAUNCH, true);
	}

}
