/*
 * Keeps the user's first name, last name and email as strings in a private shared-preferences
 * file. Each setter writes its change synchronously with commit, and each getter returns null when
 * the value is unset. getCompletedName joins whichever names are present with a space.
 */
package br.com.ixnotia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {
	
	private static final String PREFS_NAME = "SettingsManager";
	
	/**
	 * Every key starts with the preferences file name; e.g. the first name is stored under
	 * SettingsManagerNAME.
	 */
	private static final String KEY_NAME = PREFS_NAME + "NAME";
	private static final String KEY_LAST_NAME = PREFS_NAME + "LAST_NAME";
	private static final String KEY_EMAIL = PREFS_NAME + "EMAIL";
	
	public static void setName(final Context context, final String name) {
		getSharedPrefs(context).edit().putString(KEY_NAME, name).commit();
	}
	
	public static void setLastName(final Context context, final String lastName) {
		getSharedPrefs(context).edit().putString(KEY_LAST_NAME, lastName).commit();
	}
	
	public static void setEmail(final Context context, final String email) {
		getSharedPrefs(context).edit().putString(KEY_EMAIL, email).commit();
	}
	
	public static String getName(final Context context) {
		return getSharedPrefs(context).getString(KEY_NAME, null);
	}
	
	public static String getLastName(final Context context) {
		return getSharedPrefs(context).getString(KEY_LAST_NAME, null);
	}
	
	public static String getEmail(final Context context) {
		return getSharedPrefs(context).getString(KEY_EMAIL, null);
	}
	
	/**
	 * When the first name is skipped, trim removes the space left in front of the last name; when
	 * both names are skipped the result is an empty string.
	 */
	public static String getCompletedName(final Context context) {
		StringBuffer sb = new StringBuffer();
		
		if (!Validate.isNullOrEmpty(getName(context))) {
			sb.append(getName(context));
		}
		if (!Validate.isNullOrEmpty(getLastName(context))) {
			sb.append(" ").append(getLastName(context));
		}
		
		return sb.toString().trim();
	}
	
	private static SharedPreferences getSharedPrefs(final Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
