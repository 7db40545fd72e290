package com.zenteto.myaudioeditor;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Small helpers shared by the screens.
 */
public class UtilFunctions {

	/**
	 * Milliseconds as minutes and seconds: 65000 gives "1:05".
	 */
	@NonNull
	public static String getDuration(long milliseconds) {
		long sec = (milliseconds / 1000) % 60;
		long min = milliseconds / (60 * 1000);
		return min + ":" + (sec < 10 ? "0" + sec : "" + sec);
	}

	/**
	 * The media store's address of an album's cover.
	 */
	@NonNull
	public static Uri getAlbumartUri(Context context, Long album_id) {
		return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id);
	}
}
