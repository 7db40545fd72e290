/*
 * Runs real ffmpeg jobs through servicestart and checks both the files written under ZenteTo and
 * what the job reports. Each case builds an intent with job, starts it, and waits in runJob for
 * the flag the watcher handled. The cases expect 2 when the job succeeded and 3 when it failed.
 * Inputs are generated tones, and outputs are measured for length with durationSeconds and for
 * loudness with meanVolume.
 */
package com.elvania.ffmpeg;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zenteto.myaudioeditor.AdMsEdit_MainActivity;
import com.zenteto.myaudioeditor.AudioTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.zenteto.myaudioeditor.AudioTestSupport.durationSeconds;
import static com.zenteto.myaudioeditor.AudioTestSupport.run;
import static com.zenteto.myaudioeditor.AudioTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * servicestart's audio jobs as the screens start them: servicestart runs the worker, the worker
 * reports to progressService and SucessFlagGetService, and the watcher sees the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The watchers reload the song list through the main screen's context when a job ends.
        AdMsEdit_MainActivity.context = Robolectric.buildActivity(AdMsEdit_MainActivity.class).get();
    }

    /**
     * Extras must alternate key and value; an odd count makes extras[i + 1] throw. All values go
     * in as strings.
     */
    private Intent job(String flag, String... extras) {
        Intent intent = new Intent(app, servicestart.class).putExtra("flag", flag);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Runs the job until its watcher has handled the worker's flag, which is returned. */
    private int runJob(Intent intent) throws Exception {
        AudioTestSupport.startService(intent);
        return AudioTestSupport.runJobToEnd();
    }

    private static File out(String path) {
        // Matches the place the jobs write to: the external storage root, then ZenteTo, then the
        // tool's folder.
        return new File(Environment.getExternalStorageDirectory(), "ZenteTo/" + path);
    }

    private static long ms(File file) throws Exception {
        // Converts seconds to whole milliseconds; 6.0 s gives 6000.
        return Math.round(durationSeconds(file) * 1000);
    }

    @Test
    public void trimOfAMissingSongFails() throws Exception {
        // A missing input must end with flag 3 and leave no output file behind.
        assertEquals(3, runJob(job("trim", "audioUrl", "/nowhere/none.mp3", "song_name", "none",
                "startTime", "0", "endTime", "1000")));
        assertFalse(out("Trimmed/none.mp3").exists());
    }

    @Test
    public void omitDropsThePartFromTheStartOrTheEndAndReportsWhatIsLeft() throws Exception {
        File song = tone("song.mp3", 6, 440);
        long length = ms(song);
        // The first case removes the first two seconds; the second removes everything from 4000 ms
        // to the song's end.
        String[][] cases = {{"0", "2000"}, {"4000", "" + length}};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(2, runJob(job("omit", "audioUrl", song.getPath(), "song_name", "omit" + i,
                    "startTime", cases[i][0], "endTime", cases[i][1])));
            // Example: for a 6000 ms song both cases keep 6000 - 2000 = 4000 ms. That figure must
            // also be the TotalTime that progressService reports, and the progress value must come
            // to about 100.
            long kept = length - (Long.parseLong(cases[i][1]) - Long.parseLong(cases[i][0]));
            assertEquals(kept / 1000.0, durationSeconds(out("Omited/omit" + i + ".mp3")), 0.1);
            assertEquals("" + kept, progressService.TotalTime);
            assertEquals(100, servicestart.progresscal(), 5);
        }
    }

    @Test
    public void mixFollowsVolumesRangesAndDurationRule() throws Exception {
        File first = tone("first.mp3", 4, 440);
        File second = tone("second.mp3", 3, 880);
        ArrayList<String> songs = new ArrayList<>(Arrays.asList(first.getPath(), second.getPath()));
        // Both runs pass the same 1000 to 2500 ms range for the second song. With "longest", the
        // result must last as long as the 4 s first song.
        assertEquals(2, runJob(job("mixing", "outputpath", "long", "firstsongvolume", "100",
                "secondsongvolume", "0", "mix_according_duration", "longest",
                "start_time2", "1000", "end_time2", "2500").putStringArrayListExtra("path", songs)));
        File mixed = out("Mixed/long.mp3");
        assertEquals(durationSeconds(first), durationSeconds(mixed), 0.1);
        // The second song at 0 adds nothing, and the first at 100 keeps its level.
        assertEquals(meanVolume(first), meanVolume(mixed), 0.5);

        assertEquals(2, runJob(job("mixing", "outputpath", "short", "firstsongvolume", "50",
                "secondsongvolume", "50", "mix_according_duration", "shortest",
                "start_time2", "1000", "end_time2", "2500").putStringArrayListExtra("path", songs)));
        // With "shortest", the result lasts only the 1.5 s taken from the second song (2500 - 1000
        // ms), and TotalTime reports that same figure.
        assertEquals(1.5, durationSeconds(out("Mixed/short.mp3")), 0.1);
        assertEquals("1500", progressService.TotalTime);
    }

    private static double meanVolume(File file) throws Exception {
        // ffmpeg's volumedetect filter prints a line such as "mean_volume: -20.5 dB" to its log.
        // The null output discards the audio itself.
        String log = run("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        // 12 is the length of "mean_volume:"; the number runs from there up to "dB", so the
        // example line gives -20.5.
        String mean = log.substring(log.indexOf("mean_volume:") + 12);
        return Double.parseDouble(mean.substring(0, mean.indexOf("dB")).trim());
    }
}
