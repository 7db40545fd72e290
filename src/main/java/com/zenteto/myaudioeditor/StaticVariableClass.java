package com.zenteto.myaudioeditor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.elvania.ffmpeg.CheckAudioCodecInsideVideo;
import com.elvania.ffmpeg.servicestart;

import java.io.File;
import java.util.ArrayList;

/**
 * State the screens share, and helpers the workers call.
 */
public class StaticVariableClass {

	/** Every song of the device, as the main screen last loaded it. */
	public static ArrayList<Track> origanal_data_main = new ArrayList<>();
	/** The songs picked on the merge screen, in merge order. */
	public static ArrayList<Track> merge_song_data = new ArrayList<>();
	public static short no_of_song;
	/** The gallery tab to open first: 0 Trimmed, 1 Mixed, 2 Merged, 3 MetadataChanged, 4 Format
	 * Conversion, 5 VideoToMp3, 6 Omited, 7 Split. */
	public static int STUDIO_TAB_POSION = 0;

	/**
	 * A work file "ZenteTo/.Temp/<name>.<extension>", by the same rule as the codec probe's.
	 */
	@NonNull
	public static String getAudioPath(String audioName, String extension) {
		return new CheckAudioCodecInsideVideo().getAudioPath(audioName, extension);
	}

	/**
	 * Milliseconds as HH:MM:SS.mmm, the form ffmpeg takes for -ss and -t.
	 */
	public static String getTimeFormate(long milliseconds) {
		return servicestart.getTimeFormate(milliseconds);
	}

	/**
	 * The song at this path: its media store row when the list holds it, else a Track read from
	 * the file's own tags, titled by its file name when it has no title.
	 */
	@NonNull
	public static Track getTrackObjFromPath(@NonNull String path) {
		for (Track track : origanal_data_main) {
			if (path.equals(track.getSongPath())) {
				return track;
			}
		}
		String name = new File(path).getName();
		if (name.lastIndexOf(".") > 0) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		String title = null, album = null, artist = null, trackNo = null;
		long duration = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			trackNo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
			duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Track(0, 0, path, title == null ? name : title, album == null ? "<unknown>" : album,
				artist == null ? "<unknown>" : artist, duration, trackNo);
	}

	/**
	 * The file's size in megabytes with two decimals, e.g. "3.25 MB".
	 */
	@NonNull
	public static String audioFileSizeInMb(@NonNull File file) {
		return String.format("%.2f MB", file.length() / (1024.0 * 1024.0));
	}

	/**
	 * Deletes the file and its row in the media store.
	 */
	public static void testDeleteFile(@NonNull Context context, @NonNull String path) {
		new File(path).delete();
		context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.DATA + "=?", new String[]{path});
	}
}
