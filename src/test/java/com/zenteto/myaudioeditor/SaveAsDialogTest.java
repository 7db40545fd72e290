package com.zenteto.myaudioeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared name dialog's replace confirm, its form without a folder, and the memory alert. */
@RunWith(RobolectricTestRunner.class)
public class SaveAsDialogTest {

    private final Activity activity = Robolectric.buildActivity(AdMsEdit_MergeActivity.class).setup().get();
    private final List<String> chosen = new ArrayList<>();

    /** Shows the dialog suggesting "song", taps OK and returns the dialog. */
    private AlertDialog okOn(String folder) {
        SaveAsDialog.show(activity, "song", folder, chosen::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void anExistingFileIsReplacedOnlyAfterTheConfirmAndWithoutAFolderNothingIsAsked() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "ZenteTo/Mixed/song.mp3");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        okOn("Mixed");
        ShadowDialog.getLatestDialog().findViewById(R.id.cf_cancel).performClick();
        assertTrue(chosen.isEmpty());
        okOn("Mixed");
        ShadowDialog.getLatestDialog().findViewById(R.id.cf_ok).performClick();
        assertEquals(Arrays.asList("song"), chosen);

        AlertDialog dialog = okOn(null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, dialog.findViewById(R.id.select_type).getVisibility());
        assertEquals(Arrays.asList("song", "song"), chosen);
    }

    @Test
    public void lowSpaceShowsTheMemoryAlertThatOpensStorageSettings() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1, 1);
        assertFalse(SaveAsDialog.checkMemory(activity));
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.create_space).performClick();
        assertEquals(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(alert.isShowing());
    }
}
