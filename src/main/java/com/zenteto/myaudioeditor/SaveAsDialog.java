/*
 * show builds the alert, and its Ok listener checks the trimmed text. The listener may ask for a
 * replace confirm, and only after that does it call back. The caller's job therefore starts from
 * the callback, never from show. The "use as" pick is not passed through the callback. It lives in
 * the static selected_use_as_list, which show resets and the spinner listener writes. checkMemory
 * stands apart: it returns at once and puts up its own alert on low space.
 */
package com.zenteto.myaudioeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

/**
 * The name dialog of the trim, merge, mix and split screens (trim_saveas_dialog), with the omit
 * screen's name checks: an empty name or one starting with '.' is refused with a toast, and an
 * existing ZenteTo/folder/name.mp3 is replaced only after the alert's confirm; the "use as" choice
 * as on the omit screen. Also the free-space check the screens make before starting a job.
 */
public class SaveAsDialog {

    /**
     * Gets the accepted name, trimmed.
     */
    public interface OnNameChosen {
        void onNameChosen(String name);
    }

    /**
     * Shows the dialog with the suggested name. folder is the ZenteTo sub-folder checked for an
     * existing file; null skips that confirm and hides the "use as" choice, which otherwise starts
     * at Music.
     */
    public static void show(Activity activity, String suggestedName, String folder, OnNameChosen callback) {
        View textEntryView = activity.getLayoutInflater().inflate(R.layout.trim_saveas_dialog, null);
        EditText input = (EditText) textEntryView.findViewById(R.id.merge_filename);
        input.setText(suggestedName);
        input.setOnClickListener(new InputClickListener(activity));
        // The reset comes before the spinner is built, so each dialog starts at Music even if an
        // earlier dialog left another pick. When the spinner is hidden, the value stays 0.
        AdMsEdit_ListActivity.selected_use_as_list = 0;
        Spinner useAs = (Spinner) textEntryView.findViewById(R.id.select_type);
        if (folder == null) {
            useAs.setVisibility(View.GONE);
            textEntryView.findViewById(R.id.use_as_label).setVisibility(View.GONE);
        } else {
            useAs.setAdapter(new CusAdapSpinerUseAs(activity, R.layout.spinner_rows, useAsChoices(activity)));
            useAs.setOnItemSelectedListener(new UseAsSelectedListener());
        }
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(activity);
        alert.setView(textEntryView);
        // The dialog cannot be cancelled by back or by an outside tap. It closes only through Ok
        // or Cancel, and Cancel calls nothing back.
        alert.setCancelable(false);
        // The alert closes itself after this listener runs. A refused name therefore ends with
        // just the toast, and the dialog has to be opened again.
        alert.setPositiveButton("Ok", new SaveDialogOkListener(activity, input, folder, callback));
        alert.setNegativeButton("Cancel", null);
        alert.create().show();
    }

    /**
     * The "use as" choices, in the order of AdMsEdit_ListActivity.selected_use_as_list.
     */
    public static List<String> useAsChoices(Context context) {
        return Arrays.asList(context.getString(R.string.music_text), context.getString(R.string.defoult_ringtone_text),
                context.getString(R.string.defoult_alarm_text), context.getString(R.string.defoult_notifcation_text));
    }

    /**
     * True when more than 30 MB are free; otherwise the memory alert is shown.
     */
    public static boolean checkMemory(Activity activity) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The casts to long come before the multiply so that a large volume cannot overflow
            // int. For example, 10000 free blocks of 4096 bytes make 40960000 bytes, which integer
            // division turns into 39 MB, so the result is true. Exactly 30 MB returns false.
            if ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize() / (1024 * 1024) > 30) {
                return true;
            }
            memoryAlert(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void memoryAlert(final Activity activity) {
        final Dialog settingsDialog = new Dialog(activity);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        ((LinearLayout) settingsDialog.findViewById(R.id.create_space)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Request code 5 comes back to the calling activity's onActivityResult.
                activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 5);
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

    static class InputClickListener implements View.OnClickListener {
        private Activity activity;

        InputClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT only asks for the keyboard, so the input method may decline to show
            // it.
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Stores the picked choice; the selected row shows the text alone.
     */
    static class UseAsSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // CusAdapSpinerUseAs reads this index to mark the selected row when rows are drawn.
            AdMsEdit_ListActivity.selected_use_as_list = (short) position;
            // Only the row handed to the listener loses its icons. Drop-down rows are inflated
            // fresh, so they still show theirs.
            view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
            view.findViewById(R.id.icon).setVisibility(View.GONE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static class SaveDialogOkListener implements DialogInterface.OnClickListener {
        private Activity activity;
        private EditText input;
        private String folder;
        private OnNameChosen callback;

        SaveDialogOkListener(Activity activity, EditText input, String folder, OnNameChosen callback) {
            this.activity = activity;
            this.input = input;
            this.folder = folder;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The text is trimmed first, so a name of only spaces counts as empty, and "  .x" is
            // checked as ".x".
            final String songname = input.getText().toString().trim();
            if (songname.length() <= 0) {
                Toast.makeText(activity, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
            } else if (songname.charAt(0) == '.') {
                Toast.makeText(activity, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
            } else if (folder != null && AdMsEdit_MainActivity.cheakFileExist(folder, songname)) {
                final Dialog dialogView = new Dialog(activity, R.style.CustomStyle);
                dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView.setContentView(R.layout.alert);
                ((Button) dialogView.findViewById(R.id.cf_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The confirm closes before the callback, so the job starts with no dialog
                        // open. Its cancel drops the name and calls nothing.
                        dialogView.dismiss();
                        callback.onNameChosen(songname);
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
                callback.onNameChosen(songname);
            }
        }
    }
}
