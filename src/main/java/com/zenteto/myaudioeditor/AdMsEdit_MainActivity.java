/*
 * Main menu of an audio editor. Each feature tile gets a click listener that records an action
 * code and shows a loaded interstitial; otherwise it sets the shared static mode fields and opens
 * the feature screen right away. When an ad closes, onAdClosed reads that code and repeats the
 * same navigation. On API 23 and later, navigation waits for storage permission: the pending
 * Intent is kept in permissionIntent and started from onRequestPermissionsResult. The screen also
 * loads banner and native ads, moves sound-recorder results into ZenteTo/Recordings, refreshes the
 * shared track list through load(), and offers static path helpers that pick the ZenteTo storage
 * folder.
 */
package com.zenteto.myaudioeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.zenteto.swipetab.AudioEdit_SwapMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Animation.AnimationListener only so that onAnimationEnd can show loading_appname; the
 * other two callbacks do nothing.
 */
public class AdMsEdit_MainActivity extends Activity implements
		Animation.AnimationListener {

	/**
	 * onDestroy stops this watcher and clears it when it is set; no other member of this class
	 * touches it.
	 */
	@Nullable
	HomeWatcher mHomeWatcher;

	Settings settings;

	private LinearLayout convert_formate = null;
	private LinearLayout videotomp3 = null;
	private LinearLayout ads_container;
	/**
	 * Request code shared by the runtime storage request and the app-settings screen opened from
	 * the dialog. onActivityResult acts only on 1111, so a return from settings is picked up by
	 * the permission check in onResume instead.
	 */
	private static final int REQUEST_STORAGE = 1;
	private LinearLayout moreapp;
	private LinearLayout share;
	private Typeface ttf_typeface;

	@Nullable
	public static ImageView pl;
	/**
	 * Static handle to the live activity, set first thing in onCreate. saveAs, scanMediaCard,
	 * testDeleteFile and resorseCleanUp read it, so none of them may run before onCreate.
	 */
	public static AdMsEdit_MainActivity context;
	private LinearLayout omit = null;
	private LinearLayout inapp;
	private LinearLayout split = null;
	@NonNull
	private View.OnClickListener convert_event = new View.OnClickListener() {

		public void onClick(@NonNull View v) {
			try {
				mixing_flag = false;
				Intent listactivity = new Intent(AdMsEdit_MainActivity.this,
						AdMsEdit_ListActivity.class);
				AdMsEdit_ListActivity.list_onclik = "convertformate";
				listactivity.putExtra("key", "convertformate");
				startActivity(listactivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Singleton that remembers whether the user refused storage with "never ask again". Each
	 * navigation path fetches it again before reading isNeverAskAgain.
	 */
	GetterSetterForPermissions permissionflag = GetterSetterForPermissions.getInstance();
	private LinearLayout my_gallery = null;
	@NonNull
	private View.OnClickListener gallery_event = new View.OnClickListener() {

		public void onClick(@NonNull View v) {
			actionAfterAd = 6;
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				try {
					mixing_flag = false;
					AdMsEdit_ListActivity.list_onclik = "metadata";
					Intent listactivity = new Intent(AdMsEdit_MainActivity.this,
							AudioEdit_SwapMainActivity.class);
					listactivity.putExtra("key", "metadata");
					startActivity(listactivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};
	@NonNull
	private View.OnClickListener record_event = new View.OnClickListener() {

		public void onClick(@NonNull View v) {
			try {
				// Opens the system sound recorder; the result arrives in onActivityResult
				startActivityForResult(new Intent("android.provider.MediaStore.RECORD_SOUND"), 1111);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Static slot for the one Intent waiting on a storage permission answer. Each new attempt
	 * overwrites it, so only the latest tapped feature opens once permission is granted.
	 */
	private static Intent permissionIntent;
	private LinearLayout adView;
	public static boolean flag = false;
	private LinearLayout trim = null;

	private LinearLayout merge = null;
	private LinearLayout metadata = null;

	private LinearLayout mixing = null;
	private LinearLayout nativeAdContainer;

	@NonNull
	public static String[] Activity_name = { "main_Activity", "list_Activity",
			"player_Activity", "mix_Activity", "wave_Activity",
			"meta_Activity", "merge_Activity", "trim_Fragment",
			"merge_Fragment", "mix_Fragment", "con_Fragment", "tag_Fragment",
			"pl_Activity", "filePicker_Activity", "split_Activity",
			"omit_Activity", "back_listActivity", "back_mergeActivity",
			"back_mixActivity", "back_metaActivity", "back_progressActivity",
			"back_playerActivity", "back_plActivity", "back_waveActivity",
			"back_fileActivity", "back_my_gallery", "merge_two_Activity",
			"Video_To_Mp3_Activity", "back_VideoToMp3Activity",
			"video_Gallery_Activity","back_videoGalleryActivity"};

	/**
	 * Cleared in onDestroy.
	 */
	public static boolean activity_live = false;
	@Nullable
	public static View adViewLayout = null;
	private LinearLayout recording=null;
	/**
	 * Static mode flag. The mixing path is the only one that sets it true; every other navigation
	 * path in this class resets it to false before starting its screen.
	 */
	public static boolean mixing_flag = false;
	private InterstitialAd mInterstitialAd;
	private com.google.android.gms.ads.AdView mAdView;
	/**
	 * Action code for the tile tapped last (1 to 8). Listeners write it before showing the
	 * interstitial, and onAdClosed reads it to decide where to go.
	 */
	private int actionAfterAd;
	/**
	 * Set when the dialog sends the user to the app-settings screen, and reset in onResume once a
	 * storage permission is present.
	 */
	private boolean askedForStorageFromSetting = false;

	private AdView adView1;

	private NativeAd nativeAd;

	/**
	 * Builds a request that marks the given id as a test device and loads the next interstitial.
	 * It runs once during ad setup in onCreate and again at the end of each onAdClosed branch, so
	 * a shown ad is replaced before the next tap.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Creates the native ad for the configured placement id, attaches a listener, then loads it. A
	 * successful load fills native_ad_container through inflateAd; an error puts an AdMob banner
	 * in that same container instead.
	 */
	private void loadNativeAd() {

		nativeAd = new NativeAd(this, AdMsEdit_Const.FB_NATIVE_AD_PUB_ID);

		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(@NonNull Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Fall back to an AdMob banner when the native ad fails
				LinearLayout nativead_one = (LinearLayout) findViewById(R.id.native_ad_container);
				// The fallback banner is built in code with the application context and the
				// admob_banner unit id, then added at full width and wrap-content height. Each
				// error callback adds one more banner.
				com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(getString(R.string.admob_banner));
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				nativead_one.addView(adView, params);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (nativeAd == null || nativeAd != ad) {
					// Ignore callbacks for an ad other than the current one
					return;
				}
				// Inflate Native Ad into Container
				inflateAd(nativeAd);

			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		// Request an ad
		nativeAd.loadAd();
	}

	/**
	 * Binds a loaded native ad to views. unregisterView first drops any earlier binding of this
	 * ad. fb_ad_unit is inflated with attachToRoot false and then added by hand, so it is already
	 * in the activity's view tree when the findViewById lookups below run.
	 */
	private void inflateAd(NativeAd nativeAd) {

		nativeAd.unregisterView();

		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, nativeAdContainer, false);
		nativeAdContainer.addView(adView);

		// The AdChoices view goes in at index 0 of the same container, so it sits before the
		// inflated ad unit.
		LinearLayout adChoices = (LinearLayout) findViewById(R.id. native_ad_container);
		AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
		adChoices.addView(adChoicesView, 0);



		// These lookups search the whole activity layout. They find the ad unit's children only
		// because addView above already attached the unit.
		AdIconView nativeAdIcon = (AdIconView) findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = (TextView) findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
		TextView sponsoredLabel = (TextView) findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);

		// Set the Text
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		// INVISIBLE, not GONE, keeps the button's space in the layout when the ad has no call to
		// action.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE
				: View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


		// Only the title and the call-to-action button are registered as clickable; the media view
		// and icon go to registerViewForInteraction as separate arguments.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);


		nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon,
				clickableViews);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admsedit_main_activity);

		context = this;
		// Starts CheckRecentRun on every creation of this activity; startService on a running
		// service delivers a new start request to it rather than creating a second one.
		startService(new Intent(this, CheckRecentRun.class));

		mInterstitialAd = new InterstitialAd(this);

		// When this flag is false, no banner, native ad or interstitial is set up, and each tile
		// opens its feature without an ad.
		if(AdMsEdit_Const.isActive_adMob) {
			try {


				RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

				// Audience Network 320x50 banner placed in adViewContainer, next to the AdMob
				// banner from the layout that loads just below.
				adView1 = new AdView(this,AdMsEdit_Const.FB_BANNER_AD_PUB_ID,com.facebook.ads.AdSize.BANNER_320_50);
				adContainer.addView(adView1);
				adView1.loadAd();

				mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();

				mAdView.loadAd(adRequest);
				loadNativeAd();
				// The unit id must be set before the first loadAd, which runs through
				// requestNewInterstitial at the end of this block.
				mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

				mInterstitialAd.setAdListener(new AdListener() {
					@Override

					public void onAdClosed() {

						// The actionAfterAd code set by the clicked listener decides where to go once the
						// interstitial closes: 1 trim, 2 merge, 3 convert, 4 mixing, 5 metadata, 6
						// gallery, 7 omit, 8 split. Each branch repeats the navigation that its
						// listener would have done without an ad, then loads the next
						// interstitial.
						if (actionAfterAd == 1) {

							AdMsEdit_ListActivity.list_onclik = "trim";
							mixing_flag = false;

							Intent listactivity = new Intent(
									AdMsEdit_MainActivity.this,
									AdMsEdit_SelectActivity.class);
							permissionflag = GetterSetterForPermissions.getInstance();

							// On API 23 and later, when either storage permission is missing,
							// there are two outcomes. If the user has already chosen never ask
							// again, the Intent is parked and the dialog offers the settings
							// screen. Otherwise write permission is requested and the result
							// handler starts the parked Intent. Below API 23 permissions are
							// granted at install, so the screen opens at once.
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED ||
										(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												!= PackageManager.PERMISSION_GRANTED)) {
									if (permissionflag.isNeverAskAgain()){
										permissionIntent = listactivity;
										showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
												getString(R.string.storage_permission_required), false);
									} else {
										if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
												== PackageManager.PERMISSION_GRANTED &&
												ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
														== PackageManager.PERMISSION_GRANTED) {
											startActivity(listactivity);
										}else{
											permissionIntent = listactivity;
											// Only WRITE_EXTERNAL_STORAGE is requested.
											// onRequestPermissionsResult checks grantResults[0]
											// alone and, on success, starts permissionIntent.
											ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													REQUEST_STORAGE);
										}
									}
								} else {
									startActivity(listactivity);
								}
							}
							else {

								startActivity(listactivity);
							}

							// Loaded after the navigation attempt whatever its outcome, so the
							// next tile tap can show a fresh ad.
							requestNewInterstitial();
						}
						if (actionAfterAd == 2) {
							AdMsEdit_ListActivity.list_onclik = "merge";
							mixing_flag = false;
							Intent merge_activity = new Intent(AdMsEdit_MainActivity.this,
									AdMsEdit_MergeActivity.class);
							// Merge opens AdMsEdit_MergeActivity directly, not the list screen,
							// with "merge" as both the static mode and the extra.
							merge_activity.putExtra("key", "merge");

							permissionflag = GetterSetterForPermissions.getInstance();
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED ||
										(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												!= PackageManager.PERMISSION_GRANTED)) {
									if (permissionflag.isNeverAskAgain()){
										permissionIntent = merge_activity;
										showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
												getString(R.string.storage_permission_required), false);
									} else {
										if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
												== PackageManager.PERMISSION_GRANTED &&
												ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
														== PackageManager.PERMISSION_GRANTED) {
											startActivity(merge_activity);
										}else{
											permissionIntent = merge_activity;
											ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													REQUEST_STORAGE);
										}
									}
								} else {
									startActivity(merge_activity);
								}
							}
							else {

								startActivity(merge_activity);
							}
							requestNewInterstitial();
						}
						if (actionAfterAd == 3) {
							// An exception anywhere in this branch is dropped without logging.
							// Navigation is then skipped, but requestNewInterstitial below still
							// runs.
							try {
								mixing_flag = false;
								Intent convert = new Intent(AdMsEdit_MainActivity.this,
										AdMsEdit_ListActivity.class);
								AdMsEdit_ListActivity.list_onclik = "convertformate";
								convert.putExtra("key", "convertformate");

								permissionflag = GetterSetterForPermissions.getInstance();
								if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
											!= PackageManager.PERMISSION_GRANTED ||
											(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
													!= PackageManager.PERMISSION_GRANTED)) {
										if (permissionflag.isNeverAskAgain()){
											permissionIntent = convert;
											showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
													getString(R.string.storage_permission_required), false);
										} else {
											if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
													== PackageManager.PERMISSION_GRANTED &&
													ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
															== PackageManager.PERMISSION_GRANTED) {
												startActivity(convert);
											}else{
												permissionIntent = convert;
												ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														REQUEST_STORAGE);
											}
										}
									} else {
										startActivity(convert);
									}
								}
								else {

									startActivity(convert);
								}
							} catch (Exception e) {

							}
							requestNewInterstitial();
						}
						if (actionAfterAd == 4) {
							// The only branch in onAdClosed that turns mixing_flag on; the list
							// screen is opened with "mixing" as its mode.
							mixing_flag = true;
							AdMsEdit_ListActivity.list_onclik = "mixing";
							Intent mixing_activity = new Intent(AdMsEdit_MainActivity.this,
									AdMsEdit_ListActivity.class);
							mixing_activity.putExtra("key", "mixing");

							permissionflag = GetterSetterForPermissions.getInstance();
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED ||
										(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												!= PackageManager.PERMISSION_GRANTED)) {
									if (permissionflag.isNeverAskAgain()){
										permissionIntent = mixing_activity;
										showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
												getString(R.string.storage_permission_required), false);
									} else {
										if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
												== PackageManager.PERMISSION_GRANTED &&
												ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
														== PackageManager.PERMISSION_GRANTED) {
											startActivity(mixing_activity);
										}else{
											permissionIntent = mixing_activity;
											ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													REQUEST_STORAGE);
										}
									}
								} else {
									startActivity(mixing_activity);
								}
							}
							else {

								startActivity(mixing_activity);
							}
							requestNewInterstitial();
						}
						if (actionAfterAd == 5) {
							mixing_flag = false;
							AdMsEdit_ListActivity.list_onclik = "metadata";
							Intent listactivity = new Intent(AdMsEdit_MainActivity.this,
									AdMsEdit_ListActivity.class);
							listactivity.putExtra("key", "metadata");

							permissionflag = GetterSetterForPermissions.getInstance();
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED ||
										(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												!= PackageManager.PERMISSION_GRANTED)) {
									if (permissionflag.isNeverAskAgain()){
										permissionIntent = listactivity;
										showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
												getString(R.string.storage_permission_required), false);
									} else {
										if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
												== PackageManager.PERMISSION_GRANTED &&
												ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
														== PackageManager.PERMISSION_GRANTED) {
											startActivity(listactivity);
										}else{
											permissionIntent = listactivity;
											ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													REQUEST_STORAGE);
										}
									}
								} else {
									startActivity(listactivity);
								}
							}
							else {

								startActivity(listactivity);
							}
							requestNewInterstitial();
						}
						if (actionAfterAd == 6) {
							// Gallery branch: like gallery_event, it has no permission check and
							// opens AudioEdit_SwapMainActivity with "metadata".
							try {
								mixing_flag = false;
								AdMsEdit_ListActivity.list_onclik = "metadata";
								Intent listactivity = new Intent(AdMsEdit_MainActivity.this,
										AudioEdit_SwapMainActivity.class);
								listactivity.putExtra("key", "metadata");

								startActivity(listactivity);

							} catch (Exception e) {
								e.printStackTrace();
							}
							requestNewInterstitial();
						}
						if (actionAfterAd == 7) {
							AdMsEdit_ListActivity.list_onclik = "omit";

							mixing_flag = false;
							Intent omitactivity = new Intent(AdMsEdit_MainActivity.this,
									AdMsEdit_ListActivity.class);
							omitactivity.putExtra("key", "omit");

							permissionflag = GetterSetterForPermissions.getInstance();
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED ||
										(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												!= PackageManager.PERMISSION_GRANTED)) {
									if (permissionflag.isNeverAskAgain()){
										permissionIntent = omitactivity;
										showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
												getString(R.string.storage_permission_required), false);
									} else {
										if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
												== PackageManager.PERMISSION_GRANTED &&
												ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
														== PackageManager.PERMISSION_GRANTED) {
											startActivity(omitactivity);
										}else{
											permissionIntent = omitactivity;
											ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													REQUEST_STORAGE);
										}
									}
								} else {
									startActivity(omitactivity);
								}
							}
							else {

								startActivity(omitactivity);
							}

							requestNewInterstitial();
						}
						if (actionAfterAd == 8) {
							AdMsEdit_ListActivity.list_onclik = "split";
							mixing_flag = false;
							Intent splitactivity = new Intent(AdMsEdit_MainActivity.this,
									AdMsEdit_ListActivity.class);
							splitactivity.putExtra("key", "split");

							permissionflag = GetterSetterForPermissions.getInstance();
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED ||
										(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												!= PackageManager.PERMISSION_GRANTED)) {
									if (permissionflag.isNeverAskAgain()){
										permissionIntent = splitactivity;
										showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
												getString(R.string.storage_permission_required), false);
									} else {
										if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
												== PackageManager.PERMISSION_GRANTED &&
												ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
														== PackageManager.PERMISSION_GRANTED) {
											startActivity(splitactivity);
										}else{
											permissionIntent = splitactivity;
											ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													REQUEST_STORAGE);
										}
									}
								} else {
									startActivity(splitactivity);
								}
							}
							else {

								startActivity(splitactivity);
							}

							requestNewInterstitial();
						}


					}

					@Override
					public void onAdLoaded() {


					}

				});

				// First interstitial load. Any exception during ad setup is swallowed here so that
				// the tile wiring below still runs.
				requestNewInterstitial();

			} catch (Exception e) {

			}
		}


		// Tiles are wired in a fixed order inside one try. If a view id is missing, the
		// null-pointer exception leaves that tile and every tile after it without a listener.
		try {
			trim = (LinearLayout) findViewById(R.id.trim);
			trim.setOnClickListener(new TrimClickListener());

			merge = (LinearLayout) findViewById(R.id.mearge);
			merge.setOnClickListener(new MergeClickListener());

			convert_formate = (LinearLayout) findViewById(R.id.convert_formate);
			convert_formate.setOnClickListener(new ConvertClickListener());

			mixing = (LinearLayout) findViewById(R.id.mixing);
			mixing.setOnClickListener(new MixingClickListener());

			metadata = (LinearLayout) findViewById(R.id.metadata);
			metadata.setOnClickListener(new MetadataClickListener());

			// Gallery and recording use the listener fields declared above; the other tiles get
			// new instances of the inner listener classes.
			my_gallery = (LinearLayout) findViewById(R.id.my_gallery);
			my_gallery.setOnClickListener(gallery_event);

			omit = (LinearLayout) findViewById(R.id.omit_liner);
			omit.setOnClickListener(new OmitClickListener());

			split = (LinearLayout) findViewById(R.id.split_liner);
			split.setOnClickListener(new SplitClickListener());

			recording = (LinearLayout) findViewById(R.id.recording);
			recording.setOnClickListener(record_event);
		} catch (Exception e) {

		}
	}



	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {
		activity_live = false;
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
				mHomeWatcher = null;
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED ||
					(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED)) {
				load();
				askedForStorageFromSetting = false;
			}
		}

	}

	/**
	 * Fills the shared track list from Track.getItems, stores its size, then lets Track build its
	 * parent-folder list. The size is narrowed to short, so a count above 32,767 wraps: 40,000
	 * becomes 40,000 - 65,536 = -25,536. Failures are printed and leave whatever the static fields
	 * held before.
	 */
	void load(){
		try {
			StaticVariableClass.origanal_data_main = Track.getItems(this);

			StaticVariableClass.no_of_song = (short) StaticVariableClass.origanal_data_main
					.size();

			Track.getParentFileList(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes three working files and a named helper file next to each. The blocks have separate
	 * try statements, so a failure in one does not stop the others. Each deletion is followed by a
	 * media scan of the old path so the media index drops it; the first block also deletes the
	 * matching image rows.
	 */
	void resorseCleanUp() {

		try {
			File delseleteFile = new File(getpnpath());
			// The helper file is "def.png" in the same folder as getpnpath's ".def.png"; both are
			// deleted when present.
			File helperFile = new File(delseleteFile.getParent().toString() + "/def.png");
			if (delseleteFile.exists() ) {
				delseleteFile.delete();
				context.getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media.DATA + "=?",
						new String[]{delseleteFile.toString()});
				scanMediaCard(delseleteFile.getAbsolutePath());
			}
			if(helperFile.exists()) {
				helperFile.delete();
				context.getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media.DATA + "=?",
						new String[]{helperFile.toString()});
				scanMediaCard(helperFile.getAbsolutePath());
			}
		} catch (Exception e) {}
		try {
			// Second pair: the audio path from AdMsEdit_MergeActivity.set_dir_audio and the
			// "mAudio.txt" in its folder.
			File delseleteFile = new File(AdMsEdit_MergeActivity.set_dir_audio());
			File helperFile = new File(delseleteFile.getParent().toString() + "/mAudio.txt");
			if (delseleteFile.exists()) {
				delseleteFile.delete();
				scanMediaCard(delseleteFile.getAbsolutePath());
			}
			if (helperFile.exists()) {
				helperFile.delete();
				scanMediaCard(helperFile.getAbsolutePath());
			}
		} catch (Exception e) {
		}
		try {
			// Third pair: the path from servicestart.getAudioProgressfromTextFile and the
			// "AudEditor.txt" in its folder.
			File delseleteFile = new File(servicestart.getAudioProgressfromTextFile());
			File helperFile = new File(delseleteFile.getParent().toString() + "/AudEditor.txt");
			if (delseleteFile.exists()) {
				delseleteFile.delete();
				scanMediaCard(delseleteFile.getAbsolutePath());
			}
			if (helperFile.exists()) {
				helperFile.delete();
				scanMediaCard(helperFile.getAbsolutePath());
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Save the default album art to storage and return true if save was successful
	 */
	public static boolean saveAs()
	{

		InputStream ionImgInputStream;
		// Reads through the static context, so this can only run after onCreate has set it.
		ionImgInputStream= context.getResources().openRawResource(R.raw.dafault_albume_art);

		byte[] buffer;
		try {
			// The buffer is sized from available() and filled with a single read call before the
			// stream is closed.
			int size = ionImgInputStream.available();
			buffer = new byte[size];

			ionImgInputStream.read(buffer);

			ionImgInputStream.close();

		} catch (IOException e) {

			return false;
		}

		try {
			// getpnpath creates the ZenteTo folder if needed, so FileOutputStream only has to
			// create or overwrite the file itself.
			FileOutputStream output = new FileOutputStream(getpnpath());
			output.write(buffer);
			output.flush();
			output.close();
		} catch (FileNotFoundException e) {
			// Fail
			return false;
		} catch (IOException e) {
			// Fail
			return false;
		}

		return true;
	}
	/**
	 * Path of the hidden default album-art file, "<dir>/.def.png". From API 19, dir is always
	 * <primary external>/ZenteTo. Earlier, SECONDARY_STORAGE is used only when it has at least
	 * 150,000,000 bytes (about 143 MiB) free and the folder exists or can be created. The folder
	 * is created as a side effect.
	 */
	@NonNull
	public static String getpnpath() {
			File dir;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo");
				if(! dir .exists()) {
					dir.mkdirs();
				}
			}
			else
			{
				if (System.getenv("SECONDARY_STORAGE") != null)
				{

					dir = new File(System.getenv("SECONDARY_STORAGE")+ "/ZenteTo");
					File test = new File(System.getenv("SECONDARY_STORAGE"));

					// Free-space cutoff: with 100,000,000 bytes free on the secondary volume the
					// primary ZenteTo folder is used; with 200,000,000 bytes free the secondary
					// one is kept.
					if (test.getFreeSpace() < (150000000)) {
						dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo");
						if(! dir .exists()) {
							dir.mkdirs();
						}
					}
					else
					{
						if(! dir .exists()) {
							// When the secondary folder cannot be created, the primary external
							// folder is used instead.
							if(!dir.mkdirs())
							{
								// mkdir failed, in that case use default path
								dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo");
								if(! dir .exists()) {
									dir.mkdirs();
								}
							}
						}
					}
				}
				else {
					dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo");
					if(! dir .exists()) {
						dir.mkdirs();
					}
				}
			}

		return dir.getAbsolutePath() + "/.def.png";
	}







	/**
	 * From API 19, checks for "<primary external>/ZenteTo/<path>/<name>.mp3". For example,
	 * path "Trim" and name "a" give ".../ZenteTo/Trim/a.mp3". Below API 19 it checks the folder
	 * the jobs save in: SECONDARY_STORAGE when it is set and has 150,000,000 bytes free, else
	 * primary storage.
	 */
	public static boolean cheakFileExist(String path, String name) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
			rootpath += "/ZenteTo/" + path + "/" + name + ".mp3";
			return new File(rootpath).exists();
		}
		String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZenteTo/" + path + "/" + name + ".mp3";
		if (System.getenv("SECONDARY_STORAGE") != null)
		{
			File test = new File(System.getenv("SECONDARY_STORAGE"));
			// Below API 19 with the secondary volume selected, only that copy is checked; a file
			// under primary storage with the same name is not found.
			if (test.getFreeSpace() < (150000000))
				return new File(rootpath).exists();
			return new File(System.getenv("SECONDARY_STORAGE") + "/ZenteTo/" + path + "/" + name + ".mp3").exists();
		}
		return new File(rootpath).exists();
	}

	@Override
	public void onBackPressed() {
			super.onBackPressed();


	}
	/**
	 * Returns true when a running service has the given class's name. getRunningServices is asked
	 * for up to Integer.MAX_VALUE entries; from Android 8.0 the platform lists only the caller's
	 * own services.
	 */
	private boolean isMyServiceRunning(@NonNull Class<?> serviceClass, @NonNull Context paramContext) {
		ActivityManager manager = (ActivityManager) paramContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	@SuppressLint("ClickableViewAccessibility")
	public void buttonEffect(@NonNull View button){
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						try {
							v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
							v.invalidate();
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						try {
							v.getBackground().clearColorFilter();
							v.invalidate();
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
					}
				}
				return false;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (requestCode == 1111 && data != null) {
			try {
				String realPathFromURI = getRealPathFromURI(this, data.getData());
				File file = new File(realPathFromURI);
				String filePath = getFilePath("AERecord" + System.currentTimeMillis(), realPathFromURI.trim().substring(realPathFromURI.trim().lastIndexOf(".") + 1, realPathFromURI.trim().length()));
				// The original is deleted and its MediaStore row removed only once the copy is made,
				// so the recording ends up under ZenteTo/Recordings; a failed copy leaves it where
				// it was, without the saved message.
				if (copyFile(file, new File(filePath))) {
					testDeleteFile(realPathFromURI);
					Toast.makeText(AdMsEdit_MainActivity.this, R.string.msg_after_record, Toast.LENGTH_LONG).show();
				}
				// The scan runs even when the copy failed, so the media index and the shared track
				// list are refreshed either way.
				scanMediaCard(filePath);
			} catch (Exception e) {
				try {
					// Fall back to the path part of the returned uri
					String[] uriParts = data.getData().toString().split("//");
					String realPathFromURI = uriParts[1];
					File file = new File(uriParts[1]);
					String filePath = getFilePath("AERecord" + System.currentTimeMillis(), realPathFromURI.trim().substring(realPathFromURI.trim().lastIndexOf(".") + 1, realPathFromURI.trim().length()));
					if (copyFile(file, new File(filePath))) {
						testDeleteFile(realPathFromURI);
						Toast.makeText(AdMsEdit_MainActivity.this, R.string.msg_after_record, Toast.LENGTH_LONG).show();
					}
					scanMediaCard(filePath);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies src to dst with one channel transfer and returns true once the whole of src is
	 * written. It returns false without writing when src is missing, and false when the copy
	 * fails.
	 */
	public boolean copyFile(@NonNull File src, @NonNull File dst) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			if (!src.exists()) return false;

			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			// transferFrom copies from position 0 of the destination, and the result is true only
			// when the byte count moved equals the source size.
			if (outChannel != null)
				if (inChannel != null)
					return outChannel.transferFrom(inChannel, 0, inChannel.size()) == inChannel.size();
		} catch (Exception e) {
		} finally {
			// The output channel is closed only inside this block, once an input channel exists.
			if (inChannel != null) {
				try {
					inChannel.close();
					if (outChannel != null) outChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}


	/**
	 * Queries the MediaStore "_data" column for the URI and returns the first row's value; the
	 * Images DATA constant names the same column that audio rows use. A null cursor or empty
	 * result throws, which sends onActivityResult to its fallback. The cursor is closed in finally
	 * in every case.
	 */
	public String getRealPathFromURI(@NonNull Context context, @NonNull Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Uses the same storage choice as getpnpath, but under ZenteTo/Recordings. Returns
	 * "<dir>/<fileName>.<fileExtention>" without creating the file.
	 */
	@NonNull
	private String getFilePath(String fileName, String fileExtention) {
		File dir;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo/Recordings");
			if(! dir .exists()) {
				dir.mkdirs();
			}
		}
		else
		{
			if (System.getenv("SECONDARY_STORAGE") != null)
			{

				dir = new File(System.getenv("SECONDARY_STORAGE")+ "/ZenteTo/Recordings");
				File test = new File(System.getenv("SECONDARY_STORAGE"));

				if (test.getFreeSpace() < (150000000)) {
					dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo/Recordings");
					if(! dir .exists()) {
						dir.mkdirs();
					}
				}
				else
				{
					if(! dir .exists()) {
						if(!dir.mkdirs())
						{
							// mkdir failed, in that case use default path
							dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo/Recordings");
							if(! dir .exists()) {
								dir.mkdirs();
							}
						}
					}
				}
			}
			else {
				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZenteTo/Recordings");
				if(! dir .exists()) {
					dir.mkdirs();
				}
			}
		}

		return dir.getAbsolutePath()+ "/"+fileName+ "."+fileExtention;
	}
	/**
	 * Asks the media scanner to index the trimmed path. When the scan completes, the shared track
	 * list is rebuilt from Track.getItems through the static context. Exceptions from starting the
	 * scan are ignored.
	 */
	private void scanMediaCard(@NonNull final String path) {

		try {
			MediaScannerConnection.scanFile(context,
					new String[] { path.trim() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String p, Uri uri) {
							StaticVariableClass.origanal_data_main = Track
									.getItems(context);
						}
					});
		} catch (Exception e) {

		}

	}
	/**
	 * Deletes the file, then removes the external audio rows whose stored path equals it exactly,
	 * so the old recording no longer shows in media queries.
	 */
	public void testDeleteFile(@NonNull final String path) {
		{
			new File(path).delete();
			context.getContentResolver().delete(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Audio.Media.DATA + "=?",
					new String[]{path});
		}
	}


	@Override
	public void onAnimationEnd(Animation animation) {
		loading_appname.setVisibility(View.VISIBLE);

	}

	/**
	 * Multiplies by the display density and rounds to nearest by adding 0.5 before the int cast: 3
	 * at density 1.5 gives (int)(4.5 + 0.5) = 5, and 10 at density 2.0 gives (int)20.5 = 20.
	 */
	public int convertToDp(int value) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (value * density + 0.5f);
	}

	private TextView loading_appname;
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Divides by density as dpi / 160: 480 at 320 dpi gives 480 / 2.0 = 240.
	 */
	public float convertPixelsToDp(float px, @NonNull Context context){
		float dpi = context.getResources().getDisplayMetrics().densityDpi;
		return px / (dpi/ 160f);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {

			case REQUEST_STORAGE: {
				// If request is cancelled, the result arrays are empty
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionflag.setNeverAskAgain(false);
					// One try covers both calls, so if startActivity throws, for example on a null
					// permissionIntent, load is skipped as well.
					try{startActivity(permissionIntent);
						load();}catch (Exception e){}
				} else{
					// Rationale is false when the user chose "Never ask again" last time
					if (ActivityCompat.shouldShowRequestPermissionRationale(AdMsEdit_MainActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
								getString(R.string.storage_permission_required), true);
					}else {
						// Remembered so that the next tile tap goes straight to the settings
						// dialog instead of a request the system would deny without asking.
						permissionflag.setNeverAskAgain(true);
						showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
								getString(R.string.storage_permission_required), false);
					}
				}
				return;
			}
		}
	}

	/**
	 * Shows a non-cancelable dialog. Cancel only closes it. OK either asks for write permission
	 * again (showPermission true) or marks askedForStorageFromSetting and opens this app's details
	 * screen in system settings with REQUEST_STORAGE. The title is skipped when null.
	 */
	public void showAlertDialogStorage(final Activity activity, String title, CharSequence message, final boolean showPermission){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		if (title != null) alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setNeutralButton(getString(R.string.cancel_button_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertBuilder.setPositiveButton(getString(R.string.ok_button_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (showPermission) ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
				else {
					askedForStorageFromSetting = true;
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", getPackageName(), null));
					activity.startActivityForResult(intent,REQUEST_STORAGE);
				}
			}
		});
		alertBuilder.setCancelable(false);
		alertBuilder.show();
	}



	/**
	 * Trim tile, action code 1. It opens AdMsEdit_SelectActivity, not the list screen, and adds no
	 * "key" extra, so "trim" reaches that screen only through the static list_onclik.
	 */
	class TrimClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			actionAfterAd = 1;
			// When an ad is ready, navigation is deferred to onAdClosed through actionAfterAd = 1.
			// Otherwise it happens here.
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				AdMsEdit_ListActivity.list_onclik = "trim";
				mixing_flag = false;

				Intent listactivity = new Intent(
						AdMsEdit_MainActivity.this,
						AdMsEdit_SelectActivity.class);
				permissionflag = GetterSetterForPermissions.getInstance();
				// Same permission ladder as in onAdClosed: the Intent is parked in
				// permissionIntent before either the settings dialog or the write request, so the
				// result handler can start it later.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED ||
							(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED)) {
						if (permissionflag.isNeverAskAgain()){
							permissionIntent = listactivity;
							showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
									getString(R.string.storage_permission_required), false);
						} else {
							if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
									== PackageManager.PERMISSION_GRANTED &&
									ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
											== PackageManager.PERMISSION_GRANTED) {
								startActivity(listactivity);
							}else{
								permissionIntent = listactivity;
								ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_STORAGE);
							}
						}
					} else {
						startActivity(listactivity);
					}
				}
				else {

					startActivity(listactivity);
				}
			}
		}
	}

	/**
	 * Merge tile, action code 2; opens AdMsEdit_MergeActivity with "merge" in both list_onclik and
	 * the "key" extra.
	 */
	class MergeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			actionAfterAd = 2;
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				AdMsEdit_ListActivity.list_onclik = "merge";
				mixing_flag = false;
				Intent merge_activity = new Intent(AdMsEdit_MainActivity.this,
						AdMsEdit_MergeActivity.class);
				merge_activity.putExtra("key", "merge");

				permissionflag = GetterSetterForPermissions.getInstance();
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED ||
							(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED)) {
						if (permissionflag.isNeverAskAgain()){
							permissionIntent = merge_activity;
							showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
									getString(R.string.storage_permission_required), false);
						} else {
							if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
									== PackageManager.PERMISSION_GRANTED &&
									ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
											== PackageManager.PERMISSION_GRANTED) {
								startActivity(merge_activity);
							}else{
								permissionIntent = merge_activity;
								ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_STORAGE);
							}
						}
					} else {
						startActivity(merge_activity);
					}
				}
				else {

					startActivity(merge_activity);
				}
			}
		}
	}

	/**
	 * Split tile, action code 8; opens the list screen in "split" mode after the storage check.
	 */
	class SplitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			actionAfterAd = 8;
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				AdMsEdit_ListActivity.list_onclik = "split";

				mixing_flag = false;
				Intent splitactivity = new Intent(AdMsEdit_MainActivity.this,
						AdMsEdit_ListActivity.class);
				splitactivity.putExtra("key", "split");

				permissionflag = GetterSetterForPermissions.getInstance();
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED ||
							(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED)) {
						if (permissionflag.isNeverAskAgain()){
							permissionIntent = splitactivity;
							showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
									getString(R.string.storage_permission_required), false);
						} else {
							if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
									== PackageManager.PERMISSION_GRANTED &&
									ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
											== PackageManager.PERMISSION_GRANTED) {
								startActivity(splitactivity);
							}else{
								permissionIntent = splitactivity;
								ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_STORAGE);
							}
						}
					} else {
						startActivity(splitactivity);
					}
				}
				else {

					startActivity(splitactivity);
				}
			}
		}
	}

	/**
	 * Omit tile, action code 7; opens the list screen in "omit" mode after the storage check.
	 */
	class OmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			actionAfterAd = 7;
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				AdMsEdit_ListActivity.list_onclik = "omit";

				mixing_flag = false;
				Intent omitactivity = new Intent(AdMsEdit_MainActivity.this,
						AdMsEdit_ListActivity.class);
				omitactivity.putExtra("key", "omit");

				permissionflag = GetterSetterForPermissions.getInstance();
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED ||
							(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED)) {
						if (permissionflag.isNeverAskAgain()){
							permissionIntent = omitactivity;
							showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
									getString(R.string.storage_permission_required), false);
						} else {
							if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
									== PackageManager.PERMISSION_GRANTED &&
									ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
											== PackageManager.PERMISSION_GRANTED) {
								startActivity(omitactivity);
							}else{
								permissionIntent = omitactivity;
								ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_STORAGE);
							}
						}
					} else {
						startActivity(omitactivity);
					}
				}
				else {

					startActivity(omitactivity);
				}

			}}

	}

	/**
	 * Metadata tile, action code 5; unlike the gallery tile, it opens the list screen and goes
	 * through the storage check.
	 */
	class MetadataClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			actionAfterAd = 5;
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				mixing_flag = false;
				AdMsEdit_ListActivity.list_onclik = "metadata";
				Intent listactivity = new Intent(AdMsEdit_MainActivity.this,
						AdMsEdit_ListActivity.class);
				listactivity.putExtra("key", "metadata");

				permissionflag = GetterSetterForPermissions.getInstance();
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED ||
							(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED)) {
						if (permissionflag.isNeverAskAgain()){
							permissionIntent = listactivity;
							showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
									getString(R.string.storage_permission_required), false);
						} else {
							if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
									== PackageManager.PERMISSION_GRANTED &&
									ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
											== PackageManager.PERMISSION_GRANTED) {
								startActivity(listactivity);
							}else{
								permissionIntent = listactivity;
								ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_STORAGE);
							}
						}
					} else {
						startActivity(listactivity);
					}
				}
				else {

					startActivity(listactivity);
				}
			}
		}
	}

	/**
	 * Mixing tile, action code 4; the direct path sets mixing_flag to true, matching branch 4 of
	 * onAdClosed.
	 */
	class MixingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			actionAfterAd = 4;
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				mixing_flag = true;
				AdMsEdit_ListActivity.list_onclik = "mixing";
				Intent mixing_activity = new Intent(AdMsEdit_MainActivity.this,
						AdMsEdit_ListActivity.class);
				mixing_activity.putExtra("key", "mixing");

				permissionflag = GetterSetterForPermissions.getInstance();
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED ||
							(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED)) {
						if (permissionflag.isNeverAskAgain()){
							permissionIntent = mixing_activity;
							showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
									getString(R.string.storage_permission_required), false);
						} else {
							if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
									== PackageManager.PERMISSION_GRANTED &&
									ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
											== PackageManager.PERMISSION_GRANTED) {
								startActivity(mixing_activity);
							}else{
								permissionIntent = mixing_activity;
								ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_STORAGE);
							}
						}
					} else {
						startActivity(mixing_activity);
					}
				}
				else {

					startActivity(mixing_activity);
				}
			}
		}
	}

	/**
	 * Convert tile, action code 3. The direct path runs inside a try with an empty catch, so any
	 * failure leaves the user on the menu with no message.
	 */
	class ConvertClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			actionAfterAd = 3;
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
			else {
				try {
					mixing_flag = false;
					Intent convert = new Intent(AdMsEdit_MainActivity.this,
							AdMsEdit_ListActivity.class);
					AdMsEdit_ListActivity.list_onclik = "convertformate";
					convert.putExtra("key", "convertformate");
					permissionflag = GetterSetterForPermissions.getInstance();
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED ||
								(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED)) {
							if (permissionflag.isNeverAskAgain()){
								permissionIntent = convert;
								showAlertDialogStorage(AdMsEdit_MainActivity.this, getString(R.string.allow_permission),
										getString(R.string.storage_permission_required), false);
							} else {
								if(ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
										== PackageManager.PERMISSION_GRANTED &&
										ContextCompat.checkSelfPermission(AdMsEdit_MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												== PackageManager.PERMISSION_GRANTED) {
									startActivity(convert);
								}else{
									permissionIntent = convert;
									ActivityCompat.requestPermissions(AdMsEdit_MainActivity.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											REQUEST_STORAGE);
								}
							}
						} else {
							startActivity(convert);
						}
					}
					else {

						startActivity(convert);
					}
				} catch (Exception e) {

				}
			}
		}
	}



}
