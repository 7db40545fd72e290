/*
 * A started Android service that joins several audio files into one output by building an ffmpeg
 * argument list around the concat filter and passing it to TrimSegments.runCommands. When the
 * service is created, onCreate puts it in the foreground with a notification. onStartCommand then
 * reads the input list, output path and title from the intent extras and calls MergeAudioList. The
 * static fields hold the filter text, input count and summed duration for the merge being run.
 * MergeAudioList resets them at its start.
 */
package com.elvania.ffmpeg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.zenteto.myaudioeditor.R;

import java.util.ArrayList;
import java.util.List;

public class MergeAudioWithDiffrentCodec extends Service {

    /**
     * Filter graph text, rebuilt from empty on each merge; for three inputs it ends as
     * "[0:a][1:a][2:a]concat=n=3:v=0:a=1[out]".
     */
    @NonNull
    public static String AudiomergeString = "";
    /**
     * Number of inputs added so far, used both as the ffmpeg input index and as the index into
     * duration_of_song.
     */
    public static int audiocounter;

    /**
     * Sum of the input durations that parsed as long, in whatever unit TrimSegments.getDuration
     * returns.
     */
    static long TotalTime;

    @NonNull
    private static List<String> duration_of_song = new ArrayList<>();

    /**
     * Starts as "merge" and is overwritten by the "title" extra on every start command.
     */
    static String songname = "merge";
    Notification myNotification;


    @Override
    public void onCreate() {
        super.onCreate();


        // Tapping the notification opens the progress screen; NEW_TASK is needed because the
        // activity is started from a service rather than an activity.
        Intent notificationIntent = new Intent(this, AudioEdit_ProgressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // The accent colour is only set on Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Audio Editor")
                    .setContentText(getString(R.string.audio_genration_text))
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())

                    .setContentIntent(pendingIntent)

                    .setColor(getResources().getColor(R.color.black_color))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .build();

        } else {
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Audio Editor")
                    .setContentText(getString(R.string.audio_genration_text))
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())

                    .setContentIntent(pendingIntent)

                    .setSmallIcon(R.drawable.ic_launcher)
                    .build();

        }

        // From Android O on, a foreground notification must belong to a channel, so
        // startMyOwnForeground builds one with a channel of its own.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startMyOwnForeground();


        } else {

            startForeground(200, myNotification);

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {

        String NOTIFICATION_CHANNEL_ID = "com.zenteto.myaudioeditor";
        String channelName = "Audio Editor";
        // IMPORTANCE_MIN keeps the ongoing notification silent and collapsed.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);

    }


    /**
     * Returning START_NOT_STICKY means that if the system kills the service, it is not restarted
     * with a null intent.
     */
    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {

        ArrayList<String> audio_list = intent.getStringArrayListExtra("audiolist");
        String transition_type = intent.getStringExtra("transition");
        String output_path = intent.getStringExtra("outputpath");
        songname = intent.getStringExtra("title");


        MergeAudioList(audio_list, MergeAudioWithDiffrentCodec.this, output_path, transition_type);


        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Joins the songs of list, whatever their formats, into the mp3 outputpath with ffmpeg's
     * concat filter, and reports their summed length as the total. transition "0" (the only
     * value the merge screen sends) is a plain join; no other transition is made.
     */
    public static void MergeAudioList(@NonNull ArrayList<String> list, @NonNull Context context,
                                      String outputpath, String transition) {
        // These fields are static, so the values left by a previous merge must be cleared before a
        // new one is built.
        AudiomergeString = "";
        audiocounter = 0;
        TotalTime = 0;
        duration_of_song.clear();

        ArrayList<String> command = new ArrayList<>();
        // Progress goes to the file path given by servicestart, placed before the inputs as a
        // global option.
        command.add("-progress");
        command.add(servicestart.getAudioProgressfromTextFile());
        for (String song : list) {
            // The duration is appended first, so get(audiocounter) reads the entry for this same
            // song.
            duration_of_song.add(TrimSegments.getDuration(song));
            try {
                // If a duration fails to parse, the exception is swallowed and that song adds
                // nothing to TotalTime.
                TotalTime = TotalTime + Long.parseLong(duration_of_song.get(audiocounter));
            } catch (Exception e) {
            }
            command.add("-i");
            command.add(song);
            // "[i:a]" selects the audio stream of the i-th -i input, in the order the inputs were
            // added.
            AudiomergeString = AudiomergeString + "[" + audiocounter + ":a]";
            audiocounter++;
        }
        // n is the input count; v=0:a=1 asks for no video and one audio stream, labelled out and
        // mapped below.
        AudiomergeString = AudiomergeString + "concat=n=" + audiocounter + ":v=0:a=1[out]";
        command.add("-filter_complex");
        command.add(AudiomergeString);
        command.add("-map");
        command.add("[out]");
        // -y lets ffmpeg overwrite an existing file at outputpath without asking.
        command.add("-y");
        command.add(outputpath);

        TrimSegments.runCommands(context, TotalTime + "", command.toArray(new String[0]));
    }
}
