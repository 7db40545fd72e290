/*
 * Removes a time range from an audio file and writes what is left to a new file. onStartCommand
 * reads the source path and the start and end times in milliseconds. It records the pid of the
 * service process whose name contains "audio_cut_process" and formats both times as points. It
 * then reads the track length into duration, minus 500 ms. cutAudioSegmente picks one of three
 * cases on a worker thread. A cut from zero keeps the tail, and a cut reaching the end keeps the
 * head. Otherwise it trims the parts before and after the cut and joins them with the ffmpeg
 * concat demuxer. Each outcome reports a flag and broadcasts with flag "cut".
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenteto.myaudioeditor.AdMsEdit_MergeActivity;
import com.zenteto.myaudioeditor.StaticVariableClass;

import java.util.List;

public class AudioCutProcess extends Service {

    /**
     * Pid killed by sendBroadCast. It stays 0 if no running service process name contains
     * "audio_cut_process".
     */
    private int process_id;
    /**
     * startTime and endtime hold formatted points, the start and the end of the removed range. The
     * first branch of cutAudioSegmente later reuses them as the tail's start and length.
     */
    private String startTime = "", endtime = "", outputpath = "";
    @Nullable
    private String extension = "";
    /**
     * Times are milliseconds, as compared with the metadata duration. duration ends up 500 ms
     * shorter than the track, and every comparison below uses that shortened value; the lengths
     * of the kept tails add the 500 ms back, so they reach the track end.
     */
    private long duration = 0, start_time = 0, end_time = 0;
    @Nullable
    private String time = null;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final String input_path;
        input_path = intent.getStringExtra("audiopath");

        startTime = intent.getStringExtra("start_time");

        endtime = intent.getStringExtra("end_time");

        // Same rule as the other services: the text after the last dot, with "3gpp" mapped to
        // "3gp". The "audiopath" extra must be present.
        extension = input_path.trim().substring(input_path.trim().lastIndexOf(".") + 1, input_path.trim().length());
        if (extension.equals("3gpp")) {
            extension = null;
            extension = "3gp";
        }


        // The "cuttest" prefix plus the current time names a fresh output file for each run.
        outputpath = StaticVariableClass.getAudioPath("cuttest" + System.currentTimeMillis(), extension);

        //getting process id for kill
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services and keeps the last match.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("audio_cut_process")) {
                process_id = runningServices.get(i).pid;
            }
        }

        // Whole numbers parse directly, and decimals are truncated, so "1500.9" becomes 1500.
        if (startTime != null) {


            try {
                start_time = Long.parseLong(startTime);
            } catch (NumberFormatException e) {
                start_time = (long) Double.parseDouble(startTime);
            }
            try {
                end_time = Long.parseLong(endtime);
            } catch (NumberFormatException e) {
                end_time = (long) Double.parseDouble(endtime);
            }

            startTime = "" + StaticVariableClass.getTimeFormate(start_time);
            // Unlike the copy service, endtime here is the end point, not a length. Each branch
            // below works out its own lengths.
            endtime = "" + StaticVariableClass.getTimeFormate(end_time);
        }

        // read the track length, falling back to MediaPlayer when metadata has none
        try {
            // Any exception in this block is swallowed, for example a bad path, a failed prepare
            // or a null duration string. duration then keeps its previous value, 0 on a fresh
            // instance. With duration 0, any non-negative end satisfies end_time >= duration, so
            // the keep-head branch is taken.
            MediaMetadataRetriever mmr;
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(input_path);
            time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();

            // When the metadata has no duration, a MediaPlayer is prepared synchronously, muted
            // and started only to read getDuration in milliseconds. It is then stopped and
            // released.
            if (time == null) {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(input_path);
                mp.prepare();
                mp.setVolume(0f, 0f);
                mp.start();
                time = mp.getDuration() + "";
                mp.stop();
                mp.release();

            }
            try {
                // For metadata "60000", duration becomes 59500. An end_time from 59500 to 60000
                // therefore counts as reaching the track end at the check in cutAudioSegmente.
                duration = Long.parseLong(time);
                time = "" + StaticVariableClass.getTimeFormate(duration);
                duration = duration - 500;
            } catch (NumberFormatException e) {
                duration = (long) Double.parseDouble(time);
                time = "" + StaticVariableClass.getTimeFormate(duration);
                duration = duration - 500;
            }


        } catch (Exception ignored) {

        }

        cutAudioSegmente(input_path, this, outputpath);
        return Service.START_NOT_STICKY;

    }


    /**
     * The branch order matters. A zero start is tested first, so a range from zero to the end
     * keeps the tail after end_time rather than the head. Only a start above zero reaches the
     * end_time >= duration test.
     */
    public void cutAudioSegmente(final String input_path, @NonNull final Context context, final String output_path) {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {

                if (startTime.equals("00:00:00.000")) {
                    // These reassign the fields: from here startTime is the end point and endtime
                    // is the length of the kept tail. For end 10000 and duration 59500, the output
                    // is 50000 ms starting at 10000.
                    startTime = StaticVariableClass.getTimeFormate(end_time);
                    endtime = StaticVariableClass.getTimeFormate((duration + 500 - end_time));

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
                        // stopSelf runs before the report. The broadcast that follows then kills
                        // the recorded process and stops the service.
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
                    // The kept head starts at 0, so its length equals the start point, and
                    // startTime is passed straight to -t. For start 30000, end 59800 and duration
                    // 59500, the first 30000 ms are kept.
                    if (end_time >= duration) {

                        if (NativeKit.getInstance().process(new String[]{
                                "-i",
                                input_path,
                                "-t",
                                startTime,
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


                    } else {
                        // Part one spans 0 to start and part two spans end to duration. For start
                        // 10000, end 20000 and duration 59500, part one uses -t 10000 and part two
                        // uses -ss 20000 -t 40000.
                        String first_part_length = StaticVariableClass.getTimeFormate(start_time);
                        String second_part_length = StaticVariableClass.getTimeFormate((duration + 500 - end_time));

                        // The parts use fixed names "part1" and "part2", and each run overwrites
                        // them through -y.
                        String part1_path = StaticVariableClass.getAudioPath("part1", extension);
                        String part2_path = StaticVariableClass.getAudioPath("part2", extension);

                        // concat list joining the parts before and after the cut
                        String concat_list = "file '" + part1_path + "'\n" + "file '" + StaticVariableClass.getAudioPath("part2", extension) + "'\n";
                        // The list is written before set_dir_audio is called, and the returned
                        // path is the input of the concat step.
                        AdMsEdit_MergeActivity.write_file_audio(concat_list);
                        String path = AdMsEdit_MergeActivity.set_dir_audio();

                        // The steps run in order: head part, tail part, then join. A failure at
                        // any step reports "fail" and skips the steps after it.
                        if (NativeKit.getInstance().process(new String[]{
                                "-i",
                                input_path,
                                "-t",
                                first_part_length,
                                "-vn",
                                "-c:a",
                                "copy",
                                "-y",
                                part1_path
                        })) {
                            Log.e("Audio Cut Process", "  Trim first part");

                            // -ss uses endtime, the formatted end point from onStartCommand, so
                            // part two starts where the removed range ends.
                            if (NativeKit.getInstance().process(new String[]{
                                    "-i",
                                    input_path,
                                    "-ss",
                                    endtime,
                                    "-t",
                                    second_part_length,
                                    "-vn",
                                    "-c:a",
                                    "copy",
                                    "-y",
                                    part2_path
                            })) {
                                Log.e("Audio Cut Process", "  Trim second part");

                                // "-safe 0" lets the concat list hold absolute paths. "-codec
                                // copy" joins the parts without re-encoding, which works because
                                // both parts are stream copies of the same source.
                                if (NativeKit.getInstance().process(new String[]{"-f", "concat", "-safe", "0", "-i", path, "-codec", "copy", "-y", output_path})) {
                                    Log.e("Audio Cut Process", "success");
                                    GiveFlagValueForCal(context, 2);
                                    Stopservice1();
                                    sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "success", context);

                                } else {
                                    Log.e("Audio Cut Process", "fail");
                                    GiveFlagValueForCal(context, 3);
                                    Stopservice1();
                                    sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "fail", context);

                                }
                            } else {
                                Log.e("Audio Cut Process", "fail");
                                GiveFlagValueForCal(context, 3);
                                Stopservice1();
                                sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "fail", context);

                            }


                        } else {
                            Log.e("Audio Cut Process", "fail");
                            GiveFlagValueForCal(context, 3);
                            Stopservice1();
                            sendBroadCast(process_id, "com.zenteto.audio_cut_broadcast", "fail", context);

                        }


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
        AudioCutProcess.this.stopSelf();
    }

    /**
     * Sends flag 2 for success or 3 for failure to SucessFlagGetService with the "intent" extra
     * "video".
     */
    public void GiveFlagValueForCal(@NonNull Context context, int flag_value) {
        Intent myIntent = new Intent(context, SucessFlagGetService.class);
        myIntent.putExtra("flag", flag_value);
        myIntent.putExtra("intent", "video");
        context.startService(myIntent);
    }


    /**
     * Broadcasts the result path under "input_path" with flag "cut" on the action shared with the
     * other services. It then kills the recorded pid and stops this service.
     */
    public void sendBroadCast(int processId, String action, String status, @NonNull Context context) {
        Intent i = new Intent();
        i.setAction(action);
        i.putExtra("status", status);
        i.putExtra("flag", "cut");
        i.putExtra("input_path", outputpath);
        Log.e("temp input", "" + outputpath);
        context.sendBroadcast(i);

        android.os.Process.killProcess(processId);
        context.stopService(new Intent(context, AudioCutProcess.class));

    }

}
