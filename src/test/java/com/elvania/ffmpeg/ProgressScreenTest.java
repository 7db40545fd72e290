/*
 * Drives the progress screen while the test itself makes the reports a worker would make. The
 * first case starts progressService and writes the progress file by hand, checks the percentage
 * shown, then cancels through the back dialog. It checks that the output is deleted, that
 * servicestart is stopped and that the watcher ends. The second case reports a failure flag and
 * checks that the screen closes and its wake lock is released on destroy.
 */
package com.elvania.ffmpeg;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zenteto.myaudioeditor.AdMsEdit_MainActivity;
import com.zenteto.myaudioeditor.AudioTestSupport;
import com.zenteto.myaudioeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressScreenTest {

    @Test
    public void showsThePercentageAndCancelStopsTheJobAndDeletesItsOutput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The job's watcher reloads songs through this static context when the job ends, so it
        // must be set before the job starts.
        AdMsEdit_MainActivity.context = Robolectric.buildActivity(AdMsEdit_MainActivity.class).get();
        File song = AudioTestSupport.tone("song.mp3", 4, 440);
        AudioTestSupport.addSong(song, "Song");
        AudioTestSupport.startService(new Intent(app, servicestart.class).putExtra("flag", "convertformate")
                .putExtra("audiopath", song.getPath()).putExtra("title", "half").putExtra("formate", "wav"));
        // servicestart must hand a convertformate job to convertAudioFormat; the case only checks
        // that this service was started.
        assertEquals(convertAudioFormat.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The screen is built from the intent servicestart started, so it receives that job's
        // extras.
        final AudioEdit_ProgressShowActivity progress = Robolectric.buildActivity(AudioEdit_ProgressShowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // the worker, held here, has told the job's length and written a quarter of the output
        AudioTestSupport.startService(new Intent(app, progressService.class).putExtra("totaltime", "4000"));
        // out_time_ms is in microseconds: 1000000 is 1000 ms of the 4000 ms total, so the screen
        // should show 25%.
        try (FileWriter report = new FileWriter(servicestart.getAudioProgressfromTextFile())) {
            report.write("out_time_ms=1000000\nprogress=continue\n");
        }
        // A partial file at the job's output path lets the cancel path be checked for deleting it.
        File output = new File(MyResources.strname);
        try (FileWriter partial = new FileWriter(output)) {
            partial.write("RIFF");
        }
        final TextView percent = (TextView) progress.findViewById(R.id.textView1);
        // Runs started services until the label reads 25%.
        AudioTestSupport.runStartedServices(() -> "25%".equals(percent.getText().toString()));

        // Back opens a confirm dialog, and its positive button cancels the job.
        progress.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the tap on through the main looper
        assertFalse(output.exists());
        assertTrue(progress.isFinishing());
        // Cancelling must stop servicestart itself, not only the screen.
        assertEquals(servicestart.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // the job's watcher sees the stop and ends
        AudioTestSupport.runStartedServices(() -> AudioTestSupport.successFlag() == 1);
        // Once the watcher ends, the screen hides its upper progress layout.
        assertEquals(View.GONE, progress.findViewById(R.id.progress_upper_layout).getVisibility());
        // no worker was found, so no pid was killed: not 0 (this process group), not -1 (all)
        assertFalse(ShadowProcess.wasKilled(0));
        assertFalse(ShadowProcess.wasKilled(-1));
    }

    @Test
    public void aFailedJobClosesTheScreenEndsItsPollingAndLetsTheScreenSleep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servicestart.flag_complete = false; // an earlier test's job may have left it set
        // setup runs the create, start and resume steps, during which the screen takes a wake
        // lock.
        ActivityController<AudioEdit_ProgressShowActivity> screen =
                Robolectric.buildActivity(AudioEdit_ProgressShowActivity.class).setup();
        final AudioEdit_ProgressShowActivity progress = screen.get();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // the worker reports that ffmpeg failed
        AudioTestSupport.startService(new Intent(app, SucessFlagGetService.class).putExtra("flag", 3));
        // backpressafter turns true once the screen has reacted to the failure flag.
        AudioTestSupport.runStartedServices(() -> progress.backpressafter);
        assertTrue(progress.isFinishing());
        // Destroying the screen must release the wake lock it took at start.
        screen.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
