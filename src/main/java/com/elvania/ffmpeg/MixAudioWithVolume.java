package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.zenteto.myaudioeditor.StaticVariableClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker of the mix job (process ":service5"). It plays the two songs of "path" together into
 * the mp3 "outputpath":
 * <ul>
 * <li>"firstsongvolume", "secondsongvolume": each song's volume as a percentage 0-100 as text
 * (100 keeps the song's own level, 0 silences it); the levels are added, not averaged.</li>
 * <li>"start_time1"/"end_time1", "start_time2"/"end_time2": the part of each song used, in
 * milliseconds as text; "null" means from the start or to the end of the song.</li>
 * <li>"mix_according_duration": "longest", "shortest" or "first" (the first song's part); the
 * mix lasts as long as that part. Any other value is taken as "longest".</li>
 * </ul>
 */
public class MixAudioWithVolume extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        List<String> path = intent.getStringArrayListExtra("path");
        String[] volumes = {intent.getStringExtra("firstsongvolume"), intent.getStringExtra("secondsongvolume")};
        String[] starts = {intent.getStringExtra("start_time1"), intent.getStringExtra("start_time2")};
        String[] ends = {intent.getStringExtra("end_time1"), intent.getStringExtra("end_time2")};
        String outputpath = intent.getStringExtra("outputpath");
        String mix = intent.getStringExtra("mix_according_duration");

        ArrayList<String> command = new ArrayList<>();
        command.add("-progress");
        command.add(servicestart.getAudioProgressfromTextFile());
        long[] lengths = new long[2];
        for (int i = 0; i < 2; i++) {
            long start = 0;
            long end = 0;
            try {
                end = Long.parseLong(TrimSegments.getDuration(path.get(i)));
            } catch (Exception e) {
            }
            if (!"null".equals(starts[i])) {
                start = (long) Double.parseDouble(starts[i]);
                command.add("-ss");
                command.add(StaticVariableClass.getTimeFormate(start));
            }
            if (!"null".equals(ends[i])) {
                end = (long) Double.parseDouble(ends[i]);
                command.add("-t");
                command.add(StaticVariableClass.getTimeFormate(end - start));
            }
            command.add("-i");
            command.add(path.get(i));
            lengths[i] = end - start;
        }

        String duration = "longest";
        long total = Math.max(lengths[0], lengths[1]);
        if ("shortest".equals(mix)) {
            duration = "shortest";
            total = Math.min(lengths[0], lengths[1]);
        } else if ("first".equals(mix)) {
            duration = "first";
            total = lengths[0];
        }

        command.add("-filter_complex");
        command.add("[0:a]volume=" + Double.parseDouble(volumes[0]) / 100 + "[a0];"
                + "[1:a]volume=" + Double.parseDouble(volumes[1]) / 100 + "[a1];"
                + "[a0][a1]amix=inputs=2:duration=" + duration + ":normalize=0[out]");
        command.add("-map");
        command.add("[out]");
        command.add("-y");
        command.add(outputpath);

        TrimSegments.runCommands(this, total + "", command.toArray(new String[0]));
        return Service.START_NOT_STICKY;
    }
}
