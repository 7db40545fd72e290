package com.zenteto.myaudioeditor;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the songs list, kept as the row's tag by AudioListAdapter.
 */
class ViewHolder2 {
	ImageView imageview;
	ImageView list_up;
	TextView textView;
	TextView texttype;
	TextView textsize;
	int id;
}
