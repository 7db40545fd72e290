package com.zenteto.myaudioeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.zenteto.NewFilePicker.NewFilePicker;
import com.zenteto.myaudioeditor.OmitAudio.AudioEdit_OmitAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screen in its modes: search, picking, the browse button and menu, its checks. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    /**
     * Sets the static list_onclik as well as the intent's "key" to the mode, then returns the
     * activity after setup (created, started and resumed).
     */
    private static AdMsEdit_ListActivity open(String mode) {
        AdMsEdit_ListActivity.list_onclik = mode;
        return Robolectric.buildActivity(AdMsEdit_ListActivity.class, new Intent().putExtra("key", mode)).setup().get();
    }

    /** Loads the songs the stand-in media store holds, as the main screen does. */
    private static void songs(File... files) throws Exception {
        for (File file : files) {
            AudioTestSupport.addSong(file, file.getName());
        }
        // The list screen shows StaticVariableClass.origanal_data_main, so that list is reloaded
        // from the media store after the songs are added.
        StaticVariableClass.origanal_data_main = Track.getItems(RuntimeEnvironment.getApplication());
    }

    /** Taps browse (button, toolbar icon or menu item) and answers the picker with the file. */
    private static void pick(AdMsEdit_ListActivity list, Runnable browse, File file) {
        browse.run();
        // The browse control must start NewFilePicker for a result. The answer goes back on that
        // same request with RESULT_OK and the path under "file_path", the key the picker returns.
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewFilePicker.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", file.getAbsolutePath()));
    }

    @Test
    public void searchKeepsSongsWhoseTitleAlbumOrArtistStartsWithTheText() throws Exception {
        // "ROCKsteady" matching "ro" shows that the match ignores case. "Brock" contains the text
        // without starting with it, so three of the four tracks should remain.
        StaticVariableClass.origanal_data_main = new ArrayList<>(Arrays.asList(
                new Track(1, 1, "/a.mp3", "Rock anthem", "Live", "Band", 1000, "1"),
                new Track(2, 1, "/b.mp3", "Blues", "ROCKsteady", "Band", 1000, "1"),
                new Track(3, 1, "/c.mp3", "Jazz", "Quiet", "Roger", 1000, "1"),
                new Track(4, 1, "/d.mp3", "Pop", "Pop hits", "Brock", 1000, "1")));
        final AdMsEdit_ListActivity list = open("omit");
        ((EditText) list.findViewById(R.id.search_song)).setText("ro");
        // The filtered list is not set at once, so the test keeps idling the main looper until the
        // adapter holds three rows.
        AudioTestSupport.runStartedServices(() -> list.audioList.getAdapter().getCount() == 3);
        ListAdapter shown = list.audioList.getAdapter();
        String[] titles = {"Rock anthem", "Blues", "Jazz"}; // by title, album, artist; "Brock" is no start
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Track) shown.getItem(i)).getSongTitle());
        }
        // the next term fills a new list; the rows shown meanwhile stay as they are
        ((EditText) list.findViewById(R.id.search_song)).setText("j");
        AudioTestSupport.runStartedServices(() -> list.audioList.getAdapter() != shown);
        assertEquals(3, shown.getCount());
        // "j" starts only the title "Jazz", so the new adapter holds one row.
        assertEquals(1, list.audioList.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.search_song)).setText("");
        // An empty search restores all four tracks.
        AudioTestSupport.runStartedServices(() -> list.audioList.getAdapter().getCount() == 4);
    }

    @Test
    public void addModeAddsTheTappedOrPickedSongAndAnswersTwo() throws Exception {
        File listed = AudioTestSupport.tone("listed.mp3", 1, 440);
        File elsewhere = AudioTestSupport.tone("elsewhere.wav", 1, 660);
        songs(listed);
        // merge_song_data is static and would keep songs added by earlier tests, shifting the
        // indexes checked below.
        StaticVariableClass.merge_song_data.clear();

        AdMsEdit_ListActivity list = open("add");
        list.audioList.performItemClick(null, 0, 0);
        // Add mode answers with result code 2 rather than RESULT_OK and closes itself.
        assertEquals(2, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());

        final AdMsEdit_ListActivity again = open("add");
        pick(again, () -> again.findViewById(R.id.browse_file).performClick(), elsewhere);
        assertEquals(2, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        // Both screens appended to the shared merge list in order: the tapped song at index 0, the
        // picked one at index 1.
        assertEquals(listed.getPath(), StaticVariableClass.merge_song_data.get(0).getSongPath());
        assertEquals(elsewhere.getPath(), StaticVariableClass.merge_song_data.get(1).getSongPath());
    }

    @Test
    public void aPickedFileOpensTheModesScreen() throws Exception {
        File song = AudioTestSupport.tone("picked.mp3", 1, 440);
        // Two songs are listed, so the convert step below can tap one that differs from the picked
        // song.
        songs(AudioTestSupport.tone("tapped.mp3", 1, 660), song);
        final AdMsEdit_ListActivity omit = open("omit");
        pick(omit, () -> omit.findViewById(R.id.btn_file_browser).performClick(), song);
        Intent opened = shadowOf(omit).getNextStartedActivity();
        assertEquals(AudioEdit_OmitAudioActivity.class.getName(), opened.getComponent().getClassName());
        // Omit mode passes the picked path to its screen under "path".
        assertEquals(song.getPath(), opened.getStringExtra("path"));

        final AdMsEdit_ListActivity metadata = open("metadata");
        pick(metadata, () -> shadowOf(metadata).clickMenuItem(R.id.file_menu), song);
        opened = shadowOf(metadata).getNextStartedActivity();
        assertEquals(AdMsEdit_MetaInputActivity.class.getName(), opened.getComponent().getClassName());
        // Metadata mode passes the path under "key" and also keeps the picked song in the static
        // metadata_obj.
        assertEquals(song.getPath(), opened.getStringExtra("key"));
        assertEquals(song.getPath(), AdMsEdit_ListActivity.metadata_obj.getSongPath());
        File elsewhere = AudioTestSupport.tone("elsewhere.mp3", 1, 550); // not listed, picked after a listed one
        pick(metadata, () -> shadowOf(metadata).clickMenuItem(R.id.file_menu), elsewhere);
        assertEquals(elsewhere.getPath(), shadowOf(metadata).getNextStartedActivity().getStringExtra("key"));

        // convert offers the picked song's title, not that of a song tapped before
        final AdMsEdit_ListActivity convert = open("convertformate");
        ListAdapter shown = convert.audioList.getAdapter();
        // The row order is not fixed here, so the test taps whichever of the first two rows is not
        // the picked song: row 1 if row 0 holds picked.mp3, else row 0.
        int tapped = ((Track) shown.getItem(0)).getSongPath().equals(song.getPath()) ? 1 : 0;
        convert.audioList.performItemClick(null, tapped, tapped);
        // The tap opens the name dialog; dismissing it means the dialog read below is the one
        // opened for the picked file.
        ShadowDialog.getLatestDialog().dismiss();
        pick(convert, () -> convert.findViewById(R.id.browse_file).performClick(), song);
        // The proposed name is the picked file's name followed by " FormateConversion", not the
        // tapped song's.
        assertEquals("picked.mp3 FormateConversion",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cf_filename)).getText().toString());
    }

    @Test
    public void convertChecksTheNameBeforeItStarts() throws Exception {
        // Grants storage, registers free space and clears FileProvider's cached roots, so the
        // convert checks run as on a ready device.
        AudioTestSupport.hostReady();
        songs(AudioTestSupport.tone("song.mp3", 1, 440));
        // An existing old.mp3 in the conversion folder makes the name "old" a clash.
        File saved = new File(Environment.getExternalStorageDirectory(), "ZenteTo/Format Conversion/old.mp3");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        AdMsEdit_ListActivity list = open("convertformate");

        // an empty name says so; a name already saved asks before replacing it
        for (String name : new String[]{"   ", "old"}) {
            // Each round taps the first song to open a fresh name dialog.
            list.audioList.performItemClick(null, 0, 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.cf_filename)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper(); // the dialog hands the tap on through the main looper
            // No service may start for either a blank name or a name that is already saved.
            assertNull(shadowOf(list).getNextStartedService());
        }
        // The latest toast comes from the blank-name round; the "old" round leaves a replace
        // question in its place instead of a toast.
        assertEquals(list.getString(R.string.filename_input_alert), ShadowToast.getTextOfLatestToast());
        // Confirming the replace question starts the conversion service with the typed title.
        ShadowDialog.getLatestDialog().findViewById(R.id.cf_ok).performClick();
        assertEquals("old", shadowOf(list).getNextStartedService().getStringExtra("title"));
    }

    @Test
    public void playSongPlaysEachNewSongToItsEndAndTheClosedScreenStopsHearingCalls() throws Exception {
        File first = AudioTestSupport.tone("first.mp3", 1, 440);
        File second = AudioTestSupport.tone("second.mp3", 1, 660);
        AdMsEdit_ListActivity.list_onclik = "omit";
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<AdMsEdit_ListActivity> screen = Robolectric.buildActivity(AdMsEdit_ListActivity.class,
                new Intent().putExtra("key", "omit")).setup();
        AdMsEdit_ListActivity list = screen.get();
        list.PlaySong(first.getPath());
        // The behavior is set after the first song is loaded, so the second PlaySong call has to
        // move the player through valid states to switch songs.
        shadowOf(list.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
        list.PlaySong(second.getPath());
        assertEquals(DataSource.toDataSource(second.getPath()), shadowOf(list.mediaPlayer).getDataSource());
        assertTrue(list.mediaPlayer.isPlaying());
        // Each tone is 1 second long as registered with the media player shadow, so idling 2
        // seconds passes its end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past its end
        assertFalse(list.mediaPlayer.isPlaying());

        screen.destroy();
        TelephonyManager phone = (TelephonyManager) list.getSystemService(Context.TELEPHONY_SERVICE);
        // After destroy the screen no longer listens to the phone, so the event flags are
        // LISTEN_NONE.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }
}
