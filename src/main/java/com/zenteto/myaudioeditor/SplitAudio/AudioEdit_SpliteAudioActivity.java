package com.zenteto.myaudioeditor.SplitAudio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.NativeKit;
import com.zenteto.myaudioeditor.R;
import com.zenteto.myaudioeditor.SaveAsDialog;
import com.zenteto.myaudioeditor.StaticVariableClass;
import com.zenteto.myaudioeditor.UtilFunctions;
import com.zenteto.swipetab.AudioEdit_SwapMainActivity;

import java.io.File;
import java.io.IOException;

/**
 * Splits the song of the "path" extra in two at a point picked on a seek bar. After a name is
 * given, two stream copies through ffmpeg on a worker thread write name_1 and name_2 into
 * ZenteTo/Split, and My gallery opens at the Split tab.
 */
public class AudioEdit_SpliteAudioActivity extends AppCompatActivity {
    private ImageView play_pause, split_done;
    private SeekBar seekBar, splitSeekBar;
    private TextView start_duration, end_duration, split_time_txt;
    private Toolbar toolbar;
    private MediaPlayer mediaPlayer;
    private String audio_path;
    private Handler handler = new Handler();
    Runnable run = new SeekUpdateTask();
    private int MP_DURATION;
    /**
     * The split point in milliseconds: the first part ends and the second starts here.
     */
    private int splittime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admsedit_activity_split_audio);
        play_pause = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        splitSeekBar = (SeekBar) findViewById(R.id.split_seek);
        start_duration = (TextView) findViewById(R.id.split_plstartime);
        end_duration = (TextView) findViewById(R.id.split_plendtime);
        split_time_txt = (TextView) findViewById(R.id.split_time_txt);
        split_done = (ImageView) findViewById(R.id.split_done);
        audio_path = getIntent().getStringExtra("path");
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            MP_DURATION = mediaPlayer.getDuration();
            seekBar.setMax(MP_DURATION);
            splitSeekBar.setMax(MP_DURATION);
            end_duration.setText(UtilFunctions.getDuration(MP_DURATION));
            seekUpdation();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
        splitSeekBar.setOnSeekBarChangeListener(new SplitSeekBarListener());
        // The point starts in the middle of the song.
        splitSeekBar.setProgress(MP_DURATION / 2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(R.string.main_activity_split_button);
        split_done.setOnClickListener(new SplitDoneClickListener());
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener());
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopPlayer();
    }

    /**
     * Stops and releases the player and the seek updates; errors are only logged.
     */
    private void stopPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacks(run);
    }

    public void seekUpdation() {
        if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(run, 500);
            start_duration.setText(UtilFunctions.getDuration(mediaPlayer.getCurrentPosition()));
        }
    }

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
     * Writes the part before the split point and the part after it, each by stream copy, into
     * ZenteTo/Split with the song's extension, then reports on the main thread.
     */
    void splitAudio(String name) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenteTo/Split");
        dir.mkdirs();
        String extension = audio_path.trim().substring(audio_path.trim().lastIndexOf(".") + 1);
        if (extension.equals("3gpp")) {
            extension = "3gp";
        }
        final String first_path = dir.getAbsolutePath() + "/" + name + "_1." + extension;
        final String second_path = dir.getAbsolutePath() + "/" + name + "_2." + extension;
        final String time = StaticVariableClass.getTimeFormate(splittime);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play_pause.setBackgroundResource(R.drawable.play_button);
        }
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // -t ends the first part at the point and -ss starts the second there; -vn drops
                // any picture stream and -c:a copy keeps the audio as it is.
                boolean done = NativeKit.getInstance().process(new String[]{
                        "-i", audio_path, "-t", time, "-vn", "-c:a", "copy", "-y", first_path})
                        && NativeKit.getInstance().process(new String[]{
                        "-i", audio_path, "-ss", time, "-vn", "-c:a", "copy", "-y", second_path});
                runOnUiThread(new SplitResultTask(done));
            }
        });
        t1.start();
    }

    class SplitResultTask implements Runnable {
        private boolean done;

        SplitResultTask(boolean done) {
            this.done = done;
        }

        @Override
        public void run() {
            if (done) {
                Toast.makeText(AudioEdit_SpliteAudioActivity.this, R.string.split_saved_msg, Toast.LENGTH_LONG).show();
                stopPlayer();
                StaticVariableClass.STUDIO_TAB_POSION = 7;
                startActivity(new Intent(AudioEdit_SpliteAudioActivity.this, AudioEdit_SwapMainActivity.class));
                finish();
            } else {
                Toast.makeText(AudioEdit_SpliteAudioActivity.this, R.string.split_failed_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    class SeekUpdateTask implements Runnable {
        @Override
        public void run() {
            seekUpdation();
        }
    }

    class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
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

    class SplitSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            splittime = progress;
            split_time_txt.setText(StaticVariableClass.getTimeFormate(progress));
            // Dragging the point moves the player there, so play goes on from the point.
            if (fromUser && mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
    }

    class ToolbarNavigationListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            stopPlayer();
            finish();
        }
    }

    class SplitDoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both parts must hold some audio.
            if (splittime <= 0 || splittime >= MP_DURATION) {
                Toast.makeText(AudioEdit_SpliteAudioActivity.this, R.string.split_point_alert, Toast.LENGTH_LONG).show();
                return;
            }
            // The suggested name is the song's file name without its extension; no folder: the
            // parts are saved only, with no "use as" and no replace confirm.
            String file_name = new File(audio_path).getName();
            if (file_name.lastIndexOf(".") > 0) {
                file_name = file_name.substring(0, file_name.lastIndexOf("."));
            }
            SaveAsDialog.show(AudioEdit_SpliteAudioActivity.this, file_name + " Split", null, new NameChosenListener());
        }
    }

    class NameChosenListener implements SaveAsDialog.OnNameChosen {
        @Override
        public void onNameChosen(String name) {
            splitAudio(name);
        }
    }

    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer player) {
            // Rewinds so the next tap replays from the start.
            mediaPlayer.seekTo(0);
            seekBar.setProgress(0);
            play_pause.setBackgroundResource(R.drawable.play_button);
        }
    }
}
