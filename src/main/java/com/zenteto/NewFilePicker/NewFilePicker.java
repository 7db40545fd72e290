package com.zenteto.NewFilePicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteto.myaudioeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Browses the folders of external storage, starting at its root. A tap on a folder enters it, the
 * ".." row goes up to the parent, and a tap on a file returns it with RESULT_OK and its absolute
 * path in the "file_path" extra.
 */
public class NewFilePicker extends AppCompatActivity {
    private ListView file_list;
    private TextView current_path;
    private Toolbar toolbar;
    /**
     * The files behind the rows, in row order; the ".." row holds the parent folder.
     */
    private ArrayList<File> entries = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_file_picker);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.picker_title);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener());
        current_path = (TextView) findViewById(R.id.picker_current_path);
        file_list = (ListView) findViewById(R.id.picker_list);
        file_list.setOnItemClickListener(new FileItemClickListener());
        showFolder(Environment.getExternalStorageDirectory());
    }

    /**
     * Lists the folder: "..", then its folders, then its files, each group by name.
     */
    void showFolder(File dir) {
        current_path.setText(dir.getAbsolutePath());
        ArrayList<File> folders = new ArrayList<File>();
        ArrayList<File> files = new ArrayList<File>();
        File[] children = dir.listFiles();
        // An unreadable folder lists nothing but "..".
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                } else {
                    files.add(child);
                }
            }
        }
        Collections.sort(folders, new NameComparator());
        Collections.sort(files, new NameComparator());
        entries.clear();
        ArrayList<String> names = new ArrayList<String>();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        for (File folder : folders) {
            entries.add(folder);
            names.add(folder.getName() + "/");
        }
        for (File file : files) {
            entries.add(file);
            names.add(file.getName());
        }
        file_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /** Orders files by name, ignoring case; the gallery sorts with it too. */
    public static class NameComparator implements Comparator<File> {
        @Override
        public int compare(File first, File second) {
            return first.getName().compareToIgnoreCase(second.getName());
        }
    }

    class FileItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File file = entries.get(position);
            if (file.isDirectory()) {
                showFolder(file);
            } else {
                Intent intent = new Intent();
                intent.putExtra("file_path", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    class ToolbarNavigationListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
