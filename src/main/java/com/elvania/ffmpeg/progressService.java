package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the length of the running job (the "totaltime" extra, milliseconds as text) for
 * servicestart.progresscal.
 */
public class progressService extends Service {

	public static String TotalTime;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TotalTime = intent.getStringExtra("totaltime");
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
