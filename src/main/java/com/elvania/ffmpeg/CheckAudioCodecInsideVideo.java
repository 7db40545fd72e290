/*
 * Finds which audio format a video holds by stream-copying its first five seconds into temp files
 * with candidate extensions. onStartCommand records the pid of a running service whose process
 * name contains "video_audio_codec", reads the "videopath" extra and picks a probe method from the
 * file extension. Each probe runs on its own thread, tries its extensions in a fixed order and
 * stops at the first copy that succeeds. sendBroadCast then announces the status and extension,
 * kills the recorded process and stops AudioCutProcess. process_id is set before any probe starts
 * because the probe threads read it.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;

public class CheckAudioCodecInsideVideo extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The text after the last dot of videoInputPath, in whatever case the path uses; it picks the
     * probe method.
     */
    private String videoExtension = null;
    private String videoInputPath = null;
    /**
     * Pid found in the running-service list. The probe threads hand it to killProcess when they
     * finish, and it stays 0 until a matching service has been seen.
     */
    private int process_id=0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans up to 1000 running services. If several match, the last one in the list wins, and
        // if none match, process_id keeps its earlier value.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);

        for (int k = 0; k < services.size(); k++) {
            if (services.get(k).process.contains("video_audio_codec")) {
                process_id = services.get(k).pid;
            }
        }

        if (intent!=null)
        {
            videoInputPath = intent.getStringExtra("videopath");
            // For "/sdcard/clip.MP4" the last dot is at index 12, so the substring from 13 gives
            // "MP4". With no dot, lastIndexOf returns -1, the +1 makes it 0, and the whole path
            // becomes the extension.
            videoExtension = videoInputPath.trim().substring(videoInputPath.trim().lastIndexOf(".") + 1, videoInputPath.trim().length());
        }

        // equalsIgnoreCase lets "MP4" and "mp4" both reach the MP4 probe, which also serves m4v.
        // An extension outside this list starts no probe and sends no broadcast.
        if (videoExtension.equalsIgnoreCase("3gp")) {
                findAudioCodecFrom3GP(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("mp4")) {
                findAudioCodecFromMP4(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("avi")) {
                findAudioCodecFromAVI(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("m4v")) {
                findAudioCodecFromMP4(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("mkv")) {
                findAudioCodecFromMKV(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("mov")) {
                findAudioCodecFromMOV(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("mpeg")) {
                findAudioCodecFromMPEG(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("wmv")) {
                findAudioCodecFromWMV(videoInputPath);
        } else if (videoExtension.equalsIgnoreCase("asf")) {
                findAudioCodecFromASF(videoInputPath);
        }
        // With START_NOT_STICKY, a service killed by the system is not recreated unless new start
        // intents are pending.
        return Service.START_NOT_STICKY;
    }


    /**
     * The 3GP probe tries amr first, then aac. If both copies fail, it reports "fall" with
     * "copy_not_allow".
     */
    private void findAudioCodecFrom3GP(final String videoInputPath) {

        // The file name is the current time in milliseconds, and each attempt takes a new time
        // with its own extension, so attempts write separate files.
        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "amr");

        // process blocks until the copy ends, so the attempts run on a new thread instead of the
        // main thread that calls onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                // -ss 00:00:00 -t 00:00:05 limits the copy to the first five seconds, and -vn
                // drops the video. With -acodec copy the audio is not re-encoded, so the copy only
                // succeeds when the container chosen by the output extension accepts the source
                // codec. A success is therefore reported as that extension. -y overwrites an
                // existing file.
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    // Runs on the worker thread, so the broadcast, kill and stopService all happen
                    // there.
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","amr",getApplicationContext());
                }
                else {
                    // A fresh timestamp names the second attempt's file, this time with the aac
                    // extension.
                    String secondOutputPath = getAudioPath(System.currentTimeMillis() + "", "aac");
                    boolean secondCopied = false;
                    secondCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", secondOutputPath});
                    if (secondCopied)
                    {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","aac",getApplicationContext());
                    } else {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                    }
                }
            }
        }).start();
    }


    /**
     * Serves both mp4 and m4v inputs, trying aac first and then amr before reporting "fall".
     */
    private void findAudioCodecFromMP4(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","aac",getApplicationContext());
                }
                else {
                    // Second attempt, used only when the aac copy failed.
                    String secondOutputPath = getAudioPath(System.currentTimeMillis() + "", "amr");
                    boolean secondCopied = false;
                    secondCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", secondOutputPath});
                    if (secondCopied) {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","amr",getApplicationContext());
                    } else {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                    }
                }
            }
        }).start();
    }

    /**
     * Same order as the MP4 probe: aac first, then amr, and "fall" with "copy_not_allow" if both
     * copies fail.
     */
    private void findAudioCodecFromMOV(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","aac",getApplicationContext());
                }
                else {
                    String secondOutputPath = getAudioPath(System.currentTimeMillis() + "", "amr");
                    boolean secondCopied = false;
                    secondCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", secondOutputPath});
                    if (secondCopied)
                    {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","amr",getApplicationContext());
                    } else {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                    }
                }
            }
        }).start();
    }

    /**
     * Three attempts in order, aac, mp3 and then wav, and only after all three fail is "fall"
     * sent.
     */
    private void findAudioCodecFromM4V(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","aac",getApplicationContext());
                }
                else {
                    String secondOutputPath = getAudioPath(System.currentTimeMillis() + "", "mp3");
                    boolean secondCopied = false;
                    secondCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", secondOutputPath});
                    if (secondCopied)
                    {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","mp3",getApplicationContext());
                    } else {
                        // The third attempt is reached only when both the aac and the mp3 copies
                        // failed.
                        String thirdOutputPath = getAudioPath(System.currentTimeMillis() + "", "wav");
                        boolean thirdCopied = false;
                        thirdCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", thirdOutputPath});
                        if (thirdCopied){
                            sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","wav",getApplicationContext());
                        }
                        else {
                            sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Same three-step order as the M4V probe: aac, then mp3, then wav.
     */
    private void findAudioCodecFromMKV(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","aac",getApplicationContext());
                }
                else {
                    String secondOutputPath = getAudioPath(System.currentTimeMillis() + "", "mp3");
                    boolean secondCopied = false;
                    secondCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", secondOutputPath});
                    if (secondCopied)
                    {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","mp3",getApplicationContext());
                    } else {
                        // The last fallback for MKV input; its failure leads to the
                        // "copy_not_allow" broadcast.
                        String thirdOutputPath = getAudioPath(System.currentTimeMillis() + "", "wav");
                        boolean thirdCopied = false;
                        thirdCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", thirdOutputPath});
                        if (thirdCopied){
                            sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","wav",getApplicationContext());
                        }
                        else {
                            sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Same order for MPEG input: aac, mp3 and then wav before reporting failure.
     */
    private void findAudioCodecFromMPEG(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","aac",getApplicationContext());
                }
                else {
                    String secondOutputPath = getAudioPath(System.currentTimeMillis() + "", "mp3");
                    boolean secondCopied = false;
                    secondCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", secondOutputPath});
                    if (secondCopied)
                    {
                        sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","mp3",getApplicationContext());
                    } else {
                        String thirdOutputPath = getAudioPath(System.currentTimeMillis() + "", "wav");
                        boolean thirdCopied = false;
                        thirdCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", thirdOutputPath});
                        if (thirdCopied){
                            sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","wav",getApplicationContext());
                        }
                        else {
                            sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * A single attempt with wma; if that copy fails, "fall" is sent with no other extension tried.
     */
    private void findAudioCodecFromASF(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "wma");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","wma",getApplicationContext());
                }
                else {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                }
            }
        }).start();
    }

    /**
     * A single attempt with mp3, the only extension tried for AVI input.
     */
    private void findAudioCodecFromAVI(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "mp3");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","mp3",getApplicationContext());
                }
                else {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                }
            }
        }).start();
    }

    /**
     * A single attempt with wma, matching the ASF probe.
     */
    private void findAudioCodecFromWMV(final String videoInputPath) {

        final String firstOutputPath = getAudioPath(System.currentTimeMillis() + "", "wma");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean firstCopied = false;
                firstCopied = NativeKit.getInstance().process(new String[]{"-i", videoInputPath, "-ss", "00:00:00", "-t", "00:00:05", "-vn", "-acodec", "copy", "-y", firstOutputPath});
                if (firstCopied) {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","sucess","wma",getApplicationContext());
                }
                else {
                    sendBroadCast(process_id,"com.zenteto.videoToAudioCodecBroadcast","fall","copy_not_allow",getApplicationContext());
                }
            }
        }).start();
    }

    /**
     * Returns "<dir>/ZenteTo/.Temp/<audioName>.<extension>". The path is returned even if the
     * folder could not be created.
     */
    @NonNull
    public String getAudioPath(String audioName, String extension) {

        File outputDir;
        // From KitKat on, only the primary external storage directory is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenteTo/.Temp");//Saving Audio file.
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
        } else {
            // Before KitKat, the folder on the SECONDARY_STORAGE volume is preferred. Primary
            // storage is used instead when that volume has less than 150000000 bytes free or the
            // folder cannot be created.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                outputDir = new File(System.getenv("SECONDARY_STORAGE") + "/ZenteTo/.Temp");
                // Free space is measured on the volume root. For example, 100000000 free bytes is
                // below the limit, so primary storage is chosen.
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000) {
                    outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenteTo/.Temp");
                    if (!outputDir.exists())
                        outputDir.mkdirs();
                } else if (!outputDir.exists()) {
                    // The fallback happens only when mkdirs returns false. An existing secondary
                    // folder is kept whatever the result of the earlier checks.
                    if (!outputDir.mkdirs()) {
                        outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenteTo/.Temp");
                        if (!outputDir.exists())
                            outputDir.mkdirs();
                    }
                }
            } else {
                // Without a SECONDARY_STORAGE variable, the primary storage path is the only
                // choice.
                outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenteTo/.Temp");
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
            }
        }
        // For example, getAudioPath("123", "aac") ends in "/ZenteTo/.Temp/123.aac" under the
        // chosen directory.
        return outputDir.getAbsolutePath() + "/" + audioName + "." + extension;
    }

    /**
     * Every shown caller passes the action "com.zenteto.videoToAudioCodecBroadcast", with either
     * status "sucess" and the matching extension or "fall" and "copy_not_allow".
     */
    public void sendBroadCast(int processId, String action, String status, String audio_codec, @NonNull Context context)
    {
        // The intent names only an action, so it reaches any receiver registered for that action.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("status",status);
        intent.putExtra("audio_codec",audio_codec);
        context.sendBroadcast(intent);
        // The result is broadcast before killProcess ends the recorded pid. If that pid is the
        // caller's own process, the stopService call after it does not run.
        android.os.Process.killProcess(processId);
        // Stops the AudioCutProcess service through the given context.
        context.stopService(new Intent(context,AudioCutProcess.class));
    }
}
