/*
 * Lets the user pick one audio file, choose a part of it on a range bar and queue a "trim" request
 * with servicestart. The browser returns the file to onActivityResult, where a throwaway
 * MediaPlayer reads its length and seekLayout builds a fresh bar spanning it. The done tap checks
 * that a song is loaded and that the part is at least 100 ms long. It then stores the bar's ends
 * in mintime and maxtime and opens SaveAsDialog. The dialog's callback stores songname and calls
 * startTrim, which sends those saved values.
 */
package com.zenteto.myaudioeditor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.zenteto.NewFilePicker.NewFilePicker;
import com.zenteto.myaudioeditor.OmitAudio.AudioEdit_OmitAudioActivity;
import com.zenteto.seekbar.RangeSeekBar;

import java.io.File;

/**
 * The trim screen: a song picked with the file browser, the part to keep chosen on a range bar,
 * a name asked, and the "trim" job handed to servicestart (saved in ZenteTo/Trimmed).
 */
public class AdMsEdit_SelectActivity extends AppCompatActivity {
    private TextView song_name, range_txt;
    private RangeSeekBar<Integer> rangeSeekBar;
    /**
     * Path of the loaded song, sent as "audioUrl"; null until a pick succeeds.
     */
    private String audio_path;
    /**
     * Selected ends in milliseconds, copied from the bar at the done tap so the dialog's later
     * callback sends the range as it was then.
     */
    private int mintime, maxtime;
    String songname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admsedit_activity_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(R.string.main_activity_trim_button);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener());
        song_name = (TextView) findViewById(R.id.trim_song_name);
        range_txt = (TextView) findViewById(R.id.trim_range_txt);
        ((Button) findViewById(R.id.trim_select_song)).setOnClickListener(new SelectSongClickListener());
        ((ImageView) findViewById(R.id.trim_done)).setOnClickListener(new TrimDoneClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the browse request; the picked file comes in "file_path".
        if (requestCode != 11 || data == null || data.getStringExtra("file_path") == null) {
            return;
        }
        String path = data.getStringExtra("file_path");
        // The player only measures the song and is released afterwards, whether or not prepare
        // succeeded.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // Path, title and bar change only after prepare has succeeded, so an unreadable pick
            // leaves the previous song and bar in place.
            audio_path = path;
            song_name.setText(new File(path).getName());
            seekLayout(mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
        }
        mediaPlayer.release();
    }

    /**
     * Puts a new range bar over the whole song (0..duration ms), all of it selected at first.
     */
    private void seekLayout(int duration) {
        ViewGroup layout = (ViewGroup) findViewById(R.id.trim_seek_layout);
        // Clearing first means a second pick replaces the old bar instead of adding another beside
        // it.
        layout.removeAllViews();
        // The bar's values are milliseconds, the unit getDuration returns, so a 3:25 song gives
        // the range 0 to 205000.
        rangeSeekBar = new RangeSeekBar<Integer>(0, duration, this);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekChangeListener());
        layout.addView(rangeSeekBar);
        showRange(0, duration);
    }

    private void showRange(int min, int max) {
        range_txt.setText(AudioEdit_OmitAudioActivity.getTimeForTrackFormat(min) + " - "
                + AudioEdit_OmitAudioActivity.getTimeForTrackFormat(max));
    }

    /**
     * Hands the job to servicestart: start and end of the kept part in ms as text.
     */
    private void startTrim() {
        // If the storage check fails, nothing is queued and the screen stays open.
        if (SaveAsDialog.checkMemory(this)) {
            Intent intent = new Intent(this, servicestart.class);
            // Example: keeping 1:00 to 1:30 sends "60000" and "90000".
            intent.putExtra("startTime", "" + mintime);
            intent.putExtra("endTime", "" + maxtime);
            intent.putExtra("audioUrl", audio_path);
            intent.putExtra("song_name", songname);
            intent.putExtra("flag", "trim");
            startService(intent);
            finish();
        }
    }

    class SelectSongClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivityForResult(new Intent(AdMsEdit_SelectActivity.this, NewFilePicker.class), 11);
        }
    }

    class RangeSeekChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean check) {
            showRange(minValue, maxValue);
        }
    }

    class ToolbarNavigationListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    class TrimDoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The bar exists only after a song has been loaded, so a null bar means no song was
            // picked.
            if (rangeSeekBar == null) {
                Toast.makeText(AdMsEdit_SelectActivity.this, R.string.select_song_first_alert, Toast.LENGTH_LONG).show();
                return;
            }
            mintime = rangeSeekBar.getSelectedMinValue();
            maxtime = rangeSeekBar.getSelectedMaxValue();
            // Parts shorter than 100 ms are refused: a range of 1000 to 1099 is rejected, while
            // 1000 to 1100 passes.
            if (maxtime - mintime < 100) {
                Toast.makeText(AdMsEdit_SelectActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG).show();
                return;
            }
            // The suggested name is the file's name without its extension plus " Trim".
            String file = new File(audio_path).getName();
            // A name whose only dot is at index 0, such as ".hidden", is kept whole and gives
            // ".hidden Trim"; "song.mp3" gives "song Trim".
            SaveAsDialog.show(AdMsEdit_SelectActivity.this,
                    (file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file) + " Trim",
                    "Trimmed", new NameChosenListener());
        }
    }

    /**
     * startTrim reads the name from songname, so it is set before the call; it goes out as the
     * "song_name" extra.
     */
    class NameChosenListener implements SaveAsDialog.OnNameChosen {
        @Override
        public void onNameChosen(String name) {
            songname = name;
            startTrim();
        }
    }
}
