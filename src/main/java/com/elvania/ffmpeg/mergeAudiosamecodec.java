package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * Worker of the same-codec merge (process ":service2"). It joins the songs of the ffmpeg concat
 * list "filepath" (lines "file '<path>'") by stream copy into "audiopath", the output path. The
 * total is the summed length of the "audiolist" songs.
 */
public class mergeAudiosamecodec extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        String filepath = intent.getStringExtra("filepath");
        String audiopath = intent.getStringExtra("audiopath");
        ArrayList<String> audiolist = intent.getStringArrayListExtra("audiolist");

        long total = 0;
        for (String song : audiolist) {
            try {
                total = total + Long.parseLong(TrimSegments.getDuration(song));
            } catch (Exception e) {
            }
        }

        // The list holds absolute paths, which the concat demuxer accepts only with -safe 0.
        TrimSegments.runCommands(this, total + "", new String[]{"-progress", servicestart.getAudioProgressfromTextFile(),
                "-f", "concat", "-safe", "0", "-i", filepath, "-c", "copy", "-y", audiopath});
        return Service.START_NOT_STICKY;
    }
}
