/*
 * Static helpers that build a sorted country list from the available locales, check connectivity,
 * and assemble image URLs. Others step a time range into HH:mm slots, map server error codes to
 * string resources, and send an analytics event through the Application's tracker.
 */
package com.dalbemex.serenityspa.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalbemex.serenityspa.managers.AnalyticsApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {
	
	/**
	 * Returns all countries name present in system locale  
	 */
	public static ArrayList<String> getAllCountries() {
		ArrayList<String> countryName = new ArrayList<>();
		for (Locale loc : Locale.getAvailableLocales()) {
			// Locales with no country are skipped, and duplicates are dropped by display name
			// because several locales share one country.
			if (loc.getDisplayCountry().trim().length() > 0
					&& !countryName.contains(loc.getDisplayCountry()))
				countryName.add(loc.getDisplayCountry());
		}

		// Uses natural String order, not locale-aware collation.
		Collections.sort(countryName);

		return countryName;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Returns false both when there is no active network and when one exists but is not
		// connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static String getUrlForImage(String baseUrl, String subUrl, String imageType) {
		String result = "";

		if (baseUrl != null && baseUrl.contains(".")) {
			// The lookahead splits only at the last dot, so "photo.v2.jpg" gives ["photo.v2",
			// "jpg"].
			String filename[] = baseUrl.split(Pattern.quote(".") + "(?=[^.]*$)");
			// The cache folder is used unless subUrl starts with the literal prefix tested here.
			String imageFolder = subUrl.startsWith("http://172") ? "/uploads/media/" : "/uploads/media/cache/";
			// An empty imageType always forces the non-cache folder and also drops the "_type"
			// suffix below.
			imageFolder = imageType.isEmpty() ? "/uploads/media/" : imageFolder;
			result = (subUrl.startsWith("http://") ? "" : "http://") + subUrl + imageFolder + filename[0] + (imageType.isEmpty() ? "" : "_" + imageType) + "." + filename[1];
		}

		return result;
	}

	/**
	 * Function to add a value to an initial date to get a list.
	 *
	 * @param timeFrom format HH:mm
	 * @param timeTo format HH:mm
	 * @param amount value to be added to timeFrom until timeTo.
	 * @param calendarConstant Calendar.MINUTE or Calendar.HOUR (or others)
	 * @return the list dates with format HH:mm
	 * */
	public static ArrayList<String> listOfDateByAddingValue(String timeFrom, String timeTo, final int calendarConstant, final int amount) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		ArrayList<String> list = new ArrayList<>();
		Date starDate = null;
		Date endDate = null;
		try {
			starDate = df.parse(timeFrom);
			endDate = df.parse(timeTo);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The start is kept as given, not reformatted. Each loop step adds the next value until it
		// reaches or passes endDate, so the last entry can exceed timeTo: 09:00 to 10:00 by 40
		// minutes gives 09:00, 09:40, 10:20.
		list.add(timeFrom);
		Date added = starDate;
		while (added.compareTo(endDate) < 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(added);
			cal.add(calendarConstant, amount);
			added = cal.getTime();
			list.add(df.format(cal.getTime()));
		}

		return list;
	}

	public static String getServerErrorByCode(Context context, int error) {
		String errorMessage = "";

		// Code 404 becomes the resource name "error_404". An unknown name yields id 0, getString
		// then throws, and the method returns an empty string.
		int resId = context.getResources().getIdentifier("error_" + error, "string", context.getPackageName());
		try {
			errorMessage = context.getResources().getString(resId);
		} catch (Exception ex) {
			errorMessage = "";
		}

		return errorMessage;
	}

    public static void trackGoogleAnalytics(String label, Application app) {
        Log.d("Utils","trackingAnalytics "+ label);
        // The cast requires the app's Application class to be AnalyticsApplication.
        AnalyticsApplication analyticsApplication = (AnalyticsApplication) app;
        Tracker mTracker = analyticsApplication.getDefaultTracker();
        // Sends an event with the fixed category "Action" and the label as its action.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(label).build());
    }
}
