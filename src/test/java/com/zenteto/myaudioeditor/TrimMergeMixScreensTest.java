/*
 * Drives trim, merge, mix and the use-as option from the main screen to the saved file. open
 * builds the main screen once per test and keeps it in a field, so later taps in the same test
 * reuse it. save fills the name dialog the tools share, and runJob checks the flag of the next
 * started service, runs the job and waits for it to end. Outputs are then measured on external
 * storage under ZenteTo, while toasts, static fields and media player states cover the refusal and
 * cleanup paths.
 */
package com.zenteto.myaudioeditor;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.elvania.ffmpeg.progressService;
import com.zenteto.NewFilePicker.NewFilePicker;
import com.zenteto.seekbar.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.zenteto.myaudioeditor.AudioTestSupport.MediaStoreStandIn.pathOf;
import static com.zenteto.myaudioeditor.AudioTestSupport.addSong;
import static com.zenteto.myaudioeditor.AudioTestSupport.durationSeconds;
import static com.zenteto.myaudioeditor.AudioTestSupport.probe;
import static com.zenteto.myaudioeditor.AudioTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trim, merge and mix from the main screen to the saved file. */
@RunWith(RobolectricTestRunner.class)
public class TrimMergeMixScreensTest {

    private Application app;
    /**
     * JUnit makes a new instance for each test, so this starts null in every test.
     */
    private AdMsEdit_MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = AudioTestSupport.hostReady();
    }

    /** Opens the app (its songs list loads on resume), taps the tool and opens the screen it starts. */
    private <T extends Activity> T open(int tool, Class<T> screen) throws Exception {
        // Only the first open in a test starts the app and runs its start-up service; the merge
        // test's second open reuses the same main screen.
        if (main == null) {
            main = Robolectric.buildActivity(AdMsEdit_MainActivity.class).setup().get();
            AudioTestSupport.startService(shadowOf(app).getNextStartedService()); // CheckRecentRun
        }
        main.findViewById(tool).performClick();
        // The class passed in must match the screen the tool starts, or the build gets the wrong
        // activity.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types the name into the name dialog and taps OK. */
    private static void save(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.merge_filename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the tap on through the main looper, so the looper is idled before
        // results are read.
        ShadowLooper.idleMainLooper();
    }

    /** Checks the job the screen started and runs it until its watcher has seen the worker end. */
    private Intent runJob(String flag) throws Exception {
        // Takes the next started service, so no other service may be left queued before this call.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(flag, job.getStringExtra("flag"));
        AudioTestSupport.startService(job);
        assertEquals(2, AudioTestSupport.runJobToEnd());
        return job;
    }

    private static File out(String path) {
        return new File(Environment.getExternalStorageDirectory(), "ZenteTo/" + path);
    }

    private void assertToast(int text) {
        // Compares only with the latest toast, so it must follow the action that shows the toast.
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimKeepsTheRangeOfThePickedSong() throws Exception {
        // The song is not registered; trim gets its path straight from the picker result.
        File song = tone("song.mp3", 5, 440);
        AdMsEdit_SelectActivity trim = open(R.id.trim, AdMsEdit_SelectActivity.class);
        trim.findViewById(R.id.trim_select_song).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(trim).getNextStartedActivityForResult();
        assertEquals(NewFilePicker.class.getName(), picker.intent.getComponent().getClassName());
        // The picker returns the chosen path in file_path.
        shadowOf(trim).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", song.getPath()));
        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) ((ViewGroup) trim.findViewById(R.id.trim_seek_layout)).getChildAt(0);
        // The max starts at the whole length in milliseconds, about 5000 for the 5 s tone.
        assertEquals(Math.round(durationSeconds(song) * 1000), (long) bar.getSelectedMaxValue()); // the whole song
        // Keeps 1000 to 3500 ms, so the output should last 2.5 s.
        bar.setSelectedMinValue(1000);
        bar.setSelectedMaxValue(3500);

        trim.findViewById(R.id.trim_done).performClick();
        // A name of one space is refused with a toast, and no job starts.
        save(" ");
        assertToast(R.string.filename_input_alert);
        assertNull(shadowOf(app).getNextStartedService());

        // Done is tapped again to open a new name dialog for the second try.
        trim.findViewById(R.id.trim_done).performClick();
        save("part");
        Intent job = runJob("trim");
        assertEquals("1000", job.getStringExtra("startTime"));
        assertEquals("3500", job.getStringExtra("endTime"));
        assertTrue(trim.isFinishing());
        assertEquals(2.5, durationSeconds(out("Trimmed/part.mp3")), 0.1);
    }

    /** Add on the merge screen, a tap on the list screen in add mode, result 2 back. */
    private static void add(AdMsEdit_MergeActivity merge, int position) {
        merge.findViewById(R.id.merge_add_song).performClick();
        ShadowActivity.IntentForResult request = shadowOf(merge).getNextStartedActivityForResult();
        // The list screen is opened in add mode, where a tap returns the song to the merge screen.
        assertEquals("add", request.intent.getStringExtra("key"));
        AdMsEdit_ListActivity list = Robolectric.buildActivity(AdMsEdit_ListActivity.class, request.intent).setup().get();
        list.audioList.performItemClick(null, position, position);
        // The list's result code and intent are handed to the merge screen as the system would
        // return them.
        assertTrue(list.isFinishing());
        shadowOf(merge).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void mergeCopiesSongsOfOneFormatAndReencodesMixedFormats() throws Exception {
        // Two mp3 songs and one wav, so rows 0 and 1 share a format and row 2 differs.
        addSong(tone("a.mp3", 1, 440), "A");
        addSong(tone("b.mp3", 2, 550), "B");
        addSong(tone("c.wav", 1, 660), "C");
        AdMsEdit_MergeActivity merge = open(R.id.mearge, AdMsEdit_MergeActivity.class);
        add(merge, 0);
        merge.findViewById(R.id.merge_done).performClick();
        // With one song, done refuses with a toast.
        assertToast(R.string.merge_two_song_alert);
        add(merge, 1);
        assertEquals(2, ((ListView) merge.findViewById(R.id.merge_list)).getCount());
        merge.findViewById(R.id.merge_done).performClick();
        save("same");
        // Songs of one format are sent with flag merge and their extension in mext.
        assertEquals("mp3", runJob("merge").getStringExtra("mext"));
        assertTrue(merge.isFinishing());
        File same = out("Merged/same.mp3");
        assertEquals(3.0, durationSeconds(same), 0.15);
        // TotalTime is a static string of milliseconds; 1 s plus 2 s gives about 3000.
        assertEquals(3000, Long.parseLong(progressService.TotalTime), 100); // the songs' lengths added

        // a new merge from the main screen starts empty
        merge = open(R.id.mearge, AdMsEdit_MergeActivity.class);
        // The wav and then an mp3: mixed formats switch the flag to dmerge, and the result is
        // re-encoded to mp3.
        add(merge, 2);
        add(merge, 0);
        assertEquals(2, ((ListView) merge.findViewById(R.id.merge_list)).getCount());
        merge.findViewById(R.id.merge_done).performClick();
        save("mixed");
        assertEquals("0", runJob("dmerge").getStringExtra("transition"));
        File mixed = out("Merged/mixed.mp3");
        assertEquals("mp3", probe(mixed, "stream=codec_name"));
        assertEquals(2.0, durationSeconds(mixed), 0.15);
        // 1 s plus 1 s gives about 2000 ms.
        assertEquals(2000, Long.parseLong(progressService.TotalTime), 100);
    }

    @Test
    public void mixPlaysTwoPickedSongsTogetherAtTheirVolumes() throws Exception {
        addSong(tone("high.mp3", 3, 900), "High");
        addSong(tone("low.mp3", 2, 300), "Low");
        AdMsEdit_ListActivity list = open(R.id.mixing, AdMsEdit_ListActivity.class);
        list.audioList.performItemClick(null, 0, 0);
        list.findViewById(R.id.start_mixing).performClick();
        // With only one song picked, mixing refuses with a toast and starts no screen.
        assertToast(R.string.mix_button_toast_alert_when_one_song_selected);
        assertNull(shadowOf(list).getNextStartedActivity());

        list.audioList.performItemClick(null, 1, 1);
        list.findViewById(R.id.start_mixing).performClick();
        // Picking the two songs starts the static player before the mix screen is built.
        MediaPlayer playing = AdMsEdit_MixActivity.mix_midia1;
        assertTrue(playing.isPlaying());
        ActivityController<AdMsEdit_MixActivity> screen = Robolectric.buildActivity(AdMsEdit_MixActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        AdMsEdit_MixActivity mix = screen.get();
        ((SeekBar) mix.findViewById(R.id.mix_second_volume)).setProgress(100);
        // With shortest, the mix lasts as long as the shorter song, 2 s here.
        mix.findViewById(R.id.mix_shortest).performClick();
        mix.findViewById(R.id.mix_done).performClick();
        save("both");
        Intent job = runJob("mixing");
        assertEquals("50", job.getStringExtra("firstsongvolume"));
        assertEquals("100", job.getStringExtra("secondsongvolume"));
        assertEquals("shortest", job.getStringExtra("mix_according_duration"));
        assertTrue(mix.isFinishing() && list.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the screen releases the static player, so its shadow reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

        File both = out("Mixed/both.mp3");
        assertEquals(2.0, durationSeconds(both), 0.15);
        // The mixed file must carry two channels.
        assertEquals("2", probe(both, "stream=channels"));
    }

    /** Picks the row of the open dialog's "use as" spinner. */
    private static void useAs(int choice) {
        // Takes the last shown dialog, so it must follow the tap that opens it.
        AudioTestSupport.select((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.select_type), choice);
    }

    @Test
    public void useAsMakesTheSavedFileTheRingtoneOrTheAlarm() throws Exception {
        File song = tone("song.mp3", 2, 440);
        addSong(song, "Song");
        AdMsEdit_ListActivity list = open(R.id.convert_formate, AdMsEdit_ListActivity.class);
        list.audioList.performItemClick(null, 0, 0);
        // Row 1 of the spinner picks the ringtone; OK is then tapped without typing, keeping the
        // name Song FormateConversion.
        useAs(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        runJob("convertformate");
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // pathOf turns the ringtone URI back into a file path, which must be the converted file.
        assertEquals(out("Format Conversion/Song FormateConversion.mp3").getPath(), pathOf(ringtone));

        AdMsEdit_SelectActivity trim = open(R.id.trim, AdMsEdit_SelectActivity.class);
        trim.findViewById(R.id.trim_select_song).performClick();
        shadowOf(trim).receiveResult(shadowOf(trim).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", song.getPath()));
        trim.findViewById(R.id.trim_done).performClick();
        // Row 2 picks the alarm.
        useAs(2);
        save("alarm");
        runJob("trim");
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        assertEquals(out("Trimmed/alarm.mp3").getPath(), pathOf(alarm));
        // Setting the alarm leaves the ringtone from the first run as it was.
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
