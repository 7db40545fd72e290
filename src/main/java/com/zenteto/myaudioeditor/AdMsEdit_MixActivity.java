/*
 * Turns the two picked paths, two volume bars and a length choice into one "mixing" request for
 * servicestart. A tap on done opens SaveAsDialog, whose callback stores the chosen name in
 * songname and only then calls startMix. startMix reads the bars and the radio group at that
 * moment. The static mix_midia1 is shared with the list screen: that screen starts it, this one
 * changes its volume and finally stops and releases it. Only the first bar drives a live preview;
 * the second is read only when the job is sent.
 */
package com.zenteto.myaudioeditor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvania.ffmpeg.servicestart;

import java.io.File;
import java.util.ArrayList;

/**
 * The mix screen, opened by the list screen with the two picked songs ("s1", "s2"): a volume for
 * each, how long the mix lasts, a name, and the "mixing" job handed to servicestart (saved in
 * ZenteTo/Mixed). The first song plays meanwhile at the first volume.
 */
public class AdMsEdit_MixActivity extends AppCompatActivity {
    /**
     * The first song, created and started by the list screen; stopped when this screen goes.
     */
    public static MediaPlayer mix_midia1;
    /**
     * Their progress goes out unchanged as percent text, and the mix worker divides it by 100, so
     * 100 keeps a song's own level.
     */
    private SeekBar first_volume, second_volume;
    private RadioGroup duration_group;
    /**
     * Song paths from the list screen, sent in this order, so s1 is the song that "first" refers
     * to.
     */
    private String s1, s2;
    String songname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admsedit_activity_mix);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(R.string.main_activity_mix_button);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener());
        s1 = getIntent().getStringExtra("s1");
        s2 = getIntent().getStringExtra("s2");
        ((TextView) findViewById(R.id.mix_first_title)).setText(new File(s1).getName());
        ((TextView) findViewById(R.id.mix_second_title)).setText(new File(s2).getName());
        first_volume = (SeekBar) findViewById(R.id.mix_first_volume);
        second_volume = (SeekBar) findViewById(R.id.mix_second_volume);
        duration_group = (RadioGroup) findViewById(R.id.mix_duration_group);
        first_volume.setOnSeekBarChangeListener(new FirstVolumeChangeListener());
        ((ImageView) findViewById(R.id.mix_done)).setOnClickListener(new MixDoneClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no player was handed over; the try stops a player in a state that refuses stop
        // from crashing the close.
        if (mix_midia1 != null) {
            try {
                mix_midia1.stop();
                mix_midia1.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so the volume listener and any later screen see no released player.
            mix_midia1 = null;
        }
    }

    /**
     * Hands the job to servicestart: volumes in percent, the length rule, both songs whole.
     */
    private void startMix() {
        // When the storage check fails, nothing is sent and the screen stays open.
        if (SaveAsDialog.checkMemory(this)) {
            ArrayList<String> path = new ArrayList<>();
            path.add(s1);
            path.add(s2);
            // No checked button, or any id other than the two below, leaves the default "longest".
            String mix_according_duration = "longest";
            if (duration_group.getCheckedRadioButtonId() == R.id.mix_shortest) {
                mix_according_duration = "shortest";
            } else if (duration_group.getCheckedRadioButtonId() == R.id.mix_first) {
                mix_according_duration = "first";
            }
            Intent intent = new Intent(this, servicestart.class);
            intent.putStringArrayListExtra("path", path);
            // Example: bars at 100 and 40 send "100" and "40", which the worker turns into gains
            // of 1.0 and 0.4.
            intent.putExtra("firstsongvolume", "" + first_volume.getProgress());
            intent.putExtra("secondsongvolume", "" + second_volume.getProgress());
            intent.putExtra("outputpath", songname);
            intent.putExtra("mix_according_duration", mix_according_duration);
            // "null" start and end: each song from its start to its end.
            intent.putExtra("start_time1", "null");
            intent.putExtra("start_time2", "null");
            intent.putExtra("end_time1", "null");
            intent.putExtra("end_time2", "null");
            intent.putExtra("flag", "mixing");
            startService(intent);
            // The list screen that opened this one is closed too, so finishing here does not fall
            // back to it; it may already be gone, hence the null check.
            if (AdMsEdit_ListActivity.list_refrence != null) {
                AdMsEdit_ListActivity.list_refrence.finish();
            }
            finish();
        }
    }

    /**
     * The playing first song follows its bar, on the list screen's scale (50 gives about 0.15).
     */
    class FirstVolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mix_midia1 != null) {
                // A log curve where progress 0 gives 0 and 100 gives 1, but 90 gives only about
                // 0.48, so most of the bar covers quiet levels.
                float volume = (float) (1 - Math.log(101 - progress) / Math.log(101));
                mix_midia1.setVolume(volume, volume);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ToolbarNavigationListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    class MixDoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SaveAsDialog.show(AdMsEdit_MixActivity.this, "Mix", "Mixed", new NameChosenListener());
        }
    }

    /**
     * startMix reads the name from songname, so it is stored before the call; it goes out as the
     * outputpath extra.
     */
    class NameChosenListener implements SaveAsDialog.OnNameChosen {
        @Override
        public void onNameChosen(String name) {
            songname = name;
            startMix();
        }
    }
}
