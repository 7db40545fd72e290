/*
 * Shows a list of scanned songs and hands the one the user taps, or picks in a file browser, to an
 * editing step chosen by the static mode string list_onclik: split, omit, format conversion,
 * metadata editing, merging or mixing. onCreate fills the list from
 * StaticVariableClass.origanal_data_main, or from Track.getItems in metadata mode. A background
 * search task filters that list by title, album or artist prefix. A file picked in the browser
 * comes back to onActivityResult under request code 11 and is matched to a scanned track by path
 * before use. Mix mode gathers two tracks in mixfirst_obj and mixsecond_obj before the mix screen
 * opens, and an interstitial ad may run first, with actionAfterAd telling its close handler which
 * action to resume.
 */
package com.zenteto.myaudioeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenteto.NewFilePicker.NewFilePicker;
import com.zenteto.myaudioeditor.OmitAudio.AudioEdit_OmitAudioActivity;
import com.zenteto.myaudioeditor.SplitAudio.AudioEdit_SpliteAudioActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Static fields here are shared with the screens this one starts. list_refrence points at the most
 * recently created instance, so the static helpers convertToDp and getDimension can only work
 * after some instance's onCreate has run.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AdMsEdit_ListActivity extends AppCompatActivity implements  OnClickListener, OnSeekBarChangeListener {
    public static boolean loadImageFlag = true;
    /**
     * pos holds the adapter position of the row tapped last; metadata mode reads that row back
     * through metadata.get(pos). count_ckeak is set back to 0 in each onCreate.
     */
    static int pos = -1, count_ckeak;
    /**
     * Set to the chosen track just before AdMsEdit_MetaInputActivity is started, both from a row
     * tap and from a browsed file.
     */
    public static Track metadata_obj;
    /**
     * The two mix slots. A new track fills the first empty slot, first before second. onCreate and
     * the delete buttons clear them, and the mix screen opens only when both are set.
     */
    public static Track mixfirst_obj;
    public static Track mixsecond_obj;
    /**
     * Track picked for format conversion; convertAudioFormate prefills the output name from its
     * title when it is not null.
     */
    @Nullable
    public static Track s_list;
    /**
     * Mode string that the click, search and result handlers branch on: "split", "omit",
     * "convertformate", "metadata", "add" or "mixing". onCreate chooses the title and the list
     * from the intent's "key" extra instead, not from this field.
     */
    @NonNull
    public static String list_onclik = "";
    /**
     * Set in onCreate; the search task, the conversion dialog and the static helpers reach the
     * activity through it.
     */
    public static AdMsEdit_ListActivity list_refrence = null;
    /**
     * Path of the row tapped last; the mode branches in AudioItemClickListener pass it on.
     */
    @Nullable
    static String selecte_song_path;
    /**
     * Filled from the spinners' selected text only when the Ok button of the conversion dialog
     * passes its checks.
     */
    String audioformate = "";
    String samplerate = "";
    /**
     * Sample-rate choices for the conversion dialog, filled once in onCreate.
     */
    @NonNull
    List<String> sample_rate_list = new ArrayList<>();
    Spinner s1_useas;
    public ListView audioList;
    public AudioListAdapter audioAdapter;
    /**
     * Position chosen in the use-as spinner, set back to 0 (the first entry) in each onCreate.
     */
    public static short selected_use_as_list;
    /**
     * Position chosen in the format spinner; the service intent uses the spinner's selected text
     * rather than this index.
     */
    short selected_formate_list;
    short selected_sample_rate_list;
    /**
     * Format choices shown by the conversion dialog; the chosen text goes to the service as the
     * "formate" extra.
     */
    @NonNull
    List<String> formate_list = new ArrayList<>();
    @NonNull
    List<String> use_as_list = new ArrayList<>();
    Button start_mixing;
    SeekBar trimseekbar;
    Uri audioUri;
    /**
     * Created lazily by PlaySong and reused for each later song; the call-state listener pauses
     * and resumes it.
     */
    @Nullable
    MediaPlayer mediaPlayer;
    @NonNull
    String output_title = "";
    ImageView btnFileBrowser;
    Intent intent = null;
    TextView dialog_current_time;
    TextView dialog_songname_time;
    private String extension;
    private LinearLayout merge_play_view;
    private ImageView delete_first;
    private ImageView delete_second;
    private Button file_browse;
    private Button scan_all_file;
    private boolean isPanelShown;
    /**
     * List backing the adapter in metadata mode: search_metadata at first, and each non-empty
     * search's result afterwards.
     */
    ArrayList<Track> metadata;
    /**
     * Static, so a list loaded by Track.getItems outlives the instance that loaded it.
     */
    private static ArrayList<Track> search_metadata;
    private boolean isMemoryAvailable;
    /**
     * Opens the file picker under request code 11, which onActivityResult handles. In mix mode
     * with both slots already filled it shows a toast instead, because a third track has no slot.
     * FileBrowserClickListener, onAdClosed and the options menu repeat this same check.
     */
    @Nullable
    private View.OnClickListener browse_file_event = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (!list_onclik.equals("mixing")) {
                startActivityForResult(new Intent(AdMsEdit_ListActivity.this, NewFilePicker.class), 11);
            } else {
                if (mixfirst_obj != null && mixsecond_obj != null) {
                    Toast toast = Toast.makeText(AdMsEdit_ListActivity.this, R.string.mix_alert_select_after_two_song, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    startActivityForResult(new Intent(AdMsEdit_ListActivity.this, NewFilePicker.class), 11);
                }
            }

        }
    };
    boolean cheak_activity = false;
    /**
     * false when PlaySong found the player already playing, true otherwise.
     */
    boolean cheakplay = true;
    /**
     * Empties the first mix slot and greys the mix button. The mixing panel hides only once the
     * second slot is empty as well.
     */
    @NonNull
    private View.OnClickListener delete_mix_song_first = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            mix_first_name.setText("");
            mixfirst_obj = null;
            start_mixing.setBackgroundColor(Color.parseColor("#373737"));
            if (mixfirst_obj == null && mixsecond_obj == null) {
                apply_mixing.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Mirror of delete_mix_song_first for the second slot.
     */
    @NonNull
    private View.OnClickListener delete_mix_song_second = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            mix_second_name.setText("");
            mixsecond_obj = null;
            start_mixing.setBackgroundColor(Color.parseColor("#373737"));
            if (mixfirst_obj == null && mixsecond_obj == null) {
                apply_mixing.setVisibility(View.GONE);
            }
        }
    };
    ImageView imageview;
    public LinearLayout apply_mixing;
    /**
     * Raised only when a ringing call paused a playing track, so the return to idle resumes only
     * playback that the call interrupted.
     */
    private boolean ring_flag = false;
    /**
     * Posted by seekUpdation every 500 ms to keep the seek bar and time label moving.
     */
    @NonNull
    Runnable run = new SeekUpdateRunnable();
    /**
     * Marks whether a browsed path matched a scanned track. onActivityResult clears it before each
     * pick, and seachFromList leaves it true after a match.
     */
    private boolean song_found_flag = false;
    TextView action_text;
    /**
     * true while no search task runs; afterTextChanged starts a search only when it is set.
     */
    private boolean search_ready_flag = true;
    /**
     * Latest text typed into the search field; onPostExecute compares it with the word just
     * searched to tell whether another search is needed.
     */
    @NonNull
    private String search_text = "";
    @NonNull
    private TextWatcher searchTextWatcher = new SearchTextWatcher();
    /**
     * Both handlers are created while the activity is constructed on the main thread, so anything
     * they post runs on that thread, where the search task may be started.
     */
    @NonNull
    Handler searchhandler = new Handler();
    @NonNull
    Handler seekHandler = new Handler();
    private AdView mAdView;
    /**
     * Set by FileBrowserClickListener and MixButtonClickListener just before they try to show the
     * interstitial, so onAdClosed can carry on with the interrupted action.
     */
    private int actionAfterAd;
    private InterstitialAd mInterstitialAd;
    Button play;
    /**
     * Kept in a field so onDestroy can unregister the same object that onCreate registered.
     */
    CallStateListener callStateListener;

    /**
     * Starts AdMsEdit_TransparentActivity; a failure to start it is only logged.
     */
    @NonNull
    private View.OnClickListener scan_file_event = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                startActivity(new Intent(AdMsEdit_ListActivity.this, AdMsEdit_TransparentActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Starts as the shared StaticVariableClass.origanal_data_main list itself. A non-empty search
     * replaces it with a filtered list, and an empty search points it back at the shared list.
     */
    ArrayList<Track> origanal_data;
    /**
     * Replaced by a new list at the start of each non-empty search.
     */
    @NonNull
    ArrayList<Track> search_data = new ArrayList<>();
    EditText inputsearch;
    TextView mix_first_name, mix_second_name;
    private Toolbar toolbar;

    /**
     * Loads the next interstitial with a builder that registers one test-device id. It runs once
     * during ad setup and again each time an ad closed over the browse action.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds the toolbar, spinner choice lists, mix panel and song list, then registers for
     * call-state changes. Which list and title appear depends on the intent's "key" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listsong);
        // Created even when ads are off, so the click listeners can still ask it isLoaded. The ad
        // unit and the listener are attached only inside the enabled branch below.
        mInterstitialAd = new InterstitialAd(this);

        /**
         * for banner ad
         */
        if (AdMsEdit_Const.isActive_adMob) {
            // Any exception during banner or interstitial setup is swallowed so the rest of
            // onCreate still runs.
            try {
                mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                    }

                    public void onAdClosed() {
                        // actionAfterAd records which action the ad interrupted: 1 for file browsing, 2
                        // for starting the mix. After the ad closes, that action runs as it would
                        // have without an ad.
                        if (actionAfterAd == 1) {
                            if (!list_onclik.equals("mixing")) {
                                startActivityForResult(new Intent(AdMsEdit_ListActivity.this, NewFilePicker.class), 11);
                            } else {
                                if (mixfirst_obj != null && mixsecond_obj != null) {
                                    Toast toast = Toast.makeText(AdMsEdit_ListActivity.this, R.string.mix_alert_select_after_two_song, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    startActivityForResult(new Intent(AdMsEdit_ListActivity.this, NewFilePicker.class), 11);
                                }
                            }
                            // The next interstitial is requested here only after the browse
                            // action.
                            requestNewInterstitial();
                        }
                        if (actionAfterAd == 2) {
                            try {
                                // Same check as MixButtonClickListener: both slots must hold a
                                // track, otherwise a toast is shown and nothing starts.
                                if (mixfirst_obj == null || mixsecond_obj == null) {
                                    Toast toast = Toast.makeText(AdMsEdit_ListActivity.this, R.string.mix_button_toast_alert_when_one_song_selected, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    Intent intent = new Intent(AdMsEdit_ListActivity.this, AdMsEdit_MixActivity.class);
                                    String first_path = mixfirst_obj.getSongPath();
                                    String second_path = mixsecond_obj.getSongPath();
                                    intent.putExtra("s1", first_path);
                                    intent.putExtra("s2", second_path);

                                    try {
                                        // The first track starts playing before the mix screen
                                        // opens, at a lowered volume: 1 − ln 50 / ln 100 is about
                                        // 1 − 0.849 = 0.151 on both channels. A failure here is
                                        // only logged and the mix screen still starts.
                                        AdMsEdit_MixActivity.mix_midia1 = MediaPlayer.create(AdMsEdit_ListActivity.this, Uri.parse(first_path));
                                        AdMsEdit_MixActivity.mix_midia1.start();//start first music
                                        float log1 = (float) (1 - Math.log(50) / Math.log(100));
                                        AdMsEdit_MixActivity.mix_midia1.setVolume(log1, log1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        btnFileBrowser = (ImageView) findViewById(R.id.btn_file_browser);
        toolbar.setNavigationOnClickListener(new NavigationClickListener());
        // The mix slots are static, so they are cleared here; otherwise tracks chosen in an
        // earlier instance would still fill them.
        count_ckeak = 0;
        mixfirst_obj = null;
        mixsecond_obj = null;

        formate_list.add("mp3");
        formate_list.add("wav");
        formate_list.add("aac");
        formate_list.add("m4a");

        sample_rate_list.add("32k");
        sample_rate_list.add("64k");
        sample_rate_list.add("128k");
        sample_rate_list.add("192k");

        // Order matters: selected_use_as_list stores a position in this list.
        use_as_list.add(getString(R.string.music_text));
        use_as_list.add(getString(R.string.defoult_ringtone_text));
        use_as_list.add(getString(R.string.defoult_alarm_text));
        use_as_list.add(getString(R.string.defoult_notifcation_text));
        selected_use_as_list = 0;
        audioList = (ListView) findViewById(R.id.galleryListview);
        inputsearch = (EditText) findViewById(R.id.search_song);
        inputsearch.addTextChangedListener(searchTextWatcher);
        file_browse = (Button) findViewById(R.id.browse_file);
        mix_first_name = (TextView) findViewById(R.id.first_song_name);
        mix_second_name = (TextView) findViewById(R.id.second_song_name);
        delete_first = (ImageView) findViewById(R.id.delete_first_song);
        delete_second = (ImageView) findViewById(R.id.delete_second_song);
        delete_first.setOnClickListener(delete_mix_song_first);
        delete_second.setOnClickListener(delete_mix_song_second);
        apply_mixing = (LinearLayout) findViewById(R.id.mixing_layout);
        start_mixing = (Button) findViewById(R.id.start_mixing);
        scan_all_file = (Button) findViewById(R.id.scan_all_song);
        scan_all_file.setOnClickListener(scan_file_event);
        file_browse.setOnClickListener(browse_file_event);
        // The keyboard starts hidden; tapping the search field asks for it through
        // SearchInputClickListener.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputsearch.setOnClickListener(new SearchInputClickListener());
        btnFileBrowser.setOnClickListener(new FileBrowserClickListener());

        // Points at the shared scanned list rather than a copy, so until a search replaces
        // origanal_data, removing ad rows from it in add mode also changes
        // StaticVariableClass.origanal_data_main.
        origanal_data = StaticVariableClass.origanal_data_main;
        list_refrence = this;

        // Metadata mode lists the tracks from Track.getItems instead of the shared scan. If that
        // call throws, search_metadata keeps whatever an earlier instance loaded, since the field
        // is static.
        if ("metadata".equals(getIntent().getStringExtra("key"))) {
            apply_mixing.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.main_activity_tag_button);
            try {
                search_metadata = Track.getItems(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // metadata and search_metadata refer to the same list until a search gives metadata a
            // filtered one.
            metadata = search_metadata;

            audioAdapter = new AudioListAdapter(this, metadata);
            audioList.setAdapter(audioAdapter);
        } else if ("mixing".equals(getIntent().getStringExtra("key"))) {
            apply_mixing.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.main_activity_mix_button);
            audioAdapter = new AudioListAdapter(this, origanal_data);
            audioList.setAdapter(audioAdapter);
        } else {
            // Every other key, including an unknown or absent one, shows the shared list. The
            // title changes only for the five keys tested below.
            apply_mixing.setVisibility(View.GONE);
            if ("add".equals(getIntent().getStringExtra("key"))) {
                getSupportActionBar().setTitle(R.string.main_activity_merge_button);
            } else if ("convertformate".equals(getIntent().getStringExtra("key"))) {
                getSupportActionBar().setTitle(R.string.main_activity_convert_button);
            } else if ("trim".equals(getIntent().getStringExtra("key"))) {
                getSupportActionBar().setTitle(R.string.main_activity_trim_button);
            } else if ("omit".equals(getIntent().getStringExtra("key"))) {
                getSupportActionBar().setTitle("Audio Omit");
            } else if ("split".equals(getIntent().getStringExtra("key"))) {
                getSupportActionBar().setTitle("Audio Split");
            }
            audioAdapter = new AudioListAdapter(this, origanal_data);
            audioList.setAdapter(audioAdapter);
        }

        // Registers for call-state changes so playback can pause while the phone rings. onDestroy
        // unregisters it.
        callStateListener = new CallStateListener();
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // The mix button and row listeners are attached last, after the adapter for the chosen
        // mode exists.
        start_mixing.setOnClickListener(new MixButtonClickListener());
        audioList.setOnItemClickListener(new AudioItemClickListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * In add mode the merge screen is started again before this one closes; otherwise the activity
     * finishes at once. super.onBackPressed runs after either branch.
     */
    @Override
    public void onBackPressed() {
        if ("add".equals(list_onclik)) {
            startActivity(new Intent(this, AdMsEdit_MergeActivity.class));
        } else {
            cheak_activity = true;
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cheak_activity = true;
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            // LISTEN_NONE removes the listener registered in onCreate, so call events no longer
            // reach this activity's player.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Creates the player on first use and sets the completion listener once; each call resets it
     * so the new song replaces the one before. Errors from setDataSource or prepare are only
     * logged, and start is still attempted. Both branches call start. cheakplay records whether
     * the player was already playing (false) or not (true).
     */
    public void PlaySong(@NonNull String param) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
        }
        try {
            // reset puts the player back in the idle state, which MediaPlayer requires before a
            // new setDataSource; that is what lets one player be reused for each song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(param);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                cheakplay = false;
            } else {
                mediaPlayer.start();
                cheakplay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies src into dst with a single channel transfer from position 0 over src's full size. It
     * returns at once when src does not exist, and any exception during the copy is caught without
     * a report.
     */
    private void copyFile(@NonNull File src, @NonNull File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if (!src.exists())
                return;
            inChannel = new FileInputStream(src).getChannel();
            // FileOutputStream creates dst, or truncates an existing file, before any bytes move.
            outChannel = new FileOutputStream(dst).getChannel();
            if (outChannel != null && inChannel != null)
                outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception ex) {
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                    if (outChannel != null)
                        outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the player position into trimseekbar and the time label, then posts run to repeat
     * this after 500 ms. It reposts only while the position is not past the duration. mediaPlayer,
     * trimseekbar and dialog_current_time must all be set before the first call.
     */
    public void seekUpdation() {
        if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
            trimseekbar.setProgress(mediaPlayer.getCurrentPosition());
            seekHandler.postDelayed(run, 500);
            dialog_current_time.setText(UtilFunctions.getDuration(mediaPlayer
                    .getCurrentPosition()));
        }
    }

    @Override
    public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (!mediaPlayer.isPlaying() && mediaPlayer == null) {
                if (mediaPlayer == null) {
                    seekBar.setProgress(0);
                }
            } else {
                // Only drags by the user move the player. The setProgress calls from seekUpdation
                // arrive with fromUser false, so they do not seek the track back to where it
                // already is.
                if (fromUser)
                    mediaPlayer.seekTo(progress);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles picks from the file browser under request code 11; other request codes and a null
     * data intent are ignored. Each mode turns the picked path into an action, and every exception
     * is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                if (requestCode == 11) {
                    // A picked file is acted on only when the scanned list has at least one entry.
                    // The chosen path comes from the "file_path" extra. song_found_flag starts
                    // false for each pick, so a match from an earlier pick cannot skip the
                    // fallbacks below.
                    song_found_flag = false;
                    if (StaticVariableClass.origanal_data_main.size() > 0 && StaticVariableClass.origanal_data_main != null) {
                        int size = StaticVariableClass.origanal_data_main.size();
                        // The picker returns the chosen absolute path in the "file_path" extra.
                        String str = data.getStringExtra("file_path");

                        // Split and omit need no scanned track: the raw path goes straight to the
                        // editor as its "path" extra.
                        if ("split".equals(list_onclik)) {
                            Intent i = new Intent(this, AudioEdit_SpliteAudioActivity.class);
                            i.putExtra("path", str);
                            startActivity(i);

                        } else if ("omit".equals(list_onclik)) {
                            Intent i = new Intent(this, AudioEdit_OmitAudioActivity.class);
                            i.putExtra("path", str);
                            startActivity(i);

                        } else if ("convertformate".equals(list_onclik)) {
                            // s_list is cleared and set again by seachFromList for the picked
                            // path before convertAudioFormate reads it to prefill the name field.
                            s_list = null;
                            // seachFromList runs first so that s_list holds the track for this
                            // path when convertAudioFormate prefills its name field.
                            seachFromList(str);
                            convertAudioFormate(str);
                        } else {
                            if ("metadata".equals(list_onclik)) {

                                /**
                                 * this is partch for when sd card devies and internel sdcard found;
                                 */
                                String from, to, origanal_path_check, match_path;
                                // The loop below keeps the last prefix in this array that str
                                // contains, while the inner loop for each entry keeps the first
                                // prefix the entry's path contains. When the two differ, str's
                                // prefix is swapped for the entry's, so the same file listed under
                                // another mount name still matches. Example: str
                                // "/sdcard/Music/a.mp3" gives from "/sdcard/"; an entry
                                // "/storage/emulated/0/Music/a.mp3" gives to
                                // "/storage/emulated/0/", and origanal_path_check becomes
                                // "/storage/emulated/0/Music/a.mp3", equal to that entry.
                                String[] path = {"/storage/emulated/legacy/", "/storage/emulated/0/", "/storage/sdcard0/", "/sdcard/"};
                                to = "";
                                from = "";
                                for (int i = 0; i < path.length; i++) {
                                    if (str.contains(path[i])) {
                                        from = path[i];
                                    }
                                }
                                origanal_path_check = str;
                                for (int i = 0; i < size; i++) {
                                    try {
                                        // Rows flagged as ads are skipped and never matched.
                                        if (!StaticVariableClass.origanal_data_main.get(i).isAd()) {
                                            match_path = StaticVariableClass.origanal_data_main.get(i).getSongPath();
                                            for (int j = 0; j < path.length; j++) {
                                                if (match_path.contains(path[j])) {
                                                    to = path[j];
                                                    break;
                                                }
                                            }

                                            if (!from.equals(to) && from != "" && to != "") {
                                                origanal_path_check = origanal_path_check.replace(from, to);
                                                // from takes the new prefix, because
                                                // origanal_path_check now starts with it and a later
                                                // swap must replace that text.
                                                from = to;
                                            }
                                            if (origanal_path_check.equals(match_path)) {
                                                Intent intent = new Intent(this, AdMsEdit_MetaInputActivity.class);
                                                metadata_obj = null;
                                                metadata_obj = StaticVariableClass.origanal_data_main
                                                        .get(i);
                                                song_found_flag = true;
                                                intent.putExtra("key",
                                                        origanal_path_check);
                                                startActivity(intent);
                                                break;
                                            } else if (str.equals(match_path)) {
                                                Intent intent = new Intent(this, AdMsEdit_MetaInputActivity.class);
                                                metadata_obj = null;
                                                metadata_obj = StaticVariableClass.origanal_data_main
                                                        .get(i);
                                                song_found_flag = true;
                                                intent.putExtra("key",
                                                        str);
                                                startActivity(intent);
                                                break;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        song_found_flag = false;
                                    }
                                }
                                // No scanned entry matched, so a Track is built straight from the
                                // path with StaticVariableClass.getTrackObjFromPath and the editor
                                // opens with it.
                                if (!song_found_flag) {
                                    song_found_flag = false;
                                    Intent intent = new Intent(
                                            this,
                                            AdMsEdit_MetaInputActivity.class);
                                    metadata_obj = StaticVariableClass
                                            .getTrackObjFromPath(str);
                                    intent.putExtra("key", str);
                                    startActivity(intent);

                                }

                            } else {
                                // Add mode appends the matched track, or one built from the path,
                                // to StaticVariableClass.merge_song_data. It then sets result code
                                // 2 and finishes. The prefix matching is the same as in the
                                // metadata branch above.
                                if (list_onclik.equals("add")) {
                                    /**
                                     * this is partch for when sd card devies and internel sdcard found;
                                     */
                                    String from, to, origanal_path_check, match_path;
                                    String[] path = {"/storage/emulated/legacy/", "/storage/emulated/0/", "/storage/sdcard0/", "/sdcard/"};
                                    to = "";
                                    from = "";
                                    for (int i = 0; i < path.length; i++) {
                                        if (str.contains(path[i])) {
                                            from = path[i];
                                        }
                                    }
                                    origanal_path_check = str;
                                    for (int i = 0; i < size; i++) {
                                        if (!StaticVariableClass.origanal_data_main.get(i).isAd()) {
                                            match_path = StaticVariableClass.origanal_data_main.get(i).getSongPath();
                                            for (int j = 0; j < path.length; j++) {
                                                if (match_path.contains(path[j])) {
                                                    to = path[j];
                                                    break;
                                                }
                                            }

                                            if (!from.equals(to) && from != "" && to != "") {
                                                origanal_path_check = origanal_path_check.replace(from, to);
                                                from = to;
                                            }

                                            // finish does not end this method; the break is what
                                            // stops the loop after the first match, so one pick
                                            // adds one track.
                                            if (origanal_path_check.equals(match_path)) {
                                                StaticVariableClass.merge_song_data.add(StaticVariableClass.origanal_data_main.get(i));
                                                song_found_flag = true;
                                                setResult(2, new Intent());
                                                finish();
                                                break;
                                            }

                                            try {
                                                if (str.equals(match_path)) {
                                                    song_found_flag = true;
                                                    StaticVariableClass.merge_song_data.add(StaticVariableClass.origanal_data_main.get(i));
                                                    setResult(2, new Intent());
                                                    finish();
                                                    break;
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                song_found_flag = false;
                                            }
                                        }
                                    }
                                    // Reached when no row matched: the track built from the path
                                    // is added, and the result and finish are the same as for a
                                    // match.
                                    if (!song_found_flag) {
                                        song_found_flag = false;
                                        StaticVariableClass.merge_song_data.add(StaticVariableClass.getTrackObjFromPath(str));
                                        setResult(2, new Intent());
                                        finish();
                                    }

                                } else {
                                    // Mix mode puts the picked track into the first empty slot and
                                    // shows the mixing panel, with the same path matching as
                                    // above. No result is set and the activity stays open for the
                                    // second pick.
                                    if (list_onclik.equals("mixing")) {
                                        /**
                                         * this is partch for when sd card devies and internel sdcard found;
                                         */
                                        String from, to, origanal_path_check, match_path;
                                        String[] path = {"/storage/emulated/legacy/", "/storage/emulated/0/", "/storage/sdcard0/", "/sdcard/"};
                                        to = "";
                                        from = "";
                                        for (int i = 0; i < path.length; i++) {
                                            if (str.contains(path[i])) {
                                                from = path[i];
                                            }
                                        }

                                        origanal_path_check = str;
                                        for (int i = 0; i < size; i++) {
                                            if (!StaticVariableClass.origanal_data_main.get(i).isAd()) {
                                                match_path = StaticVariableClass.origanal_data_main.get(i).getSongPath();
                                                for (int j = 0; j < path.length; j++) {
                                                    if (match_path.contains(path[j])) {
                                                        to = path[j];
                                                        break;
                                                    }
                                                }

                                                if (!from.equals(to) && from != "" && to != "") {
                                                    origanal_path_check = origanal_path_check.replace(from, to);
                                                    from = to;
                                                }

                                                if (origanal_path_check.equals(match_path)) {
                                                    apply_mixing.setVisibility(View.VISIBLE);
                                                    song_found_flag = true;
                                                    if (mixfirst_obj == null) {
                                                        mixfirst_obj = StaticVariableClass.origanal_data_main
                                                                .get(i);
                                                        mix_first_name.setText(mixfirst_obj.getSongTitle());
                                                    } else if (mixsecond_obj == null) {
                                                        mixsecond_obj = StaticVariableClass.origanal_data_main
                                                                .get(i);
                                                        mix_second_name.setText(mixsecond_obj.getSongTitle());
                                                    }
                                                    // The mix button darkens once both slots are filled.
                                                    if (mixfirst_obj != null && mixsecond_obj != null) {
                                                        start_mixing.setBackgroundColor(Color.parseColor("#292929"));
                                                    }
                                                } else {
                                                    try {
                                                        if (str.equals(match_path)) {
                                                            song_found_flag = true;
                                                            apply_mixing.setVisibility(View.VISIBLE);
                                                            if (mixfirst_obj == null) {
                                                                mixfirst_obj = StaticVariableClass.origanal_data_main
                                                                        .get(i);
                                                                mix_first_name.setText(mixfirst_obj.getSongTitle());
                                                            } else if (mixsecond_obj == null) {
                                                                mixsecond_obj = StaticVariableClass.origanal_data_main
                                                                        .get(i);
                                                                mix_second_name.setText(mixsecond_obj.getSongTitle());
                                                            }
                                                            if (mixfirst_obj != null && mixsecond_obj != null) {
                                                                start_mixing.setBackgroundColor(Color.parseColor("#292929"));
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        song_found_flag = false;
                                                    }
                                                }
                                            }
                                        }
                                        // An unmatched path fills a slot the same way, with a
                                        // Track built from the path.
                                        if (!song_found_flag) {
                                            song_found_flag = false;
                                            apply_mixing.setVisibility(View.VISIBLE);
                                            if (mixfirst_obj == null) {
                                                mixfirst_obj = StaticVariableClass
                                                        .getTrackObjFromPath(str);
                                                mix_first_name.setText(mixfirst_obj.getSongTitle());
                                            } else if (mixsecond_obj == null) {
                                                mixsecond_obj = StaticVariableClass
                                                        .getTrackObjFromPath(str);
                                                mix_second_name.setText(mixsecond_obj.getSongTitle());
                                            }
                                            if (mixfirst_obj != null && mixsecond_obj != null) {
                                                start_mixing.setBackgroundColor(Color.parseColor("#292929"));
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Splits a millisecond count into hours, minutes and seconds. Minutes are not zero-padded, and
     * the seconds are two digits. Example: 3,723,456 ms leaves 1 h, 2 min and 3,456 ms, which
     * gives "1:2:03". The hour part is dropped when it is zero. null is returned only if an
     * exception is thrown.
     */
    @Nullable
    public static String convertDuration(long duration) {
        try {
            // One hour is 3,600,000 ms and one minute 60,000 ms; integer division drops the
            // remainder at each step before it is subtracted.
            long hours = (duration / (1000 * 60 * 60));
            duration -= (hours * (1000 * 60 * 60));
            long minutes = (duration / (1000 * 60));
            String m = String.valueOf(minutes);
            if (m.equals(0))
                m = "00";
            duration -= (minutes * (1000 * 60));
            String s = String.valueOf(duration / 1000);
            if (s.length() < 2) {
                s = "0" + s;
            } else {
                // Once minutes are removed the seconds are 0 to 59, so a two-digit value stays as
                // it is. A negative input such as −5,000 ms leaves hours and minutes at 0 and s as
                // "-5", which returns "0:-5".
                s = s.substring(0, 2);
            }
            return hours > 0 ? hours + ":" + m + ":" + s : m + ":" + s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static and reads no instance state, so any row view can be passed in.
     */
    @SuppressLint("NewApi")
    public static void listEffect(@NonNull View view) {
        // fade the row to the highlight colour and back
        TransitionDrawable highlight = new TransitionDrawable(new ColorDrawable[]{
                new ColorDrawable(Color.parseColor("#1c1c1c")),
                new ColorDrawable(Color.parseColor("#3d3d3d"))});
        view.setBackground(highlight);
        highlight.startTransition(100);
        TransitionDrawable restore = new TransitionDrawable(new ColorDrawable[]{
                new ColorDrawable(Color.parseColor("#3d3d3d")),
                new ColorDrawable(Color.parseColor("#1c1c1c"))});
        view.setBackground(restore);
        restore.startTransition(50);
    }

    /**
     * Sets isMemoryAvailable for the conversion dialog, which reads the field right after calling.
     * Primary storage passes with more than 30 MB free. Example: 10,000 free blocks of 4,096 bytes
     * give 40,960,000 / 1,048,576 = 39 MB, which passes. Too little space opens memoryAlert, while
     * an exception only sets the flag false without the dialog.
     */
    private void checkMemory() {
        isMemoryAvailable = false;
        // Primary storage is measured from API 19 on, and below it when SECONDARY_STORAGE is not
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || System.getenv("SECONDARY_STORAGE") == null) {
            try {
                StatFs stat = new StatFs(
                        Environment.getExternalStorageDirectory().getPath());
                if ((((long) stat.getAvailableBlocks() * (long) stat
                        .getBlockSize()) / (1024 * 1024)) > 30) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                    memoryAlert();
                }
            } catch (Exception e) {
                isMemoryAvailable = false;
            }
        } else {
            // Below API 19 with SECONDARY_STORAGE set, its free space is checked first.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File file = new File(System.getenv("SECONDARY_STORAGE")
                        + "/ZenteTo/Format Conversion");
                // The secondary volume passes with more than 30,000,000 free bytes; below that,
                // primary storage is measured with the same 30 MB rule.
                if (new File(System.getenv("SECONDARY_STORAGE"))
                        .getFreeSpace() > 30000000L) {
                    isMemoryAvailable = true;
                } else {
                    try {
                        StatFs stat = new StatFs(
                                Environment.getExternalStorageDirectory()
                                        .getPath());
                        if ((((long) stat.getAvailableBlocks() * (long) stat
                                .getBlockSize()) / (1024 * 1024)) > 30) {
                            isMemoryAvailable = true;
                        } else {
                            isMemoryAvailable = false;
                            memoryAlert();
                        }
                    } catch (Exception e) {
                        isMemoryAvailable = false;
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog the user cannot cancel by tapping outside or pressing back; one of its two
     * rows must be tapped. The create-space row opens the internal storage settings under request
     * code 5, which onActivityResult does not act on, and both rows dismiss the dialog.
     */
    public void memoryAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.memory_alert_dialog);
        LinearLayout ok = (LinearLayout) dialog
                .findViewById(R.id.create_space);
        LinearLayout cancel = (LinearLayout) dialog
                .findViewById(R.id.cancel_memory_aleart);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(i, 5);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the conversion dialog for audio_path: format, sample-rate and use-as spinners plus an
     * output-name field. On Ok with an accepted name, and after checkMemory passes, servicestart
     * is started with flag "convertformate", the path, the title and the chosen format, and this
     * activity finishes.
     */
    public void convertAudioFormate(@NonNull final String audio_path) {

        View view = getLayoutInflater().inflate(R.layout.convert_formate_dialog, null);
        final EditText filename = (EditText) view.findViewById(R.id.cf_filename);
        final TextView current_type = (TextView) view.findViewById(R.id.current_ext);

        try {
            String extension = "";
            // The extension is the text after the last dot; with no dot lastIndexOf gives −1, so
            // the whole trimmed path is taken. Up to four characters show after the label, for
            // example "flac"; five or more show only their first three, so "mpeg4" shows "mpe".
            extension = audio_path.trim().substring(audio_path.trim().lastIndexOf(".") + 1, audio_path.trim().length());
            if (extension.length() < 5) {
                current_type.setText(getString(R.string.current_audio_formate_text) + " " + extension);
            } else {
                current_type.setText(extension.substring(0, 3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Spinner s1_formate = (Spinner) view.findViewById(R.id.spinner1);
        final Spinner s2_sampleR = (Spinner) view.findViewById(R.id.spinner2);


        s1_formate.setAdapter(new CusAdapSpinerFormateList(this, R.layout.spinner_formate_list, formate_list));
        s2_sampleR.setAdapter(new CusAdapSpinerSampleList(this, R.layout.spinner_sample_list, sample_rate_list));
        s1_useas = (Spinner) view.findViewById(R.id.select_type);
        s1_useas.setAdapter(new CusAdapSpinerUseAs(this, R.layout.spinner_rows, use_as_list));


        s1_formate.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, @NonNull View itemView, int position,
                                       long id) {
                // The itemView passed in is the spinner's shown item, so its icon is hidden once a
                // choice is made.
                selected_formate_list = (short) position;
                itemView.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        s2_sampleR.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, @NonNull View itemView, int position,
                                       long id) {
                selected_sample_rate_list = (short) position;
                itemView.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        s1_useas.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, @NonNull View itemView, int position,
                                       long id) {
                // The use-as row hides both its spinner icon and its own icon.
                selected_use_as_list = (short) position;
                itemView.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                itemView.findViewById(R.id.icon).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        filename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(filename, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // s_list was set by seachFromList for a browsed file or by AudioItemClickListener for a
        // tapped row.
        if (s_list != null)
            filename.setText(s_list.getSongTitle() + " FormateConversion");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // AlertDialog dismisses itself after this handler returns, so an empty or rejected name
        // shows a toast and closes the dialog; the user must choose the track again.
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                output_title = filename.getText().toString();
                output_title = output_title.trim();
                if (output_title.length() > 0) {
                    // Only the first character is tested, so a name starting with '.' is refused
                    // while dots further on are allowed.
                    if (output_title.charAt(0) == '.') // cheak special char
                    {
                        Toast.makeText(AdMsEdit_ListActivity.this,
                                R.string.filename_special_char_alert,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // If a file with this title already exists under "Format Conversion", a
                        // second dialog asks before the job starts. Its ok button runs the same
                        // memory check and service start as the branch below.
                        if (AdMsEdit_MainActivity.cheakFileExist(
                                "Format Conversion", output_title)) {
                            // The overwrite prompt sits over the conversion dialog. Its ok path
                            // also dismisses the outer dialog and finishes once the service is
                            // started, and when memory is short both dialogs stay open.
                            final Dialog dialog1 = new Dialog(AdMsEdit_ListActivity.this, R.style.CustomStyle);
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.alert);
                            Button cancel = (Button) dialog1.findViewById(R.id.cf_cancel);
                            Button ok = (Button) dialog1.findViewById(R.id.cf_ok);

                            ok.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    checkMemory();
                                    if (isMemoryAvailable) {
                                        // The format and sample-rate texts are read from the
                                        // spinners at this moment, not from the stored positions.
                                        audioformate = s1_formate.getSelectedItem()
                                                .toString();
                                        samplerate = s2_sampleR.getSelectedItem()
                                                .toString();
                                        Intent service = new Intent(list_refrence,
                                                servicestart.class);
                                        service.putExtra("flag", "convertformate");
                                        service.putExtra("audiopath", audio_path);
                                        service.putExtra("title", output_title);
                                        service.putExtra("formate", audioformate);
                                        startService(service);
                                        finish();
                                        dialog1.dismiss();
                                        dialog.dismiss();
                                    }
                                }
                            });
                            cancel.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                        } else {
                            // No name clash, so the memory check and service start happen
                            // directly.
                            checkMemory();
                            if (isMemoryAvailable) {
                                audioformate = s1_formate.getSelectedItem().toString();
                                samplerate = s2_sampleR.getSelectedItem().toString();
                                Intent service = new Intent(AdMsEdit_ListActivity.this, servicestart.class);
                                service.putExtra("flag", "convertformate");
                                service.putExtra("audiopath", audio_path);
                                service.putExtra("title", output_title);
                                service.putExtra("formate", audioformate);
                                startService(service);
                                dialog.dismiss();
                                finish();
                            }
                        }
                    }
                } else {
                    // Empty after trimming, so no service starts.
                    Toast.makeText(list_refrence, R.string.filename_input_alert, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        alertDialogBuilder.create().show();


    }

    /**
     * Sets s_list to the scanned track whose path matches serch_key, using the same prefix swap as
     * onActivityResult, or else to a Track built from the path. It never clears song_found_flag
     * before searching, so onActivityResult clears it before calling; a flag left true from a
     * match skips the fallback.
     */
    void seachFromList(String serch_key) {
        /**
         * this is partch for when sd card devies and internel sdcard found;
         */
        String from, to, origanal_path_check, match_path;
        String[] path = {"/storage/emulated/legacy/", "/storage/emulated/0/", "/storage/sdcard0/", "/sdcard/"};
        to = "";
        from = "";
        for (int i = 0; i < path.length; i++) {
            if (serch_key.contains(path[i])) {
                from = path[i];
            }
        }


        // A failure while scanning is only logged; s_list then depends on song_found_flag below.
        try {
            int size = StaticVariableClass.origanal_data_main.size();
            origanal_path_check = serch_key;
            for (int i = 0; i < size; i++) {

                if (!StaticVariableClass.origanal_data_main.get(i).isAd()) {
                    match_path = StaticVariableClass.origanal_data_main.get(i).getSongPath();
                    for (int j = 0; j < path.length; j++) {
                        if (match_path.contains(path[j])) {
                            to = path[j];
                            break;
                        }
                    }

                    if (!from.equals(to) && from != "" && to != "") {
                        origanal_path_check = origanal_path_check.replace(from, to);
                        from = to;
                    }

                    // The first match, whether by the swapped path or the raw key, ends the
                    // search.
                    if (origanal_path_check.equals(match_path)) {
                        s_list = StaticVariableClass.origanal_data_main
                                .get(i);
                        song_found_flag = true;
                        break;
                    }

                    if (serch_key.equals(match_path)) {
                        s_list = StaticVariableClass.origanal_data_main
                                .get(i);
                        song_found_flag = true;
                        break;
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!song_found_flag) {
            s_list = StaticVariableClass.getTrackObjFromPath(serch_key);
            song_found_flag = false;
        }
    }

    /**
     * Pauses on ringing only if the player was playing, and resumes on idle only if that pause
     * happened. Going off-hook changes nothing, so an answered call keeps playback paused until
     * the call ends.
     */
    public class CallStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:

                    if (mediaPlayer != null) {
                        try {
                            if (mediaPlayer.isPlaying()) {
                                ring_flag = true;
                                mediaPlayer.pause();
                            }
                        } catch (Exception ex) {
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        if (ring_flag == true) {
                            ring_flag = false;
                            mediaPlayer.start();
                        }
                    } catch (Exception ex) {
                    }
                    break;
            }
            // The parent method runs after the switch for each state.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Lets seekUpdation be posted through seekHandler as the run field.
     */
    class SeekUpdateRunnable implements Runnable {
        @Override
        public void run() {
            seekUpdation();
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Only one search runs at a time. Text typed while a search is running updates search_text
         * but starts no new search here; onPostExecute then searches the latest text.
         */
        @Override
        public void afterTextChanged(@NonNull Editable s) {
            search_text = s.toString();
            if (search_ready_flag) {
                searchhandler.post(new SearchPostRunnable());
            }
        }

        /**
         * Clears search_ready_flag before the task starts, so keystrokes made while it runs only
         * update search_text.
         */
        class SearchPostRunnable implements Runnable {
            @Override
            public void run() {
                search_ready_flag = false;
                new AsyncTaskSearch(search_text);
            }
        }
    }

    /**
     * Filters in doInBackground and swaps the adapter in onPostExecute. The constructor executes
     * the task at once, so creating one is enough to run a search; both callers do so on the main
     * thread.
     */
    private class AsyncTaskSearch extends AsyncTask<String, String, String> {
        private String word = "";

        public AsyncTaskSearch(String string) {
            this.word = string;
            execute();
        }

        @Override
        @Nullable
        protected String doInBackground(String... param) {
            try {
                boolean flag = true;
                // Metadata mode filters search_metadata, which must have been loaded in onCreate;
                // the other modes filter the shared scanned list.
                if ("metadata".equals(list_onclik)) {
                    // A track matches when its title, album or artist starts with the query,
                    // ignoring case, tested in that order. Example: "be" matches the title "Beat
                    // It", whose first two characters are "Be". A field shorter than the query
                    // makes substring throw; the catch then skips the track, so a title "B" stops
                    // album and artist from being tested at all.
                    if (word.length() > 0) {//for metadata
                        flag = true;
                        String str = word;
                        search_data = new ArrayList<>();
                        for (int k = 0; k < search_metadata.size(); k++) {
                            Track track = search_metadata.get(k);//metadata
                            flag = track.isAd();
                            if (!flag) {
                                try {
                                    if (str.equalsIgnoreCase(track.getSongTitle().substring(0, str.length()))) {
                                        search_data.add(track);
                                    } else if (str.equalsIgnoreCase(track.getSongAlbum().substring(0, str.length()))) {
                                        search_data.add(track);
                                    } else if (str.equalsIgnoreCase(track.getSongArtist().substring(0, str.length()))) {
                                        search_data.add(track);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // metadata now refers to search_data itself. The next search fills a new
                        // list, so the rows shown meanwhile stay as they are.
                        metadata = search_data;
                    } else {
                        // An empty query brings back the full metadata list.
                        metadata = search_metadata;
                    }

                } else {
                    if (word.length() > 0) {//other
                        flag = true;
                        String str = word;
                        search_data = new ArrayList<>();
                        // Same prefix matching as the metadata branch, over the shared scanned
                        // list.
                        for (int k = 0; k < StaticVariableClass.origanal_data_main.size(); k++) {
                            Track track = StaticVariableClass.origanal_data_main
                                    .get(k);
                            flag = track.isAd();
                            if (!flag) {
                                try {
                                    if (str.equalsIgnoreCase(track
                                            .getSongTitle().substring(0,
                                                    str.length()))) {
                                        search_data.add(track);
                                    } else if (str.equalsIgnoreCase(track
                                            .getSongAlbum().substring(0,
                                                    str.length()))) {
                                        search_data.add(track);
                                    } else if (str.equalsIgnoreCase(track
                                            .getSongArtist().substring(0,
                                                    str.length()))) {
                                        search_data.add(track);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // The adapter is not touched here; onPostExecute builds a new one from
                        // origanal_data.
                        origanal_data = search_data;
                    } else {
                        // An empty query points origanal_data back at the shared list;
                        // onPostExecute then builds the adapter once more from it.
                        try {
                            origanal_data = StaticVariableClass.origanal_data_main;
                            audioAdapter = new AudioListAdapter(list_refrence,
                                    origanal_data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (Exception ex) {
                // onPostExecute does not read the result, so a failed search still refreshes the
                // list and reopens the gate.
                return null;
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Picks the list for the mode, attaches a new adapter and then reopens the gate
                // for searches. Any exception is swallowed, which leaves search_ready_flag as it
                // was.
                if ("metadata".equals(list_onclik)) {
                    audioAdapter = new AudioListAdapter(list_refrence,
                            metadata);
                } else {
                    audioAdapter = new AudioListAdapter(list_refrence,
                            origanal_data);
                }

                audioList.setAdapter(audioAdapter);

                search_ready_flag = true;
                // Text typed while this search ran is searched now.
                if (!search_text.equals(word)) {
                    search_ready_flag = false;
                    // The flag stays false so afterTextChanged does not start a second task
                    // alongside this one.
                    new AsyncTaskSearch(search_text);
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Converts dp to pixels with the screen density, rounding to nearest: 16 dp at density 1.5
     * gives 16 × 1.5 + 0.5 = 24.5, which the cast cuts to 24.
     */
    public static int convertToDp(int sizeInDp) {
        float scale = list_refrence.getResources()
                .getDisplayMetrics().density;
        return (int) (sizeInDp * scale + 0.5f);
    }

    /**
     * Returns the shorter side of the default display in pixels; a 1080 × 1920 screen gives 1080.
     */
    @SuppressLint("NewApi")
    private static int getDimension() {
        Display display = list_refrence.getWindowManager()
                .getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        return width > height ? height : width;
    }

    /**
     * Shows title, size, type and path for a file. The title comes from adapter row indox rather
     * than from msg, so indox must be the row for that path. The type is the text after the last
     * dot of msg, and the size comes from StaticVariableClass.audioFileSizeInMb.
     */
    void detailDialog(@NonNull String msg, int indox) {
        File file = new File(msg);
        final Dialog dialog = new android.app.Dialog(this, R.style.CustomStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (true) {
            dialog.setContentView(R.layout.dialog_detail);
            dialog.show();
            TextView title = (TextView) dialog.findViewById(R.id.dialog_file_title);
            TextView type = (TextView) dialog.findViewById(R.id.dialog_file_type);
            TextView size = (TextView) dialog.findViewById(R.id.dialog_file_size);
            TextView path = (TextView) dialog.findViewById(R.id.dialog_file_path);

            String extension = "";
            extension = msg.trim().substring(msg.trim().lastIndexOf(".") + 1, msg.trim().length());

            title.setText("Title: " + audioAdapter.song_data.get(indox).getSongTitle());
            size.setText("Size: " + StaticVariableClass.audioFileSizeInMb(file));
            type.setText("Type: " + extension);
            path.setText("Path: " + msg);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.list_more_menu, menu);
        return true;
    }

    /**
     * The file menu item opens the picker under request code 11 with the same mix-mode check as
     * browse_file_event; other items go to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.file_menu:
                if (!list_onclik.equals("mixing")) {
                    startActivityForResult(new Intent(this, NewFilePicker.class), 11);
                } else {
                    if (mixfirst_obj != null && mixsecond_obj != null) {
                        Toast toast = Toast.makeText(AdMsEdit_ListActivity.this, R.string.mix_alert_select_after_two_song, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        startActivityForResult(new Intent(AdMsEdit_ListActivity.this, NewFilePicker.class), 11);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * When an interstitial is loaded it is shown, and onAdClosed opens the picker afterwards.
     * Otherwise the picker opens now with the same mix-mode check as browse_file_event.
     */
    private class FileBrowserClickListener implements OnClickListener {
        @Override
        public void onClick(@NonNull View view) {
            actionAfterAd = 1;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (!list_onclik.equals("mixing")) {
                    startActivityForResult(new Intent(AdMsEdit_ListActivity.this, NewFilePicker.class), 11);
                } else {
                    if (mixfirst_obj != null && mixsecond_obj != null) {
                        Toast toast = Toast.makeText(AdMsEdit_ListActivity.this, R.string.mix_alert_select_after_two_song, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        startActivityForResult(new Intent(AdMsEdit_ListActivity.this, NewFilePicker.class), 11);
                    }
                }
            }
        }
    }

    private class SearchInputClickListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(inputsearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private class NavigationClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * With an ad loaded the mix starts from onAdClosed, otherwise here. Both paths need two filled
     * slots and pass their paths as "s1" and "s2".
     */
    private class MixButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            actionAfterAd = 2;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                try {
                    if (mixfirst_obj == null || mixsecond_obj == null) {
                        Toast toast = Toast.makeText(AdMsEdit_ListActivity.this, R.string.mix_button_toast_alert_when_one_song_selected, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Intent intent = new Intent(AdMsEdit_ListActivity.this, AdMsEdit_MixActivity.class);
                        String first_path = mixfirst_obj.getSongPath();
                        String second_path = mixsecond_obj.getSongPath();
                        intent.putExtra("s1", first_path);
                        intent.putExtra("s2", second_path);

                        // Same early playback of the first track as in onAdClosed, at a volume of
                        // about 0.151.
                        try {
                            AdMsEdit_MixActivity.mix_midia1 = MediaPlayer.create(AdMsEdit_ListActivity.this, Uri.parse(first_path));
                            AdMsEdit_MixActivity.mix_midia1.start();//start first music
                            float log1 = (float) (1 - Math.log(50) / Math.log(100));
                            AdMsEdit_MixActivity.mix_midia1.setVolume(log1, log1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Attached once, when PlaySong first creates the player.
     */
    private class PlaybackCompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer player) {
            // This screen's layout has no play button, so play stays null here.
            if (play != null) {
                play.setBackgroundResource(R.drawable.pause);
            }
        }
    }

    /**
     * Row taps read audioAdapter.song_data, the list on screen, so after a search the position
     * refers to a filtered row. Null entries and ad rows are ignored.
     */
    private class AudioItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(@NonNull AdapterView<?> parent, View view, int position,
                                long id) {

            Track track = audioAdapter.song_data.get(position);
            if (track != null) {
                if (!track.isAd()) {
                    pos = position;
                    s_list = null;
                    s_list = track;
                    // The path and its Uri are kept in fields for the mode branches below.
                    selecte_song_path = s_list.getSongPath();
                    audioUri = Uri.parse(selecte_song_path);
                    try {
                        if ("split".equals(list_onclik)) {
                            Intent intent = new Intent(AdMsEdit_ListActivity.this, AudioEdit_SpliteAudioActivity.class);
                            intent.putExtra("path", selecte_song_path);
                            startActivity(intent);

                        } else if ("omit".equals(list_onclik)) {
                            Intent intent = new Intent(AdMsEdit_ListActivity.this, AudioEdit_OmitAudioActivity.class);
                            intent.putExtra("path", selecte_song_path);
                            startActivity(intent);

                        } else if ("mixing".equals(list_onclik)) {
                            apply_mixing.setVisibility(View.VISIBLE);
                            // A third pick is refused with a toast while both slots hold tracks.
                            if (mixfirst_obj != null && mixsecond_obj != null) {
                                Toast toast = Toast.makeText(AdMsEdit_ListActivity.this, R.string.mix_alert_select_after_two_song, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if (mixfirst_obj == null) {
                                mixfirst_obj = track;
                                mix_first_name.setText(mixfirst_obj.getSongTitle());
                            } else if (mixsecond_obj == null) {
                                mixsecond_obj = track;
                                mix_second_name.setText(mixsecond_obj.getSongTitle());
                            }
                            if (mixfirst_obj != null && mixsecond_obj != null) {
                                // The button darkens once both slots are filled.
                                start_mixing.setBackgroundColor(Color.parseColor("#464646"));
                            }
                        } else if ("metadata".equals(list_onclik)) {
                            extension = "";
                            extension = selecte_song_path.trim().substring(selecte_song_path.trim().lastIndexOf(".") + 1, selecte_song_path.trim().length());
                            // Only paths ending in "mp3" open the metadata editor; tapping a song
                            // in any other format does nothing.
                            if (extension.equals("mp3")) { // cheak song format
                                Intent intent = new Intent(AdMsEdit_ListActivity.this, AdMsEdit_MetaInputActivity.class);
                                metadata_obj = null;
                                // pos is looked up in metadata, the list this mode's adapter is
                                // built from.
                                metadata_obj = metadata.get(pos);
                                intent.putExtra("key", String.valueOf(audioUri));
                                startActivity(intent);
                            }
                        } else if ("add".equals(list_onclik)) {
                            // In add mode the adapter shows origanal_data, so pos picks the tapped
                            // track from it.
                            StaticVariableClass.merge_song_data.add(origanal_data.get(pos));
                            for (int i = 0; i < origanal_data.size(); i++) {
                                if (origanal_data.get(i).isAd()) {
                                    // remove(i--) steps back so the element that slides into slot
                                    // i is tested too: [ad, ad, song] loses both ads and keeps the
                                    // song. While origanal_data is the shared scan list, the ads
                                    // are removed for every reader of it.
                                    origanal_data.remove(i--);
                                }
                            }
                            // Result code 2 is the same one set after adding a browsed file in
                            // onActivityResult.
                            setResult(2, new Intent());
                            finish();

                        } else if ("convertformate".equals(list_onclik)) {
                            convertAudioFormate(selecte_song_path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in the mode branches is reported to the user as a
                        // corrupted file.
                        Toast.makeText(AdMsEdit_ListActivity.this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
