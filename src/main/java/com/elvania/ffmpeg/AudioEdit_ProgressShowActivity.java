/*
 * Shows the progress of an audio job that separate services carry out, then offers play, list and
 * share once it is done. onCreate binds the views, holds a screen wake lock and starts a
 * background thread. Every 100 ms that thread posts a progress update to the main thread. The loop
 * ends when the shared settings flag reaches 2, when servicestart reports completion, or when the
 * screen is finishing. The thread then deletes temporary files, posts a completion notification
 * and the finished layout, and sets backpressafter. That flag decides whether back, up, list and
 * share act at once or show a cancel dialog or a wait message; the cancel dialog kills the service
 * processes. A native ad, with a banner fallback, fills the ad container, and an interstitial may
 * run before the play and list actions.
 */
package com.elvania.ffmpeg;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenteto.myaudioeditor.AdMsEdit_Const;
import com.zenteto.myaudioeditor.AdMsEdit_ListActivity;
import com.zenteto.myaudioeditor.AdMsEdit_MainActivity;
import com.zenteto.myaudioeditor.AdMsEdit_MergeActivity;
import com.zenteto.myaudioeditor.R;
import com.zenteto.myaudioeditor.Settings;
import com.zenteto.myaudioeditor.StaticVariableClass;
import com.zenteto.swipetab.AudioEdit_SwapMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout, the dialog and the ads are driven by the main thread, while CleanupRunnable polls on
 * a worker thread. The two share backpressafter, the handlers and the static progress fields.
 */
public class AudioEdit_ProgressShowActivity extends AppCompatActivity {
    /**
     * Reused by the cleanup thread for the merge audio path and then the progress text path, which
     * it deletes in turn.
     */
    private File file_temp;
    boolean processingFlag = false;
    private boolean cheak_click_cancel = false;
    @NonNull
    private Handler mHandler = new Handler();
    @NonNull
    String notifyDots = "";
    /**
     * The progress last shown on the bar, read back from the bar so it stays inside the bar's
     * range. Static, so other classes can read it; cancelling resets it to 0.
     */
    public static int mProgressStatus;
    Settings settings;
    int progressPercent = 0;
    public static ProgressBar progBar;
    private TextView text;
    private Toolbar toolbar;
    LinearLayout progress_upper_layout;
    LinearLayout listBtn;
    LinearLayout play_liner_btn;
    RelativeLayout progresLayout;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by the play and list listeners just before the interstitial is shown; onAdClosed reads
     * it to know which action to carry out.
     */
    int actionAfterAd;
    private AdView mAdView;
    int id;
    /**
     * The pids of the service processes found by the cancel dialog. They are fields, so a value
     * from an earlier cancel stays if a later search finds no match.
     */
    int service2Pid;
    int service3Pid;
    int service4Pid;
    int service5Pid;
    int service6Pid;
    int id6;

    /**
     * Static so the polling thread and the play intent can reach the activity; it is set in
     * onCreate and points at the newest instance.
     */
    public static Context context;
    /**
     * False while processing runs and true once the cleanup thread has finished. It is written on
     * that thread and read by the click handlers on the main thread.
     */
    boolean backpressafter;
    @NonNull
    private Handler progressHanler = new Handler();
    private NativeAd nativeAd;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    /**
     * Loads the next interstitial. A shown interstitial has to be loaded again before it can show
     * a second time, so each onAdClosed path calls this.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Starts loading a native ad. On success it is inflated into native_ad_container; on error a
     * banner is added to the same container, so one of the two fills it.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, AdMsEdit_Const.FB_NATIVE_AD_PUB_ID);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback: fall back to an AdMob banner
                LinearLayout nativeAdLayout = (LinearLayout)findViewById(R.id.native_ad_container);
                AdView adView;
                adView = new AdView(getApplicationContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(getString(R.string.admob_banner));
                adView.loadAd(new AdRequest.Builder().build());

                nativeAdLayout.addView(adView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }
    /**
     * The ad unit is inflated with attachToRoot false and then added by hand. That makes its
     * LinearLayout type the return value, so the cast holds.
     */
    private void inflateAd(@NonNull NativeAd nativeAd) {

        // Drops any view the ad was bound to before, so it is not registered to two layouts.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button take clicks; the body and the media are passed for display
        // but are not clickable.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * A screen dim wake lock keeps the screen on while the job runs; it is taken in onCreate and
     * released in onDestroy.
     */
    PowerManager.WakeLock wakeLock;
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admsedit_progress_activity);

