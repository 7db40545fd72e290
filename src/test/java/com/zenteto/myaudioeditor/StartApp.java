package com.zenteto.myaudioeditor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android launches it and prints what the main screen shows:
 * its title and the label of each tool button. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AdMsEdit_MainActivity main = Robolectric.buildActivity(AdMsEdit_MainActivity.class, launch).setup().get();
        System.out.println("Screen: " + main.getTitle());
        int[] tools = {R.id.trim, R.id.mearge, R.id.convert_formate, R.id.mixing, R.id.metadata,
                R.id.my_gallery, R.id.omit_liner, R.id.split_liner, R.id.recording};
        for (int id : tools) {
            System.out.println("  [" + label(main.findViewById(id)) + "]");
        }
    }

    private static String label(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(label(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
