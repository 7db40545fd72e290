/*
 * Loads the tags of the song held in AdMsEdit_ListActivity.metadata_obj into editable fields, lets
 * the user pick or clear cover art, and on Done starts servicestart with the edited values and
 * flag "changemetadata". onCreate reads tags from the song file through MediaMetadataRetriever,
 * and falls back to the list entry where a value is missing or reading fails. A picked image goes
 * through onActivityResult, which decodes, scales, rotates and saves it as a JPEG and records that
 * file's path in imageuri. DoneClickListener first runs checkMemory, fills defaults for empty
 * fields, settles on an image path, then finishes this activity and the list activity.
 */
package com.zenteto.myaudioeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class AdMsEdit_MetaInputActivity extends AppCompatActivity {

    /**
     * Path separator that resIdToUri puts between the package name and the resource id.
     */
    public static final String FORESLASH = "/";
    /**
     * Scheme prefix that resIdToUri puts before the package name.
     */
    public static final String ANDROID_RESOURCE = "android.resource://";
    //****************************************** Declaration Of variable*********************************//
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Static handle to the live instance of this screen; only onDestroy clears it.
     */
    public static Context meta_context;
    /**
     * Path of the cover image to send on Done; empty means no image has been chosen yet.
     * onActivityResult sets it, Remove clears it, and DoneClickListener fills it when it is still
     * empty.
     */
    String imageuri = "";

    /**
     * Used only inside onCreate and released there once all tags are read.
     */
    private MediaMetadataRetriever metaRetriver;
    /**
     * Embedded picture bytes from the song; null when the file has none.
     */
    private byte[] art;
    // *********************************Private objects *****************//
    private Toolbar toolbar;
    /**
     * Written by checkMemory and read right after it by DoneClickListener, so it only holds the
     * result of the latest check.
     */
    private boolean isMemoryAvailable;
    /**
     * AdMob banner taken from the layout.
     */
    private com.google.android.gms.ads.AdView mAdView;
    /**
     * Facebook banner created in code and added to adViewContainer.
     */
    private AdView adView;


    EditText albume;

    EditText artist;

    ImageView albumeart_image;

    //************************************** Declaration Of variable*********************************//
    Button cancel;

    EditText composer;

    EditText diskno;

    EditText genre;
    ImageView imageViewDone;

    Button remove_image;

    Button save;

    Button select_emage;
    //..........................................Declaration Of variable................................//
    EditText title;
    EditText trackno;
    EditText year;

    /**
     * Reads tags once at creation and does not read them again on resume, so edits typed into the
     * fields persist for the life of the screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metadata_input);
        // Ads load only when the constant flag is set, and any ad failure is swallowed so the
        // editor still opens.
        if (AdMsEdit_Const.isActive_adMob) {
            try {
                this.mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                this.mAdView.loadAd(new AdRequest.Builder().build());
                RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
                this.adView = new AdView(this, AdMsEdit_Const.FB_BANNER_AD_PUB_ID, AdSize.BANNER_320_50);
                adViewContainer.addView(this.adView);
                this.adView.loadAd();
            } catch (Exception e) {
            }
        }
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(R.string.app_name);
        this.toolbar.setNavigationOnClickListener(new NavigationClickListener());

        this.imageViewDone = (ImageView) findViewById(R.id.meta_done);
        this.title = (EditText) findViewById(R.id.meta_title);
        this.artist = (EditText) findViewById(R.id.meta_artist);
        this.albume = (EditText) findViewById(R.id.meta_albume);
        this.genre = (EditText) findViewById(R.id.meta_gemre);
        this.composer = (EditText) findViewById(R.id.meta_composer);
        this.year = (EditText) findViewById(R.id.meta_year);
        this.trackno = (EditText) findViewById(R.id.meta_trackno);
        this.diskno = (EditText) findViewById(R.id.meta_diskno);
        this.select_emage = (Button) findViewById(R.id.select_image);
        this.remove_image = (Button) findViewById(R.id.remove_emage);
        this.save = (Button) findViewById(R.id.metadata_save);
        this.cancel = (Button) findViewById(R.id.metadata_cancel);
        this.albumeart_image = (ImageView) findViewById(R.id.album_art_image);
        try {
            // Any exception from AdMsEdit_MainActivity.saveAs is swallowed so setup goes on.
            AdMsEdit_MainActivity.saveAs();
        } catch (Exception e) {
        }
        new Random().nextInt(2);
        try {
            // If setDataSource throws, the error is swallowed here and the tag-reading block below
            // still runs.
            this.metaRetriver = new MediaMetadataRetriever();
            this.metaRetriver.setDataSource(AdMsEdit_ListActivity.metadata_obj.getSongPath());
        } catch (Exception e) {
        }
        try {
            // Titles shorter than 20 characters show whole; longer ones are cut to the first 20,
            // e.g. a 25-character title shows characters 0 to 19. Done sends the field text, so a
            // cut title is sent cut unless the field is cleared.
            if (AdMsEdit_ListActivity.metadata_obj.getSongTitle().length() < 20) {
                this.title.setText(AdMsEdit_ListActivity.metadata_obj.getSongTitle());
            } else {
                this.title.setText(AdMsEdit_ListActivity.metadata_obj.getSongTitle().substring(0, 20));
            }
            // Only artist and album fall back to the list entry when the key is absent.
            if (this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) {
                this.artist.setText("" + this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            } else {
                this.artist.setText(AdMsEdit_ListActivity.metadata_obj.getSongArtist());
            }
            if (this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) != null) {
                this.albume.setText("" + this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            } else {
                this.albume.setText(AdMsEdit_ListActivity.metadata_obj.getSongAlbum());
            }
            // Genre, composer and year stay blank when the key is absent, and Done then sends
            // "unknown", "unknown" and "2016".
            if (this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE) != null) {
                this.genre.setText("" + this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
            }
            if (this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER) != null) {
                this.composer.setText("" + this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER));
            }
            if (this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR) != null) {
                this.year.setText("" + this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
            }
            try {
                // An absent track number leaves the field blank; the list entry's track number is
                // used only when extraction throws.
                if (this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER) != null) {
                    this.trackno.setText("" + this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER));
                }
            } catch (Exception e) {
                this.trackno.setText(AdMsEdit_ListActivity.metadata_obj.getSongTrackNo());
            }
            try {
                if (this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER) != null) {
                    this.diskno.setText("" + this.metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER));
                } else {
                    // A missing disc number is shown as "1", and Done sends "1" for a cleared
                    // field, so the service always receives a disc value.
                    this.diskno.setText("1");
                }
            } catch (Exception e) {
            }
            try {
                // getEmbeddedPicture returns null when the file has no art, so art.length throws
                // and the swallowed exception leaves the preview as the layout set it. Showing the
                // art does not set imageuri, so Done still resolves the image on its own.
                this.art = this.metaRetriver.getEmbeddedPicture();
                this.albumeart_image.setImageBitmap(BitmapFactory.decodeByteArray(this.art, 0, this.art.length));
            } catch (Exception e) {
            }
            // Released only after the last read; the retriever is not used again.
            this.metaRetriver.release();
        } catch (Exception e) {
            // Fields filled before the failure keep their values; artist and album are then set
            // from the list entry. Release and both setText calls share one try, so if release
            // throws, the list values are not applied.
            e.printStackTrace();
            try {
                this.metaRetriver.release();
                this.artist.setText("" + AdMsEdit_ListActivity.metadata_obj.getSongArtist());
                this.albume.setText("" + AdMsEdit_ListActivity.metadata_obj.getSongAlbum());
            } catch (Exception ignored) {
            }
        }
        // This holds a static reference to this activity until onDestroy clears it.
        meta_context = this;
        // Listeners are attached only after every field is filled, so a tap cannot read half-set
        // fields.
        this.imageViewDone.setOnClickListener(new DoneClickListener());
        this.cancel.setOnClickListener(new CancelClickListener());
        this.select_emage.setOnClickListener(new PickImageClickListener());
        this.remove_image.setOnClickListener(new RemoveImageClickListener());
    }


    /***************************************************************************
     * Resize Image
     **************************************************************************/
    public static Bitmap getResizedBitmap(@NonNull Bitmap bm, int newHeight, int newWidth) {
        // Scales each axis on its own, so aspect ratio is not kept; note the height comes before
        // the width in the parameters. Example: a 500x250 bitmap with newHeight 250 and newWidth
        // 250 gets scaleWidth 0.5 and scaleHeight 1.0, giving 250x250.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / ((float) width);
        float scaleHeight = ((float) newHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is off, so scaling uses nearest-pixel sampling.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }


    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this instance, so a newer instance's value is not
        // wiped by an older one.
        if (meta_context == this) {
            meta_context = null;
        }
    }

    //############Scan Files#############################
    private void scanMediaCard(String path) {
        // Uses AdMsEdit_MainActivity.context, not this activity, as the scanner context; any
        // failure is swallowed and the callback ignores the result.
        try {
            MediaScannerConnection.scanFile(AdMsEdit_MainActivity.context, new String[]{path}, null, new MediaScanListener());
        } catch (Exception e) {
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles only the gallery pick. The chosen image's file path is read from MediaStore, decoded
     * and saved to a fixed JPEG, then shown in the preview.
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String[] imagePathDatabase;
        Cursor imageCursor;
        try {
            // Other request codes, such as 5 from the storage settings launch in memoryAlert, end
            // here with no effect.
            if (requestCode != RESULT_LOAD_IMAGE) {
                return;
            }
            // A cancelled pick leaves the current image and imageuri unchanged.
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            ContentResolver cr = getContentResolver();
            // "_data" is the MediaStore column that holds the image's file path.
            imagePathDatabase = new String[]{"_data"};
            imageCursor = cr.query(data.getData(), imagePathDatabase, null, null, null);
            // On an empty or null cursor nothing moves. The getString below then throws, and that
            // is swallowed, so the pick is ignored; a cursor is closed either way.
            if (imageCursor != null && imageCursor.getCount() > 0) {
                imageCursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            String imageFilePath = imageCursor.getString(imageCursor.getColumnIndex(imagePathDatabase[0]));
            // imageuri takes only the saved copy's path below, so a pick with no path or an image
            // that does not decode leaves it as it was.
            // Decoding is subsampled first to limit memory, then forced to 250x250 ignoring aspect
            // ratio, then rotated. Because the image is square, rotation keeps it at 250x250.
            Bitmap sampledImage = decodeSampledBitmapFromPath(imageFilePath, 250, 250);
            Matrix matrix = new Matrix();
            // The EXIF rotation in degrees, 0, 90, 180 or 270, is applied after scaling so the art
            // appears upright.
            matrix.postRotate(getExifOrientation(imageFilePath));
            Bitmap scaledImage = Bitmap.createScaledBitmap(sampledImage, 250, 250, true);
            // Filtering is on here, unlike getResizedBitmap, to smooth the rotated pixels.
            Bitmap bitmap = Bitmap.createBitmap(scaledImage, 0, 0, scaledImage.getWidth(), scaledImage.getHeight(), matrix, true);
            // With i of 1 the copy is always written to Image2.jpg, replacing any earlier pick.
            this.imageuri = SaveImage(bitmap, 1);
            // The bitmap is already 250x250, so this resize applies a scale of 1.0 on both axes.
            this.albumeart_image.setImageBitmap(getResizedBitmap(bitmap, 250, 250));
        } catch (Exception e) {
        } finally {
            // Runs after the second try whether or not decoding or saving threw.
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
    }

    public static Uri resIdToUri(@NonNull Context context, int resId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FORESLASH + resId);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the hidden ".videdit" folder at the external
     * storage root, named Image(i+1).jpg. The same path is returned whether or not the write
     * succeeded, so callers cannot tell a failed write from a good one.
     */
    @NonNull
    private String SaveImage(@NonNull Bitmap finalBitmap, long i) {
        String temp = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(temp + "/.videdit");
        if (!myDir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // stream throws and the catch below prints it.
            myDir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(myDir, "Image" + (i + 1) + ".jpg"));
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp + "/.videdit/Image" + (i + 1) + ".jpg";
    }

    /**
     * Completion callback for scanMediaCard; it does nothing, so callers never wait on a scan.
     */
    static class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
        MediaScanListener() {
        }

        public void onScanCompleted(String path, Uri uri) {
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for postRotate. An unreadable file, a
     * missing tag read as -1, and mirrored or transposed values all give 0, e.g.
     * ORIENTATION_ROTATE_90 gives 90.
     */
    public static int getExifOrientation(String filepath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(filepath);
        } catch (IOException e) {
        }
        if (ei == null) {
            return 0;
        }
        switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_UNDEFINED:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Decodes in two passes, first reading only the size and then decoding with a sample size, so
     * a large photo is never fully loaded.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode decodeFile returns null and fills only outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second decode would also return null.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Divides the shorter side by its requested size and rounds. Example: 4000x3000 with 250x250
     * gives 3000/250 = 12. Since the decoder rounds a sample size down to a power of two, this
     * decodes at 8, giving 500x375. 300x200 gives round(0.8) = 1, and 1000x100 gives round(0.4) =
     * 0, which the decoder treats as 1.
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            } else {
                inSampleSize = Math.round(((float) width) / ((float) reqWidth));
            }
        }
        return inSampleSize;
    }

    private void checkMemory() {
        // The flag starts false on every call. Primary storage is measured from SDK 19 on, and
        // below it when SECONDARY_STORAGE is not set.
        this.isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || System.getenv("SECONDARY_STORAGE") == null) {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free bytes divided by 1048576 gives whole megabytes, which must be more than 30.
                // Example: 7680 free blocks of 4096 bytes is exactly 30 MB, which fails and shows
                // the alert.
                if ((((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize())) / 1048576 > 30) {
                    this.isMemoryAvailable = true;
                } else {
                    this.isMemoryAvailable = false;
                    memoryAlert();
                }
            } catch (Exception e) {
                // A StatFs failure leaves the flag false without an alert, so Done then does
                // nothing visible.
                this.isMemoryAvailable = false;
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            File dir = new File(System.getenv("SECONDARY_STORAGE"));
            // The secondary-storage threshold is 30,000,000 bytes, not 30 MB; if that fails,
            // primary storage is checked next as the final answer.
            if (dir.getFreeSpace() > 30000000L) {
                this.isMemoryAvailable = true;
                return;
            }
            try {
                StatFs stat2 = new StatFs(Environment.getExternalStorageDirectory().getPath());
                if ((((long) stat2.getAvailableBlocks()) * ((long) stat2.getBlockSize())) / 1048576 > 30) {
                    this.isMemoryAvailable = true;
                } else {
                    this.isMemoryAvailable = false;
                    memoryAlert();
                }
            } catch (Exception e) {
                this.isMemoryAvailable = false;
            }
        }
    }

    /**************************************************************************
     * Alert Memory
     *
     * @discription Show Aleart when Memory full;
     *************************************************************************/
    @SuppressLint("InflateParams")
    public void memoryAlert() {
        // Shows a dialog that offers to close itself or open the device's storage settings.
        final Dialog settingsDialog = new Dialog(this);
        // The feature must be requested before setContentView.
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close the dialog, so one of its two buttons must be used.
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        ((LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });
        ((LinearLayout) settingsDialog.findViewById(R.id.create_space)).setOnClickListener(new OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View arg0) {
                // Request code 5 is ignored by onActivityResult, so returning from settings
                // changes nothing here; a new Done tap rechecks storage.
                AdMsEdit_MetaInputActivity.this.startActivityForResult(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), 5);
                settingsDialog.dismiss();
            }
        });
        settingsDialog.show();
    }

    /***********************************************************************************
     * Navigation Click Listener
     * @discription Show Navigation back click Listener
     *************************************************************/
    class NavigationClickListener implements OnClickListener {
        NavigationClickListener() {
        }

        /**
         * Closes the editor without sending anything, the same as Cancel.
         */
        public void onClick(View v) {
            AdMsEdit_MetaInputActivity.this.finish();
        }
    }

    /***********************************************************************************
     * Done Click Listener
     * @discription Show When user Done With saving metadata
     *************************************************************/
    class DoneClickListener implements OnClickListener {

        /**
         * Runs checkMemory first and proceeds only when storage is enough. Each field falls back
         * to a default when empty, the image path is settled, and then the service starts. Any
         * exception shows the corrupted-file toast and closes the screen.
         */
        public void onClick(View v) {
            Intent intent_final;
            AdMsEdit_MetaInputActivity.this.checkMemory();
            if (AdMsEdit_MetaInputActivity.this.isMemoryAvailable) {
                try {
                    intent_final = new Intent(AdMsEdit_MetaInputActivity.this, servicestart.class);
                    // The album name always gets "1" appended, e.g. "Hits" becomes "Hits1" and an
                    // empty field becomes "unknown1".
                    if (albume.getText().toString() == null || AdMsEdit_MetaInputActivity.this.albume.getText().toString().equals("")) {
                        intent_final.putExtra("albumname", "unknown1");
                    } else {
                        intent_final.putExtra("albumname", AdMsEdit_MetaInputActivity.this.albume.getText().toString() + "1");
                    }
                    if (!AdMsEdit_MetaInputActivity.this.title.getText().toString().equals("")) {
                        String str = AdMsEdit_MetaInputActivity.this.title.getText().toString();
                        // When AdMsEdit_MainActivity.cheakFileExist reports true for this title in
                        // "MetadataChanged", the current time in milliseconds is appended to the
                        // title text.
                        if (AdMsEdit_MainActivity.cheakFileExist("MetadataChanged", str)) {
                            str = str + System.currentTimeMillis();
                        }
                        intent_final.putExtra("title", str);
                    } else {
                        // An empty field falls back to the list entry's full title, not the
                        // 20-character cut shown on screen.
                        intent_final.putExtra("title", AdMsEdit_ListActivity.metadata_obj.getSongTitle());
                    }
                    if (!AdMsEdit_MetaInputActivity.this.artist.getText().toString().equals("")) {
                        intent_final.putExtra("artistname", AdMsEdit_MetaInputActivity.this.artist.getText().toString());
                    } else {
                        intent_final.putExtra("artistname", "unknown");
                    }
                    if (!AdMsEdit_MetaInputActivity.this.genre.getText().toString().equals("")) {
                        intent_final.putExtra("genere", AdMsEdit_MetaInputActivity.this.genre.getText().toString());
                    } else {
                        intent_final.putExtra("genere", "unknown");
                    }
                    if (!AdMsEdit_MetaInputActivity.this.composer.getText().toString().equals("")) {
                        intent_final.putExtra("composer", AdMsEdit_MetaInputActivity.this.composer.getText().toString());
                    } else {
                        intent_final.putExtra("composer", "unknown");
                    }
                    if (!AdMsEdit_MetaInputActivity.this.year.getText().toString().equals("")) {
                        intent_final.putExtra("year", AdMsEdit_MetaInputActivity.this.year.getText().toString());
                    } else {
                        intent_final.putExtra("year", "2016");
                    }
                    if (!AdMsEdit_MetaInputActivity.this.trackno.getText().toString().equals("")) {
                        intent_final.putExtra("track", AdMsEdit_MetaInputActivity.this.trackno.getText().toString());
                    } else {
                        intent_final.putExtra("track", "1");
                    }
                    if (!AdMsEdit_MetaInputActivity.this.diskno.getText().toString().equals("")) {
                        intent_final.putExtra("disk", AdMsEdit_MetaInputActivity.this.diskno.getText().toString());
                    } else {
                        intent_final.putExtra("disk", "1");
                    }
                    // Image order: the picked copy first; then, when Track.getAlbumart returns
                    // null, the path from AdMsEdit_MainActivity.getpnpath; otherwise that album
                    // art saved to Image2.jpg and scanned.
                    if (!AdMsEdit_MetaInputActivity.this.imageuri.equals("")) {
                        intent_final.putExtra("imageurl", AdMsEdit_MetaInputActivity.this.imageuri);
                    } else if (Track.getAlbumart(AdMsEdit_ListActivity.metadata_obj.getAlbumId()) == null) {
                        AdMsEdit_MetaInputActivity.this.imageuri = AdMsEdit_MainActivity.getpnpath();
                        intent_final.putExtra("imageurl", AdMsEdit_MetaInputActivity.this.imageuri);
                    } else {
                        AdMsEdit_MetaInputActivity.this.imageuri = AdMsEdit_MetaInputActivity.this.SaveImage(Track.getAlbumart(AdMsEdit_ListActivity.metadata_obj.getAlbumId()), 1);
                        // Requests a media scan of the same path four times.
                        for (int i = 0; i < 4; i++) {
                            AdMsEdit_MetaInputActivity.this.scanMediaCard(AdMsEdit_MetaInputActivity.this.imageuri);
                        }
                        intent_final.putExtra("imageurl", AdMsEdit_MetaInputActivity.this.imageuri);
                    }
                    // Sends the source audio path together with the operation flag the service
                    // receives.
                    intent_final.putExtra("audiopath", AdMsEdit_ListActivity.metadata_obj.getSongPath());
                    intent_final.putExtra("flag", "changemetadata");
                    if (!(AdMsEdit_ListActivity.metadata_obj == null || AdMsEdit_ListActivity.metadata_obj.getSongPath() == null)) {
                        AdMsEdit_MetaInputActivity.this.startService(intent_final);
                    }
                    try {
                        if (AdMsEdit_ListActivity.list_refrence != null) {
                            // The list screen is finished as well, so both screens close after a
                            // save.
                            AdMsEdit_ListActivity.list_refrence.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdMsEdit_MetaInputActivity.this.finish();
                } catch (Exception e) {
                    Toast.makeText(AdMsEdit_MetaInputActivity.this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
                    AdMsEdit_MetaInputActivity.this.finish();
                    e.printStackTrace();
                }
            }
        }
    }

    /***********************************************************************************
     * Remove Image Click Listener
     * @discription Show When user wants to remove embeded art
     *************************************************************/
    class RemoveImageClickListener implements OnClickListener {
        RemoveImageClickListener() {
        }

        /**
         * Clears the chosen image and the preview. Done then falls back to the album art or the
         * getpnpath image, so an empty image path is never sent.
         */
        public void onClick(View v) {
            AdMsEdit_MetaInputActivity.this.imageuri = "";
            AdMsEdit_MetaInputActivity.this.albumeart_image.setImageDrawable(null);
        }
    }

    /***********************************************************************************
     * Pick Image Click Listener
     * @discription Show When user perform click on image
     *************************************************************/
    class PickImageClickListener implements OnClickListener {
        PickImageClickListener() {
        }

        /**
         * Opens the gallery picker over external images with request code 1; the result comes back
         * to onActivityResult.
         */
        public void onClick(View v) {
            try {
                AdMsEdit_MetaInputActivity.this.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), AdMsEdit_MetaInputActivity.RESULT_LOAD_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***********************************************************************************
     * Cancel Click Listener
     * @discription Show When user abort Metadata Update dialong
     *************************************************************/
    class CancelClickListener implements OnClickListener {
        CancelClickListener() {
        }

        /**
         * Closes without starting the service; a picked image already written to Image2.jpg stays
         * on disk.
         */
        public void onClick(View v) {
            AdMsEdit_MetaInputActivity.this.finish();
        }
    }
}
