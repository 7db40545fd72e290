/*
 * Backs a list of Track items, drawing ad rows from each Track's own view and song rows from the
 * audio_list_adaptor layout with title, album, artist, duration, file extension and album art
 * loaded through Picasso. Each song row's options icon carries its position as a tag, and a click
 * on it opens an options dialog in listDalogOpration. That dialog's main action depends on the
 * static AdMsEdit_ListActivity.list_onclik mode: it fills the two mixing slots, opens the mp3 tag
 * editor, converts the file, or adds the song to the merge list and finishes the activity. The
 * details, share and delete entries work the same in every mode. Deletion asks for confirmation
 * first, then removes the file and the list entry.
 */
package com.zenteto.myaudioeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("NewApi")
public class AudioListAdapter extends BaseAdapter {
	/**
	 * Static, so one value is shared by every adapter. It starts at 2, and the constructor
	 * replaces it with 1 or 2 from setIndex when the list has more than three entries.
	 */
	public static int AD_INDEX = 2;
	@NonNull
	private MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();

	private byte[] art;
	/**
	 * Overwritten each time getView binds a song row.
	 */
	@NonNull
	String extension = "";
	@NonNull
	private String song_path = "ZenteTo/MetadataChange";
	private String song_type = "";
	private AdMsEdit_ListActivity list_activity;
	private LayoutInflater mInflater;
	ArrayList<Track> song_data;
	private Bitmap songImage;

	private int album_art_dra;

	/**
	 * Keeps the caller's list object itself, so later removals in deleteSelectedSong change that
	 * same list.
	 */
	public AudioListAdapter(@NonNull AdMsEdit_ListActivity list_activity, ArrayList<Track> song_data) {
		super();
		this.list_activity = list_activity;
		this.song_data = song_data;
		mInflater = (LayoutInflater) list_activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list is accepted, and getCount then reports zero rows.
		if (this.song_data != null) {
			if (this.song_data.size() > 3)
				AD_INDEX = setIndex();
		}
	}

	@Override
	public int getCount() {
		if (song_data != null)
			return song_data.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes song_data is non-null and the position is in range.
		return song_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Nullable
	@Override
	public View getView(int position, @Nullable View view, ViewGroup parent) {

		// An ad row returns the Track's own view unchanged, so it never goes through the holder
		// logic below.
		if (song_data.get(position).isAd()) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
				return (View) song_data.get(position).getAdView();
			} else {
				try {
					return (View) song_data.get(position).getAdView();

				} catch (Exception e) {
					// If the first call throws, the code requests a garbage collection and calls
					// getAdView once more; an exception from that second call propagates to the
					// list.
					System.gc();
					return (View) song_data.get(position).getAdView();
				}

			}

		} else {
			ViewHolder2 holder;

			// Only a LinearLayout is reused, so a recycled ad view of another type is replaced by
			// a freshly inflated row.
			if (view == null || !(view instanceof LinearLayout)) {

				holder = new ViewHolder2();
				view = mInflater.inflate(R.layout.audio_list_adaptor, null);

				holder.imageview = (ImageView) view.findViewById(R.id.icon);
				holder.list_up = (ImageView) view.findViewById(R.id.up);
				holder.textView = (TextView) view.findViewById(R.id.videoname);
				holder.texttype = (TextView) view.findViewById(R.id.videostype);
				holder.textsize = (TextView) view.findViewById(R.id.videosize);

				view.setTag(holder);
				holder.list_up.setOnClickListener(new ListOptionClickListener());
			} else {
				// A LinearLayout with no tag is also inflated fresh. This path does not attach the
				// options click listener to list_up.
				if (view.getTag() != null) {
					holder = (ViewHolder2) view.getTag();
				} else {
					holder = new ViewHolder2();
					view = mInflater.inflate(R.layout.audio_list_adaptor, null);

					holder.imageview = (ImageView) view.findViewById(R.id.icon);
					holder.list_up = (ImageView) view.findViewById(R.id.up);
					holder.textView = (TextView) view
							.findViewById(R.id.videoname);
					holder.texttype = (TextView) view
							.findViewById(R.id.videostype);
					holder.textsize = (TextView) view
							.findViewById(R.id.videosize);

					view.setTag(holder);
					System.gc();
				}
			}
			// The position stored here is read back by listDalogOpration to find the Track behind
			// a clicked icon.
			holder.list_up.setTag(position);
			if(AdMsEdit_ListActivity.list_onclik.equals("add")){
				holder.list_up.setClickable(false);
			}

			// The options icon is hidden in every mode once its tag and clickability are set.
			holder.list_up.setVisibility(View.GONE);
			holder.textView.setText(song_data.get(position).getSongTitle());
			// If anything here throws, such as a null path, both text lines keep whatever a
			// recycled view last showed.
			try {
				String duration = servicestart.getTimeForTrackFormat(song_data
						.get(position).getSongDuration());
				// Takes the text after the last dot, so "/music/a.b.mp3" gives "mp3". A path with
				// no dot gives lastIndexOf -1, so the start index is 0 and the whole path is
				// returned.
				extension = song_data
						.get(position)
						.getSongPath()
						.trim()
						.substring(
								song_data.get(position).getSongPath().trim()
										.lastIndexOf(".") + 1,
								song_data.get(position).getSongPath().trim()
										.length());

				holder.texttype.setText(song_data.get(position).getSongAlbum() + " | "+song_data.get(position).getSongArtist() );
				holder.textsize.setText(duration + "  |  ." + extension);
			} catch (Exception exception) {
			}

			try {
				// The album id is turned into an album-art Uri and scaled to 100x100, with the
				// list_song drawable shown until it loads. Failures are printed and the image view
				// is left as it was.
				Picasso.with(AdMsEdit_MainActivity.context).load(
						UtilFunctions
								.getAlbumartUri(
										AdMsEdit_MainActivity.context,
										Long.valueOf(song_data.get(position).getAlbumId())))
						.resize(100, 100).placeholder(R.drawable.list_song)
						.into(holder.imageview);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			holder.id = position;
			return view;
		}
	}

