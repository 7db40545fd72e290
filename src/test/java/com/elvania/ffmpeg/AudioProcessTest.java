/*
 * Starts the cut, copy, paste and codec-probe services directly by intent and checks the broadcast
 * each sends back. broadcastOf notes how many broadcasts exist, starts the service, runs started
 * services until one more appears, and returns that new one. resultLength then requires status
 * "success" and measures the file named in input_path. A separate case installs a Process shadow
 * so that a worker killing its own pid stops its thread there. It then checks the flag each worker
 * reports before the kill.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.zenteto.myaudioeditor.AudioTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.zenteto.myaudioeditor.AudioTestSupport.durationSeconds;
import static com.zenteto.myaudioeditor.AudioTestSupport.run;
import static com.zenteto.myaudioeditor.AudioTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services a caller starts by intent (cut, copy, paste, codec probe): each does its job and
 * broadcasts the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioProcessTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the service with the extras and returns the broadcast it sends. */
    private Intent broadcastOf(Class<?> service, String... extras) throws Exception {
        // Extras come in key and value pairs, all strings.
        Intent intent = new Intent(app, service);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Broadcasts from earlier calls in the same test stay in the list, so the count taken
        // before starting picks out this call's broadcast.
        final int before = sent.size();
        AudioTestSupport.startService(intent);
        AudioTestSupport.runStartedServices(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).getBroadcastIntents().size() > before;
            }
        });
        // Only the first new broadcast is returned; any later ones are ignored here.
        return shadowOf(app).getBroadcastIntents().get(before);
    }

    /** The length in seconds of the file a successful broadcast names. */
    private static double resultLength(Intent broadcast) throws Exception {
        // Any status other than "success" fails the case before anything is measured.
        assertEquals("success", broadcast.getStringExtra("status"));
        return durationSeconds(new File(broadcast.getStringExtra("input_path")));
    }

    @Test
    public void cutRemovesTheRangeFromZeroToTheEndOrInside() throws Exception {
        File song = tone("song.mp3", 6, 440);
        long length = Math.round(durationSeconds(song) * 1000);
        // An end in the last half second counts as the end of the song.
        String[][] cases = {{"0", "2000"}, {"3000", "" + (length - 500)}, {"2000", "3000"}};
        // Example for a 6000 ms song: cutting 0 to 2000 keeps 4.0 s, and 3000 to 5500 counts as
        // 3000 to the end, keeping 3.0 s. Cutting 2000 to 3000 keeps 5.0 s.
        double[] kept = {(length - 2000) / 1000.0, 3.0, (length - 1000) / 1000.0};
        for (int i = 0; i < cases.length; i++) {
            Intent done = broadcastOf(AudioCutProcess.class, "audiopath", song.getPath(),
                    "start_time", cases[i][0], "end_time", cases[i][1]);
            // A cut's broadcast carries the flag "cut".
            assertEquals("cut", done.getStringExtra("flag"));
            assertEquals(kept[i], resultLength(done), 0.1);
        }
    }

    @Test
    public void copyKeepsTheRangeAndReportsAMissingSong() throws Exception {
        File song = tone("song.mp3", 5, 440);
        Intent done = broadcastOf(AudioCopyProcess.class, "audiopath", song.getPath(),
                "start_time", "1000", "end_time", "3000");
        // Copying 1000 to 3000 ms must give a two-second file.
        assertEquals(2.0, resultLength(done), 0.1);

        // A path in the same folder with no file behind it must give status "fail".
        done = broadcastOf(AudioCopyProcess.class, "audiopath", song.getParent() + "/none.mp3",
                "start_time", "1000", "end_time", "3000");
        assertEquals("fail", done.getStringExtra("status"));
    }

    @Test
    public void pastePutsTheCopyInFrontAtTheEndOrInside() throws Exception {
        File song = tone("song.mp3", 4, 440);
        File clip = tone("clip.mp3", 1, 880);
        double length = durationSeconds(song);
        double clipLength = durationSeconds(clip);
        // Insertion points are the start, the song's end in milliseconds, and 2000 ms inside.
        // end_time carries the point, and start_time stays 0.
        String[] at = {"0", "" + Math.round(length * 1000), "2000"};
        for (int i = 0; i < at.length; i++) {
            Intent done = broadcastOf(AudioPasteProcess.class, "audiopath", song.getPath(),
                    "copy_audiopath", clip.getPath(), "start_time", "0", "end_time", at[i]);
            // Wherever the clip goes, the result must last the sum of both lengths, about 5 s
            // here.
            assertEquals(length + clipLength, resultLength(done), 0.1);
        }
    }

    /** As on a device, a worker that kills its own process goes no further. */
    @Implements(Process.class)
    public static class ShadowWorkerProcess extends ShadowProcess {
        /**
         * Every fake worker gets this pid, so killProcess can tell a worker's self-kill from any
         * other call.
         */
        static final int WORKER_PID = 4242;

        @Implementation
        protected static void killProcess(int pid) {
            if (pid == WORKER_PID) {
                // ThreadDeath unwinds the worker's thread the way a kill ends it on a device, so
                // nothing after the kill runs. Other pids are ignored.
                throw new ThreadDeath();
            }
        }
    }

    /** Each worker finds its own process by name and kills it after the broadcast. */
    @Test
    @Config(shadows = ShadowWorkerProcess.class)
    public void cutCopyAndPasteReportTheirFlagBeforeTheyKillTheirProcess() throws Exception {
        List<ActivityManager.RunningServiceInfo> workers = new ArrayList<>();
        for (String process : new String[]{"audio_cut_process", "audio_copy_process", "audio_paste_process"}) {
            ActivityManager.RunningServiceInfo worker = new ActivityManager.RunningServiceInfo();
            // Each name is the package name, a colon and the worker's process suffix, the form
            // each worker looks up to find itself.
            worker.process = app.getPackageName() + ":" + process;
            worker.pid = ShadowWorkerProcess.WORKER_PID;
            workers.add(worker);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(workers);
        File song = tone("song.mp3", 5, 440);
        // The copy service runs twice, the second time on a missing song, so a failing worker is
        // checked too. copy_audiopath goes to every service, though only paste has a second input.
        Class<?>[] services = {AudioCutProcess.class, AudioCopyProcess.class, AudioPasteProcess.class, AudioCopyProcess.class};
        String[] songs = {song.getPath(), song.getPath(), song.getPath(), song.getParent() + "/none.mp3"};
        // Expected flags: 2 for each success and 3 for the missing song.
        int[] flags = {2, 2, 2, 3};
        for (int i = 0; i < services.length; i++) {
            // Reset so a flag left by the previous service cannot satisfy the wait.
            AudioTestSupport.reportedFlag = 0;
            broadcastOf(services[i], "audiopath", songs[i], "copy_audiopath", song.getPath(),
                    "start_time", "1000", "end_time", "3000");
            // broadcastOf returns as soon as the broadcast is out, and the flag may come later, so
            // services keep running until it is set.
            AudioTestSupport.runStartedServices(() -> AudioTestSupport.reportedFlag != 0);
            assertEquals(flags[i], AudioTestSupport.reportedFlag);
        }
    }

    @Test
    public void codecProbeNamesTheAudioOfAVideoOrRefuses() throws Exception {
        // Each row gives the audio encoder used to build the video, the expected status and the
        // expected audio_codec extra. An AAC track must be named; an MP3 track must be refused
        // with copy_not_allow.
        String[][] cases = {{"aac", "sucess", "aac"}, {"libmp3lame", "fall", "copy_not_allow"}};
        for (String[] c : cases) {
            File video = new File(app.getExternalFilesDir(null), c[0] + ".mp4");
            // Builds a one-second 64x48 video from ffmpeg's lavfi test pattern and a sine tone,
            // using mpeg4 video and the row's audio encoder. -y overwrites any file left from an
            // earlier run.
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1",
                    "-f", "lavfi", "-i", "sine=duration=1", "-c:v", "mpeg4", "-c:a", c[0], "-y", video.getPath());
            Intent done = broadcastOf(CheckAudioCodecInsideVideo.class, "videopath", video.getPath());
            assertEquals(c[1], done.getStringExtra("status"));
            assertEquals(c[2], done.getStringExtra("audio_codec"));
        }
    }
}
