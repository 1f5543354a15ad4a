/*
 * Runs the app's start screen. onCreate makes the window fullscreen and portrait, loads a Unity
 * banner and sizes the two mode buttons and the help button from the screen metrics. It then fills
 * the GamesData picture, shader and pattern id lists by probing numbered resource names, loads the
 * saved data and pads each lock list so every resource has an entry. Clicks are limited to one per
 * second and open Main or BlankMain after clearing the button backgrounds, which onResume puts
 * back. The back key saves data and finishes; onDestroy stores the sound flag and releases the
 * banner and the thread-local reference.
 */
package bradezo.coloring.mandala;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradezo.coloring_library.BlankMain;
import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.MainHelp;
import com.bradezo.coloring_library.RewardedItem;
import com.bradezo.framework_library.AdsData;
import com.bradezo.framework_library.AppData;
import com.bradezo.framework_library.GetScreenResolution;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;

public class Start extends Activity implements View.OnClickListener {
	/**
	 * Holds the Start instance that onCreate registers for the creating thread; onDestroy clears
	 * it only while it still points at that instance.
	 */
	public static final ThreadLocal<Start> activityLocal = new ThreadLocal<>();
	public static long mLastInterstitialTime;
	public static int CountToNextInterstitialShow;
	View playColoringPage, playBlank;
	/**
	 * Starts at 0, so the first click is always accepted.
	 */
	private long mLastClickTime = 0;
	/**
	 * Captured in onCreate and handed to the superclass on every configuration change in place of
	 * the new configuration.
	 */
	private Configuration PortraitConfig;
	LinearLayout topBannerView;
	BannerView topBanner;
	/**
	 * Every callback only logs the banner event; no state changes on load failure.
	 */
	private final BannerView.IListener bannerListener = new BannerView.IListener() {
		@Override
		public void onBannerLoaded(BannerView bannerAdView) {
			Log.v("UnityAdsExample", "onBannerLoaded: " + bannerAdView.getPlacementId());
		}
		@Override
		public void onBannerShown(BannerView bannerAdView) {
			Log.v("UnityAdsExample", "onBannerShown: " + bannerAdView.getPlacementId());
		}
		@Override
		public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
			Log.e("UnityAdsExample", "Unity Ads failed to load banner for " + bannerAdView.getPlacementId() + " with error: [" + errorInfo.errorCode + "] " + errorInfo.errorMessage);
		}
		@Override
		public void onBannerClick(BannerView bannerAdView) {
			Log.v("UnityAdsExample", "onBannerClick: " + bannerAdView.getPlacementId());
		}
		@Override
		public void onBannerLeftApplication(BannerView bannerAdView) { Log.v("UnityAdsExample", "onBannerLeftApplication: " + bannerAdView.getPlacementId()); }
	};
	public void setContext(Start activity) {activityLocal.set(activity);}
	// Load banner
	public void LoadBannerAd (BannerView bannerAd, LinearLayout bannerView) {
		bannerAd.load();
		bannerView.addView(bannerAd);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves and finishes first, then still lets the superclass handle the key.
		if(keyCode == KeyEvent.KEYCODE_BACK) MyFinish();
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(PortraitConfig);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		System.gc();
		// Kept so that later configuration changes are reported to the superclass with this
		// configuration.
		PortraitConfig = this.getResources().getConfiguration();
		setContentView(R.layout.open);
		setContext(this);
		// Runs before GamesData.settings and the button drawable ids are read further down.
		GamesData.init(this);
		//AdServices
		topBanner = new BannerView(this, AdsData.UnityBanner, new UnityBannerSize(320, 50));
		topBanner.setListener(bannerListener);
		topBannerView = findViewById(R.id.banner_ad);
		LoadBannerAd(topBanner, topBannerView);
		// AdServices
		CountToNextInterstitialShow = 3;
		// Places the last interstitial one minute in the past.
		mLastInterstitialTime = (SystemClock.elapsedRealtime() - 60000);
		GamesData.SoundIsOn = GamesData.settings.getBoolean("SoundIsOn", true);
		playColoringPage = findViewById(R.id.ColoringPage);
		playColoringPage.setOnClickListener(this);
		playBlank = findViewById(R.id.Blank);
		playBlank.setOnClickListener(this);
		ViewGroup.LayoutParams layParams = playColoringPage.getLayoutParams();
		// Example: a 1080x1920 screen gives displayWidth 540 and displayHeight 480, so both mode
		// buttons become 810 by 480 and the title 480 high.
		int displayWidth = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 2;
		int displayHeight = GetScreenResolution.GetDispMetrics(getWindowManager()).heightPixels / 4;
		layParams.width = (int) (displayWidth * 1.5);
		layParams.height = displayHeight;
		View title = findViewById(R.id.TitleText);
		ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
		layoutParams.height = displayHeight;
		layoutParams = playBlank.getLayoutParams();
		layoutParams.width = (int) (displayWidth * 1.5);
		layoutParams.height = displayHeight;
		Button btn_help = findViewById(R.id.help);
		btn_help.setBackgroundResource(GamesData.button_help_draw_id);
		btn_help.setOnClickListener(v -> {
			Intent intent = new Intent(Start.this, MainHelp.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});
		layoutParams = btn_help.getLayoutParams();
		// The help button is square, a fifth of the screen width, e.g. 216 px on a 1080 px wide
		// screen.
		layoutParams.width = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 5;
		layoutParams.height = layoutParams.width;
		GamesData.Pictures = new ArrayList<>();
		// Full pictures come from raw resources p1, p2, ... and previews from drawables with the
		// same names, so index i refers to the same picture in both lists.
		loadResource("p", "raw", GamesData.Pictures);
		GamesData.PicturesPreview = new ArrayList<>();
		loadResource("p", "drawable", GamesData.PicturesPreview);
		GamesData.Shaders = new ArrayList<>();
		loadResource("shader", "drawable", GamesData.Shaders);
		GamesData.Patterns = new ArrayList<>();
		loadResource("pattern", "drawable", GamesData.Patterns);
		if(GamesData.Pictures == null ||
				GamesData.PicturesPreview == null ||
				GamesData.Patterns == null ||
				GamesData.Shaders == null)
			finish();
		// Runs after the id lists are filled, because the padding loops below compare the saved
		// lock lists against their sizes.
		GamesData.loadData();
		// Keeps every saved entry and appends only for indices past the saved list. Indices 0 to
		// 26 start unlocked, later ones locked; e.g. 30 saved entries and 32 pictures add pic31
		// and pic32 as locked.
		for (int i = 0; i < GamesData.Pictures.size(); i++)
			if(GamesData.PictureRewarded.size() > i)
				continue;
			else
				if(i < 27)
					GamesData.PictureRewarded.add(new RewardedItem("pic"+(i+1),"unlock"));
				else
					GamesData.PictureRewarded.add(new RewardedItem("pic"+(i+1),"lock"));
		// Same padding for shaders, with names shader1, shader2, ...
		for (int i = 0; i < GamesData.Shaders.size(); i++)
			if(GamesData.ShadersRewarded.size() > i)
				continue;
			else
				if(i < 27)
					GamesData.ShadersRewarded.add(new RewardedItem("shader"+(i+1),"unlock"));
				else
					GamesData.ShadersRewarded.add(new RewardedItem("shader"+(i+1),"lock"));
		// Same padding for patterns, with names pat1, pat2, ...
		for (int i = 0; i < GamesData.Patterns.size(); i++)
			if(GamesData.PatternRewarded.size() > i)
				continue;
			else
				if(i < 27)
					GamesData.PatternRewarded.add(new RewardedItem("pat"+(i+1),"unlock"));
				else
					GamesData.PatternRewarded.add(new RewardedItem("pat"+(i+1),"lock"));
	}

	// Collects the ids of resources named name1, name2, ... until one is missing
	public void loadResource(String name, String resType, ArrayList<Integer> Collections){
		// getIdentifier returns 0 for a missing name, which ends the scan. Example: with p1 to p5
		// and p7 present, only the five ids of p1 to p5 are added; with p1 missing, nothing is
		// added.
		Resources resources = getResources();
		int resId = -1;
		int nResCount = 1;
		while (true) {
			resId = resources.getIdentifier(name + nResCount, resType, getPackageName());
			if(resId != 0)
				Collections.add(resId);
			else
				return;
			nResCount++;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Restores the backgrounds that UnloadBitmaps cleared before a game screen was opened.
		playColoringPage.setBackgroundResource(GamesData.button_coloring_pages);
		playBlank.setBackgroundResource(GamesData.button_blank);
	}
	public void MyFinish() {
		// Saves shared game data before AppData.isExit is set and the activity is finished.
		GamesData.saveData();
		AppData.isExit = true;
		finish();
	}
	private void UnloadBitmaps() {
		// Resource id 0 removes each button's background.
		playColoringPage.setBackgroundResource(0);
		playBlank.setBackgroundResource(0);
	}
	@Override
	public void onClick(View v) {
		System.gc();
		// A click within 1000 ms of the last accepted one is ignored; only accepted clicks move
		// mLastClickTime.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (R.id.ColoringPage == v.getId()) {
			// Stores the chosen mode in the shared GamesData before the coloring screen starts.
			GamesData.curGameType = GamesData.GAME_TYPE.PICTURE_GAME;
			Intent intent = new Intent(this, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UnloadBitmaps();
			startActivity(intent);
		} else if (R.id.Blank == v.getId()) {
			// Same as above for the blank mode, which opens BlankMain.
			GamesData.curGameType = GamesData.GAME_TYPE.BLANK_GAME;
			Intent intent = new Intent(this, BlankMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UnloadBitmaps();
			startActivity(intent);
		}
	}
	@Override
	public void onDestroy() {
		// Sound setting is written back to the same "SoundIsOn" key that onCreate reads.
		GamesData.editor.putBoolean("SoundIsOn", GamesData.SoundIsOn);
		GamesData.editor.commit();
		// The banner and the thread's activity would otherwise keep this destroyed activity.
		if (topBanner != null) topBanner.destroy();
		// A newer instance may already have registered itself, so only this instance's own entry
		// is removed.
		if (activityLocal.get() == this) activityLocal.remove();
		super.onDestroy();
	}
}
