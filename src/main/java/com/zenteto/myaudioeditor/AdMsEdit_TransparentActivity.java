package com.zenteto.myaudioeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened by the list screen's "scan all songs": reads the songs from the media store again into
 * StaticVariableClass.origanal_data_main, shows them in the open list screen and closes. It has no
 * layout of its own (a translucent theme).
 */
public class AdMsEdit_TransparentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StaticVariableClass.origanal_data_main = Track.getItems(this);
            StaticVariableClass.no_of_song = (short) StaticVariableClass.origanal_data_main.size();
            // The list screen keeps its own reference to the old list, so it is pointed at the new
            // one and its adapter rebuilt, the way its search task rebuilds it.
            AdMsEdit_ListActivity list = AdMsEdit_ListActivity.list_refrence;
            if (list != null) {
                list.origanal_data = StaticVariableClass.origanal_data_main;
                if ("metadata".equals(AdMsEdit_ListActivity.list_onclik)) {
                    list.metadata = StaticVariableClass.origanal_data_main;
                    list.audioAdapter = new AudioListAdapter(list, list.metadata);
                } else {
                    list.audioAdapter = new AudioListAdapter(list, list.origanal_data);
                }
                list.audioList.setAdapter(list.audioAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
