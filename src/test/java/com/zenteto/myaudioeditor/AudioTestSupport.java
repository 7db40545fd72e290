package com.zenteto.myaudioeditor;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Spinner;

import com.elvania.ffmpeg.SucessFlagGetService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part in the tests: makes real audio with ffmpeg, tells Robolectric's media
 * shadows how long it is, lists it through a stand-in media store, runs the services the app
 * starts, and reads results back with ffprobe.
 */
public final class AudioTestSupport {

    /** The flag (2 done, 3 failed) of the last worker report run by startService; 0 for none. */
    public static int reportedFlag;

    private AudioTestSupport() {
    }

    /**
     * The host as the screens expect it: storage granted, room on it (the screens want more than
     * 30 MB free), and FileProvider reading this test's storage folder, not the one it cached in
     * an earlier test.
     */
    public static Application hostReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return app;
    }

    /** Picks the spinner's row; as on a device, the spinner tells its listener in layout. */
    public static void select(Spinner spinner, int row) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        spinner.setSelection(row);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Runs a command and returns what it printed; fails the test on a non-zero exit. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        assertEquals(Arrays.toString(command) + "\n" + out, 0, process.waitFor());
        return out.toString().trim();
    }

    /** A sine tone of the given length made by ffmpeg; the extension picks the format. */
    public static File tone(String name, int seconds, int frequency) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "songs");
        dir.mkdirs();
        File file = new File(dir, name);
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds,
                "-ac", "2", "-y", file.getAbsolutePath());
        registerMedia(file);
        return file;
    }

    /** Tells MediaMetadataRetriever and MediaPlayer the file's real length. */
    public static void registerMedia(File file) throws Exception {
        int ms = (int) Math.round(durationSeconds(file) * 1000);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** The length in seconds that ffprobe reads. */
    public static double durationSeconds(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** One ffprobe field of the file, e.g. "stream=codec_name" or "format_tags=title". */
    public static String probe(File file, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getAbsolutePath()).split("\n")[0];
    }

    /**
     * Runs every service the app starts, as the host would, until done answers true; fails after
     * a minute.
     */
    public static void runStartedServices(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("the job did not end");
            }
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                startService(intent);
            } else {
                shadowOf(app.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        shadowOf(app.getMainLooper()).idle();
    }

    /**
     * Runs the started services until a worker has reported its end and servicestart's watcher has
     * handled it (the success flag is back to 1); returns the flag the worker reported.
     */
    public static int runJobToEnd() throws Exception {
        reportedFlag = 0;
        runStartedServices(() -> reportedFlag != 0 && successFlag() == 1);
        return reportedFlag;
    }

    /** Creates the service the intent names and hands it the intent. */
    @SuppressWarnings("unchecked")
    public static Service startService(Intent intent) throws Exception {
        if (intent.getComponent().getClassName().equals(SucessFlagGetService.class.getName())) {
            reportedFlag = intent.getIntExtra("flag", 0);
        }
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** The app's success flag: 2 when a worker finished, 3 when it failed. */
    public static int successFlag() {
        return Settings.getSettings(RuntimeEnvironment.getApplication()).getSuccessFlagVideo();
    }

    /** Puts the file in the stand-in media store as a song, with the title given. */
    public static void addSong(File file, String title) throws Exception {
        if (registeredFor != RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
            registeredFor = RuntimeEnvironment.getApplication();
        }
        MediaStoreStandIn.rows.add(new Object[]{MediaStoreStandIn.rows.size() + 1L, 1L,
                file.getAbsolutePath(), title, "Album", "Artist",
                Math.round(durationSeconds(file) * 1000), "1", 1});
    }

    private static Application registeredFor;

    /**
     * The device's media store for the tests: the songs added through addSong, every column the
     * app asks for; a delete by path removes the row.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        static final List<String> COLUMNS = Arrays.asList(MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.IS_MUSIC);
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int at = COLUMNS.indexOf(columns[i]);
                    values[i] = at < 0 ? null : row[at];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            for (int i = rows.size() - 1; args != null && i >= 0; i--) {
                if (args[0].equals(rows.get(i)[2])) {
                    rows.remove(i);
                }
            }
            return before - rows.size();
        }

        /** What the stand-in holds at the Uri's id: a song, so an audio type, else null. */
        @Override
        public String getType(Uri uri) {
            return pathOf(uri) == null ? null : "audio/mpeg";
        }

        /** The path stored under the Uri's id, or null. */
        public static String pathOf(Uri uri) {
            for (Object[] row : rows) {
                if (row[0].equals(ContentUris.parseId(uri))) {
                    return (String) row[2];
                }
            }
            return null;
        }

        /** Takes the path and title, as the device's store does when a file is saved. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = rows.isEmpty() ? 1L : (Long) rows.get(rows.size() - 1)[0] + 1;
            rows.add(new Object[]{id, 1L, values.getAsString(MediaStore.Audio.Media.DATA),
                    values.getAsString(MediaStore.Audio.Media.TITLE), "", "", 0L, "1", 0});
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
