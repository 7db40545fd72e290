/*
 * Both the closed spinner and its open drop-down are drawn by getCustomView, which builds a new
 * spinner_rows row on every call. The radio icon of each row comes from the static
 * selected_use_as_list index on the list screen. Whatever writes that index decides which choice
 * looks selected the next time rows are drawn.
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

/**
 * Spinner adapter that draws each "use as" choice (music, ringtone, alarm, notification) as a
 * radio row. The entry at AdMsEdit_ListActivity.selected_use_as_list gets the selected icon.
 */
public class CusAdapSpinerUseAs extends ArrayAdapter<String> {
    private LayoutInflater flater;
    private List<String> data;

    public CusAdapSpinerUseAs(@NonNull Context context, int resouceId,
                              @NonNull List<String> objects) {
        super(context, resouceId, objects);

        // This is the same list handed to the super constructor, so a position indexes both alike.
        data = objects;
        flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // A fresh row is built each time and convertView is not reused, so every view in the row
        // is set below.
        View row = flater.inflate(R.layout.spinner_rows, parent, false);
        TextView spiner_text = (TextView) row.findViewById(R.id.spiner_text);
        ImageView spiner_icon = (ImageView) row.findViewById(R.id.spiner_icon);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);

        spiner_text.setText(data.get(position));
        icon.setImageResource(R.drawable.list_song);
        // For example, an index of 2 gives the third choice, the alarm, the selected icon and
        // gives every other row the unselected one.
        if (position == AdMsEdit_ListActivity.selected_use_as_list) {
            spiner_icon.setBackgroundResource(R.drawable.select_redio);
        } else {
            spiner_icon.setBackgroundResource(R.drawable.unselect_redio);
        }
        return row;
    }

}
