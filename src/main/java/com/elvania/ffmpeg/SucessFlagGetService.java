package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zenteto.myaudioeditor.Settings;

/**
 * Receives a worker's result, the int extra "flag" (2 done, 3 failed), and stores it as the
 * success flag that the watchers in servicestart and the progress screen wait on. The extra
 * "intent" says whether an audio or a video job sent it.
 */
public class SucessFlagGetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int flag = intent.getIntExtra("flag", 3);
		Log.d("SucessFlagGetService", intent.getStringExtra("intent") + " job ended with " + flag);
		Settings.getSettings(this).SetSuccessFlagVideo(flag);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
