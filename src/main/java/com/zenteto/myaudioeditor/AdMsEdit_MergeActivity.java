package com.zenteto.myaudioeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The merge screen: the songs of StaticVariableClass.merge_song_data in order, Add to pick one
 * more on the list screen, and done to name the result and hand it to servicestart ("merge" when
 * all songs share an extension, else "dmerge"; saved in ZenteTo/Merged).
 */
public class AdMsEdit_MergeActivity extends AppCompatActivity {
    private ArrayAdapter<String> adapter;
    private ArrayList<String> song_titles = new ArrayList<>();
    String songname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admsedit_activity_merge);
        // From the main screen ("merge") a new merge starts empty; reopened by the list screen's
        // back it keeps the songs added so far.
        if ("merge".equals(getIntent().getStringExtra("key"))) {
            StaticVariableClass.merge_song_data.clear();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(R.string.main_activity_merge_button);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener());
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, song_titles);
        ((ListView) findViewById(R.id.merge_list)).setAdapter(adapter);
        refreshList();
        ((Button) findViewById(R.id.merge_add_song)).setOnClickListener(new AddSongClickListener());
        ((ImageView) findViewById(R.id.merge_done)).setOnClickListener(new MergeDoneClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2: the list screen appended one song to merge_song_data.
        if (requestCode == 1 && resultCode == 2) {
            refreshList();
        }
    }

    private void refreshList() {
        song_titles.clear();
        for (Track track : StaticVariableClass.merge_song_data) {
            song_titles.add(track.getSongTitle());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Songs that all share one extension are joined by stream copy from a concat list ("merge");
     * otherwise they are re-encoded into one mp3 ("dmerge", transition "0": a plain join).
     */
    private void startMerge() {
        if (!SaveAsDialog.checkMemory(this)) {
            return;
        }
        ArrayList<String> audiolist = new ArrayList<>();
        String text = "";
        String mext = null;
        boolean same_extension = true;
        for (Track track : StaticVariableClass.merge_song_data) {
            String path = track.getSongPath();
            String ext = path.substring(path.lastIndexOf(".") + 1);
            if (mext == null) {
                mext = ext;
            } else if (!mext.equals(ext)) {
                same_extension = false;
            }
            audiolist.add(path);
            text += "file '" + path + "'\n";
        }
        Intent intent = new Intent(this, servicestart.class);
        intent.putStringArrayListExtra("audiolist", audiolist);
        if (same_extension) {
            write_file_audio(text);
            intent.putExtra("flag", "merge");
            intent.putExtra("song_name", songname);
            intent.putExtra("filepath", set_dir_audio());
            intent.putExtra("mext", mext);
        } else {
            intent.putExtra("flag", "dmerge");
            intent.putExtra("transition", "0");
            intent.putExtra("outputpath", songname);
        }
        startService(intent);
        finish();
    }

    /**
     * Writes the ffmpeg concat list, replacing what the file held.
     */
    public static void write_file_audio(String text) {
        try {
            FileWriter writer = new FileWriter(set_dir_audio(), false);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Path of the concat list file, ZenteTo/.mAudio.txt; the folder is made if missing.
     */
    @NonNull
    public static String set_dir_audio() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenteTo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/.mAudio.txt";
    }

    class ToolbarNavigationListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    /**
     * Opens the list screen in add mode; a tapped song comes back as result code 2.
     */
    class AddSongClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AdMsEdit_ListActivity.list_onclik = "add";
            Intent intent = new Intent(AdMsEdit_MergeActivity.this, AdMsEdit_ListActivity.class);
            intent.putExtra("key", "add");
            startActivityForResult(intent, 1);
        }
    }

    class MergeDoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (StaticVariableClass.merge_song_data.size() < 2) {
                Toast.makeText(AdMsEdit_MergeActivity.this, R.string.merge_two_song_alert, Toast.LENGTH_LONG).show();
                return;
            }
            SaveAsDialog.show(AdMsEdit_MergeActivity.this, "Merge", "Merged", new NameChosenListener());
        }
    }

    class NameChosenListener implements SaveAsDialog.OnNameChosen {
        @Override
        public void onNameChosen(String name) {
            songname = name;
            startMerge();
        }
    }
}
