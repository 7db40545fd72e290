/*
 * Inserts the audio file named by the "copy_audiopath" extra into a source audio file at the
 * end_time position, without re-encoding. onStartCommand reads the paths and times, records the
 * pid of the service process whose name contains "audio_paste_process", and formats the times. It
 * then reads the track length into duration, minus 500 ms. On a worker thread, pasteAudioSegmente
 * puts the insert in front when end_time formats as "00:00:00.000" and appends it when end_time
 * reaches duration. Otherwise it splits the source at end_time and joins head, insert and tail
 * with the ffmpeg concat demuxer. Each outcome reports a flag and broadcasts with flag "past".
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

public class AudioPasteProcess extends Service {

    /**
     * Pid killed after reporting. It stays 0 when no running service process name contains
     * "audio_paste_process".
     */
    private int process_id;
    private String startTime = "", endtime = "", outputpath = "";
    @Nullable
    private String extension = "";
    /**
     * Path of the audio to insert, taken from the "copy_audiopath" extra. It can be null when the
     * extra is missing.
     */
    private String copy_audio_path = "";
    private long duration = 0, start_time = 0, end_time = 0;
    @Nullable
    private String time = null;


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

        copy_audio_path = intent.getStringExtra("copy_audiopath");

        // The text after the last dot gives the output extension, with "3gpp" mapped to "3gp". The
        // "audiopath" extra must be present.
        extension = input_path.trim().substring(input_path.trim().lastIndexOf(".") + 1, input_path.trim().length());
        if (extension.equals("3gpp")) {
            extension = null;
            extension = "3gp";
        }


        // The "paste" prefix plus the current time gives each run its own output file.
        outputpath = StaticVariableClass.getAudioPath("paste" + System.currentTimeMillis(), extension);

        //getting process id for kill
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services, and the last match wins.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("audio_paste_process")) {
                process_id = runningServices.get(i).pid;
            }
        }

        // start_time is parsed, but only end_time and endtime position the paste in
        // pasteAudioSegmente.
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
            // endtime becomes the formatted insertion point. The split branch passes it to -ss for
            // the tail part.
            endtime = "" + StaticVariableClass.getTimeFormate(end_time);
        }

        // read the track length, falling back to MediaPlayer when metadata has none
        try {
            // Any exception here is swallowed and duration keeps its value, 0 on a fresh instance.
            // Then end_time >= duration holds for any non-negative end, and the insert is
            // appended.
            MediaMetadataRetriever mmr;
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(input_path);
            time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();

            // The MediaPlayer fallback is muted and started only to read getDuration in
            // milliseconds when the metadata has none.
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
                // A 60000 ms track gives duration 59500. An insertion point from 59500 ms to the
                // end is then treated as the end of the track.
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

        pasteAudioSegmente(input_path, this, outputpath);
        return Service.START_NOT_STICKY;

    }


    public void pasteAudioSegmente(final String input_path, @NonNull final Context context, final String output_path) {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {

                // With duration 59500, an end of 59800 appends the insert and an end of 0 puts it
                // in front. Any point between them goes to the split branch.
                if (endtime.equals("00:00:00.000") || end_time >= duration) {

                    String path = "";

                    // paste at the end appends the copy, otherwise it goes in front
                    if (end_time >= duration) {

                        // The source comes first and the insert second, so the copy lands after
                        // the whole track.
                        String concat_list = "file '" + input_path + "'\n" + "file '" + copy_audio_path + "'\n";
                        AdMsEdit_MergeActivity.write_file_audio(concat_list);
                        path = AdMsEdit_MergeActivity.set_dir_audio();

                    } else {
                        // The insert comes first and the source second, so the copy lands before
                        // the whole track.
                        String concat_list = "file '" + copy_audio_path + "'\n" + "file '" + input_path + "'\n";
                        AdMsEdit_MergeActivity.write_file_audio(concat_list);
                        path = AdMsEdit_MergeActivity.set_dir_audio();

                    }
                    // "-safe 0" allows absolute paths in the list, and "-codec copy" joins the
                    // files without re-encoding.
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


                    // Part one spans 0 to end_time and part two spans end_time to the track end,
                    // duration plus the 500 ms taken off it. For end 15000 and duration 59500, part
                    // one uses -t 15000 and part two uses -ss 15000 -t 45000.
                    String c_path = copy_audio_path;

                    String first_part_length = StaticVariableClass.getTimeFormate(end_time);
                    String second_part_length = StaticVariableClass.getTimeFormate((duration + 500 - end_time));

                    // The parts use fixed names "part1" and "part2", and each run overwrites them
                    // through -y.
                    String part1_path = StaticVariableClass.getAudioPath("part1", extension);
                    String part2_path = StaticVariableClass.getAudioPath("part2", extension);

                    // The list has three entries: head, insert, tail. When no copy path was
                    // passed, part1 is listed again in the middle.
                    String concat_list = "file '" + part1_path + "'\n" + "file '" + ((c_path == null) ? part1_path : c_path) + "'\n" + "file '" + part2_path + "'\n";
                    AdMsEdit_MergeActivity.write_file_audio(concat_list);
                    String path = AdMsEdit_MergeActivity.set_dir_audio();

                    // Steps run in order: head, tail, join. A failed step reports "fail" and skips
                    // the steps after it.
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

                        // The tail starts at endtime, the same point where the head ends, so no
                        // audio is lost or repeated at the split.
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
        });


        t1.start();

    }

    public void Stopservice1() {
        stop1();
    }

    public void stop1() {
        AudioPasteProcess.this.stopSelf();
    }

    /**
     * Reports flag 2 for success or 3 for failure to SucessFlagGetService with the "intent" extra
     * "video".
     */
    public void GiveFlagValueForCal(@NonNull Context context, int flag_value) {
        Intent myIntent = new Intent(context, SucessFlagGetService.class);
        myIntent.putExtra("flag", flag_value);
        myIntent.putExtra("intent", "video");
        context.startService(myIntent);
    }


    /**
     * Sends the result path under "input_path" with flag "past" on the action shared with the cut
     * and copy services. It then kills the recorded pid and stops this service.
     */
    public void sendBroadCast(int processId, String action, String status, @NonNull Context context) {
        Intent i = new Intent();
        i.setAction(action);
        i.putExtra("status", status);
        i.putExtra("input_path", outputpath);
        i.putExtra("flag", "past");

        Log.e("temp input", "" + outputpath);
        context.sendBroadcast(i);

        android.os.Process.killProcess(processId);
        context.stopService(new Intent(context, AudioPasteProcess.class));

    }

}
