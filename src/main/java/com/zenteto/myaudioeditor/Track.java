package com.zenteto.myaudioeditor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One song of the device's media store (a row of MediaStore.Audio.Media). A row may also stand for
 * an ad placed in the list; isAd tells which, and getAdView holds the ad's view.
 */
public class Track {

	private long songId;
	private long albumId;
	private String songPath;
	private String songTitle;
	private String songAlbum;
	private String songArtist;
	private long songDuration;
	private String songTrackNo;

	public Track(long songId, long albumId, String songPath, String songTitle, String songAlbum,
				 String songArtist, long songDuration, String songTrackNo) {
		this.songId = songId;
		this.albumId = albumId;
		this.songPath = songPath;
		this.songTitle = songTitle;
		this.songAlbum = songAlbum;
		this.songArtist = songArtist;
		this.songDuration = songDuration;
		this.songTrackNo = songTrackNo;
	}

	public long getAlbumId() {
		return albumId;
	}

	public String getSongPath() {
		return songPath;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public String getSongAlbum() {
		return songAlbum;
	}

	public String getSongArtist() {
		return songArtist;
	}

	public long getSongDuration() {
		return songDuration;
	}

	public String getSongTrackNo() {
		return songTrackNo;
	}

	/**
	 * True for an ad row. The list holds songs only, so this is always false.
	 */
	public boolean isAd() {
		return false;
	}

	/**
	 * The ad view of an ad row; null for a song.
	 */
	@Nullable
	public Object getAdView() {
		return null;
	}

	/**
	 * Every song of the external media store, sorted by title. A null cursor gives an empty list.
	 */
	@NonNull
	public static ArrayList<Track> getItems(@NonNull Context context) {
		ArrayList<Track> items = new ArrayList<>();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK};
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
				MediaStore.Audio.Media.TITLE + " ASC");
		if (cursor == null) {
			return items;
		}
		try {
			while (cursor.moveToNext()) {
				items.add(new Track(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5),
						cursor.getLong(6), cursor.getString(7)));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * The folders that hold the songs, each once, in the order first met.
	 */
	@NonNull
	public static ArrayList<String> getParentFileList(@NonNull Context context) {
		ArrayList<String> folders = new ArrayList<>();
		for (Track track : getItems(context)) {
			String parent = new File(track.getSongPath()).getParent();
			if (parent != null && !folders.contains(parent)) {
				folders.add(parent);
			}
		}
		return folders;
	}

	/**
	 * The album's cover from the media store, or null when it has none.
	 */
	@Nullable
	public static Bitmap getAlbumart(long albumId) {
		try {
			Uri uri = UtilFunctions.getAlbumartUri(AdMsEdit_MainActivity.context, albumId);
			InputStream in = AdMsEdit_MainActivity.context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
