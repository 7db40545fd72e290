/*
 * Copies one time range of an audio file into a new file without re-encoding. onStartCommand reads
 * the source path and the start and end times in milliseconds from the intent. It builds an output
 * path and records the pid of the running service process whose name contains
 * "audio_copy_process". It then turns the times into a formatted start point and segment length in
 * the shared startTime and endtime fields. copyAudioSegmente runs the ffmpeg command through
 * NativeKit on a worker thread. Each outcome reports to SucessFlagGetService, broadcasts the
 * result and kills the recorded process.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenteto.myaudioeditor.StaticVariableClass;

import java.util.List;

/**
 * Copies a time range of an audio file into a new file by stream copy on a worker thread. It then
 * reports through the "com.zenteto.audio_cut_broadcast" action with flag "copy".
 */
public class AudioCopyProcess extends Service {

    /**
     * Pid of the last running service whose process name contains "audio_copy_process".
     * sendBroadCast kills it after reporting. It stays 0 when no service matches.
     */
    private int process_id;
    /**
     * startTime and endtime first hold the raw millisecond extras. onStartCommand then overwrites
     * them with getTimeFormate strings: the start point and the segment length. outputpath is read
     * again by sendBroadCast for the broadcast.
     */
    private String startTime = "", endtime = "", outputpath = "";
    @Nullable
    private String extension = "";
    private long start_time = 0, end_time = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final String input_path;
        input_path = intent.getStringExtra("audiopath");

        startTime = intent.getStringExtra("start_time");

        endtime = intent.getStringExtra("end_time");

        // Takes the text after the last dot, so "/music/a.3gpp" gives "3gpp", which becomes "3gp"
        // below. With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole
        // trimmed path becomes the extension. The "audiopath" extra must be present, because trim
        // on a null String throws NullPointerException.
        extension = input_path.trim().substring(input_path.trim().lastIndexOf(".") + 1, input_path.trim().length());
        if (extension.equals("3gpp")) {
            extension = null;
            extension = "3gp";
        }


        // The millisecond timestamp gives each run a new file name. Reusing the source extension
        // keeps the container matched to the audio, which "-c:a copy" cannot change.
        outputpath = StaticVariableClass.getAudioPath("copy" + System.currentTimeMillis(), extension);

        //getting process id for kill
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services, and a later match overwrites an earlier one.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("audio_copy_process")) {
                process_id = runningServices.get(i).pid;
            }
        }

        // Only start_time is checked for null, so end_time is expected whenever start_time is
        // sent.
        if (startTime != null) {


            try {
                // Tries a whole number first and falls back to a truncated double, so "1500.9"
                // becomes 1500 ms.
                start_time = Long.parseLong(startTime);
            } catch (NumberFormatException e) {
                start_time = (long) Double.parseDouble(startTime);
            }
            try {
                end_time = Long.parseLong(endtime);
            } catch (NumberFormatException e) {
                end_time = (long) Double.parseDouble(endtime);
            }

            // For start 5000 and end 20000, ffmpeg gets -ss at 5000 ms and -t of 15000 ms, both
            // formatted by getTimeFormate.
            startTime = "" + StaticVariableClass.getTimeFormate(start_time);
            // ffmpeg -t takes the length of the segment, not its end
            endtime = "" + StaticVariableClass.getTimeFormate((end_time - start_time));
        }


        copyAudioSegmente(input_path, this, outputpath);
        return Service.START_NOT_STICKY;

    }


    /**
     * NativeKit.process returns whether the command succeeded, and that result picks the success
     * or fail report. The thread keeps that call off the thread onStartCommand runs on.
     */
    public void copyAudioSegmente(final String input_path, @NonNull final Context context, final String output_path) {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {

                // A start that formats as "00:00:00.000" leaves out -ss, so reading begins at the
                // file start. Both commands drop video with -vn, copy the audio stream without
                // re-encoding, and overwrite any existing output with -y.
                if (startTime.equals("00:00:00.000")) {
                    if (NativeKit.getInstance().process(new String[]{
                            "-i",
                            input_path,
                            "-t",
                            endtime,
                            "-vn",
                            "-c:a",
                            "copy",
                            "-y",
                            output_path
                    })) {
                        // sendBroadCast ends in killProcess, and process_id is this service's own
                        // process, so every branch reports its flag before it.
                        Stopservice1();
                        GiveFlagValueForCal(context, 2);
                        Log.e("Audio Cut Process", "success");
                        sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "success", context);


                    } else {
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(context, 3);
                        sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "fail", context);
                    }


                } else {
                    if (NativeKit.getInstance().process(new String[]{
                            "-i",
                            input_path,
                            "-ss",
                            startTime,
                            "-t",
                            endtime,
                            "-vn",
                            "-c:a",
                            "copy",
                            "-y",
                            output_path
                    })) {
                        Log.e("Audio Cut Process", "success");
                        GiveFlagValueForCal(context, 2);
                        Stopservice1();
                        sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "success", context);

                    } else {
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(context, 3);
                        sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "fail", context);
                    }


                }
            }
        });

        t1.start();

    }

    public void Stopservice1() {
        stop1();
    }

    public void stop1() {
        AudioCopyProcess.this.stopSelf();
    }

    /**
     * Starts SucessFlagGetService with flag 2 on success or 3 on failure, plus the fixed "intent"
     * extra "video".
     */
    public void GiveFlagValueForCal(@NonNull Context context, int flag_value) {
        Intent myIntent = new Intent(context, SucessFlagGetService.class);
        myIntent.putExtra("flag", flag_value);
        myIntent.putExtra("intent", "video");
        context.startService(myIntent);
    }


    /**
     * The result path travels under the key "input_path" and holds outputpath, not the source. The
     * flag "copy" tells receivers of the shared action which service sent it. The broadcast is
     * sent before killProcess, so it is queued before the recorded pid is ended.
     */
    public void sendBroadCast(int processId, String action, String status, @NonNull Context context) {

        Intent i = new Intent();
        i.setAction(action);
        i.putExtra("status", status);
        i.putExtra("input_path", outputpath);
        i.putExtra("flag", "copy");
        Log.e("temp input", "" + outputpath);
        context.sendBroadcast(i);

        android.os.Process.killProcess(processId);
        context.stopService(new Intent(context, AudioCopyProcess.class));
    }
}