	/**
	 * One instance is created per inflated row. It passes the clicked icon to listDalogOpration,
	 * which reads the position tag from it.
	 */
	class ListOptionClickListener implements OnClickListener {
		@Override
		public void onClick(@NonNull View v) {
			listDalogOpration(v);
		}
	}

	/**
	 * Converts a dp value to pixels, rounding by adding 0.5 before truncating. For example, 10 dp
	 * at density 1.5 gives 15.0 + 0.5, which truncates to 15.
	 */
	private int convertToDp(int pixel) {
		Resources r = list_activity.getResources();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pixel, r.getDisplayMetrics()) + 0.5f);
	}

	/**
	 * The new bitmap is set before the old one is recycled, so the view never draws a recycled
	 * bitmap. Only a BitmapDrawable's bitmap is recycled; any other drawable is left alone.
	 */
	private static void recycleImge(@NonNull ImageView imageView, Bitmap rec_bitmap) {

		Drawable mDrawable = imageView.getDrawable();
		imageView.setImageBitmap(rec_bitmap);
		Bitmap mBitmap;

		if (mDrawable instanceof BitmapDrawable) {
			mBitmap = ((BitmapDrawable) mDrawable).getBitmap();

		} else {

			return;
		}
		mBitmap.recycle();
	}

	/**
	 * nextInt(3) yields 0, 1 or 2, and 0 is mapped to 1. The result is therefore 1 (two chances in
	 * three) or 2.
	 */
	public int setIndex() {

		Random r = new Random();

		int a = r.nextInt(3);
		if (a == 0)
			a = 1;
		return a;

	}


	void listDalogOpration(@NonNull View view) {
		// The cast relies on the Integer tag that getView set on list_up.
		final int songIndex = (int) view.getTag();
		// Published in a static field so the activity can see which Track was last opened.
		AdMsEdit_ListActivity.s_list = song_data.get(songIndex);
		final String songPath = song_data.get(songIndex).getSongPath();
		final String ext = songPath.trim().substring(
		songPath.trim().lastIndexOf(".") + 1,songPath.trim().length());
		/* Check Song is Ad Or NOt*/

		if (song_data.get(songIndex).isAd()) {/*Click IF view is Ad*/}
		else {

			final Dialog input_dialog_option = new Dialog(list_activity,
					R.style.CustomStyle);
			input_dialog_option.requestWindowFeature(Window.FEATURE_NO_TITLE);
			input_dialog_option.setContentView(R.layout.input_dialog_option);
			LinearLayout list_dialog_edit = (LinearLayout) input_dialog_option
					.findViewById(R.id.list_dialog_edit);
			LinearLayout list_dialog_detail_info = (LinearLayout) input_dialog_option
					.findViewById(R.id.list_dialog_detail_info);
			LinearLayout list_dialog_share = (LinearLayout) input_dialog_option
					.findViewById(R.id.list_dialog_share);
			LinearLayout list_dialog_delete = (LinearLayout) input_dialog_option
					.findViewById(R.id.list_dialog_delete);
			ImageView list_option_icon = (ImageView) input_dialog_option
					.findViewById(R.id.list_option_icon);
			TextView list_option_name = (TextView) input_dialog_option
					.findViewById(R.id.list_option_name);
			TextView dialog_title = (TextView)input_dialog_option.findViewById(R.id.list_dialog_title);

			try{
				dialog_title.setText(song_data.get(songIndex).getSongTitle());
			}catch(Exception e){
				dialog_title.setText("Unknown Titte");
			}


			// Sets the main action's icon and label for the current mode. Any other mode keeps the
			// layout's defaults.
			if(AdMsEdit_ListActivity.list_onclik.equals("trim")){

				list_option_icon.setImageResource(R.drawable.d_trim);
				list_option_name.setText(R.string.main_activity_trim_button);

			}else if(AdMsEdit_ListActivity.list_onclik.equals("add")){

				list_option_icon.setImageResource(R.drawable.d_merge);
				list_option_name.setText(R.string.add_audio_button_text);

			}
			else if(AdMsEdit_ListActivity.list_onclik.equals("convertformate")){
				list_option_icon.setImageResource(R.drawable.d_convert);
				list_option_name.setText(R.string.main_activity_convert_button);
			}
			else if(AdMsEdit_ListActivity.list_onclik.equals("metadata")){
				list_option_icon.setImageResource(R.drawable.d_tag);
				list_option_name.setText(R.string.main_activity_tag_button);}
			else if(AdMsEdit_ListActivity.list_onclik.equals("mixing")){
				list_option_icon.setImageResource(R.drawable.d_mix);
				list_option_name.setText(R.string.main_activity_mix_button);}


			try {

				list_dialog_edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Closes the options dialog before acting, so a new activity or dialog
						// opens over the list and not over this dialog.
						input_dialog_option.dismiss();
						// The two mixing slots fill in order. The first pick goes to slot one and
						// the second to slot two, which also darkens the start button; a third
						// pick only shows a toast.
						if ("mixing".equals(AdMsEdit_ListActivity.list_onclik)) {
							list_activity.apply_mixing.setVisibility(LinearLayout.VISIBLE);
							if (AdMsEdit_ListActivity.mixfirst_obj != null && AdMsEdit_ListActivity.mixsecond_obj != null) {
								Toast toast = Toast.makeText(list_activity, R.string.mix_alert_select_after_two_song, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 20, 200);
								toast.show();
							} else if (AdMsEdit_ListActivity.mixfirst_obj == null) {
								AdMsEdit_ListActivity.mixfirst_obj = song_data.get(songIndex);
								list_activity.mix_first_name.setText(AdMsEdit_ListActivity.mixfirst_obj.getSongTitle());
							} else if (AdMsEdit_ListActivity.mixsecond_obj == null) {
								AdMsEdit_ListActivity.mixsecond_obj = song_data.get(songIndex);
								list_activity.mix_second_name.setText(AdMsEdit_ListActivity.mixsecond_obj.getSongTitle());
							}
							if (AdMsEdit_ListActivity.mixfirst_obj != null && AdMsEdit_ListActivity.mixsecond_obj != null) {

								list_activity.start_mixing.setBackgroundColor(Color.parseColor("#292929"));
							}

						} else if ("metadata".equals(AdMsEdit_ListActivity.list_onclik)) {

							// The comparison is exact and case-sensitive, so "MP3" or any other
							// extension does nothing.
							if (ext.equals("mp3")) {

								Intent metaIntent = new Intent(list_activity,
										AdMsEdit_MetaInputActivity.class);
								AdMsEdit_ListActivity.metadata_obj = null;
								AdMsEdit_ListActivity.metadata_obj = song_data
										.get(songIndex);

								metaIntent.putExtra("key", songPath);
								list_activity.startActivity(metaIntent);
							}

						} else if ("convertformate".equals(AdMsEdit_ListActivity.list_onclik)) {

							list_activity.convertAudioFormate(songPath);

						} else if(AdMsEdit_ListActivity.list_onclik.equals("add")){
							// Appends to the shared merge list and returns result code 2 to the
							// caller before closing this activity.
							StaticVariableClass.merge_song_data.add(song_data.get(songIndex));
							list_activity.setResult(2, new Intent());

							list_activity.finish();
						}
					}
				});

				list_dialog_detail_info.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						input_dialog_option.dismiss();
						detailDialog(songPath, songIndex);

					}
				});

				list_dialog_share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						input_dialog_option.dismiss();

						File shareFile = new File(songPath);
						Uri uri = Uri.fromFile(shareFile);
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("audio/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						list_activity.startActivity(Intent.createChooser(shareIntent, "Share to"));
					}
				});
				list_dialog_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(@NonNull View view) {

						input_dialog_option.dismiss();

						// In mixing mode, a song already held in either slot is not deleted; a
						// toast is shown instead.
						if (AdMsEdit_ListActivity.list_onclik.equals("mixing")) {

							if (AdMsEdit_ListActivity.mixfirst_obj != null && AdMsEdit_ListActivity.mixfirst_obj.getSongPath().equals(songPath)) {
								Toast.makeText(list_activity, R.string.slect_mix_after_delete_alert, Toast.LENGTH_LONG).show();
							} else if (AdMsEdit_ListActivity.mixsecond_obj != null && AdMsEdit_ListActivity.mixsecond_obj.getSongPath().equals(songPath)) {
								Toast.makeText(list_activity, R.string.slect_mix_after_delete_alert, Toast.LENGTH_LONG).show();
							} else {
								deleteSelectedSong(songPath, songIndex);

							}

						} else if (AdMsEdit_ListActivity.list_onclik.equals("add")) {
							// In add mode, the song is deleted only if its path is absent from the
							// merge list. The loop stops at the first match, which leaves flag
							// false.
							boolean flag = true;
							for (int i = 0; i < StaticVariableClass.merge_song_data.size(); i++) {

								if (StaticVariableClass.merge_song_data.get(i).getSongPath().equals(songPath)) {
									Toast.makeText(list_activity, R.string.slect_merge_after_delete_alert, Toast.LENGTH_LONG).show();
									flag = false;
									break;
								} else {
									flag = true;
								}
							}
							if (flag) {
								deleteSelectedSong(songPath, songIndex);
							}


						} else {

							deleteSelectedSong(songPath, songIndex);

						}
					}
				});
				input_dialog_option.show();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * The dialog is shown before its views are looked up and filled, so contentView is already in
	 * place when findViewById runs.
	 */
	void detailDialog(@NonNull final String songPath, final int songIndex){
		File audioPath = new File(songPath);
		final Dialog dialog_aud_Detail = new Dialog(list_activity,
				R.style.CustomStyle);
		dialog_aud_Detail.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_aud_Detail.setContentView(R.layout.dialog_detail);
		dialog_aud_Detail.show();

		TextView name  = (TextView)dialog_aud_Detail.findViewById(R.id.dialog_file_title);

		TextView type  = (TextView)dialog_aud_Detail.findViewById(R.id.dialog_file_type);

		TextView size  = (TextView)dialog_aud_Detail.findViewById(R.id.dialog_file_size);

		TextView path  = (TextView)dialog_aud_Detail.findViewById(R.id.dialog_file_path);


		// Same rule as in getView: the text after the last dot, or the whole path when there is no
		// dot.
		String extension = songPath.trim().substring(
				songPath.trim().lastIndexOf(".") + 1,
				songPath.trim().length());

		name.setText("Title: "+song_data.get(songIndex).getSongTitle());
		size.setText("Size: "+StaticVariableClass.audioFileSizeInMb(audioPath));
		type.setText("Type: "+extension);
		path.setText("Path: "+songPath);



	}

	/**
	 * Deletes the file, then removes any MediaStore audio row whose DATA column equals the path.
	 * The result of File.delete is ignored, so the row is removed either way.
	 */
	public void testDeleteFile(@NonNull String path) {
		File file = new File(path);
		file.delete();
		/* remove the entry from mediastore */
		list_activity.getContentResolver()
				.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						MediaStore.MediaColumns.DATA + "=?",
						new String[] { path });
	}

	/**
	 * Function for delete selected song
	 * */
	void deleteSelectedSong(final String path,final int songIndex) {

		// The index is the position captured when the options dialog opened. Removing it shifts
		// every later entry down by one.
		final Dialog dialog_deleteItem = new Dialog(list_activity,
				R.style.CustomStyle);
		dialog_deleteItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_deleteItem.setContentView(R.layout.fragment_delete_alert);

		Button cancle = (Button) dialog_deleteItem.findViewById(R.id.cf_cancel);
		Button delete = (Button) dialog_deleteItem.findViewById(R.id.cf_ok);

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The file and list entry are removed before the activity's adapter is notified,
				// so the refresh sees the shorter list.
				StaticVariableClass.testDeleteFile(list_activity, path);
				song_data.remove(songIndex);
				list_activity.audioAdapter.notifyDataSetChanged();

				dialog_deleteItem.dismiss();
			}
		});

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				dialog_deleteItem.dismiss();

			}
		});

		dialog_deleteItem.show();
	}


}
