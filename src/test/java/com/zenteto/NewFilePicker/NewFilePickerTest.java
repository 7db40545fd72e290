/*
 * Drives the file picker activity into a folder, back up through "..", and into a file, checking
 * the shown path, the listing and the result handed back. The tap helper finds a row by its text
 * and clicks that position, so each step goes through the list's own click handling.
 */
package com.zenteto.NewFilePicker;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteto.myaudioeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewFilePickerTest {

    @Test
    public void entersAFolderGoesUpAndReturnsThePickedFile() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        music.mkdirs();
        File song = new File(music, "a.mp3");
        song.createNewFile();
        new File(music, "b.mp3").createNewFile();
        // A folder beside the two songs; the expected listing shows folder rows ending in a slash,
        // after the ".." row.
        new File(music, "Album").mkdir();
        NewFilePicker picker = Robolectric.buildActivity(NewFilePicker.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        TextView path = (TextView) picker.findViewById(R.id.picker_current_path);

        tap(list, "Music/");
        assertEquals(music.getAbsolutePath(), path.getText().toString());
        ListAdapter rows = list.getAdapter();
        // The four rows are joined into one string so that a mismatch reports the whole listing at
        // once.
        assertEquals("[.., Album/, a.mp3, b.mp3]", "[" + rows.getItem(0) + ", " + rows.getItem(1) + ", "
                + rows.getItem(2) + ", " + rows.getItem(3) + "]");
        tap(list, "..");
        assertEquals(root.getAbsolutePath(), path.getText().toString());
        tap(list, "Music/");
        tap(list, "a.mp3");

        // Tapping a file ends the picker with RESULT_OK and its absolute path under "file_path".
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(song.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("file_path"));
    }

    /**
     * Scans the adapter for the item equal to the text and clicks it with position and id both set
     * to that index, passing no view; fails the test when no row matches.
     */
    private static void tap(ListView list, String row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }
}
