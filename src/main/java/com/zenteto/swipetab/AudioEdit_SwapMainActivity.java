/*
 * Builds a screen of tabs over a list. Each label from the gallery_tab_names array becomes a tab
 * whose listener holds its index. showTab uses that index both to highlight the tab and to pick
 * the folder in TAB_FOLDERS, so every label index needs a folder at the same position. showTab
 * refills the shared files list along with a parallel list of names. PlayClickListener depends on
 * the two staying in step, because it uses the tapped position directly as an index into files.
 */
package com.zenteto.swipetab;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.ffmpeg.AudioEdit_ProgressShowActivity;
import com.zenteto.NewFilePicker.NewFilePicker;
import com.zenteto.myaudioeditor.R;
import com.zenteto.myaudioeditor.StaticVariableClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * My gallery: a strip of tabs, one per tool, each listing the files saved in that tool's folder
 * under ZenteTo. It opens at StaticVariableClass.STUDIO_TAB_POSION; a tap plays the file in the
 * device's player.
 */
public class AudioEdit_SwapMainActivity extends AppCompatActivity {
    /**
     * The ZenteTo folder of each tab, in the order of STUDIO_TAB_POSION.
     */
    private static final String[] TAB_FOLDERS = {"Trimmed", "Mixed", "Merged", "MetadataChanged",
            "Format Conversion", "VideoToMp3", "Omited", "Split"};
    private LinearLayout tabs;
    private ListView gallery_list;
    private Toolbar toolbar;
    /**
     * Rebuilt by each showTab call. Its order matches the rows shown, which is why a tapped
     * position can index it.
     */
    private ArrayList<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admsedit_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(R.string.main_activity_gallery_button);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener());
        tabs = (LinearLayout) findViewById(R.id.gallery_tabs);
        gallery_list = (ListView) findViewById(R.id.gallery_list);
        // When a folder holds no files, the empty view is shown in place of the list.
        gallery_list.setEmptyView(findViewById(R.id.gallery_empty));
        gallery_list.setOnItemClickListener(new PlayClickListener());
        String[] labels = getResources().getStringArray(R.array.gallery_tab_names);
        for (int i = 0; i < labels.length; i++) {
            // Inflated with the strip as parent so it gets the strip's layout params, but not
            // attached (false), because addView attaches it below.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.gallery_tab, tabs, false);
            tab.setText(labels[i]);
            tab.setOnClickListener(new TabClickListener(i));
            tabs.addView(tab);
        }
        // The starting tab comes from a static shared with other screens, and it must be a valid
        // index into TAB_FOLDERS.
        showTab(StaticVariableClass.STUDIO_TAB_POSION);
    }

    /**
     * Marks the tab and lists its folder's files by name.
     */
    void showTab(int position) {
        // Only the chosen tab gets the accent colour. All others are reset to transparent, which
        // clears the previous selection.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackgroundColor(i == position
                    ? getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        }
        // Cleared before listing, so switching tabs does not add one folder's files to another's.
        files.clear();
        File[] children = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ZenteTo/" + TAB_FOLDERS[position]).listFiles();
        if (children != null) {
            for (File child : children) {
                // Subfolders are skipped; only plain files are listed.
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        // Sorted before the names are taken, so the rows and files share one order.
        Collections.sort(files, new NewFilePicker.NameComparator());
        ArrayList<String> names = new ArrayList<String>();
        for (File file : files) {
            names.add(file.getName());
        }
        gallery_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    class TabClickListener implements View.OnClickListener {
        private int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            showTab(position);
        }
    }

    /**
     * Plays the tapped file the way the progress screen's play button does.
     */
    class PlayClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Any failure to start the player is printed, and the tap does nothing else.
                startActivity(AudioEdit_ProgressShowActivity.playIntent(AudioEdit_SwapMainActivity.this, files.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ToolbarNavigationListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The toolbar's up arrow just closes the screen.
            finish();
        }
    }
}
