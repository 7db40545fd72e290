package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

/**
 * Worker of the format conversion (process ":service4"). It re-encodes "audiopath" into
 * "outputpath", in the format its extension names (mp3, wav, aac or m4a).
 */
public class convertAudioFormat extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        String audiopath = intent.getStringExtra("audiopath");
        String outputpath = intent.getStringExtra("outputpath");
        String progress = servicestart.getAudioProgressfromTextFile();

        // ffmpeg picks the encoder from the output's extension.
        String[] command = {"-progress", progress, "-i", audiopath, "-vn", "-y", outputpath};
        TrimSegments.runCommands(this, TrimSegments.getDuration(audiopath), command);
        return Service.START_NOT_STICKY;
    }
}
