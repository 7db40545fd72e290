package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Worker of the trim job (process ":service1"). It keeps "maxtime" (a length, HH:MM:SS.mmm) of
 * "audiopath" from "mintime" (HH:MM:SS.mmm) and stream-copies it into "audioname", the output
 * path. It also holds the duration reading and the command run that the other audio workers
 * share.
 */
public class TrimSegments extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        String audiopath = intent.getStringExtra("audiopath");
        String mintime = intent.getStringExtra("mintime");
        String maxtime = intent.getStringExtra("maxtime");
        String audioname = intent.getStringExtra("audioname");

        // The total is the length of the kept part, so the progress ends at 100 percent.
        String[] hms = maxtime.split(":");
        long length = Long.parseLong(hms[0]) * 3600000 + Long.parseLong(hms[1]) * 60000
                + Math.round(Double.parseDouble(hms[2]) * 1000);

        runCommands(this, length + "", new String[]{"-progress", servicestart.getAudioProgressfromTextFile(),
                "-i", audiopath, "-ss", mintime, "-t", maxtime, "-vn", "-c:a", "copy", "-y", audioname});
        return Service.START_NOT_STICKY;
    }

    /**
     * The length of the song in milliseconds as text, read as ChangeAudioMetaData reads it: from
     * MediaMetadataRetriever, else from a muted MediaPlayer. Null when neither can read it.
     */
    @Nullable
    public static String getDuration(String path) {
        String duration = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();

            if (duration == null) {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(path);
                mp.prepare();
                mp.setVolume(0, 0);
                mp.start();
                duration = mp.getDuration() + "";
                mp.stop();
                mp.release();
            }
        } catch (Exception e) {
        }
        return duration;
    }

    /**
     * Starts progressService with the total (milliseconds as text), then runs the ffmpeg
     * commands one after another on a worker thread. When all succeed SucessFlagGetService gets
     * flag 2, at the first failure 3; then the worker service (the context) is stopped.
     */
    public static void runCommands(@NonNull final Context context, String totaltime,
                                   final String[]... commands) {
        Intent intent = new Intent(context, progressService.class);
        intent.putExtra("totaltime", totaltime);
        context.startService(intent);

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean succeeded = true;
                for (int i = 0; i < commands.length && succeeded; i++) {
                    succeeded = NativeKit.getInstance().process(commands[i]);
                }
                ChangeAudioMetaData.GiveFlagValueForCal(context, succeeded ? 2 : 3);
                context.stopService(new Intent(context, context.getClass()));
            }
        }).start();
    }
}
