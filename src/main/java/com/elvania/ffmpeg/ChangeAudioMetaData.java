/*
 * Rewrites an audio file's tags and cover art from values passed in the start intent.
 * onStartCommand copies the string extras and passes them to ChangeMetadata. ChangeMetadata
 * measures the input's duration, starts progressService with it, and then runs a stream-copying
 * FFmpeg-style command on a new thread. That thread reports flag 2 or 3 to SucessFlagGetService
 * and stops this service.
 */
package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.NonNull;

public class ChangeAudioMetaData extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final @NonNull Intent intent, int flags, int startId) {
        String albumname = intent.getStringExtra("albumname");
        String title = intent.getStringExtra("title");
        String artistname = intent.getStringExtra("artistname");
        String audiopath = intent.getStringExtra("audiopath");
        String output_audio_path = intent.getStringExtra("outputpath");
        String intent_imageFile_path = intent.getStringExtra("imageurl");
        String composer = intent.getStringExtra("composer");
        String year_txt = intent.getStringExtra("year");
        String track = intent.getStringExtra("track");
        String disk = intent.getStringExtra("disk");
        String genere = intent.getStringExtra("genere");

        ChangeMetadata(audiopath, intent_imageFile_path, title, artistname, albumname, composer, output_audio_path, genere, year_txt, this, track, disk);

        return Service.START_NOT_STICKY;
    }

    /**
     * audiopath is the source file, and audioPath, later in the list, is where the tagged copy is
     * written. The method returns at once, while the rewrite finishes on its own thread.
     */
    public static void ChangeMetadata(final String audiopath, final String imageUrl, final String title, final String artist, final String album, final String composer, final String audioPath, final String genere, final String year_txt, @NonNull
    final Context context, final String track, final String disk) {

        String audioTotalDuration = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            retriever.setDataSource(audiopath);
            audioTotalDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();

            // If the retriever gives no duration, the file is prepared in a muted MediaPlayer and
            // its getDuration in milliseconds is used. Exceptions from either probe are swallowed,
            // so a null "totaltime" extra can be sent.
            if (audioTotalDuration == null) {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(audiopath);
                mp.prepare();
                mp.setVolume(0,0);
                mp.start();
                audioTotalDuration = mp.getDuration() + "";
                mp.stop();
                mp.release();
            }

        } catch (Exception e) {
        }
        Intent intent = new Intent(context, progressService.class);
        intent.putExtra("totaltime", audioTotalDuration);
        context.startService(intent);

        // Read before the thread starts and passed as the -progress target of the command.
        final String progress = servicestart.getAudioProgressfromTextFile();

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                // -c copy keeps both streams unencoded. -map 0:0 and -map 1:0 take the first
                // stream of the audio and of the image. -y overwrites an existing output file.
                done = NativeKit.getInstance().process(new String[]{"-progress", progress, "-i", audiopath, "-i", imageUrl, "-c", "copy", "-map", "0:0", "-map", "1:0", "-id3v2_version", "3", "-metadata", "title=" + title, "-metadata", "artist=" + artist, "-metadata", "album=" + album, "-metadata", "genre=" + genere, "-metadata", "composer=" + composer, "-metadata", "date=" + year_txt, "-metadata", "track=" + track, "-metadata", "disc=" + disk, "-metadata:s:v", "comment=Cover (Front)", "-y", audioPath});
                if (done) {
                    // Flag 2 follows a successful run and 3 a failed one; in both cases the
                    // service is stopped from this worker thread.
                    GiveFlagValueForCal(context, 2);
                    stopservice_self(context);


                } else {
                    GiveFlagValueForCal(context, 3);
                    stopservice_self(context);
                }
            }
        }).start();

    }

    public static void stopservice_self(@NonNull Context context) {
        context.stopService(new Intent(context, ChangeAudioMetaData.class));
    }

    public void stop() {
        stopSelf();
    }

    public static void GiveFlagValueForCal(@NonNull
        final Context mContext, int flag) {
        Intent i = new Intent(mContext, SucessFlagGetService.class);
        i.putExtra("flag", flag);
        i.putExtra("intent", "audio");
        mContext.startService(i);
    }
}
