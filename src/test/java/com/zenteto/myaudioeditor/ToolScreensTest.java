/*
 * Runs three tools end to end under Robolectric: format conversion, metadata editing and omitting
 * a span. Each test registers generated tones as songs, opens the list screen from the main screen
 * and works the tool's dialog or editor. It then checks the extras of the job intent and runs the
 * job through run, which builds the progress screen, waits for the job and its watcher, and checks
 * the studio tab that the list button picks. Finally the output under ZenteTo on external storage
 * is probed for codec, duration, tags or stream count. setUp prepares the host before each test,
 * and started services and activities are read from the application it returns.
 */
package com.zenteto.myaudioeditor;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.ffmpeg.AudioEdit_ProgressShowActivity;
import com.elvania.ffmpeg.servicestart;
import com.zenteto.myaudioeditor.OmitAudio.AudioEdit_OmitAudioActivity;
import com.zenteto.seekbar.RangeSeekBar;
import com.zenteto.swipetab.AudioEdit_SwapMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.zenteto.myaudioeditor.AudioTestSupport.addSong;
import static com.zenteto.myaudioeditor.AudioTestSupport.durationSeconds;
import static com.zenteto.myaudioeditor.AudioTestSupport.probe;
import static com.zenteto.myaudioeditor.AudioTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each tool of the list screen from the main screen to its saved file, through its progress screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * The application from hostReady; services and activities started through it are read with
     * shadowOf(app).
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AudioTestSupport.hostReady();
    }

    /** Opens the app, taps the tool and returns the list screen it opens. */
    private AdMsEdit_ListActivity openList(int tool) throws Exception {
        AdMsEdit_MainActivity main = Robolectric.buildActivity(AdMsEdit_MainActivity.class).setup().get();
        // Running the start-up service the main screen queued takes it off the started-service
        // queue, so the next getNextStartedService returns the tool's job and not this service.
        AudioTestSupport.startService(shadowOf(app).getNextStartedService()); // CheckRecentRun
        main.findViewById(tool).performClick();
        // The list screen is built from the intent the tap started, so its extras reach it as they
        // would in the app.
        return Robolectric.buildActivity(AdMsEdit_ListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Runs the job with the progress screen it opens until the watcher has seen it end; checks the list button's tab. */
    private AudioEdit_ProgressShowActivity run(Intent job, int tab) throws Exception {
        AudioTestSupport.startService(job);
        // The job opens the progress screen through the application, so that intent is read from
        // app and not from an activity.
        AudioEdit_ProgressShowActivity progress = Robolectric.buildActivity(AudioEdit_ProgressShowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final View finished = progress.findViewById(R.id.progress_upper_layout);
        // Every job here must report 2 from runJobToEnd before the watcher is run.
        assertEquals(2, AudioTestSupport.runJobToEnd());
        // The services the job started are run until the finished layout shows, so the list button
        // below is tapped only on a finished screen.
        AudioTestSupport.runStartedServices(() -> finished.getVisibility() == View.VISIBLE);
        progress.findViewById(R.id.ListBtn).performClick();
        assertEquals(AudioEdit_SwapMainActivity.class.getName(),
                shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        // The list button leaves the chosen tab in a static field; callers pass 4 for conversion,
        // 3 for metadata and 6 for omit.
        assertEquals(tab, StaticVariableClass.STUDIO_TAB_POSION);
        return progress;
    }

    private static File out(String path) {
        // Outputs sit in subfolders of ZenteTo on external storage, e.g. out("Omited/cut.mp3").
        return new File(Environment.getExternalStorageDirectory(), "ZenteTo/" + path);
    }

    /** Types the name into the dialog shown and taps its OK. */
    private static void save(int field, String name) {
        // Takes the last shown dialog, so it must be called right after the tap that opens the
        // name dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the tap on through the main looper
    }

    @Test
    public void convertSavesTheSongInTheChosenFormatAndPlaysIt() throws Exception {
        File song = tone("song.mp3", 2, 440);
        addSong(song, "Song");
        AdMsEdit_ListActivity list = openList(R.id.convert_formate);
        // Position 0 is the only song, so the tap opens the convert dialog for it.
        list.audioList.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field starts as the song title followed by FormateConversion.
        assertEquals("Song FormateConversion", ((EditText) dialog.findViewById(R.id.cf_filename)).getText().toString());
        // Row 1 of the format spinner must give wav, as the formate extra checks below.
        AudioTestSupport.select((Spinner) dialog.findViewById(R.id.spinner1), 1);
        save(R.id.cf_filename, "song wav");

        // The dialog's OK starts the conversion as a servicestart service and not as a screen.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(servicestart.class.getName(), job.getComponent().getClassName());
        assertEquals("convertformate", job.getStringExtra("flag"));
        assertEquals(song.getPath(), job.getStringExtra("audiopath"));
        assertEquals("song wav", job.getStringExtra("title"));
        assertEquals("wav", job.getStringExtra("formate"));
        // The list screen finishes once the job is sent.
        assertTrue(list.isFinishing());
        AudioEdit_ProgressShowActivity progress = run(job, 4);

        File wav = out("Format Conversion/song wav.wav");
        // ffprobe reports pcm_s16le for 16-bit PCM WAV, so the sound was re-encoded and not just
        // given a new extension.
        assertEquals("pcm_s16le", probe(wav, "stream=codec_name"));
        // The 2 s tone keeps its length within 0.1 s.
        assertEquals(2.0, durationSeconds(wav), 0.1);
        progress.findViewById(R.id.play_liner).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Playing uses a content URI from the app's file provider with read permission granted,
        // and its path is rooted at external.
        assertEquals("com.zenteto.myaudioeditor.provider", play.getData().getAuthority());
        assertEquals("/external/ZenteTo/Format Conversion/song wav.wav", play.getData().getPath());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.getFlags());
    }

    @Test
    public void metadataEditsOnlyAnMp3AndWritesTheTypedTags() throws Exception {
        // The wav is added first, so it takes row 0 and the mp3 takes row 1.
        addSong(tone("other.wav", 1, 300), "Other");
        File song = tone("tagme.mp3", 2, 440);
        addSong(song, "Tagme");
        AdMsEdit_ListActivity list = openList(R.id.metadata);
        list.audioList.performItemClick(null, 0, 0);
        // Tapping the wav starts nothing, because only the mp3 opens the editor.
        assertNull(shadowOf(list).getNextStartedActivity());
        list.audioList.performItemClick(null, 1, 1);
        AdMsEdit_MetaInputActivity editor = Robolectric.buildActivity(AdMsEdit_MetaInputActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText title = (EditText) editor.findViewById(R.id.meta_title);
        EditText artist = (EditText) editor.findViewById(R.id.meta_artist);
        assertEquals("Tagme", title.getText().toString());
        // The artist field starts as Artist for a song added by addSong.
        assertEquals("Artist", artist.getText().toString());
        // The save button stays hidden; meta_done is the control that starts the job.
        assertEquals(View.GONE, editor.findViewById(R.id.metadata_save).getVisibility());

        title.setText("New Title");
        artist.setText("New Artist");
        // a picked image that does not decode (the store's first row is the wav) leaves the cover as it was
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device
        editor.findViewById(R.id.select_image).performClick();
        // The result carries image row 1, which does not decode, so the picked image is not used.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        editor.findViewById(R.id.meta_done).performClick();
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals("changemetadata", job.getStringExtra("flag"));
        assertEquals(song.getPath(), job.getStringExtra("audiopath"));
        // With the image rejected, imageurl is the path getpnpath returns.
        assertEquals(AdMsEdit_MainActivity.getpnpath(), job.getStringExtra("imageurl"));
        // Sending the job closes both the editor and the list screen.
        assertTrue(editor.isFinishing() && list.isFinishing());
        run(job, 3);

        File tagged = out("MetadataChanged/New Title.mp3");
        assertEquals("New Title", probe(tagged, "format_tags=title"));
        assertEquals("New Artist", probe(tagged, "format_tags=artist"));
        // Two streams show that a cover was written even though the picked image was rejected.
        assertEquals("2", probe(tagged, "format=nb_streams")); // the sound and the cover
    }

    @Test
    public void omitLeavesOutTheSpanSetOnTheRangeBarAndButtons() throws Exception {
        // A 6 s tone leaves room to move both ends by whole seconds.
        File song = tone("long.mp3", 6, 440);
        addSong(song, "Long");
        AdMsEdit_ListActivity list = openList(R.id.omit_liner);
        list.audioList.performItemClick(null, 0, 0);
        ActivityController<AudioEdit_OmitAudioActivity> omitScreen = Robolectric.buildActivity(AudioEdit_OmitAudioActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        AudioEdit_OmitAudioActivity omit = omitScreen.get();

        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) ((ViewGroup) omit.findViewById(R.id.seekLayout)).getChildAt(0);
        // Bar values are milliseconds, about 6000 for this tone.
        int length = (int) Math.round(durationSeconds(song) * 1000);
        assertEquals(length, (int) bar.getSelectedMaxValue());
        // drag the start thumb to the middle, then start -1 s and end -2 s
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        // A down and an up at one point with no move between them place the start thumb at the
        // middle value.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Each time label's parent row holds its step buttons; child 1 is tapped to step back a
        // second.
        ViewGroup start = (ViewGroup) omit.findViewById(R.id.omit_start_time_txt).getParent();
        ViewGroup end = (ViewGroup) omit.findViewById(R.id.omit_end_time_txt).getParent();
        start.getChildAt(1).performClick();
        end.getChildAt(1).performClick();
        end.getChildAt(1).performClick();
        // For 6000 ms: min is 3000 - 1000 = 2000 and max is 6000 - 2000 = 4000, so the start label
        // reads 00:00:02.
        int min = Math.round(length / 2f) - 1000, max = length - 2000;
        assertEquals(min, (int) bar.getSelectedMinValue());
        assertEquals(max, (int) bar.getSelectedMaxValue());
        assertEquals("00:00:02", ((TextView) omit.findViewById(R.id.omit_start_time_txt)).getText().toString());

        // Playback is started so that the screen below closes while the player runs.
        omit.findViewById(R.id.play_pause).performClick();
        omit.findViewById(R.id.omit_done).performClick();
        // The omit screen's name dialog uses the merge_filename field.
        save(R.id.merge_filename, "cut");
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals("omit", job.getStringExtra("flag"));
        // The times are sent as millisecond strings.
        assertEquals("" + min, job.getStringExtra("startTime"));
        assertEquals("" + max, job.getStringExtra("endTime"));
        assertEquals(song.getPath(), job.getStringExtra("audioUrl"));
        assertEquals("cut", job.getStringExtra("song_name"));
        assertTrue(omit.isFinishing() && list.isFinishing());
        // closed while playing: the player and its polling stop with the screen
        omitScreen.pause().stop().destroy();
        // If the polling went on after destroy, the progress would move during the idle second.
        SeekBar played = (SeekBar) omit.findViewById(R.id.player_seek);
        int at = played.getProgress();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(at, played.getProgress());
        run(job, 6);

        // Leaving out [min, max] keeps length - (max - min); for 6000, 2000 and 4000 that is 4 s.
        assertEquals((length - max + min) / 1000.0, durationSeconds(out("Omited/cut.mp3")), 0.1);
    }
}
