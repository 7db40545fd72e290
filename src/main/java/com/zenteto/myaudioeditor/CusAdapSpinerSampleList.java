/*
 * Supplies spinner rows for the sample-rate list in the same way as the format spinner, using the
 * spinner_sample_list layout. Both getView and getDropDownView go through getCustomView, which
 * inflates a new row on every call instead of reusing convertView. Positions 0 to 3 show their
 * string with an unselected radio icon. The row matching the activity's selected_sample_rate_list
 * then gets the selected icon.
 */
package com.zenteto.myaudioeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CusAdapSpinerSampleList extends ArrayAdapter<String> {
    private LayoutInflater flater;
    private AdMsEdit_ListActivity activity;
    private List<String> data;

    public CusAdapSpinerSampleList(@NonNull AdMsEdit_ListActivity context, int resouceId,
                                   @NonNull List<String> objects) {
        super(context, resouceId, objects);

        activity = context;
        data = objects;
        flater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @NonNull
    public View getCustomView(int position, @Nullable final View convertView, ViewGroup parent) {
        // A fresh row per call means nothing from a previous binding can carry over, at the cost
        // of one inflate per row.
        View row = flater.inflate(R.layout.spinner_sample_list, parent, false);
        TextView spiner_text = (TextView) row.findViewById(R.id.spiner_text);
        ImageView spiner_icon = (ImageView) row.findViewById(R.id.spiner_icon);

        // Only positions 0 to 3 get text and the unselected icon; a fifth entry or later would
        // show the layout defaults.
        if (position == 0) {
            spiner_text.setText(data.get(position));
            spiner_icon.setBackgroundResource(R.drawable.unselect_redio);
        } else if (position == 1) {
            spiner_icon.setBackgroundResource(R.drawable.unselect_redio);
            spiner_text.setText(data.get(position));
        } else if (position == 2) {
            spiner_icon.setBackgroundResource(R.drawable.unselect_redio);
            spiner_text.setText(data.get(position));
        } else if (position == 3) {
            spiner_icon.setBackgroundResource(R.drawable.unselect_redio);
            spiner_text.setText(data.get(position));
        }

        // Applied after the icon above so it overrides it. The index is read from the activity
        // each time, so the marked row follows that field's current value.
        if (position == activity.selected_sample_rate_list) {

            spiner_icon.setBackgroundResource(R.drawable.select_redio);
        }
        return row;
    }

}
