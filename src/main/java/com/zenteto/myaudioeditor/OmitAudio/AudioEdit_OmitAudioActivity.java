/*
 * Plays one audio file, lets the user mark a start and end time in milliseconds, and passes those
 * bounds, the file path and a chosen name to a background service with the flag "omit". onCreate
 * prepares and starts a MediaPlayer for the "path" extra. Its prepared callback records the
 * duration, selects the whole track and builds the range bars through seekLayout. The user moves
 * the selection by dragging the range bar or with the 1000 ms step buttons, which keep the shared
 * fields mintime and maxtime, both bars and the time labels in step, and each move pauses
 * playback. A Handler polls the player every 500 ms until back, toolbar navigation or onDestroy
 * cancels it, and the done button validates the selection and name, checks free storage, starts
 * the service and closes this screen and the list screen.
 */
package com.zenteto.myaudioeditor.OmitAudio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zenteto.myaudioeditor.AdMsEdit_Const;
import com.zenteto.myaudioeditor.AdMsEdit_ListActivity;
import com.zenteto.myaudioeditor.AdMsEdit_MainActivity;
import com.zenteto.myaudioeditor.CusAdapSpinerUseAs;
import com.zenteto.myaudioeditor.R;
import com.zenteto.myaudioeditor.SaveAsDialog;
import com.zenteto.myaudioeditor.UtilFunctions;
import com.zenteto.seekbar.RangePlaySeekBar;
import com.zenteto.seekbar.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioEdit_OmitAudioActivity extends AppCompatActivity {
    private ImageView play_pause, omit_done,albume_art_img;
    private RangeSeekBar<Integer> rangeSeekBar;
    private TextView start_duration, end_duration, omit_start_time_txt, omit_end_time_txt, txtStartTime, txtMidTime, txtEndTime;
    /**
     * Selected bounds in milliseconds, sent as startTime and endTime when saving. They start as 0
     * and the duration once the player is prepared, and the step buttons clamp them to 0, to each
     * other and to the duration.
     */
    private int maxtime, mintime;
    private Toolbar toolbar;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private String audio_path;
    /**
     * One Handler and one Runnable instance are shared, so removeCallbacks(run) cancels whatever
     * seekUpdation has posted.
     */
    private Handler handler = new Handler();
    ViewGroup layout;
    Runnable run = new SeekUpdateTask();
    private RangePlaySeekBar<Integer> rangePlaySeekBar;
    /**
     * Track length in ms, set in PlayerPreparedListener and zero before that; it is the upper
     * bound of both range bars and part of the done button's length check.
     */
    private int MP_DURATION;
    /**
     * Overwritten with the trimmed dialog text before any save reads it.
     */
    String songname = "AudioTrim" + System.currentTimeMillis();
    EditText input;
    /**
     * Choices for the use-as spinner in the save dialog, filled once in onCreate.
     */
    private List<String> use_as_list = new ArrayList<String>();
    private Spinner useAsSpinner;
    /**
     * Written by checkMemory and read straight after each call to it.
     */
    private boolean isMemoryAvailable;
    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admsedit_activity_omit_audio);
        use_as_list.addAll(SaveAsDialog.useAsChoices(this));
        // Any failure while setting up the banners is swallowed, so the editor still opens without
        // ads.
        if(AdMsEdit_Const.isActive_adMob){
        try {
            mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
            RelativeLayout container = (RelativeLayout) findViewById(R.id.adViewContainer);
            adView = new AdView(this, AdMsEdit_Const.FB_BANNER_AD_PUB_ID, AdSize.BANNER_320_50);
            container.addView(adView);
            adView.loadAd();
        }catch (Exception e){

        }
        }

        play_pause = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        start_duration = (TextView) findViewById(R.id.omit_plstartime);
        end_duration = (TextView) findViewById(R.id.omit_plendtime);
        albume_art_img=(ImageView)findViewById(R.id.albume_art_img);
        txtStartTime = (TextView) findViewById(R.id.left_pointer);
        txtMidTime = (TextView) findViewById(R.id.mid_pointer);
        txtEndTime = (TextView) findViewById(R.id.right_pointer);
        omit_start_time_txt = (TextView) findViewById(R.id.omit_start_time_txt);
        omit_end_time_txt = (TextView) findViewById(R.id.omit_end_time_txt);
        omit_done = (ImageView) findViewById(R.id.omit_done);
        // The file to edit comes from the starting Intent's "path" extra.
        audio_path = getIntent().getStringExtra("path");
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio_path);
            // prepare() is synchronous, so getDuration on the following lines already returns the
            // track length.
            mediaPlayer.prepare();
            mediaPlayer.start();
            seekBar.setMax(mediaPlayer.getDuration());
            end_duration.setText(UtilFunctions.getDuration(mediaPlayer.getDuration()));
            // Starts the 500 ms polling that moves seekBar and the elapsed-time label.
            seekUpdation();
            // PlayerPreparedListener sets MP_DURATION, the full-track selection and the range bars
            // that the step buttons and done button rely on.
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener());
        } catch (IOException e) {
            // A file the player cannot read cannot be edited here, so the screen closes.
            e.printStackTrace();
            Toast.makeText(this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
        // Shows the file's embedded cover art, or a default drawable when there is none or it does
        // not decode.
        if (audio_path != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            Bitmap songImage = null;
            mmr.setDataSource(audio_path);
            byte[] data = mmr.getEmbeddedPicture();

// convert the byte array to a bitmap
            if (data != null) {
                songImage = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (songImage != null) {
                albume_art_img.setBackground(null);
                albume_art_img.setImageBitmap(songImage);
            } else {
                albume_art_img.setBackgroundResource(R.drawable.first_image);
            }
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow is handled by ToolbarNavigationListener, which stops the player
        // before finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle("Audio Omit");
        omit_done.setOnClickListener(new OmitDoneClickListener());
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener());
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener());
    }

    /**
     * However the screen closes (back, toolbar, or a save), the player and its polling stop here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(run);
        mediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the player is then stopped and released and polling
        // is cancelled, the same steps the toolbar arrow takes.
        super.onBackPressed();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacks(run);

    }


    public void seekUpdation() {
        // Reschedules itself every 500 ms while the position is within the duration. Back,
        // toolbar navigation and onDestroy remove the callback so it stops polling the released
        // player.
        if(mediaPlayer.getCurrentPosition()<= mediaPlayer.getDuration()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(run, 500);
            start_duration.setText(UtilFunctions.getDuration(mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * Toggles playback and ignores its View argument. The icon is play_button while paused and
     * two_lines while playing; on start seekUpdation runs at once so the bar catches up.
     */
    public void playPauseSong(View view) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play_pause.setBackgroundResource(R.drawable.play_button);
        } else {
            mediaPlayer.start();
            play_pause.setBackgroundResource(R.drawable.two_lines);
            seekUpdation();
        }
    }

    /**
     * Moves the start 1000 ms earlier, only while it is below the end, and clamps it at 0.
     * Example: mintime 500 becomes -500, then 0.
     */
    public void minusOmitStartTime(View view) {
        if (mintime < maxtime) {
            int leftduration = mintime - 1000;
            mintime = mintime - 1000;
            if (leftduration < 0) {
                leftduration = 0;
                mintime = 0;
            }
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            // The progress bar and player jump to the new start, so pressing play is heard from
            // there.
            seekBar.setProgress(leftduration);
            mediaPlayer.seekTo(leftduration);
            rangeSeekBar.setSelectedMinValue(mintime);
            // Both range bars, the start labels and the length label (maxtime - mintime) are kept
            // in step with mintime.
            txtStartTime.setText(getTimeForTrackFormat(mintime));
            txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
            omit_start_time_txt.setText(getTimeForTrackFormat(mintime));
            rangePlaySeekBar.setSelectedMinValue(mintime);
        }
    }

    public void plusOmitStartTime(View view) {
        // Moves the start 1000 ms later, not past the end.
        if (mintime <= maxtime) {
            // Example: mintime 9500 with maxtime 10000 gives 10500, clamped to 10000. When mintime
            // already equals maxtime the step still runs and leaves it there.
            int leftduration = mintime + 1000;
            mintime = mintime + 1000;
            if (leftduration > maxtime) {
                leftduration = maxtime;
                mintime = maxtime;
            }
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            seekBar.setProgress(leftduration);
            mediaPlayer.seekTo(leftduration);
            rangeSeekBar.setSelectedMinValue(mintime);
            txtStartTime.setText(getTimeForTrackFormat(mintime));
            txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
            omit_start_time_txt.setText(getTimeForTrackFormat(mintime));
            rangePlaySeekBar.setSelectedMinValue(mintime);
        }
    }

    public void minusOmitEndTime(View view) {
        if (maxtime >= mintime) {
            // Moves the end 1000 ms earlier, not below the start.
            int rightduration = maxtime - 1000;
            maxtime = maxtime - 1000;
            // Example: maxtime 2500 with mintime 2000 gives 1500, which is below the start, so
            // maxtime becomes 2000, a zero-length selection.
            if (rightduration < mintime) {
                maxtime = mintime;
            }
            // Unlike the start buttons, the end buttons only pause; the play position and progress
            // bar stay where they were.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);            }
            rangeSeekBar.setSelectedMaxValue(maxtime);
            omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));
            txtEndTime.setText(getTimeForTrackFormat(maxtime));
            txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
            rangePlaySeekBar.setSelectedMaxValue(maxtime);
        }

    }


    public void plusOmitEndTime(View view) {
        // Moves the end 1000 ms later, clamped to the player's duration. Example: duration 60000
        // and maxtime 59500 give 60500, clamped to 60000; at 60000 the guard still passes and the
        // value stays 60000.
        if (maxtime >= mintime && maxtime <= MP_DURATION) {
            int rightduration = maxtime + 1000;
            maxtime = maxtime + 1000;
            if (rightduration > mediaPlayer.getDuration()) {
                rightduration = mediaPlayer.getDuration();
                maxtime = mediaPlayer.getDuration();
            }
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            rangeSeekBar.setSelectedMaxValue(maxtime);
            txtEndTime.setText(getTimeForTrackFormat(maxtime));
            txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
            omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));
            rangePlaySeekBar.setSelectedMaxValue(maxtime);
        }
    }

    /**
     * Selection Range Seekbar Customise
     */
    public void seekLayout(int mintime, int maxtime) {

        // Only the labels use the arguments; the bars below always span 0 to MP_DURATION.
        txtStartTime.setText(getTimeForTrackFormat(mintime));
        txtEndTime.setText(getTimeForTrackFormat(maxtime));
        txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
        // Bars from an earlier call are removed from the container before new ones are made, so
        // only one pair is shown at a time.
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
            rangeSeekBar = null;
            rangePlaySeekBar = null;
        }

        layout = (ViewGroup) findViewById(R.id.seekLayout);
        // rangeSeekBar is the one the user drags; rangePlaySeekBar mirrors its selection but is
        // disabled and invisible.
        rangeSeekBar = new RangeSeekBar<Integer>(0, MP_DURATION, AudioEdit_OmitAudioActivity.this);
        rangePlaySeekBar = new RangePlaySeekBar<Integer>(0, MP_DURATION, AudioEdit_OmitAudioActivity.this);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekChangeListener());
        layout.addView(rangeSeekBar);
        layout.addView(rangePlaySeekBar);
        rangePlaySeekBar.setEnabled(false);
        rangePlaySeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Formats ms as hh:mm:ss by subtracting the whole hours from the minutes and the whole minutes
     * from the seconds, and drops leftover milliseconds. Example: 3725000 ms gives 1 hour, 62 - 60
     * = 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05".
     */
    public static String getTimeForTrackFormat(int timeInMilliSeconds) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)));
    }

    private void checkMemory() {
        isMemoryAvailable = false;
        // On KitKat and above, and below it when SECONDARY_STORAGE is unset, only the external
        // storage directory is measured. Otherwise SECONDARY_STORAGE is tried first and StatFs
        // is the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || System.getenv("SECONDARY_STORAGE") == null) {
            try {
                // Free blocks times block size, both cast to long before multiplying so large
                // volumes do not overflow int, then divided down to MB; more than 30 MB counts as
                // enough. Example: 10000 blocks of 4096 bytes is 40960000 bytes, 39 MB, so true.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                @SuppressWarnings("deprecation")
                long availableSpace = (long) stat.getAvailableBlocks()
                        * (long) stat.getBlockSize() / (1024 * 1024);
                if (availableSpace > 30) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                    // A low reading also opens memoryAlert; an exception only leaves the flag
                    // false, with no dialog.
                    memoryAlert();
                }
            } catch (Exception e) {
                isMemoryAvailable = false;
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            File mydir = new File(System.getenv("SECONDARY_STORAGE")
                    + "/ZenteTo/Trimmed");
            File file = new File(System.getenv("SECONDARY_STORAGE"));
            // This branch compares raw bytes against 30000000 and, when that is too low, falls
            // back to measuring external storage as above.
            if (file.getFreeSpace() > 30000000) {
                isMemoryAvailable = true;
            } else {
                try {
                    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    @SuppressWarnings("deprecation")
                    long availableSpace = (long) stat.getAvailableBlocks()
                            * (long) stat.getBlockSize() / (1024 * 1024);
                    if (availableSpace > 30) {
                        isMemoryAvailable = true;
                    } else {
                        isMemoryAvailable = false;
                        memoryAlert();
                    }
                } catch (Exception e) {
                    isMemoryAvailable = false;
                }
            }

        }
    }

    public void memoryAlert() {
        // Dialog that cannot be cancelled by back or an outside tap. One button opens the system
        // storage settings with request code 5 and the other only closes it; neither retries the
        // save, so the user has to tap done again.
        final Dialog settingsDialog = new Dialog(AudioEdit_OmitAudioActivity.this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        LinearLayout cancel = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);
        LinearLayout create_space = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        create_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivityForResult(
                        new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 5);
                settingsDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                settingsDialog.dismiss();
            }

        });
        settingsDialog.show();
    }
    /**
     * Runs when the user moves a thumb of rangeSeekBar. It pauses, seeks to the new start,
     * refreshes every label and both bars, and finally stores the values in mintime and maxtime,
     * which the step buttons and the save read. The check flag is not used.
     */
    class RangeSeekChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
                                                Integer minValue, Integer maxValue, boolean check) {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            mediaPlayer.seekTo(minValue);
            omit_start_time_txt.setText(getTimeForTrackFormat(minValue));
            omit_end_time_txt.setText(getTimeForTrackFormat(maxValue));
            rangeSeekBar.setSelectedMaxValue(maxValue);
            rangeSeekBar.setSelectedMinValue(minValue);
            txtStartTime.setText(getTimeForTrackFormat(minValue));
            txtEndTime.setText(getTimeForTrackFormat(maxValue));
            txtMidTime.setText(getTimeForTrackFormat(maxValue - minValue));
            rangePlaySeekBar.setSelectedMinValue(minValue);
            rangePlaySeekBar.setSelectedMaxValue(maxValue);
            mintime = minValue;
            maxtime = maxValue;

        }
    }

    /**
     * The Runnable held in run; each run calls seekUpdation, which posts run again, forming the
     * polling loop.
     */
    class SeekUpdateTask implements Runnable {
        @Override
        public void run() {
            seekUpdation();
        }
    }

    class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player; progress set by seekUpdation arrives with fromUser
            // false and is ignored, so polling does not turn into seeking.
            if(fromUser){

                mediaPlayer.seekTo(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class ToolbarNavigationListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Stops and releases the player and cancels polling before finishing, as onBackPressed
            // does.
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    } else {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.removeCallbacks(run);
            finish();

        }
    }

    class OmitDoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // The selection must be shorter than the track by more than 1000 ms. Example: with
            // MP_DURATION 60000, 0 to 60000 (60000) is not below 59000 and gets the toast, while 0
            // to 58000 is accepted.
            if ((maxtime - mintime) < MP_DURATION - 1000) {
                LayoutInflater factory = getLayoutInflater();
                final View textEntryView = factory.inflate(R.layout.trim_saveas_dialog, null);
                input = (EditText) textEntryView.findViewById(R.id.merge_filename);
                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                        AudioEdit_OmitAudioActivity.this);
                alert.setView(textEntryView);

                alert.setCancelable(false);
                alert.setPositiveButton("Ok",
                        new SaveDialogOkListener());
                alert.setNegativeButton("Cancel",
                        new SaveDialogCancelListener());
                final android.support.v7.app.AlertDialog dialog = alert.create();
                input.setOnClickListener(new InputClickListener());
                // The default name is the current song's title plus " Omit" when the list screen's
                // static s_list is set, else just "Omit".
                if(AdMsEdit_ListActivity.s_list != null) {
                    input.setText(AdMsEdit_ListActivity.s_list.getSongTitle() + " Omit");
                }
                else {
                    input.setText("Omit");
                }
                useAsSpinner = (Spinner) textEntryView.findViewById(R.id.select_type);
                CusAdapSpinerUseAs Adpater = new CusAdapSpinerUseAs(AudioEdit_OmitAudioActivity.this, R.layout.spinner_rows, use_as_list);
                useAsSpinner.setAdapter(Adpater);
                useAsSpinner.setOnItemSelectedListener(new UseAsItemSelectedListener());

                // The dialog is built before this check but shown only when the selection spans at
                // least 100 ms. Example: 2000 to 2050 is 50 ms, so a toast and no dialog.
                if(maxtime - mintime < 100){
                    Toast.makeText(AudioEdit_OmitAudioActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.show();

            } else {
                Toast.makeText(AudioEdit_OmitAudioActivity.this, "Plz select part of Audio.", Toast.LENGTH_LONG).show();
            }
        }
        /**
         * Stores the chosen row index, as a short, in the list screen's static
         * selected_use_as_list and hides two icons in the selected row's view.
         */
        class UseAsItemSelectedListener implements AdapterView.OnItemSelectedListener {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int pos, long arg3) {
                AdMsEdit_ListActivity.selected_use_as_list = (short) pos;
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                view.findViewById(R.id.icon).setVisibility(View.GONE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        }

        /**
         * Tapping the name field asks the input method to show the soft keyboard for it.
         */
        class InputClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
            class SaveDialogCancelListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }
                /**
                 * An AlertDialog closes after a button click, so after an empty or dot-leading
                 * name only a toast remains and the user must tap done again.
                 */
                class SaveDialogOkListener implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        songname = input.getText().toString().trim();
                        songname = songname.trim();
                        if (songname.length() <= 0) {
                            Toast.makeText(AudioEdit_OmitAudioActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (songname.charAt(0) == '.') {
                            Toast.makeText(AudioEdit_OmitAudioActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (AdMsEdit_MainActivity.cheakFileExist("Omited", songname)) {
                            final Dialog dialogView = new Dialog(AudioEdit_OmitAudioActivity.this, R.style.CustomStyle);
                            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogView.setContentView(R.layout.alert);
                            Button cf_cancel = (Button) dialogView.findViewById(R.id.cf_cancel);
                            Button cf_ok = (Button) dialogView.findViewById(R.id.cf_ok);
                            cf_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    checkMemory();
                                    if (isMemoryAvailable) {
                                        Intent intent = new Intent(AudioEdit_OmitAudioActivity.this, servicestart.class);
                                        // Times go as decimal strings of milliseconds, and the
                                        // flag "omit" tells the service which job to run.
                                        intent.putExtra("startTime", "" + mintime);
                                        intent.putExtra("endTime", "" + maxtime);
                                        intent.putExtra("audioUrl", "" + audio_path);
                                        intent.putExtra("song_name", songname);
                                        intent.putExtra("flag", "omit");
                                        try {
                                            startService(intent);
                                            dialogView.dismiss();
                                            // Both the list screen and this one close only after
                                            // startService returns; if it throws, both stay open.
                                            AdMsEdit_ListActivity.list_refrence.finish();
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            });
                            cf_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialogView.dismiss();
                                }

                            });
                            dialogView.show();

                        } else {
                            checkMemory();
                            // With too little space nothing is started; the user is left with the
                            // memoryAlert dialog when checkMemory showed one.
                            if (isMemoryAvailable) {
                                Intent intent = new Intent(AudioEdit_OmitAudioActivity.this, servicestart.class);
                                intent.putExtra("startTime", "" + mintime);
                                intent.putExtra("endTime", "" + maxtime);
                                intent.putExtra("audioUrl", audio_path);
                                intent.putExtra("song_name", songname);
                                intent.putExtra("flag", "omit");
                                try {
                                    startService(intent);
                                    dialog.dismiss();
                                    AdMsEdit_ListActivity.list_refrence.finish();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        }


    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer player) {
            {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.seekTo(0);
                seekBar.setProgress(0);
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
        }
    }

    class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Records the duration, selects the whole track and builds new range bars; selecting
            // the whole track means the done button rejects it until one of the bounds moves.
            MP_DURATION = mp.getDuration();
            mintime = 0;
            maxtime = MP_DURATION;
            omit_start_time_txt.setText(getTimeForTrackFormat(mintime));
            omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));
            seekLayout(0, mp.getDuration());
        }
    }
}
