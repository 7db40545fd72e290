/*
 * Checks the gallery activity under Robolectric by planting one empty file in the external Mixed
 * folder and starting the activity with STUDIO_TAB_POSION set to 1. It then asserts that the list
 * shows that file, that tapping it starts an audio view intent through the app's content provider,
 * and that switching tabs empties the list.
 */
package com.zenteto.swipetab;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenteto.myaudioeditor.AudioTestSupport;
import com.zenteto.myaudioeditor.R;
import com.zenteto.myaudioeditor.StaticVariableClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreenTest {

    @Test
    public void opensAtTheToolsTabAndATapPlaysTheFile() throws Exception {
        AudioTestSupport.hostReady();
        File mixed = new File(Environment.getExternalStorageDirectory(), "ZenteTo/Mixed");
        mixed.mkdirs();
        // The file stays empty because the adapter items are compared only as file-name strings.
        new File(mixed, "party mix.mp3").createNewFile();
        // This is set before the activity is built, so setup opens on the tab expected to list
        // Mixed.
        StaticVariableClass.STUDIO_TAB_POSION = 1;
        AudioEdit_SwapMainActivity gallery = Robolectric.buildActivity(AudioEdit_SwapMainActivity.class).setup().get();
        ListView list = (ListView) gallery.findViewById(R.id.gallery_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("party mix.mp3", list.getAdapter().getItem(0));

        // The view and id are left null and zero, and position 0 picks the only file.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("com.zenteto.myaudioeditor.provider", play.getData().getAuthority());
        assertEquals("audio/*", play.getType());

        // the Trimmed tab lists its own (empty) folder
        ((ViewGroup) gallery.findViewById(R.id.gallery_tabs)).getChildAt(0).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }
}
