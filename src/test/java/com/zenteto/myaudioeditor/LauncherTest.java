/*
 * Checks that the launcher intent resolves to the main activity. It then taps each tool button on
 * that screen, checking the activity the button starts, its "key" extra, and that this screen can
 * be created from the intent it was given.
 */
package com.zenteto.myaudioeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenteto.swipetab.AudioEdit_SwapMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensAndEachToolButtonOpensItsScreen() {
        // Limiting the launcher intent to this package makes resolveActivity return this app's
        // entry point only.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(AdMsEdit_MainActivity.class.getName(), launcher.activityInfo.name);

        // Storage permissions are granted before setup, so the main screen is created with storage
        // access in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(AdMsEdit_MainActivity.class, launch).setup().get();

        // Each row holds a button id, the activity it should start and the "key" extra expected;
        // null means the intent carries no key.
        Object[][] tools = {
                {R.id.trim, AdMsEdit_SelectActivity.class, null},
                {R.id.mearge, AdMsEdit_MergeActivity.class, "merge"},
                {R.id.convert_formate, AdMsEdit_ListActivity.class, "convertformate"},
                {R.id.mixing, AdMsEdit_ListActivity.class, "mixing"},
                {R.id.metadata, AdMsEdit_ListActivity.class, "metadata"},
                {R.id.my_gallery, AudioEdit_SwapMainActivity.class, "metadata"},
                {R.id.omit_liner, AdMsEdit_ListActivity.class, "omit"},
                {R.id.split_liner, AdMsEdit_ListActivity.class, "split"}};
        for (Object[] tool : tools) {
            main.findViewById((Integer) tool[0]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each turn of the loop
            // sees only the intent its own click started.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tool[1]).getName(), opened.getComponent().getClassName());
            assertEquals(tool[2], opened.getStringExtra("key"));
            // the screen it names must open
            Robolectric.buildActivity((Class<? extends Activity>) tool[1], opened).create();
        }
    }
}
