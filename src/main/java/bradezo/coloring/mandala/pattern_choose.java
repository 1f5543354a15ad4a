/*
 * Shows the fill patterns in a grid: each cell is the pattern drawable scaled to 120x200, with a
 * lock icon in the corner when its PatternRewarded entry is "lock". Tapping an unlocked cell
 * stores its index in GamesData.PatternResourceInd, rebuilds BlankMain's fill bitmap, invalidates
 * the blank view taken from its thread-local and returns RESULT_OK. Tapping a locked cell
 * remembers the position and offers a Unity rewarded ad; a completed ad unlocks that entry, saves,
 * and sets isLevelChanged so onResume rebuilds the grid. items() and locks() are protected, so a
 * subclass can point the grid at other lists.
 */
package bradezo.coloring.mandala;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradezo.coloring_library.BlankMain;
import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.RewardedItem;
import com.bradezo.framework_library.AdsData;
import com.bradezo.framework_library.BitmapLoad;
import com.bradezo.framework_library.GetScreenResolution;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Objects;

public class pattern_choose extends Activity {
	private GridView gridView;
	private ImageAdapter adapter;
	private ImageView imageView;
	/**
	 * Static, so it is shared by every instance; set after an unlock and cleared by onResume.
	 */
	public static boolean isLevelChanged;
	/**
	 * Position of the last locked cell the user tapped; the ad callback unlocks this entry.
	 */
	int rewardedPos;

	public class ImageAdapter extends BaseAdapter {
		private final Context context;

		public ImageAdapter(Context localContext) {
			context = localContext;
		}

		public int getCount() {
			return items().size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell is a square a quarter of the screen wide, e.g. 270 px on a 1080 px wide
			// screen.
			int sizes = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 4;
			// A new ImageView is built only when no recycled view is passed in.
			if(convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(sizes, sizes));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(2, 2, 2, 2);
			}
			else
				imageView = (ImageView) convertView;
			// Decoded with sampling near 120x200, then scaled to exactly 120x200 so it fills the
			// composed bitmap from 0,0.
			Bitmap image = BitmapLoad.decodeSampledBitmapFromResource(context.getResources(),
					items().get(position),120, 200);
			image = Bitmap.createScaledBitmap(image, 120, 200, true);
			// Lock icon is scaled to 64x64 and drawn at the top-left corner.
			Bitmap lock = BitmapLoad.decodeSampledBitmapFromResource(context.getResources(),
					R.drawable.lock,128, 128);
			lock = Bitmap.createScaledBitmap(lock, 64, 64, true);
			Bitmap bitmap = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
			// setBitmap retargets the canvas to the new bitmap, so the pattern image is only the
			// source of the drawBitmap call.
			Canvas canvas = new Canvas(image);
			canvas.setBitmap(bitmap);
			canvas.drawBitmap(image, 0, 0, null);
			// locks() needs an entry for every position in items().
			if(locks().get(position).getRewardedLock().equals("lock"))
				canvas.drawBitmap(lock, 0, 0, null);

			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			paint.setAntiAlias(true);
			paint.setTextSize(sizes * 9 / 30f);
			paint.setStrokeWidth(20);
			paint.setTextAlign(Paint.Align.CENTER);
			// FIT_XY stretches the 120x200 bitmap into the square cell.
			imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(),
					bitmap));
			return imageView;
		}
	}
	IUnityAdsInitializationListener unityAdsListener = new IUnityAdsInitializationListener() {
		@Override
		public void onInitializationComplete() {
		}
		@Override
		public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
		}
	};
	IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
		@Override
		public void onUnityAdsAdLoaded(String placementId) {
		}
		@Override
		public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
		}
	};
	IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
		@Override
		public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
		}
		@Override
		public void onUnityAdsShowStart(String placementId) {
		}
		@Override
		public void onUnityAdsShowClick(String placementId) {
		}
		@Override
		public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
			// Only a completed ad unlocks; a skipped one leaves the lock in place.
			if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
				Log.d("TAG", "The user earned the reward.");
				locks().get(rewardedPos).setRewardedLock("unlock");
				GamesData.saveData();
				// onResume redraws the grid without the lock.
				isLevelChanged = true;
			}
			// Loads the next rewarded ad whatever the completion state was.
			UnityAds.load(AdsData.UnityRewarded, unityAdsLoadListener);
		}
	};
	/** Resource ids of the items the grid shows. */
	protected ArrayList<Integer> items() {
		return GamesData.Patterns;
	}
	/** Lock state of each item, saved by GamesData.saveData. */
	protected ArrayList<RewardedItem> locks() {
		return GamesData.PatternRewarded;
	}
	/** An unlocked item is picked. */
	protected void pick(int position) {
		// Pattern selected
		GamesData.PatternResourceInd = position;
		// Refresh the fill bitmap
		BlankMain.SetFillBMP();
		// Throws if no blank view was registered for this thread.
		Objects.requireNonNull(BlankMain.blankViewThreadLocal.get()).invalidate();
	}
	private void showUnityRewardedVideo() {
		UnityAds.show(pattern_choose.this, AdsData.UnityRewarded, unityAdsShowListener);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.choose_book);
		gridView = findViewById(R.id.gridview);
		adapter = new ImageAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener((parent, view,
				position, id) -> {
				// A locked cell shows the unlock dialog, which starts the ad only on the positive
				// button.
				if(locks().get(position).getRewardedLock().equals("lock")) {
					rewardedPos = position;
					AlertDialog.Builder builder = new AlertDialog.Builder(pattern_choose.this);
					builder.setTitle(R.string.unlock_image_title);
					builder.setMessage(R.string.unlock_image_msg)
							.setPositiveButton(R.string.yes_msg, (dialog, which) -> showUnityRewardedVideo())
							.setNegativeButton(R.string.no_msg, (dialog, which) -> {
							});
							builder.show();

				}
				else {
					// An unlocked cell is applied at once and the picker closes with RESULT_OK.
					pick(position);
					Intent intent = new Intent();
					intent.putExtra("result", 0);
					setResult(RESULT_OK, intent);
					finish();
				}
		});
		int sizes = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / 4;
		// Unity Ads is initialized and a rewarded ad loaded up front so it can be shown when a
		// locked cell is tapped.
		UnityAds.initialize(pattern_choose.this, AdsData.UnityGameId, AdsData.UnityTestMode, unityAdsListener);
		UnityAds.load(AdsData.UnityRewarded, unityAdsLoadListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first, then the adapter is reassigned so every cell is rebuilt with
		// the new lock state.
		if (isLevelChanged) {
			isLevelChanged = false;
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter = null;
		imageView = null;
		// Only child views that exist return a non-null view here, so higher adapter positions are
		// skipped by the null check; each shown drawable is detached from its view.
		GridView gridView = findViewById(R.id.gridview);
		int count = gridView.getCount();
		for (int i=0; i<count; i++) {
			ImageView imageV = (ImageView)gridView.getChildAt(i);
			if (imageV != null) {
				if (imageV.getDrawable() != null) {
					imageV.getDrawable().setCallback(null);
					imageV.setImageDrawable(null);
				}
			}
		}
	}
}
