package com.elvania.ffmpeg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenteto.myaudioeditor.AdMsEdit_ListActivity;
import com.zenteto.myaudioeditor.AdMsEdit_MainActivity;
import com.zenteto.myaudioeditor.AdMsEdit_MergeActivity;
import com.zenteto.myaudioeditor.OmitAudio.OmitProcess;
import com.zenteto.myaudioeditor.R;
import com.zenteto.myaudioeditor.Settings;
import com.zenteto.myaudioeditor.StaticVariableClass;
import com.zenteto.myaudioeditor.Track;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class servicestart extends Service {
    /**
     * Built in onCreate for every Android version, but posted through startForeground only below
     * Android O. From O on, a separate channel-backed notification is posted instead.
     */
    Notification myNotification;
    /**
     * Counts watcher passes. The running-services lookup for the worker's pid only starts once
     * this passes 1. Every watcher sets it back to 0 on completion and on cancel.
     */
    int counter = 0;
    /**
     * Source file path for the omit and trim jobs. The output extension is taken from the text
     * after its last dot.
     */
    String song_url;
    /**
     * Only passed through as the "filepath" extra to the same-codec merge worker.
     */
    String filepath="";
    /**
     * Volume strings for the mixing job, passed unchanged to the worker.
     */
    String firstsongvolume, secondsongvolume;
    @Nullable
    String outputpath;
    /**
     * Metadata-change inputs. audiopath is also copied into MyResources.strVidPath by every job
     * starter, whatever job last set it.
     */
    String audiopath, songname, tracknumber, disknumber;
    String year;
    String artistname, genere, title;
    String imageurl;
    String albumname;
    @Nullable
    String startt, endt;
    /**
     * Parsed from the "startTime" and "endTime" extras as whole numbers, with any fraction
     * dropped. For trim, endtime is rewritten to the segment length before it is formatted.
     */
    long starttime;
    long endtime;
    /**
     * Pid of the worker process found by process name. 0 means none has been found yet, and no
     * kill is attempted while it is 0.
     */
    int id;
    /**
     * Job selector read from the "flag" extra. Only the seven exact strings compared in
     * onStartCommand start any work.
     */
    String flag = "";
    /**
     * Holds the shared success flag. onStartCommand writes 23 and then 1. The watchers read 2 as
     * finished and 3 as cancelled, write 2 on cancel and write 1 on finish.
     */
    Settings settings;
    /**
     * Input paths of the mixing job, as sent by the caller under "path".
     */
    List<String> list;
    NotificationManager notificationManager;
    @Nullable
    static String extension = "mp3";
    private String CHANNEL_ID;
    @NonNull
    List<Track> tempp = new ArrayList<>();
    /**
     * Last out_time_ms value read from the progress file, kept as text. It is reset to "00" at
     * each start so a new job's progress does not begin from the previous job's value.
     */
    static String lastProgress = "00";
    /**
     * Set true by readFile when the progress file's last line carries "progress=end". It is reset
     * to false at the start of each command.
     */
    public static boolean flag_complete = false;

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        // The notification is built before startForeground is called, because startForeground
        // needs a finished Notification to post.
        super.onCreate();

        myNotification = null;
        PendingIntent mPending = null;
        Intent mIntent = new Intent(this,
                AudioEdit_ProgressShowActivity.class);
        // Tapping the notification opens the progress screen, the same activity each job starter
        // opens.
        mPending = PendingIntent.getActivity(this, 0, mIntent, 5000000);
        // From Lollipop on, the builder also gets an accent colour. Otherwise both branches build
        // the same notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Audio Editor")
                    .setContentText(getString(R.string.audio_genration_text))
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(mPending)
                    .setColor(getResources().getColor(R.color.black_color))
                    .setSmallIcon(R.drawable.ic_launcher).build();
        } else {

            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("Audio Editor")
                    .setContentText(getString(R.string.audio_genration_text))
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(mPending)
                    .setSmallIcon(R.drawable.ic_launcher).build();
        }
        // From Android O a notification needs a channel, so startMyOwnForeground creates one and
        // posts under id 2. Older versions post myNotification under id 200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(200, myNotification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        // The channel uses IMPORTANCE_MIN, the lowest that a foreground service may post to (from
        // Android 8.1 a channel of no importance is refused), so the ongoing notification is kept
        // as far out of sight as devices that honour channel importance allow.
        NotificationChannel chan = new NotificationChannel("com.zenteto.myaudioeditor",
                "Audio Editor",
               NotificationManager.IMPORTANCE_MIN);
        // Light colour and private lock-screen visibility apply only to notifications posted on
        // this channel.
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates it, so this is harmless on every
        // start of the service.
        manager.createNotificationChannel(chan);

        // The builder must use the same channel id as the channel created above, or the
        // notification has no channel to post to on O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.zenteto.myaudioeditor");
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Id 2 keeps this notification separate from the id 200 used below Android O. Either one
        // puts the service in the foreground.
        startForeground(2, notification);
    }

    /**
     * Not read anywhere in this class.
     */
    int mStartMode;

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        // Per-job state is reset first, because a service instance can receive several start
        // commands and the watchers read these statics.
        flag_complete=false;
        settings=Settings.getSettings(servicestart.this);
        settings.SetSuccessFlagVideo(23);
        lastProgress="00";
        // createfile makes the progress file if it is missing and leaves any existing content.
        // CreateAudioDirectory makes sure the base folder exists. An IOException here is only
        // printed, and the job is still dispatched.
        try {
            createfile();
            CreateAudioDirectory();
        } catch (IOException e) {
            e.printStackTrace();
        }

        flag = intent.getStringExtra("flag");
        if (flag.equals("omit")) {
            song_url = intent.getStringExtra("audioUrl");
            songname = intent.getStringExtra("song_name");
            // Times may arrive as integers or decimals. For example, "1500" parses directly, while
            // "1500.7" fails Long.parseLong, falls back to Double and is truncated to 1500.
            String st = intent.getStringExtra("startTime");
            try {
                starttime = Long.parseLong(st);
            } catch (NumberFormatException e) {
                starttime = (long) Double.parseDouble(intent.getStringExtra("startTime"));
            }
            st = intent.getStringExtra("endTime");
            try {
                endtime = Long.parseLong(st);
            } catch (NumberFormatException e) {
                endtime = (long) Double.parseDouble(intent.getStringExtra("endTime"));
            }
            // Omit sends the raw numbers as text, for example "5000" and "20000", unlike trim,
            // which sends formatted clock times.
            startt = starttime + "";
            endt = endtime + "";

            // Takes the text after the last dot of the trimmed path, so "/music/song.mp3" gives
            // "mp3". With no dot, lastIndexOf gives -1, and +1 makes the whole path the extension.
            extension = song_url.trim().substring(song_url.trim().lastIndexOf(".") + 1,
                    song_url.trim().length());

            // Maps "3gpp" to "3gp", so the output file ends in .3gp.
            if(extension.equals("3gpp")){
                extension=null;
                extension="3gp";
            }

            // Must come after extension is set, because getOmitAudioPath appends the static
            // extension to the name.
            outputpath = getOmitAudioPath(songname);
            startOmiting(startt, endt, song_url, songname);
        } else if (flag.equals("trim")) {
            song_url = intent.getStringExtra("audioUrl");
            songname = intent.getStringExtra("song_name");
            String st = intent.getStringExtra("startTime");
            try {
                starttime = Long.parseLong(st);
            } catch (NumberFormatException e) {
                starttime = (long) Double.parseDouble(intent.getStringExtra("startTime"));
            }
            st = intent.getStringExtra("endTime");
            try {
                endtime = Long.parseLong(st);
            } catch (NumberFormatException e) {
                endtime = (long) Double.parseDouble(intent.getStringExtra("endTime"));
            }
            // Trim sends a start and a length rather than a start and an end. For example, start
            // 5000 and end 20000 become a length of 15000, so startt is "00:00:05.000" and endt is
            // "00:00:15.000".
            endtime = endtime - starttime;
            startt = getTimeFormate(starttime);
            endt = getTimeFormate(endtime);

            extension = song_url.trim().substring(song_url.trim().lastIndexOf(".") + 1,
                    song_url.trim().length());

            if(extension.equals("3gpp")){
                extension=null;
                extension="3gp";
            }

            // The output goes to the Trimmed folder, named after the song with the source file's
            // extension.
            outputpath = getAudioPath(songname);
            startTriming(startt, endt, song_url, songname);
        }else if (flag.equals("merge")){
            songname = intent.getStringExtra("song_name");
            filepath=intent.getStringExtra("filepath");
            // Merge takes its extension from the "mext" extra rather than from a file name, with
            // the same 3gpp-to-3gp mapping.
            extension = intent.getStringExtra("mext");

            if(extension.equals("3gpp")){
                extension=null;
                extension="3gp";
            }
            // Built after extension is set, since getMergeAudioPath appends it.
            outputpath = getMergeAudioPath(songname);
            List<String> audiolist = intent.getStringArrayListExtra("audiolist");
            // The list is handed on to the same-codec merge worker unchanged.
            mergeAudioFile(filepath,songname,(ArrayList<String>)audiolist);
        } else if (flag.equals("changemetadata")) {
            try {
                albumname = intent.getStringExtra("albumname");
                title = intent.getStringExtra("title");
                artistname = intent.getStringExtra("artistname");
                audiopath = intent.getStringExtra("audiopath");

                // If audiopath is missing, the substring call below throws and the catch only
                // prints it. extension then stays "mp3", and the later fields keep whatever values
                // they had before.
                extension = "mp3";
                extension = audiopath.trim().substring(audiopath.trim().lastIndexOf(".") + 1,
                        audiopath.trim().length());

                // The output is named after the new title, in the MetadataChanged folder, with the
                // source file's extension.
                outputpath = getConvertFormatePath(title);
                imageurl = intent.getStringExtra("imageurl");

                genere = intent.getStringExtra("genere");
                year = intent.getStringExtra("year");
                tracknumber = intent.getStringExtra("track");
                disknumber = intent.getStringExtra("disk");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The metadata job starts only when an image URL was supplied. Without one, nothing is
            // launched for this flag and the service stops.
            if (extension != null) {
                if (imageurl != null) {
                    // composer is read straight from the intent rather than stored in a field.
                    changeMetadata(audiopath, imageurl, title, artistname, albumname, outputpath, genere, intent.getStringExtra("composer"), year, tracknumber, disknumber);
                } else {
                    stopSelf();
                }
            }
        }else if (flag.equals("convertformate")) {
            audiopath = intent.getStringExtra("audiopath");
            // The target format comes from the "formate" extra and becomes the output file's
            // extension, so the static extension is not used for this job.
            String output_format = intent.getStringExtra("formate");
            title = intent.getStringExtra("title");

            // getConvertedPath appends output_format itself, for example title "song" and format
            // "wav" give ".../Format Conversion/song.wav".
            outputpath = getConvertedPath(title,output_format);

            convertFormate(audiopath,outputpath,title);
        }else if (flag.equals("mixing")) {
            // Mixed output is always given the .mp3 extension, whatever the inputs are.
            extension = "mp3";
            list = intent.getStringArrayListExtra("path");
            firstsongvolume = intent.getStringExtra("firstsongvolume");
            secondsongvolume = intent.getStringExtra("secondsongvolume");
            String outputname = intent.getStringExtra("outputpath");
            String mix_according_duration = intent.getStringExtra("mix_according_duration");
            String starts_time_1 = intent.getStringExtra("start_time1");
            String starts_time_2 = intent.getStringExtra("start_time2");
            String end_time_1 = intent.getStringExtra("end_time1");
            String end_time_2 = intent.getStringExtra("end_time2");

            outputpath = getMixedPath(intent.getStringExtra("outputpath"));

            MixAudio(list, firstsongvolume, secondsongvolume, outputpath, outputname,
                    mix_according_duration, starts_time_1, starts_time_2, end_time_1, end_time_2);
        }else if (flag.equals("dmerge")) {
            List<String> audiolist = intent.getStringArrayListExtra("audiolist");
            // Different-codec merges are always written with the .mp3 extension.
            extension = "mp3";
            String transitiontime = intent.getStringExtra("transition");
            outputpath = getMergeAudioPath(intent.getStringExtra("outputpath"));

            // The raw "outputpath" extra is sent as the title, while outputpath holds the full
            // built path.
            startDefMerge(audiolist, transitiontime, intent.getStringExtra("outputpath"));
        }
        // Runs after the worker and watcher have been started. The watcher goes on polling this
        // flag for 2 or 3.
        settings.SetSuccessFlagVideo(1);
        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // killing it, which matters because flag is read from the intent.
        return Service.START_NOT_STICKY;
    }

    /**
     * Same sequence as every job starter: start the worker service, open the progress screen,
     * record the paths in MyResources, then start the watcher.
     */
    public void convertFormate(String strVidPath, String outputpath, String title) {
        Intent intent = new Intent(this, convertAudioFormat.class);
        intent.putExtra("audiopath", strVidPath);
        intent.putExtra("song_title",title);
        intent.putExtra("outputpath", outputpath);
        startService(intent);
        Intent intent1 = new Intent(this, AudioEdit_ProgressShowActivity.class);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        MyResources.strVidPath = strVidPath;
        // this.outputpath is the value onStartCommand passed in as the outputpath argument, so
        // both refer to the same path.
        MyResources.strname = this.outputpath;

        // The watcher runs on its own thread because it loops with sleeps until the job ends,
        // which would otherwise block the service's main thread.
        Thread watcherThread = new Thread(new ConvertWatcher());
        watcherThread.start();
    }

    public void MixAudio(List<String> path, String firstsongvolume, String secondsongvolume,
                         String outputpath, String title, String mix, String start1,
                         String start2, String end1, String end2) {
        // Hands the mixing job to MixAudioWithVolume with the two volumes, the input paths, the
        // output path and the optional time ranges.
        Intent intent = new Intent(this, MixAudioWithVolume.class);
        intent.putExtra("firstsongvolume", firstsongvolume);
        intent.putExtra("secondsongvolume", secondsongvolume);
        intent.putExtra("song_title", title);
        intent.putStringArrayListExtra("path", (ArrayList<String>) path);
        intent.putExtra("outputpath", outputpath);
        intent.putExtra("mix_according_duration", mix);
        // Appending "" turns a missing (null) time into the text "null" rather than leaving the
        // extra out.
        intent.putExtra("start_time1", start1 + "");
        intent.putExtra("start_time2", start2 + "");
        intent.putExtra("end_time1", end1 + "");
        intent.putExtra("end_time2", end2 + "");
        startService(intent);
        Intent intent1 = new Intent(this, AudioEdit_ProgressShowActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        MyResources.strVidPath = audiopath;
        MyResources.strname = this.outputpath;
        Thread watcherThread = new Thread(new MixWatcher());
        watcherThread.start();
    }

    public void mergeAudioFile(String filepath, String title, ArrayList<String> audiolist) {
        // Hands the job to mergeAudiosamecodec.
        Intent intent = new Intent(this, mergeAudiosamecodec.class);
        intent.putExtra("filepath", filepath);
        // The same-codec merge worker receives its output path under the "audiopath" key, not
        // "outputpath".
        intent.putExtra("audiopath", outputpath);
        intent.putExtra("song_title", title);
        intent.putStringArrayListExtra("audiolist", audiolist);
        startService(intent);
        Intent intent1 = new Intent(this, AudioEdit_ProgressShowActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;

        Thread watcherThread = new Thread(new MergeWatcher());
        watcherThread.start();
    }

    public void changeMetadata(String audiopath, String imageurl, String title,
                               String artistname, String albumname, String outputpath,
                               String genre, String composer, String year,
                               String track, String disk) {
        // Forwards every metadata field and the cover image URL to ChangeAudioMetaData, which
        // writes the result to outputpath.
        Intent intent = new Intent(this, ChangeAudioMetaData.class);
        intent.putExtra("albumname", albumname);
        intent.putExtra("title", title);
        intent.putExtra("artistname", artistname);
        intent.putExtra("genere", genre);
        intent.putExtra("composer", composer);
        intent.putExtra("year", year);
        intent.putExtra("track", track);
        intent.putExtra("disk", disk);
        intent.putExtra("audiopath", audiopath);
        intent.putExtra("imageurl", imageurl);
        intent.putExtra("outputpath", outputpath);
        startService(intent);

        Intent intent1 = new Intent(this,
                AudioEdit_ProgressShowActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        // this.audiopath was set from the same extra as the audiopath argument, so both hold the
        // source path.
        MyResources.strVidPath = this.audiopath;
        MyResources.strname = this.outputpath;

        Thread watcherThread = new Thread(new MetadataWatcher());
        watcherThread.start();
    }

    public void startOmiting(String startt, String endt,
                             String song_url, String songname) {

        Intent intent = new Intent(this,
                OmitProcess.class);
        // The start and end times, source and output are read from fields rather than from the
        // parameters. onStartCommand passes those same fields, so the values match.
        intent.putExtra("mintime", this.startt);
        intent.putExtra("maxtime", this.endt);
        // Appending "" sends the text "null" if no source URL was given.
        intent.putExtra("audiopath", this.song_url + "");
        intent.putExtra("outputpath", outputpath);
        intent.putExtra("song_name", songname);
        startService(intent);

        Intent intent1 = new Intent(this,
                AudioEdit_ProgressShowActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);

        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;

        Thread watcherThread = new Thread(new OmitWatcher());
        watcherThread.start();

    }

    public void startTriming(String startt, String endt,
                             String song_url, String songname) {
        Intent intent = new Intent(this,
                TrimSegments.class);
        // Sends the formatted start and length built by getTimeFormate, for example "00:00:05.000"
        // and "00:00:15.000".
        intent.putExtra("mintime", this.startt);
        intent.putExtra("maxtime", this.endt);
        intent.putExtra("audiopath", this.song_url + "");
        // The trim worker receives its output path under the "audioname" key.
        intent.putExtra("audioname", outputpath);
        intent.putExtra("song_name", songname);
        startService(intent);

        Intent intent1 = new Intent(this,
                AudioEdit_ProgressShowActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);

        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;

        Thread watcherThread = new Thread(new TrimWatcher());
        watcherThread.start();
    }

    public void startDefMerge(List<String> audio_list, String transition,
                              String title) {

        // Hands the job to MergeAudioWithDiffrentCodec with the input list, the transition value,
        // the built output path and the raw output name as title.
        Intent intent = new Intent(this, MergeAudioWithDiffrentCodec.class);
        intent.putStringArrayListExtra("audiolist",
                (ArrayList<String>) audio_list);
        intent.putExtra("transition", transition);
        intent.putExtra("outputpath", outputpath);
        intent.putExtra("title", title);

        startService(intent);

        Intent intent1 = new Intent(this,
                AudioEdit_ProgressShowActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);

        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;

        Thread watcherThread = new Thread(new DiffCodecMergeWatcher());
        watcherThread.start();
    }

    /**
     * Formats a millisecond count as HH:MM:SS.mmm. For example, 3723045 gives hours 1, then 123045
     * left gives minutes 2, then 3723045 % 60000 = 3045 gives seconds 3 and 45 ms, so the result
     * is "01:02:03.045".
     */
    @Nullable
    public static String getTimeFormate(long starttime) {

        int hours = (int) (starttime / (60 * 60 * 1000));
        long rmains = (starttime % (60 * 60 * 1000));
        int min = (int) (rmains / (60 * 1000));
        // Seconds come from starttime % 60000, which equals the remainder after whole minutes, so
        // the earlier rmains value is not needed here.
        rmains = (starttime % (60 * 1000));
        int sec = (int) (rmains / 1000);
        rmains = (starttime % 1000);
        String formattedTime;
        // Hours are padded to at least two digits only. 100 hours or more prints three digits,
        // because the hour field is not capped.
        if (hours < 10)
            formattedTime = "0" + hours;
        else
            formattedTime = "" + hours;
        if (min < 10)
            formattedTime += ":0" + min;
        else
            formattedTime += ":" + min;
        if (sec < 10)
            formattedTime += ":0" + sec;
        else
            formattedTime += ":" + sec;
        // Pads milliseconds to three digits: 5 gives ".005", 45 gives ".045", 450 gives ".450".
        if (rmains < 10)
            formattedTime += ".00" + rmains;
        else if (rmains < 100)
            formattedTime += ".0" + rmains;
        else formattedTime += "." + rmains;
        return formattedTime;
    }

    /**
     * Formats milliseconds as HH:MM:SS and drops the milliseconds. For example, 3723045 gives
     * "01:02:03", and 90061000 gives "25:01:01", since hours are not wrapped at 24.
     */
    public static String getTimeForTrackFormat(long timeInMilliSeconds) {

        long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds);
        // Minutes and seconds are taken modulo the larger unit by subtracting the whole hours (or
        // whole minutes) already counted.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds));

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }

    // Polls the progress file until the worker service reports completion (2) or cancellation (3).
    class TrimWatcher implements Runnable {
        @Override
        public void run() {
            // The loop only ends through the break in the completion branch. A cancel sets the
            // flag to 2, so the next pass runs the completion steps and then leaves.
            while (true) {
                try {
                    // Each pass updates lastProgress from the progress file and empties it. Any
                    // failure, such as an unreadable file, is ignored and the loop goes on.
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                // Flag 2 marks completion. The worker process, once its pid is known, is killed,
                // the output is scanned and the track list reloaded, the progress file is emptied and the flag returned to
                // 1. Only then is the service stopped and the loop left.
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;
                    try {
                        scanMediaCard(outputpath);
                        // Reloads the shared track list so the new file shows up. A failure here,
                        // for example a missing main activity context, is swallowed and the
                        // cleanup below still runs.
                        StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                    } catch (Exception e) {
                    }

                    servicestart.freeFile();
                    // Resets the progress screen's static counter so the next job starts from
                    // zero.
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    // Cleared so a later job cannot scan this output by mistake.
                    outputpath = null;
                    stopSelf();
                    break;
                }

                try {

                    // From the second pass on, the worker's pid is looked up by a process name
                    // containing "service1". counter and id are instance fields shared by all
                    // watchers and are reset on completion and on cancel; while id is 0 no
                    // worker has been found and none is killed.
                    counter++;
                    if (counter > 1) {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(1000);
                        for (int i = 0; i < rs.size(); i++) {
                            ActivityManager.RunningServiceInfo rsi = rs.get(i);
                            if (rsi.process.contains("service1")) {
                                id = rsi.pid;
                            }
                        }
                    }
                    // 100 ms between passes, so progress and the success flag are checked about
                    // ten times a second.
                    Thread.sleep(100);

                    // Cancel kills the worker when found, resets extension and writes 2, then
                    // finishes the progress activity. Because 2 is the completion value, the next
                    // pass scans the output path, empties the progress file, writes 1 and leaves
                    // the loop.
                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        // AudioEdit_ProgressShowActivity.context is cast to an Activity. If it is
                        // null or not an Activity, the exception is caught by the outer catch and
                        // the loop carries on.
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Watches an omit job the same way the trim watcher does, but looks for the worker under a
     * process name containing "audio_omit_process".
     */
    class OmitWatcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;
                    try {
                        scanMediaCard(outputpath);
                        StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                    } catch (Exception e) {
                    }

                    servicestart.freeFile();
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;
                    stopSelf();
                    break;
                }

                try {

                    counter++;
                    if (counter > 1) {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(1000);
                        for (int i = 0; i < rs.size(); i++) {
                            ActivityManager.RunningServiceInfo rsi = rs.get(i);
                            // Takes the pid of the last running service whose process name
                            // contains this text. If none matches, id keeps its previous value,
                            // which is 0 after a reset.
                            if (rsi.process.contains("audio_omit_process")) {
                                id = rsi.pid;
                            }
                        }
                    }
                    // 100 ms between polls, the same rate as the trim watcher.
                    Thread.sleep(100);

                    // Cancel path, as for trim: writing 2 makes the next pass run the completion
                    // branch and leave the loop.
                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Watches a same-codec merge job. It differs from the trim watcher in scanning the output four
     * times, emptying the merge list file, and reloading the track list only after cleanup.
     */
    class MergeWatcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;
                    try {

                        // The output is handed to the media scanner four times in a row. Each call
                        // also runs applyUseAs, which removes and re-inserts the media row.
                        for (int i=0;i<4;i++){
                            scanMediaCard(outputpath);
                        }

                    } catch (Exception e) {
                    }

                    servicestart.freeFile();
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;
                    // Empties the list file that the merge screen prepared, so the next merge
                    // starts from an empty list.
                    servicestart.freeAudioFile();
                    try{
                        StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                    }catch (Exception e){}
                    stopSelf();
                    break;
                }

                try {

                    counter++;
                    ActivityManager am = null;
                    // The pid lookup is wrapped in an SDK check. Below that level, id stays 0 and
                    // no kill is attempted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (counter > 1) {
                            am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> rs = am
                                    .getRunningServices(1000);
                            for (int i = 0; i < rs.size(); i++) {
                                ActivityManager.RunningServiceInfo rsi = rs.get(i);
                                // The same-codec merge worker is recognised by a process name
                                // containing "service2".
                                if (rsi.process.contains("service2")) {
                                    id = rsi.pid;
                                }
                            }
                        }
                    }
                    // 100 ms between passes, like the trim and omit watchers.
                    Thread.sleep(100);
                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Watches a metadata-change job. Its worker is found by a process name containing "service3",
     * and the output is scanned four times.
     */
    class MetadataWatcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;
                    try {

                        // The track list is reloaded after each of the four scans, and once more
                        // after the try.
                        for (int i=0;i<4;i++){
                            scanMediaCard(outputpath);
                            StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                        }

                    } catch (Exception e) {
                    }

                    // This reload is outside any try, so if it throws, run ends before the
                    // progress file is emptied and the flag reset.
                    StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                    servicestart.freeFile();
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;
                    stopSelf();
                    break;
                }

                try {

                    counter++;
                    ActivityManager am = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (counter > 1) {
                            am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> rs = am
                                    .getRunningServices(1000);
                            for (int i = 0; i < rs.size(); i++) {
                                ActivityManager.RunningServiceInfo rsi = rs.get(i);
                                // The metadata worker is recognised by a process name containing
                                // "service3".
                                if (rsi.process.contains("service3")) {
                                    id = rsi.pid;
                                }
                            }
                        }
                    }
                    // 100 ms between polls.
                    Thread.sleep(100);
                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Watches a mixing job. The output is scanned twice, the worker is found by a process name
     * containing "service5", and passes are 700 ms apart.
     */
    class MixWatcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;

                    try {

                        // Two scan requests for the mixed file, each also running applyUseAs.
                        for (int i=0;i<2;i++){
                            scanMediaCard(outputpath);
                        }

                    } catch (Exception e) {
                    }

                    // This reload runs outside the try, so an exception here ends run before the
                    // cleanup below.
                    StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);


                    servicestart.freeFile();
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;
                    stopSelf();
                    break;
                }

                try {

                    counter++;
                    ActivityManager am = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (counter > 1) {
                            am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> rs = am
                                    .getRunningServices(1000);
                            for (int i = 0; i < rs.size(); i++) {
                                ActivityManager.RunningServiceInfo rsi = rs.get(i);
                                // The mixing worker is recognised by a process name containing
                                // "service5".
                                if (rsi.process.contains("service5")) {
                                    id = rsi.pid;
                                }
                            }
                        }
                    }
                    // 700 ms between passes, so a cancel or completion can take up to that long to
                    // be noticed.
                    Thread.sleep(700);
                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Watches a format conversion job. The output is scanned four times, the worker is found by a
     * process name containing "service4", and passes are 700 ms apart.
     */
    class ConvertWatcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;

                    try {

                       // Four scan requests for the converted file, each also running applyUseAs.
                       for (int i=0;i<4;i++){
                           scanMediaCard(outputpath);
                       }

                    } catch (Exception e) {
                    }

                    // The track list is reloaded once after the scans, outside the try.
                    StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                    servicestart.freeFile();
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;
                    stopSelf();
                    break;
                }

                try {

                    counter++;
                    ActivityManager am = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (counter > 1) {
                            am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> rs = am
                                    .getRunningServices(1000);
                            for (int i = 0; i < rs.size(); i++) {
                                ActivityManager.RunningServiceInfo rsi = rs.get(i);
                                // The conversion worker is recognised by a process name containing
                                // "service4".
                                if (rsi.process.contains("service4")) {
                                    id = rsi.pid;
                                }
                            }
                        }
                    }
                    // 700 ms between passes.
                    Thread.sleep(700);
                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Watches a different-codec merge job. The output is scanned once together with a track
     * reload, the worker is found by a process name containing "service6", and passes are 700 ms
     * apart.
     */
    class DiffCodecMergeWatcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;
                    try {
                        // A single scan. The track list is reloaded again when the scan completes.
                        scanMediaCard(outputpath);
                        StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                    } catch (Exception e) {

                    }

                    servicestart.freeFile();
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;
                    stopSelf();
                    break;
                }

                try {

                    counter++;
                    if (counter > 1) {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(1000);
                        for (int i = 0; i < rs.size(); i++) {
                            ActivityManager.RunningServiceInfo rsi = rs.get(i);
                            // The different-codec merge worker is recognised by a process name
                            // containing "service6".
                            if (rsi.process.contains("service6")) {
                                id = rsi.pid;
                            }
                        }
                    }

                    // 700 ms between passes.
                    Thread.sleep(700);

                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Same loop as the other watchers, for a worker whose process name contains
     * "video_to_mp3_process". It scans the output twice and reloads the track list once.
     */
    class VideoToMp3Watcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    servicestart.readFile(getAudioProgressfromTextFile());
                } catch (Exception e) {

                }
                if (settings.getSuccessFlagVideo() == 2) {
                    if (id != 0) android.os.Process.killProcess(id);
                    counter = 0;
                    id = 0;

                    try {

                        // Two scan requests, each also running applyUseAs.
                        for (int i=0;i<2;i++){
                            scanMediaCard(outputpath);
                        }

                    } catch (Exception e) {
                    }

                    StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                    servicestart.freeFile();
                    AudioEdit_ProgressShowActivity.mProgressStatus = 0;
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;
                    stopSelf();
                    break;
                }

                try {

                    counter++;
                    if (counter > 1) {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(1000);
                        for (int i = 0; i < rs.size(); i++) {
                            ActivityManager.RunningServiceInfo rsi = rs.get(i);
                            // The worker is recognised by a process name containing
                            // "video_to_mp3_process".
                            if (rsi.process.contains("video_to_mp3_process")) {
                                id = rsi.pid;
                            }
                        }
                    }
                    // 700 ms between passes.
                    Thread.sleep(700);
                    if (settings.getSuccessFlagVideo() == 3) {
                        if (id != 0) android.os.Process.killProcess(id);
                        counter = 0;
                        id = 0;
                        extension = "mp3";
                        settings.SetSuccessFlagVideo(2);
                        Activity activity = (Activity) AudioEdit_ProgressShowActivity.context;
                        activity.finish();
                        stopSelf();
                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * applyUseAs runs first, so a ringtone, alarm or notification choice is written to the media
     * store before the scanner request. scanFile returns at once, and the listener reloads the
     * track list when the scan ends.
     */
    private void scanMediaCard(@NonNull final String outputFile) {
        applyUseAs(outputFile);
        try {

            // The path is trimmed before scanning, while applyUseAs gets it untrimmed. Any
            // exception from the call is swallowed.
            MediaScannerConnection.scanFile(AdMsEdit_MainActivity.context, new String[]{outputFile.trim()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("trim", "scanc" + outputFile);

                            // Runs on the scanner's callback, so the track list is refreshed once
                            // more after the file has been indexed.
                            StaticVariableClass.origanal_data_main = Track.getItems(AdMsEdit_MainActivity.context);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * The name dialog's "use as" choice (AdMsEdit_ListActivity.selected_use_as_list): 1, 2 or 3
     * makes the saved file the default ringtone, alarm or notification sound; 0, music, leaves it.
     */
    private void applyUseAs(String path) {
        // Read from a static field on the list screen, so the last choice made there applies to
        // every file this service scans.
        int choice = AdMsEdit_ListActivity.selected_use_as_list;
        if (choice < 1 || choice > 3) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
            // Exactly one flag is true for a valid choice. For example, choice 2 sets IS_ALARM and
            // leaves ringtone and notification false.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, choice == 1);
            values.put(MediaStore.Audio.Media.IS_ALARM, choice == 2);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, choice == 3);
            // Picks the internal or external audio table that matches the file's location.
            Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
            // A replaced file's old row goes first.
            getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            // The new row's Uri is what the default sound is pointed at below.
            Uri uri = getContentResolver().insert(table, values);
            // Indexed by choice - 1, so 1 picks the ringtone, 2 the alarm and 3 the notification
            // sound.
            int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
            // Writes the system default for that sound type. If the write is refused, the
            // exception is caught and only printed.
            RingtoneManager.setActualDefaultRingtoneUri(this, types[choice - 1], uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static variant for callers with their own context. It requests a scan of the file's absolute
     * path and does nothing when the scan completes.
     */
    public static void scanMediaCardClient(Context context,@NonNull final File file) {
        try {

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Builds "<folder>/Omited/<name>.<extension>" using the static extension. For example, name
     * "clip" with extension "mp3" gives a path ending "Omited/clip.mp3".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Nullable
    static public String getOmitAudioPath(String tempAudioName) {

        File mediaStorageDir = null;
        // From KitKat on, the primary external storage directory is always used, and the folder is
        // created if missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ZenteTo/" + "Omited");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            // Below KitKat, a SECONDARY_STORAGE environment value is preferred when it is present.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE") + "/ZenteTo/"
                                + "Omited");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                // If the secondary volume has under 150,000,000 bytes free, the primary external
                // storage is used instead.
                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo/"
                                    + "Omited");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo/"
                                    + "Omited");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo/" + "Omited");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        // The mkdirs results are not checked, so the returned path can point into a folder that
        // does not exist.
        return mediaStorageDir.getAbsolutePath() + "/"
                + tempAudioName + "." + extension;
    }

    /**
     * Same storage choice as getOmitAudioPath, with the Trimmed folder and the static extension.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Nullable
    static public String getAudioPath(String tempAudioName) {

        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ZenteTo/" + "Trimmed");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE") + "/ZenteTo/"
                                + "Trimmed");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo/"
                                    + "Trimmed");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo/"
                                    + "Trimmed");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo/" + "Trimmed");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        return mediaStorageDir.getAbsolutePath() + "/"
                + tempAudioName + "." + extension;
    }

    /**
     * Same storage choice as getOmitAudioPath, with the Mixed folder and the static extension.
     */
    @Nullable
    static public String getMixedPath(String tempAudioName) {

        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ZenteTo/" + "Mixed");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE") + "/ZenteTo/"
                                + "Mixed");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo/"
                                    + "Mixed");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo/"
                                    + "Mixed");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo/" + "Mixed");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        return mediaStorageDir.getAbsolutePath() + "/"
                + tempAudioName + "." + extension;
    }

    /**
     * Same storage choice as getOmitAudioPath, with the "Format Conversion" folder. The extension
     * comes from the formate argument, not from the static field.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @NonNull
    static public String getConvertedPath(String tempAudioName,String formate) {

        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ZenteTo/" + "Format Conversion");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE") + "/ZenteTo/"
                                + "Format Conversion");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo/"
                                    + "Format Conversion");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo/"
                                    + "Format Conversion");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo/" + "Format Conversion");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        return mediaStorageDir.getAbsolutePath() + "/"
                + tempAudioName + "." + formate;
    }

    /**
     * Same storage choice as getOmitAudioPath, with the MetadataChanged folder and the static
     * extension.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Nullable
    static public String getConvertFormatePath(String tempAudioName) {

        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ZenteTo/" + "MetadataChanged");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE") + "/ZenteTo/"
                                + "MetadataChanged");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo/"
                                    + "MetadataChanged");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo/"
                                    + "MetadataChanged");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo/" + "MetadataChanged");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        return mediaStorageDir.getAbsolutePath() + "/"
                + tempAudioName + "." + extension;
    }

    /**
     * Same storage choice as the other builders, with the VideoToMp3 folder. The extension
     * parameter hides the static field, so the caller's value is used.
     */
    @Nullable
    static public String getVideoToMp3Path(String tempaudioname, String extension) {
        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir =
                    new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/ZenteTo"
                            + "/" + "VideoToMp3");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir =
                        new File(System.getenv("SECONDARY_STORAGE") + "/ZenteTo/"
                                + "VideoToMp3");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo"
                                    + "/" + "VideoToMp3");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo"
                                    + "/" + "VideoToMp3");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo" + "/" + "VideoToMp3");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        return mediaStorageDir.getAbsolutePath() + "/"
                + tempaudioname + "." + extension;
    }

    /**
     * Same storage choice as getOmitAudioPath, with the Merged folder and the static extension. It
     * is used by both merge jobs.
     */
    @Nullable
    static public String getMergeAudioPath(String tempAudioName) {

        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir =
                    new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo"
                                    + "/" + "Merged");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir =
                        new File(System.getenv("SECONDARY_STORAGE") + "/ZenteTo/"
                                + "Merged");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo"
                                    + "/" + "Merged");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo"
                                    + "/" + "Merged");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo" + "/" + "Merged");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        return mediaStorageDir.getAbsolutePath() + "/"
                + tempAudioName + "." + extension;
    }

    /**
     * Makes sure the ZenteTo base folder exists, following the same storage choice as the path
     * builders.
     */
    public static void CreateAudioDirectory() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/" + "ZenteTo");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE") + "/" + "ZenteTo");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                // The same 150,000,000-byte free-space limit and mkdirs fallback as the path
                // builders decide between the secondary and primary volumes.
                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + "ZenteTo");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/" + "ZenteTo");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                File mediaStorageDir = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath() + "/"
                        + "ZenteTo");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }
    }

    /**
     * Percentage done, from the last out_time_ms value and progressService.TotalTime. For example,
     * 5,000,000 / 10,000 = 500, times 100 is 50,000, divided by 1000 gives 50.0. Any parse failure
     * returns 0.0.
     */
    public static double progresscal() {
        try {
            double outTime = Double.parseDouble(Progressing("return"));
            // A TotalTime of "0" does not throw, because the division is in double, so the result
            // becomes Infinity or NaN rather than 0.0.
            double total = Long.parseLong(progressService.TotalTime);
            return ((outTime / total) * 100) / 1000;
        } catch (Exception ee) {
            return 0.0;
        }
    }

    public static void readFile(@NonNull String filenamepath) {
        try {
            String line = "";
            // Starts with one element, so if no line contains out_time_ms, parts[1] throws. The
            // catch then leaves lastProgress unchanged, the file is not emptied and flag_complete
            // is not set.
            String[] parts = {""};
            System.gc();
            Scanner in = new Scanner(new File(filenamepath));
            // The loop leaves line holding the last line of the file, and that is the line checked
            // for "progress=end".
            while (in.hasNextLine()) {
                line = in.nextLine();
                if (line.contains("out_time_ms")) {
                    // A line such as "out_time_ms=1234567" splits into the key and "1234567". A
                    // later matching line replaces an earlier one, so the newest value wins.
                    parts = line.split("=");
                }
            }
            in.close();
            lastProgress = parts[1];
            // The return value is not used, since Progressing only hands back lastProgress.
            Progressing(lastProgress);
            // Emptying the file after each read means the next pass sees only lines the worker
            // wrote since then.
            servicestart.freeFile();
            if (line.contains("progress=end")) {
                flag_complete=true;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Ignores its argument and returns the current static lastProgress.
     */
    public static String Progressing(String timestr) {
        return lastProgress;
    }

    /**
     * createNewFile does nothing and returns false when the file already exists, so existing
     * progress lines are kept until a read or freeFile empties them.
     */
    public void createfile() throws IOException {
        new File(getAudioProgressfromTextFile()).createNewFile();
    }

    /**
     * Path of the shared progress file, ZenteTo/.AudEditor.txt, chosen with the same storage
     * rule as the path builders. The watchers read it, and readFile and freeFile empty it.
     */
    @NonNull
    static public String getAudioProgressfromTextFile() {

        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir =
                    new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir =
                        new File(System.getenv("SECONDARY_STORAGE") + "/ZenteTo");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = secondaryStorage.getFreeSpace();

                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/ZenteTo");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/ZenteTo");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ZenteTo");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }

        // The file name starts with a dot, which hides it from ordinary directory listings.
        return mediaStorageDir.getAbsolutePath() + "/" + ".AudEditor" + ".txt";

    }

    public static void freeFile() {
        try {
            // Opening a PrintWriter on a File truncates it to zero length, and creates it if
            // missing. Writing "" therefore just leaves an empty file.
            PrintWriter writer = new PrintWriter(
                    new File(getAudioProgressfromTextFile()));
            writer.print("");
            writer.close();

        } catch (Exception e) {
            // A failure, such as the folder being missing, is only printed, and the old progress
            // lines stay in the file.
            e.printStackTrace();
        }
    }

    public static void freeAudioFile() {
        try {
            // Empties the file whose path AdMsEdit_MergeActivity.set_dir_audio returns, using the
            // same truncate-on-open behaviour as freeFile.
            PrintWriter writer = new PrintWriter(
                    new File(AdMsEdit_MergeActivity.set_dir_audio()));
            writer.print("");
            writer.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
