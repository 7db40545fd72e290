/*
 * Drives the main screen through the storage permission flow under Robolectric. A tool tap asks
 * for write storage. A denial while a rationale is due shows the storage dialog, whose OK asks
 * again. A denial with no rationale turns that OK into a jump to the app's details settings. A
 * grant followed by pause and resume loads the song list, so the tool opens its screen. The test
 * shares static state with the app (the never-ask flag, the song list and the song count), and
 * each step depends on the one before, so the steps must stay in this order.
 */
package com.zenteto.myaudioeditor;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    /**
     * Only the write permission is checked in the requests; the grant near the end adds read as
     * well.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The dialog just shown, after checking it asks for storage. */
    private static AlertDialog storageDialog(AdMsEdit_MainActivity main) {
        // Reads whichever dialog Robolectric recorded last, so this must run right after the step
        // that shows the storage dialog; a later dialog would be returned instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.storage_permission_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void aToolAsksForStorageThenSendsToTheSettingsAndLoadsTheSongsOnceGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton survives between tests in one process, so the flag is cleared here to
        // start from the first-ask path.
        GetterSetterForPermissions.getInstance().setNeverAskAgain(false);
        // A fresh list, so the size checks count only what this run loads.
        StaticVariableClass.origanal_data_main = new ArrayList<>();
        // The song is registered before the screen starts, yet the next check expects an empty
        // list because storage is not granted yet.
        AudioTestSupport.addSong(AudioTestSupport.tone("song.mp3", 1, 440), "Song");
        ActivityController<AdMsEdit_MainActivity> controller = Robolectric.buildActivity(AdMsEdit_MainActivity.class).setup();
        AdMsEdit_MainActivity main = controller.get();
        assertEquals(0, StaticVariableClass.origanal_data_main.size());

        // denied once: the dialog's OK asks again
        main.findViewById(R.id.omit_liner).performClick();
        // The request is kept so its code and permissions can be replayed into the recreated
        // screen.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // turned while the system asks: the new screen takes the answers
        controller.recreate();
        // recreate replaces the activity object, so main is fetched again; the old reference is
        // the destroyed screen.
        main = controller.get();
        // With a rationale due, the denial counts as a first refusal and leads to the ask-again
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        storageDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the tap on through the main looper
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // A new request object shows that the OK tap asked again instead of leaving the earlier
        // request as the last one.
        assertNotSame(request, again);
        assertArrayEquals(new String[]{WRITE}, again.requestedPermissions);

        // denied for good: the dialog opens the app's settings, and later taps go straight to it
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        // The same answer is replayed, but with no rationale due, which the code takes as never
        // asking again.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = storageDialog(main);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
        shadowOf(main).clearNextStartedActivities(); // the system's permission screens
        main.findViewById(R.id.metadata).performClick();
        // A later tool tap shows a new dialog, but it starts no permission request and no
        // activity, so the last request is still the second one.
        assertNotSame(settings, storageDialog(main));
        assertSame(again, shadowOf(main).getLastRequestedPermission());
        assertNull(shadowOf(main).getNextStartedActivity());

        // granted in the settings: coming back loads the songs and the tools open
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, WRITE);
        // Pause then resume runs the resume path again; it now finds storage granted and fills the
        // static song list and count.
        controller.pause().resume();
        assertEquals(1, StaticVariableClass.origanal_data_main.size());
        assertEquals(1, StaticVariableClass.no_of_song);
        main.findViewById(R.id.omit_liner).performClick();
        // The omit tool passes key omit to the screen it starts.
        assertEquals("omit", shadowOf(main).getNextStartedActivity().getStringExtra("key"));
    }
}