        // Created even when ads are off. The click listeners call isLoaded on it without a null
        // check, and an ad that is never loaded makes them run their action at once.
        mInterstitialAd = new InterstitialAd(this);

        if (AdMsEdit_Const.isActive_adMob) {
            // Any failure while setting up ads is caught here, so the rest of onCreate still runs.
            try {
                loadNativeAd();
                mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // actionAfterAd records which button opened the interstitial: 1 for play, 2 for
                        // list. When the ad closes, that button's action is carried out.
                        if (actionAfterAd == 1) {
                            try {
                                startActivity(playIntent(context, new File(MyResources.strname)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            requestNewInterstitial();

                        }
                        if (actionAfterAd == 2) {
                            if (backpressafter)
                            {
                                // Maps the editing mode to the tab opened on the studio screen,
                                // e.g. "mixing" gives 1, "split" gives 7, and an unknown mode
                                // gives 0.
                                if (AdMsEdit_ListActivity.list_onclik.equals("trim")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 0;
                                } else if (AdMsEdit_ListActivity.list_onclik.equals("add")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 2;
                                } else if (AdMsEdit_ListActivity.list_onclik.equals("convertformate")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 4;
                                } else if (AdMsEdit_ListActivity.list_onclik.equals("metadata")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 3;

                                } else if (AdMsEdit_ListActivity.list_onclik.equals("mixing")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 1;
                                } else if (AdMsEdit_ListActivity.list_onclik.equals("split")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 7;

                                } else if (AdMsEdit_ListActivity.list_onclik.equals("omit")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 6;

                                } else if (AdMsEdit_ListActivity.list_onclik.equals("videotomp3")) {
                                    StaticVariableClass.STUDIO_TAB_POSION = 5;

                                } else {
                                    StaticVariableClass.STUDIO_TAB_POSION = 0;
                                }
                                startActivity(new Intent(AudioEdit_ProgressShowActivity.this, AudioEdit_SwapMainActivity.class));
                                finish();
                                requestNewInterstitial();
                            } else {
                                Toast.makeText(AudioEdit_ProgressShowActivity.this, "Please wait audio is processing...", Toast.LENGTH_LONG).show();
                                requestNewInterstitial();
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
                requestNewInterstitial();
            } catch (Exception ignored) {
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new ToolbarNavListener());

        // Set after ad setup but before any ad can close, so onAdClosed and PlayClickListener find
        // it set.
        context = this;
        settings = Settings.getSettings(this);
        progBar = (ProgressBar) findViewById(R.id.progressBar);
        text = (TextView) findViewById(R.id.textView1);
        listBtn = (LinearLayout) findViewById(R.id.ListBtn);
        play_liner_btn = (LinearLayout) findViewById(R.id.play_liner);
        play_liner_btn.setOnClickListener(new PlayClickListener());
        progress_upper_layout = (LinearLayout) findViewById(R.id.progress_upper_layout);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The tag string only names the lock; the lock is acquired with no timeout.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "ZenteTo");
        // Acquires the lock only if it is not already held, so one acquire pairs with the single
        // release in onDestroy.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        listBtn.setOnClickListener(new ListClickListener());
        findViewById(R.id.share_liner).setOnClickListener(share_event);
        progresLayout = (RelativeLayout) findViewById(R.id.progress_rel);
        // Runs last, because the runnables the thread posts touch progBar, text and the layouts
        // bound above.
        startProgressPolling();
    }

    /**
     * Asks the user to confirm a cancel; Yes runs ConfirmCancelListener and No only closes the
     * dialog.
     */
    public void exitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Confirm");
        dialog.setMessage("Are you sure you want to cancel current operation?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("Yes", new ConfirmCancelListener());
        dialog.setNegativeButton("No", new DismissDialogListener());
        dialog.create().show();
    }

    /**
     * The thread is not kept, so nothing can stop it except the loop conditions in
     * CleanupRunnable.
     */
    public void startProgressPolling() {
        Thread cleanupThread = new Thread(new CleanupRunnable());
        cleanupThread.start();
    }

    /**
     * Runs on the worker thread. It polls until the job ends, cleans up temporary files, and then
     * hands the finished UI to the main thread.
     */
    class CleanupRunnable implements Runnable {
        public void run() {
            // Poll progress until the processing service reports completion or the screen closes
            while ((settings.getSuccessFlagVideo() != 2) && (!servicestart.flag_complete) && !isFinishing()) {
                // A fresh update is queued each time, about ten a second. View changes have to
                // happen on the main thread, so the worker only posts them.
                mHandler.post(new ProgressUpdateRunnable());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Each cleanup step has its own try, so a failure, such as a null path, skips only
            // that step. The first step also removes the file's MediaStore image row.
            try {
                File file_temp = new File(AdMsEdit_MainActivity.getpnpath());
                file_temp.delete();
                context.getContentResolver()
                        .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file_temp.toString()});
                // Rescans the path so the media library drops the deleted file.
                scanMediaCard(file_temp.getAbsolutePath());
            } catch (Exception e) {

            }
            try {
                file_temp = new File(AdMsEdit_MergeActivity.set_dir_audio());
                file_temp.delete();
                scanMediaCard(file_temp.getAbsolutePath());

            } catch (Exception e) {
            }
            try {
                // The progress text file and an AudEditor.txt in the same folder are deleted only
                // if they exist; a missing parent ends this step inside the catch.
                file_temp = new File(servicestart.getAudioProgressfromTextFile());
                File file_temp1 = new File(file_temp.getParent().toString() + "/AudEditor.txt");
                if (file_temp.exists()) {
                    file_temp.delete();
                    scanMediaCard(file_temp.getAbsolutePath());
                }
                if (file_temp1.exists()) {
                    file_temp1.delete();
                    scanMediaCard(file_temp1.getAbsolutePath());
                }
            } catch (Exception e) {
            }
            try {
                File file = new File(MyResources.strname);
                // The notification and the finished layout are shown only when the output file
                // exists and the screen was not closed by a cancel or a failure. They are posted
                // to a handler because the views must be changed on the main thread.
                if (file.exists() && !isFinishing()) {
                    progressHanler.post(new NotifyDoneRunnable());
                }
            } catch (Exception e) {
            }
            // Set however the loop ended, whether by success, cancel or failure. From here back,
            // up, list and share act directly.
            backpressafter = true;
            System.gc();
        }

        /**
         * Posted to the main thread on each tick. It reads the latest progress from servicestart
         * and shows it as a number and a bar.
         */
        class ProgressUpdateRunnable implements Runnable {
            public void run() {
                // Flag value 3 stops every processing service and closes this screen, which ends
                // the polling loop.
                if (settings.getSuccessFlagVideo() == 3) {
                    stopService(new Intent(AudioEdit_ProgressShowActivity.this, servicestart.class));
                    stopService(new Intent(AudioEdit_ProgressShowActivity.this, ChangeAudioMetaData.class));
                    stopService(new Intent(AudioEdit_ProgressShowActivity.this, convertAudioFormat.class));
                    stopService(new Intent(AudioEdit_ProgressShowActivity.this, mergeAudiosamecodec.class));
                    stopService(new Intent(AudioEdit_ProgressShowActivity.this, MergeAudioWithDiffrentCodec.class));
                    stopService(new Intent(AudioEdit_ProgressShowActivity.this, MixAudioWithVolume.class));
                    stopService(new Intent(AudioEdit_ProgressShowActivity.this, TrimSegments.class));
                    finish();
                }
                // Rebuilt from empty on each tick so the dots do not pile up.
                notifyDots = "";
                // Cycles the dot count through 1, 2, 3, 0 as dotStep goes 1, 2, 3, 4.
                for (int i = (++dotStep % 4); i > 0; i--) {
                    notifyDots += ".";
                }
                // The value from progresscal is cast to int for the bar.
                progressPercent = (int) servicestart.progresscal();

                progBar.setProgress(progressPercent);
                // Read back from the bar and not from progressPercent, so a value outside the
                // bar's range is stored clamped.
                mProgressStatus = progBar.getProgress();
                text.setText(progBar.getProgress() + "%");
            }
        }

        /**
         * Runs once on the main thread after a successful job. It posts the notification and swaps
         * the progress layout for the finished one.
         */
        class NotifyDoneRunnable implements Runnable {
            public void run() {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AudioEdit_ProgressShowActivity.this).
                        setSmallIcon(R.drawable.ic_launcher).
                        setContentTitle("Audio Editor").
                        setContentText(getString(R.string.audio_created_text));
                NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Both notify calls use id 1, so the second, with auto cancel and a tap action,
                // replaces this one.
                mNotifyManager.notify(1, mBuilder.build());
                // A max of 0 with indeterminate false shows no progress bar in the notification.
                mBuilder.setProgress(0, 0, false);
                mBuilder.setAutoCancel(true);
                Intent in = new Intent(AudioEdit_ProgressShowActivity.this, AudioEdit_SwapMainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(AudioEdit_ProgressShowActivity.this);
                //Adds back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(AudioEdit_ProgressShowActivity.class);
                //Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(in);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with
                // request code 0, so a tap always uses this stack.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                mNotifyManager.notify(1, mBuilder.build());
                progresLayout.setVisibility(View.GONE);
                progress_upper_layout.setVisibility(View.VISIBLE);
                // The list button is made clickable, focusable and fully opaque here, once the
                // output exists.
                listBtn.setClickable(true);
                listBtn.setFocusable(true);
                listBtn.setAlpha(1.0f);

            }
        }
    }

    /**
     * Closes the confirm dialog and leaves the job running.
     */
    class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface d, int i) {
            d.cancel();
        }
    }

    /**
     * Up navigation behaves like back, except that it does not delete the progress text files.
     */
    class ToolbarNavListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (backpressafter) {
                finish();
            } else {
                exitDialog();
            }
        }
    }

    /**
     * Playing is not gated by backpressafter. If an interstitial is loaded, playback waits until
     * the ad closes.
     */
    class PlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            actionAfterAd = 1;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                try {
                    startActivity(playIntent(context, new File(MyResources.strname)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Same mapping as in onAdClosed, but used when no interstitial is ready.
     */
    class ListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            actionAfterAd = 2;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (backpressafter)
                {
                    if (AdMsEdit_ListActivity.list_onclik.equals("trim")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 0;
                    } else if (AdMsEdit_ListActivity.list_onclik.equals("add")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 2;
                    } else if (AdMsEdit_ListActivity.list_onclik.equals("convertformate")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 4;
                    } else if (AdMsEdit_ListActivity.list_onclik.equals("metadata")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 3;

                    } else if (AdMsEdit_ListActivity.list_onclik.equals("mixing")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 1;
                    } else if (AdMsEdit_ListActivity.list_onclik.equals("split")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 7;

                    } else if (AdMsEdit_ListActivity.list_onclik.equals("omit")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 6;

                    } else if (AdMsEdit_ListActivity.list_onclik.equals("videotomp3")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 5;

                    } else {
                        StaticVariableClass.STUDIO_TAB_POSION = 0;
                    }
                    startActivity(new Intent(AudioEdit_ProgressShowActivity.this, AudioEdit_SwapMainActivity.class));
                    finish();
                }else {
                    Toast.makeText(AudioEdit_ProgressShowActivity.this, "Please wait audio is processing...", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Grows by one on each progress tick and is never reset; only its value mod 4 is used.
     */
    int dotStep = 0;

    /**
     * Cancels the running job. It deletes the output file and its media row, kills and stops the
     * services, and sets the flag to 2 so the polling loop ends.
     */
    class ConfirmCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface d, int i) {
            try {
                testDeleteFile(MyResources.strname);
                // Clears the output path so no other screen uses the deleted file.
                MyResources.Myoutputpath = "";
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // Looks through at most 1000 running services for processes whose names contain
                // service1 to service6.
                List<ActivityManager.RunningServiceInfo> procList = manager.getRunningServices(1000);
                i = 0;

                for (int j = 0; j < procList.size(); j++) {
                    if (procList.get(j).process.contains("service1")) {
                        // The dialog's button argument i is reused to hold the pid of the service1
                        // process. If no process matches, i stays 0 and service2Pid to service6Pid
                        // keep their previous values, 0 at first; a pid of 0 is not killed.
                        i = procList.get(j).pid;
                    }
                    if (procList.get(j).process.contains("service2")) {
                        service2Pid = procList.get(j).pid;
                    }
                    if (procList.get(j).process.contains("service3")) {
                        service3Pid = procList.get(j).pid;
                    }
                    if (procList.get(j).process.contains("service4")) {
                        service4Pid = procList.get(j).pid;
                    }
                    if (procList.get(j).process.contains("service5")) {
                        service5Pid = procList.get(j).pid;
                    }
                    if (procList.get(j).process.contains("service6")) {
                        service6Pid = procList.get(j).pid;
                    }
                }
                // Kills each process found; a pid of 0 means none was found and it is skipped.
                if (i != 0) android.os.Process.killProcess(i);
                if (service2Pid != 0) android.os.Process.killProcess(service2Pid);
                if (service3Pid != 0) android.os.Process.killProcess(service3Pid);
                if (service4Pid != 0) android.os.Process.killProcess(service4Pid);
                if (service5Pid != 0) android.os.Process.killProcess(service5Pid);
                if (service6Pid != 0) android.os.Process.killProcess(service6Pid);
                // Stops each service class as well, so no service is left running after its
                // process is killed.
                stopService(new Intent(AudioEdit_ProgressShowActivity.this, servicestart.class));
                stopService(new Intent(AudioEdit_ProgressShowActivity.this, MixAudioWithVolume.class));
                stopService(new Intent(AudioEdit_ProgressShowActivity.this, MergeAudioWithDiffrentCodec.class));
                stopService(new Intent(AudioEdit_ProgressShowActivity.this, mergeAudiosamecodec.class));
                stopService(new Intent(AudioEdit_ProgressShowActivity.this, convertAudioFormat.class));
                stopService(new Intent(AudioEdit_ProgressShowActivity.this, TrimSegments.class));
                stopService(new Intent(AudioEdit_ProgressShowActivity.this, ChangeAudioMetaData.class));
                // Drops queued progress updates so none runs after the screen starts finishing.
                mHandler.removeCallbacksAndMessages(null);
                // A flag of 2 is the loop's stop condition, so the cleanup thread ends its
                // polling.
                settings.SetSuccessFlagVideo(2);
                mProgressStatus = 0;

                // finish runs again after the try, so the screen still closes if a step above
                // throws.
                finish();
            } catch (Exception e) {
            }
            finish();
            d.cancel();
        }
    }

    /**
     * The view intent that plays a saved file in the user's player, with a FileProvider content
     * URI above API 23 and a file URI below.
     */
    public static Intent playIntent(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri thumbUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            thumbUri = FileProvider.getUriForFile(context, "com.zenteto.myaudioeditor.provider", file);
        } else {
            thumbUri = Uri.fromFile(file);
        }
        // Lets the chosen player read the content URI passed by FileProvider.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(thumbUri, "audio/*");
        return intent;
    }

    /**
     * Asks the media scanner to rescan one path so the library matches the disk, e.g. after a
     * delete. Errors are swallowed, and the listener does nothing with the result.
     */
    private void scanMediaCard(String currentDirectory) {
        try {
            MediaScannerConnection.scanFile(this,
                    new String[]{currentDirectory},
                    null,
                    new MediaScanListener());
        } catch (Exception e) {
        }
    }

    /**
     * Returns the files in a MergedVideos folder. From KitKat on this is on primary external
     * storage, which is created if missing. Before KitKat, SECONDARY_STORAGE is used when it is
     * set and has more than 10 bytes free. The folder is not created on secondary storage, so
     * listFiles returns null there if it does not exist.
     */
    public static File[] scanvideo() {
        File mediaStorageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/MergedVideos";
            mediaStorageDir = new File(path);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            if ((System.getenv("SECONDARY_STORAGE") != null) && (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 10)) {
                String path = System.getenv("SECONDARY_STORAGE") + "/MergedVideos";
                mediaStorageDir = new File(path);
            } else {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/MergedVideos";
                mediaStorageDir = new File(path);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }
        return mediaStorageDir.listFiles();
    }

    /**
     * Static form of scanMediaCard for callers with their own context.
     */
    public static void scanMediaCardClient(Context context, @NonNull File fileName) {
        try {
            MediaScannerConnection.scanFile(context,
                    new String[]{
                            fileName.getAbsolutePath()},
                    null,
                    new StaticMediaScanListener());
        } catch (Exception e) {
        }
    }

    /**
     * Both scan listeners ignore the result; they exist only to satisfy scanFile.
     */
    static class StaticMediaScanListener
            implements MediaScannerConnection.OnScanCompletedListener {
        StaticMediaScanListener() {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    class MediaScanListener
            implements MediaScannerConnection.OnScanCompletedListener {
        MediaScanListener() {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if ((netInfo != null) && (netInfo.isConnected())) {
            return true;
        }
        return false;
    }

    /**
     * Multiplies by the display density and rounds half up, e.g. 3 at density 1.5 gives 4.5 + 0.5
     * = 5.0, so 5.
     */
    public int convertToDp(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Before the job ends, back opens the cancel dialog. After it ends, the progress text files
     * are deleted and the default back follows.
     */
    @Override
    public void onBackPressed() {
        if (backpressafter == false) {
            exitDialog();
        } else if (backpressafter == true) {
            try {
                File file = new File(servicestart.getAudioProgressfromTextFile());
                File file1 = new File(file.getParent().toString() + "/AudEditor.txt");
                if (file.exists()) {
                    file.delete();
                    scanMediaCard(file.getAbsolutePath());
                }
                if (file1.exists()) {
                    file1.delete();
                    scanMediaCard(file1.getAbsolutePath());
                }
            } catch (Exception e) {

            }
            super.onBackPressed();
        }
    }

    /**
     * Removes the ad views and releases the wake lock if it is still held.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onDestroy() {
        if (nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
        }
        // The screen no longer needs to stay on once it is gone.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Gives a view a pressed look by tinting its background. The view must have a background, or
     * the listener throws on touch.
     */
    public static void buttonEffect(@NonNull View button) {
        button.setOnTouchListener(new ButtonEffectTouchListener());
    }

    static class ButtonEffectTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.getBackground().setColorFilter(Color.parseColor("#880f0f10"), PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    v.getBackground().clearColorFilter();
                    v.invalidate();
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires.
            return false;
        }
    }

    /**
     * Deletes the file and its row in the MediaStore audio table, matched by path, so the library
     * stops listing it.
     */
    public void testDeleteFile(@NonNull String path) {
        File file = new File(path);
        file.delete();
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Converts the EXIF orientation tag to degrees, e.g. ORIENTATION_ROTATE_180 gives 180. An
     * unreadable file, a missing tag or any other value, such as a flip, gives 0.
     */
    final public static int getExifOrientation(String file) {
        ExifInterface exifReader;
        try {
            exifReader = new ExifInterface(file);
        } catch (IOException e) {
            exifReader = null;
        }
        if (exifReader == null)
            return 0;

        int result = -1;
        result = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        if (result == -1) {
            return 0;
        }

        switch (result) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;

            default:
                return 0;
        }
    }

    /**
     * Copies the whole source from position 0 through file channels. A missing source returns
     * without creating the destination, and both channels are closed in finally even after a
     * failure.
     */
    private void copyFile(@NonNull File sourceFile, @NonNull File destFile) {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            if (!sourceFile.exists()) {
                return;
            }
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (destination != null && source != null) {
                destination.transferFrom(source, 0, source.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the app's store page in the store app; if no app handles that scheme, it opens the web
     * page instead.
     */
    public void onRateUs(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.zenteto.myaudioeditor"));
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zenteto.myaudioeditor")));
        }
    }

    /**
     * Opens an email composer for feedback, through a chooser, with the subject filled in.
     */
    public void onFeedBack(View v) {
        String to = "feedback@mail.example";
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", to, null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        startActivity(Intent.createChooser(email, "Send Feedback:"));
    }

    @NonNull
    View.OnClickListener share_event = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (backpressafter) {
                File share_file = new File(MyResources.strname.toString());
                Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(share_file));
                startActivity(Intent.createChooser(share,
                        getString(R.string.share_to_text)));
            } else {
                Toast.makeText(AudioEdit_ProgressShowActivity.this, "Please wait audio is processing...", Toast.LENGTH_LONG).show();
            }
        }
    };

}
