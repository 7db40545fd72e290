/*
 * Each start reads four extras and asks TrimSegments for the source length. It then hands
 * TrimSegments either one ffmpeg argument list or three chained ones, along with the expected
 * output length. Progress goes to the text file named by servicestart. The expected length is the
 * source length minus the omitted span.
 */
package com.zenteto.myaudioeditor.OmitAudio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.elvania.ffmpeg.TrimSegments;
import com.elvania.ffmpeg.servicestart;
import com.zenteto.myaudioeditor.AdMsEdit_MergeActivity;
import com.zenteto.myaudioeditor.StaticVariableClass;

/**
 * Worker of the omit job (process ":audio_omit_process"). It writes "audiopath" without the
 * part "mintime".."maxtime" (milliseconds as text) into "outputpath" by stream copy, as
 * AudioCutProcess cuts: a part from zero keeps the tail, a part reaching the end keeps the head,
 * any other part keeps both sides as two files joined through the concat list.
 */
public class OmitProcess extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        String audiopath = intent.getStringExtra("audiopath");
        String outputpath = intent.getStringExtra("outputpath");
        // If either time extra is missing or is not digits, parseLong throws out of onStartCommand
        // before any command runs.
        long mintime = Long.parseLong(intent.getStringExtra("mintime"));
        long maxtime = Long.parseLong(intent.getStringExtra("maxtime"));
        String progress = servicestart.getAudioProgressfromTextFile();

        long duration = 0;
        String totaltime = TrimSegments.getDuration(audiopath);
        // For a 60000 ms song, omitting 10000..25000 gives a totaltime of "45000". If the probe's
        // text does not parse, duration stays 0 and totaltime keeps the raw text, so any part not
        // starting at 0 takes the head-only branch.
        try {
            duration = Long.parseLong(totaltime);
            totaltime = (duration - (maxtime - mintime)) + "";
        } catch (Exception e) {
        }

        if (mintime == 0) {
            TrimSegments.runCommands(this, totaltime, new String[]{"-progress", progress, "-i", audiopath,
                    "-ss", StaticVariableClass.getTimeFormate(maxtime), "-vn", "-c:a", "copy", "-y", outputpath});
        } else if (maxtime >= duration) {
            TrimSegments.runCommands(this, totaltime, new String[]{"-progress", progress, "-i", audiopath,
                    "-t", StaticVariableClass.getTimeFormate(mintime), "-vn", "-c:a", "copy", "-y", outputpath});
        } else {
            // Both parts take the output's extension so the concat step can copy streams without
            // re-encoding. For example, out.mp3 gives omitpart1.mp3 and omitpart2.mp3 as work
            // files.
            String extension = outputpath.substring(outputpath.lastIndexOf(".") + 1);
            String part1 = StaticVariableClass.getAudioPath("omitpart1", extension);
            String part2 = StaticVariableClass.getAudioPath("omitpart2", extension);
            // The list names the head before the tail, so the join keeps the song's order. It is
            // written before any command runs because the third command reads it as its input.
            AdMsEdit_MergeActivity.write_file_audio("file '" + part1 + "'\n" + "file '" + part2 + "'\n");
            // Only the final concat carries -progress, so the progress file reports on the join
            // alone.
            TrimSegments.runCommands(this, totaltime,
                    new String[]{"-i", audiopath, "-t", StaticVariableClass.getTimeFormate(mintime),
                            "-vn", "-c:a", "copy", "-y", part1},
                    new String[]{"-i", audiopath, "-ss", StaticVariableClass.getTimeFormate(maxtime),
                            "-vn", "-c:a", "copy", "-y", part2},
                    new String[]{"-progress", progress, "-f", "concat", "-safe", "0",
                            "-i", AdMsEdit_MergeActivity.set_dir_audio(), "-c", "copy", "-y", outputpath});
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the job.
        return Service.START_NOT_STICKY;
    }
}
