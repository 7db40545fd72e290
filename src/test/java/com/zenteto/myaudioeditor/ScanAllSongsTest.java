package com.zenteto.myaudioeditor;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanAllSongsTest {

    @Test
    public void scanAllSongsListsASongAddedSince() throws Exception {
        // Starting empty means the one row at the end can only come from the scan.
        StaticVariableClass.origanal_data_main = new ArrayList<>();
        AdMsEdit_ListActivity.list_onclik = "convertformate";
        AdMsEdit_ListActivity list = Robolectric.buildActivity(AdMsEdit_ListActivity.class,
                new Intent().putExtra("key", "convertformate")).setup().get();
        File song = AudioTestSupport.tone("new.mp3", 1, 440);
        AudioTestSupport.addSong(song, "New song");

        list.findViewById(R.id.scan_all_song).performClick();
        // The scan activity is built from the intent the scan button started.
        AdMsEdit_TransparentActivity scan = Robolectric.buildActivity(AdMsEdit_TransparentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        assertTrue(scan.isFinishing());
        assertEquals(song.getAbsolutePath(), StaticVariableClass.origanal_data_main.get(0).getSongPath());
        assertEquals(1, list.audioList.getAdapter().getCount());
    }
}
