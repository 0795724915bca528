/*
 * Static getters and setters for single app settings, stored in the default SharedPreferences that
 * SPManager.getDefaultSharedPreferences returns rather than in SPManager's private file. Each
 * setter writes one key with its own editor and apply(), which updates the in-memory copy at once
 * and writes to disk in the background. Each getter supplies a fallback for when the key is
 * absent: "en" for locale, null for the tokens, username and gallery, false for skip login, true
 * for first time and 1 for resort.
 */
package com.dalbemex.serenityspa.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences manager
 */

public class SPM extends SPManager {

    /**
     * Public, as are KEY_GALLERY and the three keys below, so other code can refer to these key
     * strings; the remaining keys are reachable only through this class's accessors.
     */
    public static final String KEY_CURRENT_LOCALE = "current_locale";

    public static final String KEY_GALLERY = "keyGallery";

    private static final String KEY_RESORT = "resort";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_PN_TOKEN = "pn_token"; // PUSH NOTIFICATION TOKEN
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SKIP_LOGIN = "skip_login";
    private static final String KEY_FIRST_TIME = "first_time";

    public static final String KEY_TREATMENTS = "keyTreatments";
    public static final String KEY_DATA = "keyData";
    public static final String KEY_LOCALE = "key_locale";

    public static void setCurrentLocale(Context context, String value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_CURRENT_LOCALE, value);
        editor.apply();
    }

    /**
     * Returns "en" until setCurrentLocale has stored a value.
     */
    public static String getCurrentLocale(Context context) {
        return getDefaultSharedPreferences(context).getString(KEY_CURRENT_LOCALE, "en");
    }

    public static void setLoginToken(Context context, String loginToken) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_LOGIN_TOKEN, loginToken);
        editor.apply();
    }

    /**
     * Returns null when no token has been stored, so callers can test for null to see whether a
     * token exists.
     */
    public static String getLoginToken(Context context) {
        return getDefaultSharedPreferences(context).getString(KEY_LOGIN_TOKEN, null);
    }

    public static void setPNToken(Context context, String value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_PN_TOKEN, value);
        editor.apply();
    }

    public static String getPNToken(Context context) {
        return getDefaultSharedPreferences(context).getString(KEY_PN_TOKEN, null);
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_USERNAME, username);
        editor.apply();
    }

    public static String getUsername(Context context) {
        return getDefaultSharedPreferences(context).getString(KEY_USERNAME, null);
    }

    /**
     * Stored as a primitive boolean; getSkipLogin reads false until this is first called.
     */
    public static void setSkipLogin(Context context, boolean skipLogin) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_SKIP_LOGIN, skipLogin);
        editor.apply();
    }

    /**
     * The primitive from getBoolean is boxed on return, so the result is never null.
     */
    public static Boolean getSkipLogin(Context context) {
        return getDefaultSharedPreferences(context).getBoolean(KEY_SKIP_LOGIN, false);
    }

    public static void setFirstTime(Context context, boolean value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_FIRST_TIME, value);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install reads as first time until setFirstTime(false) is
     * stored.
     */
    public static Boolean getFirstTime(Context context) {
        return getDefaultSharedPreferences(context).getBoolean(KEY_FIRST_TIME, true);
    }

    public static void setResort(Context context, int iResort) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_RESORT, iResort);
        editor.apply();
    }

    /**
     * Falls back to 1 when no resort has been saved.
     */
    public static int getResort(Context context) {
        return getDefaultSharedPreferences(context).getInt(KEY_RESORT, 1);
    }

    /**
     * The gallery is kept as one string under KEY_GALLERY; getGallery returns null before the
     * first call.
     */
    public static void setGallery(Context context, String value) {
        SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_GALLERY, value);
        editor.apply();
    }

    public static String getGallery(Context context) {
        return getDefaultSharedPreferences(context).getString(KEY_GALLERY, null);
    }
}
