/*
 * Tests the split screen. A 6-second tone split at 2 seconds must be saved as two files by the
 * services the screen starts. A split point at the start, a blank name or a name starting with a
 * dot must each show its message and write nothing. saveAs taps done, types into the name dialog,
 * confirms, and idles the main looper so the posted click is handled.
 */
package com.zenteto.myaudioeditor.SplitAudio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.SeekBar;

import com.zenteto.myaudioeditor.AdMsEdit_ListActivity;
import com.zenteto.myaudioeditor.AudioTestSupport;
import com.zenteto.myaudioeditor.R;
import com.zenteto.myaudioeditor.StaticVariableClass;
import com.zenteto.myaudioeditor.Track;
import com.zenteto.swipetab.AudioEdit_SwapMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplitScreenTest {

    /**
     * The folder the split parts are expected in, under external storage.
     */
    private final File split = new File(Environment.getExternalStorageDirectory(), "ZenteTo/Split");

    @Test
    public void aSongPickedInSplitModeIsSavedInTwoParts() throws Exception {
        // Six seconds long, so a 2-second split point leaves a 4-second second part.
        File song = AudioTestSupport.tone("song.mp3", 6, 440);
        AudioTestSupport.addSong(song, "Song");
        StaticVariableClass.origanal_data_main = Track.getItems(RuntimeEnvironment.getApplication());
        AdMsEdit_ListActivity.list_onclik = "split";
        AdMsEdit_ListActivity list = Robolectric.buildActivity(AdMsEdit_ListActivity.class,
                new Intent().putExtra("key", "split")).setup().get();
        list.audioList.performItemClick(null, 0, 0);
        final AudioEdit_SpliteAudioActivity screen = Robolectric.buildActivity(AudioEdit_SpliteAudioActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        ((SeekBar) screen.findViewById(R.id.split_seek)).setProgress(2000);
        saveAs(screen, "parts");
        // Runs the services the screen started until the screen finishes itself; fails after a
        // minute.
        AudioTestSupport.runStartedServices(screen::isFinishing);

        // Parts are named from the typed name with _1 and _2 and the mp3 extension. Progress 2000
        // gives about 2 s and 4 s, each checked to within 0.1 s.
        assertEquals(2.0, AudioTestSupport.durationSeconds(new File(split, "parts_1.mp3")), 0.1);
        assertEquals(4.0, AudioTestSupport.durationSeconds(new File(split, "parts_2.mp3")), 0.1);
        // After saving, the studio tab position is set to 7 and the gallery screen is opened.
        assertEquals(7, StaticVariableClass.STUDIO_TAB_POSION);
        assertEquals(AudioEdit_SwapMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPointAtTheStartOrABadNameShowsItsMessageAndWritesNothing() throws Exception {
        File song = AudioTestSupport.tone("song.mp3", 3, 440);
        // Built straight from a "path" extra, without the list screen.
        AudioEdit_SpliteAudioActivity screen = Robolectric.buildActivity(AudioEdit_SpliteAudioActivity.class,
                new Intent().putExtra("path", song.getAbsolutePath())).setup().get();

        ((SeekBar) screen.findViewById(R.id.split_seek)).setProgress(0);
        // Progress 0 is refused before any name is asked for.
        screen.findViewById(R.id.split_done).performClick();
        assertEquals(screen.getString(R.string.split_point_alert), ShadowToast.getTextOfLatestToast());

        ((SeekBar) screen.findViewById(R.id.split_seek)).setProgress(1000);
        // Each row pairs a name with the message it must show: blank gives the input alert, a
        // leading dot gives the special character alert.
        Object[][] names = {{"  ", R.string.filename_input_alert}, {".parts", R.string.filename_special_char_alert}};
        for (Object[] name : names) {
            saveAs(screen, (String) name[0]);
            assertEquals(screen.getString((Integer) name[1]), ShadowToast.getTextOfLatestToast());
        }
        // The split folder is either absent or empty.
        assertTrue(split.list() == null || split.list().length == 0);
        // A refused split keeps the screen open.
        assertFalse(screen.isFinishing());
    }

    /** Taps done, types the name into the name dialog and taps its OK (the dialog posts the click). */
    private static void saveAs(AudioEdit_SpliteAudioActivity screen, String name) {
        screen.findViewById(R.id.split_done).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.merge_filename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without this idle the dialog's posted click would not have run by the time the caller
        // reads the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
