/*
 * Checks the parts the app joins outside the tool flows. These are moving a recording into
 * ZenteTo/Recordings and what happens when that move cannot be made, sharing from the progress
 * screen once the job has ended, the day counter that posts a notification, and the
 * ContactDatabase table. Each test starts from hostReady in setUp. Outcomes are read from files on
 * external storage, toasts, static fields, Settings and the notification manager.
 */
package com.zenteto.myaudioeditor;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.elvania.ffmpeg.AudioEdit_ProgressShowActivity;
import com.elvania.ffmpeg.MyResources;
import com.elvania.ffmpeg.servicestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts that the app joins at start and on its screens: recording, share, reminder, database. */
@RunWith(RobolectricTestRunner.class)
public class WiredPartsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AudioTestSupport.hostReady();
    }

    @Test
    public void recordingIsMovedIntoRecordings() throws Exception {
        AdMsEdit_MainActivity main = Robolectric.buildActivity(AdMsEdit_MainActivity.class).setup().get();
        main.findViewById(R.id.recording).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The recording button starts the system sound recorder for a result.
        assertEquals("android.provider.MediaStore.RECORD_SOUND", request.intent.getAction());

        File recorded = AudioTestSupport.tone("voice.mp3", 1, 300);
        // The recording is also added as a media store row, so its removal can be checked.
        AudioTestSupport.addSong(recorded, "voice");
        long size = recorded.length();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(recorded)));

        File[] kept = new File(Environment.getExternalStorageDirectory(), "ZenteTo/Recordings").listFiles();
        // Exactly one file is kept, named AERecord…mp3 and with the same size, so the bytes were
        // copied whole.
        assertEquals(1, kept.length);
        assertTrue(kept[0].getName().startsWith("AERecord") && kept[0].getName().endsWith(".mp3"));
        assertEquals(size, kept[0].length());
        // After the copy, both the source file and its store row are gone.
        assertFalse(recorded.exists());
        assertTrue(AudioTestSupport.MediaStoreStandIn.rows.isEmpty());
        assertEquals(app.getString(R.string.msg_after_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordingThatCannotBeCopiedStaysWhereItWas() throws Exception {
        AdMsEdit_MainActivity main = Robolectric.buildActivity(AdMsEdit_MainActivity.class).setup().get();
        File recordings = new File(Environment.getExternalStorageDirectory(), "ZenteTo/Recordings");
        // ZenteTo is made so that a plain file can take the place of the Recordings folder.
        recordings.getParentFile().mkdirs();
        assertTrue(recordings.createNewFile()); // a file where the folder goes: nothing can be written in it
        File recorded = AudioTestSupport.tone("voice.mp3", 1, 300);
        AudioTestSupport.addSong(recorded, "voice");
        main.findViewById(R.id.recording).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(recorded)));
        // When the copy fails, the recording and its row stay and no toast is shown.
        assertTrue(recorded.exists());
        assertEquals(1, AudioTestSupport.MediaStoreStandIn.rows.size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareWaitsForTheJobThenSharesTheFile() throws Exception {
        File output = AudioTestSupport.tone("done.mp3", 1, 300);
        // The progress screen shares the path held in this static field.
        MyResources.strname = output.getAbsolutePath();
        servicestart.flag_complete = false;
        // Flag 1 with the job not complete makes share answer with a wait toast.
        Settings.getSettings(app).SetSuccessFlagVideo(1);
        AudioEdit_ProgressShowActivity progress = Robolectric.buildActivity(AudioEdit_ProgressShowActivity.class).setup().get();
        View share = progress.findViewById(R.id.share_liner);
        share.performClick();
        assertEquals("Please wait audio is processing...", ShadowToast.getTextOfLatestToast());

        // Flag 2 lets the watcher show the finished layout; share is tapped again only after that.
        Settings.getSettings(app).SetSuccessFlagVideo(2);
        View finished = progress.findViewById(R.id.progress_upper_layout);
        AudioTestSupport.runStartedServices(() -> finished.getVisibility() == View.VISIBLE);
        share.performClick();
        Intent chooser = shadowOf(progress).getNextStartedActivity();
        // Share opens a chooser that wraps an ACTION_SEND with the file URI as its stream.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(output), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void reminderCountsDaysAndNotifiesAfterAWeek() throws Exception {
        Settings settings = Settings.getSettings(app);
        // Starting the main screen queues CheckRecentRun; running it once counts the first day
        // without a notification.
        Robolectric.buildActivity(AdMsEdit_MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckRecentRun.class.getName(), started.getComponent().getClassName());
        AudioTestSupport.startService(started);
        assertEquals(1, settings.getDayCount());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // With the count at 7, the next run posts one notification and resets the count to 0.
        settings.setDayCount(7);
        AudioTestSupport.startService(new Intent(app, CheckRecentRun.class));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(0, settings.getDayCount());
    }

    @Test
    public void contactDatabaseMakesItsTableAndEmptiesIt() {
        // The file checked below is DB_NAME, not the name passed here.
        ContactDatabase database = new ContactDatabase(app, "any", null, 1);
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(ContactDatabase.Col2, "/music/a.mp3");
        row.put(ContactDatabase.Col3, "A");
        db.insert(ContactDatabase.TABLE_NAME, null, row);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, ContactDatabase.TABLE_NAME));
        assertTrue(app.getDatabasePath(ContactDatabase.DB_NAME).exists());

        database.deleteDatabaseFile();
        // The handle opened before deleteDatabaseFile still answers, and it finds no rows.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, ContactDatabase.TABLE_NAME));
    }
}
