/*
 * Each getSettings call returns a new wrapper over the same file. Every setter commits
 * synchronously, so the value is written when the call returns. Keys never set read as their
 * defaults: 0 for the counters and the success flag, and true for the enable switch, which has no
 * setter here.
 */
package com.zenteto.myaudioeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * The app's stored values, kept in one SharedPreferences file. Every process reads and writes the
 * file afresh, so the worker services and the watchers see each other's success flag.
 */
public class Settings {

	private static final String PREFS_NAME = "audio_editor_settings";
	private static final String SUCCESS_FLAG_VIDEO = "success_flag_video";
	private static final String ENABLE = "enable";
	private static final String DAY_COUNT = "day_count";
	private static final String WEEK_DAY = "week_day";

	@NonNull
	private final SharedPreferences preferences;

	private Settings(@NonNull Context context) {
		// MODE_MULTI_PROCESS makes this load re-check the file for other processes' writes. The
		// application context keeps the wrapper from holding a screen.
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
	}

	@NonNull
	public static Settings getSettings(@NonNull Context context) {
		return new Settings(context);
	}

	public void SetSuccessFlagVideo(int flag) {
		// commit blocks until the write is done, so the flag is stored before the calling service
		// goes on.
		preferences.edit().putInt(SUCCESS_FLAG_VIDEO, flag).commit();
	}

	public int getSuccessFlagVideo() {
		return preferences.getInt(SUCCESS_FLAG_VIDEO, 0);
	}

	public boolean getEnable() {
		return preferences.getBoolean(ENABLE, true);
	}

	public int getDayCount() {
		return preferences.getInt(DAY_COUNT, 0);
	}

	public void setDayCount(int dayCount) {
		preferences.edit().putInt(DAY_COUNT, dayCount).commit();
	}

	public int getWeekDay() {
		return preferences.getInt(WEEK_DAY, 0);
	}

	public void setWeekDay(int weekDay) {
		preferences.edit().putInt(WEEK_DAY, weekDay).commit();
	}
}
