package com.zenteto.myaudioeditor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
    private SeekBar first_volume, second_volume;
    private RadioGroup duration_group;
    private String s1, s2;
    String songname;
    EditText input;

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
        if (mix_midia1 != null) {
            try {
                mix_midia1.stop();
                mix_midia1.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mix_midia1 = null;
        }
    }

    /**
     * Hands the job to servicestart: volumes in percent, the length rule, both songs whole.
     */
    private void startMix() {
        if (checkMemory()) {
            ArrayList<String> path = new ArrayList<>();
            path.add(s1);
            path.add(s2);
            String mix_according_duration = "longest";
            if (duration_group.getCheckedRadioButtonId() == R.id.mix_shortest) {
                mix_according_duration = "shortest";
            } else if (duration_group.getCheckedRadioButtonId() == R.id.mix_first) {
                mix_according_duration = "first";
            }
            Intent intent1 = new Intent(this, servicestart.class);
            intent1.putStringArrayListExtra("path", path);
            intent1.putExtra("firstsongvolume", "" + first_volume.getProgress());
            intent1.putExtra("secondsongvolume", "" + second_volume.getProgress());
            intent1.putExtra("outputpath", songname);
            intent1.putExtra("mix_according_duration", mix_according_duration);
            // "null" start and end: each song from its start to its end.
            intent1.putExtra("start_time1", "null");
            intent1.putExtra("start_time2", "null");
            intent1.putExtra("end_time1", "null");
            intent1.putExtra("end_time2", "null");
            intent1.putExtra("flag", "mixing");
            startService(intent1);
            if (AdMsEdit_ListActivity.list_refrence != null) {
                AdMsEdit_ListActivity.list_refrence.finish();
            }
            finish();
        }
    }

    /**
     * True when more than 30 MB are free; otherwise the memory alert is shown.
     */
    private boolean checkMemory() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize() / (1024 * 1024) > 30) {
                return true;
            }
            memoryAlert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void memoryAlert() {
        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        ((LinearLayout) settingsDialog.findViewById(R.id.create_space)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 5);
                settingsDialog.dismiss();
            }
        });
        ((LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                settingsDialog.dismiss();
            }
        });
        settingsDialog.show();
    }

    /**
     * The playing first song follows its bar, on the list screen's scale (50 gives about 0.15).
     */
    class FirstVolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mix_midia1 != null) {
                float log1 = (float) (1 - Math.log(101 - progress) / Math.log(101));
                mix_midia1.setVolume(log1, log1);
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
            View textEntryView = getLayoutInflater().inflate(R.layout.trim_saveas_dialog, null);
            input = (EditText) textEntryView.findViewById(R.id.merge_filename);
            input.setText("Mix");
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                    AdMsEdit_MixActivity.this);
            alert.setView(textEntryView);
            alert.setCancelable(false);
            alert.setPositiveButton("Ok", new SaveDialogOkListener());
            alert.setNegativeButton("Cancel", null);
            alert.create().show();
        }
    }

    /**
     * The omit screen's name checks: empty, leading dot, and a confirm before replacing a file.
     */
    class SaveDialogOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            songname = input.getText().toString().trim();
            if (songname.length() <= 0) {
                Toast.makeText(AdMsEdit_MixActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
            } else if (songname.charAt(0) == '.') {
                Toast.makeText(AdMsEdit_MixActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
            } else if (AdMsEdit_MainActivity.cheakFileExist("Mixed", songname)) {
                final Dialog dialogView = new Dialog(AdMsEdit_MixActivity.this, R.style.CustomStyle);
                dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView.setContentView(R.layout.alert);
                ((Button) dialogView.findViewById(R.id.cf_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogView.dismiss();
                        startMix();
                    }
                });
                ((Button) dialogView.findViewById(R.id.cf_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogView.dismiss();
                    }
                });
                dialogView.show();
            } else {
                startMix();
            }
        }
    }
}
