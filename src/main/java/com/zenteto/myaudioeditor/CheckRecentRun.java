/*
 * This service only checks the day and stops; nothing runs in the background. Each time it is
 * created, and the Settings switch is on, it counts weekday changes through Settings: when the
 * stored DAY_OF_WEEK differs from today, the count goes up by one and today is stored. Once the
 * count reaches 7, the next creation posts a notification that opens the main activity and resets
 * the count to 0. For example, a stored Monday and a run on Tuesday give count+1, while a second
 * Tuesday run changes nothing.
 */
package com.zenteto.myaudioeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CheckRecentRun extends Service {

	@NonNull
	private static Long MILLISECS_PER_DAY = (long) (24 * 60 * 60 * 1000);
	@NonNull
	private static Long MILLISECS_PER_MIN = (long) (60 * 1000);
	private static long delay = MILLISECS_PER_MIN * 1;
	private static final String TAG = "CheckRecentPlay";

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final Settings settings = Settings.getSettings(CheckRecentRun.this);
		if (settings.getEnable()) {
				if (settings.getDayCount() >= 7) {
					sendNotification();
					settings.setDayCount(0);
				} else {
					if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != settings
							.getWeekDay()) {
						settings.setDayCount(settings.getDayCount() + 1);
						settings.setWeekDay(Calendar.getInstance().get(
								Calendar.DAY_OF_WEEK));

					}
				}


		}

		// Stops right after the single check, whether or not settings were changed.
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void sendNotification() {

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(this)
				.setAutoCancel(true)
				.setContentIntent(
						PendingIntent.getActivity(this, 131314, new Intent(
								this, AdMsEdit_MainActivity.class),
								PendingIntent.FLAG_UPDATE_CURRENT))
				.setContentTitle("Audio Editor")
				.setContentText("Start Creating Awesome Ringtones, Audio Editing, Merging & more...")
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("Start Creating Awesome Ringtones, Audio Editing, Merging & more...")
				.setWhen(System.currentTimeMillis());

		// A fixed id means each new reminder replaces the previous one instead of stacking.
		notificationManager.notify(131315, builder.getNotification());

	}

}
