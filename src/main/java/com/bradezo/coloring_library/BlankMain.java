/*
 * Runs a free-drawing coloring page: onCreate loads the layout and banner through AdProvider,
 * sizes every toolbar button to one square side, and wires click, double-click and long-click
 * handlers for the colors, the shader, the patterns, the brush, the eraser, undo, a new page, save
 * and share. The handlers share state mostly through static fields (Mode, ActiveColorInd, isRain,
 * isErase, fillBMP, DrawColor) and GamesData, and write the active color or shader straight into
 * BlankView's mPaint. DrawColors redraws the palette after each change. StoreByteImage copies
 * BlankView's bitmap to a PNG on external storage, and DoShare, the save button and the exit
 * dialog all go through it. The order inside onCreate matters, because later steps read the views,
 * lists and sizes that earlier steps set.
 */
package com.bradezo.coloring_library;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import bradezo.coloring.mandala.TransparencyMain;
import bradezo.coloring.mandala.pattern_choose;
import bradezo.coloring.mandala.shader_choose;

import com.google.android.gms.ads.AdView;
import com.bradezo.coloring_library.GamesData.RESOURCE_TYPE;
import com.bradezo.framework_library.AdProvider;
import com.bradezo.framework_library.AdsData;
import com.bradezo.framework_library.AppData;
import com.bradezo.framework_library.BitmapLoad;
import com.bradezo.framework_library.SingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * The activity is also the OnClickListener for the share, save and magic buttons; every other
 * control gets its own anonymous listener in onCreate.
 */
public class BlankMain extends Activity implements OnClickListener {
	/**
	 * Played on whichever tool StartAnimation is given, marking the selected tool.
	 */
	Animation animShake;
	Animation animScale;
	private AdView adView;
	/**
	 * Banner height returned by AdProvider.setAndLoadAd; SetContentViewAD treats -1 as failure,
	 * and the value becomes the backfill container's height.
	 */
	public static int adparams_height;
	public View backfill_adview;

	/**
	 * True after the eraser button is pressed, and reset to false by every color and shader
	 * selection.
	 */
	public static boolean isErase;

	/**
	 * The palette buttons are static so that code outside this instance can reach them. onDestroy
	 * nulls them, and StartAnimation and DrawColors check for null before touching them.
	 */
	public static Button c1Button;
	public static Button c2Button;
	public static Button c3Button;
	public static Button c4Button;
	public static Button c5Button;
	public static Button c6Button;
	public static Button rainButton;
	public static Button transparentButton;
	private Button undoButton;
	private Button modeButton;
	public static Button bShare;
	public static Button bSave;

	LinearLayout color1;
	LinearLayout color2;
	LinearLayout color3;
	LinearLayout color4;
	LinearLayout color5;
	LinearLayout color6;
	private Button eraserButton;
	private Button patternButton;
	private Button blankButton;
	private Button magicButton;

	/**
	 * Tiling shader made from fillBMP when the shader button is used; it is put on the view's
	 * paint.
	 */
	BitmapShader fillBMPshader;
	/**
	 * Current fill bitmap: a tile from the Pattern list scaled to 64, 128 or 256 pixels by Mode,
	 * or a full-size image from MyShader after a shader selection.
	 */
	public static Bitmap fillBMP;

	/**
	 * Brush state: 2 is thin (width 5, 64 px tile), 3 is medium (20, 128 px) and 4 is thick (40,
	 * 256 px). onCreate sets 2 and the mode button cycles it.
	 */
	public static int Mode;

	/**
	 * Drawable ids found by loadResource under the names pattern1, pattern2 and so on, indexed by
	 * GamesData.PatternResourceInd.
	 */
	public static ArrayList<Integer> Pattern;

	/**
	 * Drawable ids found under the names shader1, shader2 and so on, indexed by
	 * GamesData.ShaderResourceInd.
	 */
	public static ArrayList<Integer> MyShader;
	/**
	 * Mirrors the isRainbow argument of the last DrawColors call that got past its null checks and
	 * its try block.
	 */
	public static boolean withShader = false;

	/**
	 * Rebuilds fillBMP from the selected pattern at the tile size for the current Mode: 128 for 3,
	 * 256 for 4, and 64 for 2 or any other value. It reads resources through blankView, so it
	 * needs onCreate to have set that field first; a NullPointerException is printed and fillBMP
	 * keeps its old value.
	 */
	public static void SetFillBMP() {
		try {
			switch (Mode) {
			default:
				fillBMP = Bitmap.createScaledBitmap(
						BitmapLoad.decodeSampledBitmapFromResource(
								blankView.getResources(),
								Pattern.get(GamesData.PatternResourceInd), 64, 64), 64, 64,
						true);
				break;

			case 3:
				fillBMP = Bitmap.createScaledBitmap(
						BitmapLoad.decodeSampledBitmapFromResource(
								blankView.getResources(),
								Pattern.get(GamesData.PatternResourceInd), 128, 128), 128,
						128, true);
				break;

			case 4:
				fillBMP = Bitmap.createScaledBitmap(
						BitmapLoad.decodeSampledBitmapFromResource(
								blankView.getResources(),
								Pattern.get(GamesData.PatternResourceInd), 256, 256), 256,
						256, true);
				break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Six editable palette colors, where slot i belongs to button col(i+1). changeDrawColor
	 * overwrites the active slot, and the array is static, so edits last for as long as the class
	 * stays loaded.
	 */
	public static int[] DrawColor = new int[] { Color.RED, Color.GREEN,
			Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW };

	/**
	 * True while the shader (rain) button is the active tool; it picks which branch DrawColors
	 * draws.
	 */
	static boolean isRain = false;

	/**
	 * Index into DrawColor of the selected palette slot, from 0 to 5; the mode button and
	 * changeDrawColor read it back.
	 */
	public static int ActiveColorInd;
	public static int ActiveFillBMPInd = 0;

	public static int ShaderResourceInd;

	/**
	 * Static handle to the drawing view, looked up in onCreate and cleared by quit.
	 */
	static BlankView blankView;
	/**
	 * The open page's view, set in onCreate on the main thread for the pattern chooser.
	 */
	public static final ThreadLocal<BlankView> blankViewThreadLocal = new ThreadLocal<>();
	/**
	 * Screen metrics, filled twice in onCreate, the second time right before
	 * BlankView.BlankViewInit runs.
	 */
	public static DisplayMetrics dm;
	/**
	 * Configuration object taken from the resources in onCreate; onConfigurationChanged passes it
	 * on in place of the new one.
	 */
	Configuration PortraitConfig;

	/**
	 * Layout params of the toolbar scroll view. Its height, set in onCreate, is the side length of
	 * every square button icon and of every bitmap that DrawColors and the mode button decode.
	 */
	ViewGroup.LayoutParams param;

	// Permission stuff
	static String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Request code matched in onRequestPermissionsResult; both requestPermissions calls and the
	 * dialogs use it.
	 */
	static int permsRequestCode = 200;
	/**
	 * Starts true and changes only when a permission result for code 200 arrives. StoreByteImage
	 * and DoShare branch on it to either write the file or ask again.
	 */
	public static boolean writeExternalAccepted = true;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int permsRequestCode,
			String[] permissions, int[] grantResults) {
		// Only the write-storage request code is handled. An empty grant array, as when the
		// request is interrupted, leaves the flag unchanged.
		switch (permsRequestCode) {
		case 200:
			if (grantResults.length > 0)
				writeExternalAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
			break;
		}
	}

	/**
	 * Checks the permission at run time on API 23 and above; older systems grant it at install, so
	 * the method returns true there.
	 */
	private boolean hasPermission(String permission) {
		if (canMakeSmores()
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
		}
		return true;
	}

	/**
	 * True from API 23 on, the same versions on which the M check in hasPermission passes, so the
	 * two conditions always agree.
	 */
	private boolean canMakeSmores() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	/**
	 * Loads the banner through AdProvider, using the static activity and the blank layout, and
	 * fills a backfill strip under it. onCreate has no other setContentView call, and the views it
	 * looks up afterwards come from this layout.
	 */
	private void SetContentViewAD() {
		try {

			Resources res = getResources();
			adparams_height = AdProvider.setAndLoadAd(adView, res,
					activity, R.layout.blank, R.id.ad_view_container,
					AdsData.AdMobBannerId);

			LinearLayout c = findViewById(R.id.ad_backfill);
			AdProvider.setBackFill(c);
			c.setVisibility(View.VISIBLE);

			// A tappable placeholder image inside the backfill container; tapping it shows an
			// interstitial at once.
			backfill_adview = new View(this);
			LinearLayout ll = findViewById(R.id.ad_backfill);
			ll.addView(backfill_adview);
			// The container takes the banner's height, so the placeholder covers the same band the
			// ad uses.
			ll.getLayoutParams().height = adparams_height;
			backfill_adview.setBackgroundResource(R.drawable.banner_640_100);

			backfill_adview.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AdProvider.ShowInterstitialImedeatly(BlankMain.this);
				}
			});
			// A height of -1 from AdProvider ends the activity; so does any exception in this
			// block, including a missing backfill container.
			if (adparams_height == -1)
				finish();

		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Hands the configuration captured in onCreate to the superclass, while the requested
	 * orientation is kept at sensor portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(PortraitConfig);
	}

	/**
	 * Clears the running animation on the ten color, shader, transparency, eraser and pattern
	 * buttons, then shakes v, so only the newest tool moves. Null checks cover the static buttons
	 * after onDestroy.
	 */
	void StartAnimation(View v) {
		if (c1Button != null)
			c1Button.clearAnimation();
		if (c2Button != null)
			c2Button.clearAnimation();
		if (c3Button != null)
			c3Button.clearAnimation();
		if (c4Button != null)
			c4Button.clearAnimation();
		if (c5Button != null)
			c5Button.clearAnimation();
		if (c6Button != null)
			c6Button.clearAnimation();
		if (rainButton != null)
			rainButton.clearAnimation();
		if (transparentButton != null)
			transparentButton.clearAnimation();
		if (eraserButton != null)
			eraserButton.clearAnimation();
		if (patternButton != null)
			patternButton.clearAnimation();

		v.startAnimation(animShake);
	}

	/**
	 * Redraws the palette with the first button and layout as the selected slot; callers reorder
	 * the six buttons, layouts and colors so that the active one comes first and each layout keeps
	 * its own color. Each icon is decoded and scaled to param.height on each call.
	 */
	private void DrawColors(Button bc1, Button bc2, Button bc3, Button bc4, Button bc5,
			Button bc6, LinearLayout l1, LinearLayout l2, LinearLayout l3,
			LinearLayout l4, LinearLayout l5, LinearLayout l6, int c1, int c2,
			int c3, int c4, int c5, int c6, boolean isRainbow) {

		// Returns without drawing if any view is null, which is the case once onDestroy has
		// cleared the static buttons.
		if (bc1 == null || bc2 == null || bc3 == null || bc4 == null
				|| bc5 == null || bc6 == null || l1 == null || l2 == null
				|| l3 == null || l4 == null || l5 == null || l6 == null)
			return;

		// Shader mode: no color is highlighted, all six buttons get the small color icon and the
		// shader button gets the big one.
		if (isRainbow) {
			try {
				l1.setBackgroundColor(c1);
				l2.setBackgroundColor(c2);
				l3.setBackgroundColor(c3);
				l4.setBackgroundColor(c4);
				l5.setBackgroundColor(c5);
				l6.setBackgroundColor(c6);

				Resources res1 = getResources();
				Bitmap bitmap1 = BitmapLoad.decodeSampledBitmapFromResource(
						getResources(), R.drawable.color_small, param.height,
						param.height);
				bitmap1 = Bitmap.createScaledBitmap(bitmap1, param.height,
						param.height, true);
				BitmapDrawable drawable1 = new BitmapDrawable(res1, bitmap1);

				Resources res2 = getResources();
				Bitmap bitmap2 = BitmapLoad.decodeSampledBitmapFromResource(
						getResources(), R.drawable.shader_big, param.height,
						param.height);
				bitmap2 = Bitmap.createScaledBitmap(bitmap2, param.height,
						param.height, true);
				BitmapDrawable drawable2 = new BitmapDrawable(res2, bitmap2);

				bc1.setBackground(drawable1);
				bc2.setBackground(drawable1);
				bc3.setBackground(drawable1);
				bc4.setBackground(drawable1);
				bc5.setBackground(drawable1);
				bc6.setBackground(drawable1);

				// rainButton is read from the static field rather than a parameter, and a
				// NullPointerException here is swallowed along with every other one in the branch.
				rainButton.setBackground(drawable2);
				withShader = true;
			} catch (NullPointerException e) {
			}
		} else {
			// Color mode: the first button gets the big icon, the other five the small one, and
			// the shader button the small shader icon.
			try {

				Resources res1 = getResources();
				Bitmap bitmap1 = BitmapLoad.decodeSampledBitmapFromResource(
						getResources(), R.drawable.color_small, param.height,
						param.height);
				bitmap1 = Bitmap.createScaledBitmap(bitmap1, param.height,
						param.height, true);
				BitmapDrawable drawable1 = new BitmapDrawable(res1, bitmap1);

				Resources res3 = getResources();
				Bitmap bitmap3 = BitmapLoad.decodeSampledBitmapFromResource(
						getResources(), R.drawable.color_big, param.height,
						param.height);
				bitmap3 = Bitmap.createScaledBitmap(bitmap3, param.height,
						param.height, true);
				BitmapDrawable drawable3 = new BitmapDrawable(res3, bitmap3);

				Resources res2 = getResources();
				Bitmap bitmap2 = BitmapLoad.decodeSampledBitmapFromResource(
						getResources(), R.drawable.shader_small, param.height,
						param.height);
				bitmap2 = Bitmap.createScaledBitmap(bitmap2, param.height,
						param.height, true);
				BitmapDrawable drawable2 = new BitmapDrawable(res2, bitmap2);

				bc1.setBackground(drawable3);
				bc2.setBackground(drawable1);
				bc3.setBackground(drawable1);
				bc4.setBackground(drawable1);
				bc5.setBackground(drawable1);
				bc6.setBackground(drawable1);
				rainButton.setBackground(drawable2);
				l1.setBackgroundColor(c1);
				l2.setBackgroundColor(c2);
				l3.setBackgroundColor(c3);
				l4.setBackgroundColor(c4);
				l5.setBackgroundColor(c5);
				l6.setBackgroundColor(c6);
				withShader = false;
			} catch (NullPointerException e) {
			}
		}
	}

	/**
	 * Appends to ar the id of each resource named PrefixMask followed by 1, 2, 3 and so on,
	 * stopping at the first name that does not resolve. With pattern1 to pattern3 present and
	 * pattern4 missing, ar gains three ids and pattern5 is never looked up. Existing entries in ar
	 * are kept.
	 */
	public void loadResource(String PrefixMask, String resource,
			ArrayList<Integer> ar) {
		int ind = 1;
		while (true) {
			int curResourceInt = this.getResources().getIdentifier(
					PrefixMask + ind, resource, this.getPackageName());

			// getIdentifier returns 0 for an unknown name; that 0 is the only exit from the loop.
			if (curResourceInt == 0) {
				return;
			} else {
				ar.add(curResourceInt);
			}

			ind++;
		}
	}

	static Random rand;
	/**
	 * Static reference to the running instance; SetContentViewAD passes it to AdProvider, so
	 * onCreate sets it first.
	 */
	static Activity activity;

	/**
	 * Builds the whole screen in dependency order: window flags, ads and layout, default tool
	 * state, view lookups and resource lists, button sizes, palette and icons, listeners, view
	 * initialisation, the first color selection, and finally the storage-permission request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Fullscreen is requested before the layout is loaded through SetContentViewAD.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		rand = new Random();
		// Must precede SetContentViewAD, which reads this static field.
		activity = this;
		
		// Starts loading an interstitial early, so the share, save, clear and backfill actions
		// have one to show.
		AdsData.loadInterstitialAd(this);
		
		animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
		animScale = AnimationUtils.loadAnimation(this, R.anim.scale);

		PortraitConfig = getResources().getConfiguration();

		System.gc();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SetContentViewAD();

		// Default tool state matches the pencil1 icon set below: thin brush (size 5), first color,
		// no eraser, first shader.
		GamesData.brushSize = 5;
		ActiveColorInd = 0;
		Mode = 2;
		isErase = false;
		GamesData.ShaderResourceInd = 0;

		// Both the static field and the main thread's ThreadLocal point at the same drawing view,
		// so code that runs on this thread can reach it.
		blankView = findViewById(R.id.puzzle);
		blankViewThreadLocal.set(blankView);
		Pattern = new ArrayList<Integer>();
		// The pattern and shader lists are built before any handler can index them with
		// GamesData.PatternResourceInd or ShaderResourceInd.
		loadResource("pattern", "drawable", Pattern);

		MyShader = new ArrayList<Integer>();
		loadResource("shader", "drawable", MyShader);

		final HorizontalScrollView hsv = findViewById(R.id.horizontalScrollView1);

		c1Button = findViewById(R.id.col1);
		c2Button = findViewById(R.id.col2);
		c3Button = findViewById(R.id.col3);
		c4Button = findViewById(R.id.col4);
		c5Button = findViewById(R.id.col5);
		c6Button = findViewById(R.id.col6);
		rainButton = findViewById(R.id.rain);

		transparentButton = findViewById(R.id.transpar_button);
		undoButton = findViewById(R.id.undo);
		magicButton = findViewById(R.id.magic);
		bShare = findViewById(R.id.share);
		bSave = findViewById(R.id.save);

		modeButton = findViewById(R.id.mode);
		patternButton = findViewById(R.id.pattern);
		eraserButton = findViewById(R.id.eraser);
		blankButton = findViewById(R.id.blank);

		color1 = findViewById(R.id.color1);
		color2 = findViewById(R.id.color2);
		color3 = findViewById(R.id.color3);
		color4 = findViewById(R.id.color4);
		color5 = findViewById(R.id.color5);
		color6 = findViewById(R.id.color6);

		param = hsv.getLayoutParams();
		// 60 dp when AdProvider.canFit accepts 728, otherwise 50 dp. applyDimension multiplies by
		// the display density, so 60 dp at density 2.0 gives 120 px.
		if (AdProvider.canFit(728, getResources()))
			param.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
							.getDisplayMetrics());
		else
			param.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
							.getDisplayMetrics());

		ViewGroup.LayoutParams param1;

		// Every toolbar button becomes a square whose side equals the toolbar height.
		param1 = c1Button.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = c2Button.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = c3Button.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = c4Button.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = c5Button.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = c6Button.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = rainButton.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = transparentButton.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = undoButton.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = magicButton.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = bShare.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = bSave.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = modeButton.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = patternButton.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = eraserButton.getLayoutParams();
		param1.height = param1.width = param.height;

		param1 = blankButton.getLayoutParams();
		param1.height = param1.width = param.height;

		// First palette draw: slot 0 is shown as selected, in color mode because isRain starts
		// false.
		DrawColors(c1Button, c2Button, c3Button, c4Button, c5Button, c6Button,
				color1, color2, color3, color4, color5, color6, DrawColor[0],
				DrawColor[1], DrawColor[2], DrawColor[3], DrawColor[4],
				DrawColor[5], isRain);

		// The mode button starts with the pencil1 icon, matching Mode 2.
		Bitmap bitmap = BitmapLoad.decodeSampledBitmapFromResource(
				this.getResources(), R.drawable.pencil1, param.height,
				param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		BitmapDrawable drawable = new BitmapDrawable(this.getResources(),
				bitmap);
		modeButton.setBackground(drawable);

		// Single tap selects slot 0; a second tap within 300 ms opens the color editor. The first
		// tap of a double tap has already run onSingleClick, so the selection and palette are up
		// to date when the editor opens.
		c1Button.setOnClickListener(new DoubleClickListener() {

			@Override
			public void onSingleClick(View v) {
				try {
					StartAnimation(v);
					isErase = false;

					isRain = false;
					ActiveColorInd = 0;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					// Clearing the shader makes the plain color take effect; any earlier shader
					// tool had installed a BitmapShader on the paint.
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

					// Slot 0 goes first and the others follow in their natural order, so slot 0 is
					// highlighted.
					DrawColors(c1Button, c2Button, c3Button, c4Button,
							c5Button, c6Button, color1, color2, color3, color4,
							color5, color6, DrawColor[0], DrawColor[1],
							DrawColor[2], DrawColor[3], DrawColor[4],
							DrawColor[5], isRain);

					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			// Applies the same selection without the animation or palette redraw, then opens the
			// color editor seeded with this slot's color.
			@Override
			public void onDoubleClick(View v) {
				try {
					isErase = false;

					isRain = false;
					ActiveColorInd = 0;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

					changeDrawColor();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

		});

		// Long press also opens the editor for slot 0.
		c1Button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					isErase = false;

					isRain = false;
					ActiveColorInd = 0;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

					changeDrawColor();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Returning false leaves the long press unconsumed, so the framework may still
				// deliver a click when the finger lifts.
				return false;
			}
		});

		// The handlers for slots 1 to 5 repeat the slot 0 pattern with their own index. The
		// DrawColors calls move the pressed button, its layout and its color to the front and keep
		// the rest paired in the same order.
		c2Button.setOnClickListener(new DoubleClickListener() {

			@Override
			public void onSingleClick(View v) {
				try {
					StartAnimation(v);
					isErase = false;

					isRain = false;
					ActiveColorInd = 1;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);
					DrawColors(c2Button, c1Button, c3Button, c4Button,
							c5Button, c6Button, color2, color1, color3, color4,
							color5, color6, DrawColor[1], DrawColor[0],
							DrawColor[2], DrawColor[3], DrawColor[4],
							DrawColor[5], isRain);
					

					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDoubleClick(View v) {
				try {
					isErase = false;

					isRain = false;
					ActiveColorInd = 1;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

					changeDrawColor();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

		});

		c2Button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					isErase = false;

					isRain = false;
					ActiveColorInd = 1;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

					changeDrawColor();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		c3Button.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					StartAnimation(v);
					isErase = false;

					isRain = false;
					ActiveColorInd = 2;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

					DrawColors(c3Button, c1Button, c2Button, c4Button,
							c5Button, c6Button, color3, color1, color2, color4,
							color5, color6, DrawColor[2], DrawColor[0],
							DrawColor[1], DrawColor[3], DrawColor[4],
							DrawColor[5], isRain);

					

					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDoubleClick(View v) {
				try {
					isErase = false;

					isRain = false;
					ActiveColorInd = 2;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

					changeDrawColor();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

		});

		// Unlike the other handlers, the long-press handlers for slots 2 to 5, and the double-tap
		// handlers for slots 3 to 5, have no try block.
		c3Button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				isErase = false;

				isRain = false;
				ActiveColorInd = 2;
				GamesData.ActiveType = RESOURCE_TYPE.none;
				blankView.mPaint.setShader(null);
				blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

				changeDrawColor();

				return false;
			}
		});

		c4Button.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					StartAnimation(v);
					isErase = false;

					isRain = false;
					ActiveColorInd = 3;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);
					DrawColors(c4Button, c1Button, c2Button, c3Button,
							c5Button, c6Button, color4, color1, color2, color3,
							color5, color6, DrawColor[3], DrawColor[0],
							DrawColor[1], DrawColor[2], DrawColor[4],
							DrawColor[5], isRain);
					

					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onDoubleClick(View v) {
				isErase = false;

				isRain = false;
				ActiveColorInd = 3;
				GamesData.ActiveType = RESOURCE_TYPE.none;
				blankView.mPaint.setShader(null);
				blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

				changeDrawColor();
			}

		});

		c4Button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isErase = false;

				isRain = false;
				ActiveColorInd = 3;
				GamesData.ActiveType = RESOURCE_TYPE.none;
				blankView.mPaint.setShader(null);
				blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

				changeDrawColor();

				return false;
			}
		});

		c5Button.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					StartAnimation(v);

					isErase = false;

					isRain = false;
					ActiveColorInd = 4;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);
					// For slot 4, positions 2 and 4 are swapped (c5 with c3) so that the pressed
					// button leads while each button stays matched with its layout and color.
					DrawColors(c5Button, c1Button, c2Button, c4Button,
							c3Button, c6Button, color5, color1, color2, color4,
							color3, color6, DrawColor[4], DrawColor[0],
							DrawColor[1], DrawColor[3], DrawColor[2],
							DrawColor[5], isRain);
					

					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDoubleClick(View v) {
				isErase = false;

				isRain = false;
				ActiveColorInd = 4;
				GamesData.ActiveType = RESOURCE_TYPE.none;
				blankView.mPaint.setShader(null);
				blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

				changeDrawColor();
			}

		});

		c5Button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isErase = false;

				isRain = false;
				ActiveColorInd = 4;
				GamesData.ActiveType = RESOURCE_TYPE.none;
				blankView.mPaint.setShader(null);
				blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

				changeDrawColor();

				return false;
			}
		});

		c6Button.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					StartAnimation(v);
					isErase = false;

					isRain = false;
					ActiveColorInd = 5;
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);
					// For slot 5, c6 and c3 are swapped in the same way.
					DrawColors(c6Button, c1Button, c2Button, c4Button,
							c5Button, c3Button, color6, color1, color2, color4,
							color5, color3, 
							DrawColor[5], DrawColor[0], DrawColor[1],
							DrawColor[3], DrawColor[4], DrawColor[2], isRain);
					
					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDoubleClick(View v) {
				isErase = false;

				isRain = false;
				ActiveColorInd = 5;
				GamesData.ActiveType = RESOURCE_TYPE.none;
				blankView.mPaint.setShader(null);
				blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

				changeDrawColor();
			}

		});

		c6Button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				isErase = false;

				isRain = false;
				ActiveColorInd = 5;
				GamesData.ActiveType = RESOURCE_TYPE.none;
				blankView.mPaint.setShader(null);
				blankView.mPaint.setColor(DrawColor[ActiveColorInd]);

				changeDrawColor();

				return false;
			}
		});

		// Shader tool: a single tap installs the selected shader image as a repeating tile on the
		// paint and switches the palette to its shader look. Double tap and long press do the same
		// and also open shader_choose.
		rainButton.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					StartAnimation(v);
					isErase = false;

					isRain = true;
					GamesData.ActiveType = RESOURCE_TYPE.shader;
					// The image is decoded at full resolution, unlike pattern tiles, which are
					// scaled to the brush size.
					fillBMP = BitmapFactory.decodeResource(v.getContext()
							.getResources(), MyShader.get(GamesData.ShaderResourceInd));
					// REPEAT on both axes tiles the image across the whole canvas, so a stroke
					// shows whatever part of the tile lies under it.
					fillBMPshader = new BitmapShader(fillBMP,
							android.graphics.Shader.TileMode.REPEAT,
							android.graphics.Shader.TileMode.REPEAT);
					blankView.mPaint.setShader(fillBMPshader);

					// Passed with isRain true, so DrawColors takes its shader branch; the button
					// order only matters in the color branch.
					DrawColors(c6Button, c1Button, c2Button, c4Button,
							c5Button, c3Button, color6, color1, color2, color4,
							color5, color3, 
							DrawColor[5], DrawColor[0], DrawColor[1],
							DrawColor[3], DrawColor[4], DrawColor[2], isRain);
					

					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onDoubleClick(View v) {
				try {
					isErase = false;

					isRain = true;
					fillBMP = BitmapFactory.decodeResource(v.getContext()
							.getResources(), MyShader.get(GamesData.ShaderResourceInd));
					fillBMPshader = new BitmapShader(fillBMP,
							android.graphics.Shader.TileMode.REPEAT,
							android.graphics.Shader.TileMode.REPEAT);
					blankView.mPaint.setShader(fillBMPshader);
					DrawColors(c6Button, c1Button, c2Button, c4Button,
							c5Button, c3Button, color6, color1, color2, color4,
							color5, color3, 
							DrawColor[5], DrawColor[0], DrawColor[1],
							DrawColor[3], DrawColor[4], DrawColor[2], isRain);
					

					blankView.invalidate();

					// The chooser runs as a separate activity started with NEW_TASK; the shader it
					// picks is read through GamesData.ShaderResourceInd the next time this button
					// is used.
					GamesData.ActiveType = RESOURCE_TYPE.shader;
					Intent intent = new Intent(v.getContext(),
							shader_choose.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}					
			}

		});

		rainButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					isErase = false;

					isRain = true;
					fillBMP = BitmapFactory.decodeResource(v.getContext()
							.getResources(), MyShader.get(GamesData.ShaderResourceInd));
					fillBMPshader = new BitmapShader(fillBMP,
							android.graphics.Shader.TileMode.REPEAT,
							android.graphics.Shader.TileMode.REPEAT);
					blankView.mPaint.setShader(fillBMPshader);

					DrawColors(c6Button, c1Button, c2Button, c4Button,
							c5Button, c3Button, color6, color1, color2, color4,
							color5, color3, 
							DrawColor[5], DrawColor[0], DrawColor[1],
							DrawColor[3], DrawColor[4], DrawColor[2], isRain);
					

					blankView.invalidate();

					GamesData.ActiveType = RESOURCE_TYPE.shader;
					Intent intent = new Intent(v.getContext(),
							shader_choose.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				return false;

			}
		});

		// Opens the transparency screen as a new task; nothing here reads a result back.
		transparentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent transparencyMain = new Intent(v.getContext(),
							TransparencyMain.class);
					transparencyMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(transparencyMain);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		// Undo is handed to the view; the null check covers taps after quit has cleared blankView.
		undoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (blankView != null)
					blankView.UnDo();
			}
		});

		// Single tap rebuilds fillBMP from the selected pattern and marks the pattern as the
		// active resource type; double tap also opens pattern_choose. The paint's shader and color
		// are left as they are.
		patternButton.setOnClickListener(new DoubleClickListener() {

			@Override
			public void onSingleClick(View v) {
				try {
					// Same size rule as SetFillBMP: 128 px for Mode 3, 256 px for Mode 4, and 64
					// px otherwise.
					switch (Mode) {
					default:
						fillBMP = Bitmap.createScaledBitmap(
								BitmapLoad.decodeSampledBitmapFromResource(
										getResources(),
										Pattern.get(GamesData.PatternResourceInd), 64, 64),
								64, 64, true);
						break;
					case 3:
						fillBMP = Bitmap.createScaledBitmap(
								BitmapLoad.decodeSampledBitmapFromResource(
										getResources(),
										Pattern.get(GamesData.PatternResourceInd), 128, 128),
								128, 128, true);
						break;
					case 4:
						fillBMP = Bitmap.createScaledBitmap(
								BitmapLoad.decodeSampledBitmapFromResource(
										getResources(),
										Pattern.get(GamesData.PatternResourceInd), 256, 256),
								256, 256, true);
						break;
					}
					StartAnimation(v);
					GamesData.ActiveType = RESOURCE_TYPE.pattern;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			// No try block here; it animates, sets the pattern type and starts the chooser as a
			// new task.
			@Override
			public void onDoubleClick(View v) {
				StartAnimation(v);
				GamesData.ActiveType = RESOURCE_TYPE.pattern;
				Intent intent = new Intent(v.getContext(), pattern_choose.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});

		// These three share the activity's own onClick, with its one-second debounce.
		bShare.setOnClickListener(this);
		magicButton.setOnClickListener(this);
		bSave.setOnClickListener(this);

		// Long press opens the brush-size screen. Returning true consumes the press, so the click
		// handler below does not also advance the brush.
		modeButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Intent myIntent = new Intent(v.getContext(), BrushSizeMain.class);		
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BlankMain.this.startActivity(myIntent);
				return true;
			}
		});
		
		// Cycles the brush: thin -> medium -> thick -> thin
		modeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					BitmapDrawable drawable;
					// Each case moves Mode to the next state, swaps the icon, sets
					// GamesData.brushSize and the stroke width, and rescales fillBMP to the new
					// tile size, so a pattern fill always matches the brush.
					switch (Mode) {
					case 3:
						Resources res3 = getResources();
						Bitmap bitmap3 = BitmapLoad
								.decodeSampledBitmapFromResource(getResources(),
										R.drawable.pencil3, param.height,
										param.height);
						bitmap3 = Bitmap.createScaledBitmap(bitmap3,
								param.height, param.height, true);
						drawable = new BitmapDrawable(res3, bitmap3);

						GamesData.brushSize = 40;
						fillBMP = Bitmap.createScaledBitmap(
								BitmapLoad.decodeSampledBitmapFromResource(
										getResources(),
										Pattern.get(GamesData.PatternResourceInd),
										256, 256),
								256, 256,
								true);
						blankView.mPaint
								.setStrokeWidth(GamesData.brushSize);
						Mode = 4;
						break;
					case 4:
						Resources res1 = getResources();
						Bitmap bitmap1 = BitmapLoad
								.decodeSampledBitmapFromResource(getResources(),
										R.drawable.pencil1, param.height,
										param.height);
						bitmap1 = Bitmap.createScaledBitmap(bitmap1,
								param.height, param.height, true);
						drawable = new BitmapDrawable(res1, bitmap1);
						GamesData.brushSize = 5;
						fillBMP = Bitmap.createScaledBitmap(
								BitmapLoad.decodeSampledBitmapFromResource(
										getResources(),
										Pattern.get(GamesData.PatternResourceInd), 64, 64),
								64, 64,
								true);
						blankView.mPaint
								.setStrokeWidth(GamesData.brushSize);
						Mode = 2;
						break;
					// Handles Mode 2 and any other value, moving to 3: pencil2 icon, width 20, 128
					// px tile.
					default:
						Resources res2 = getResources();
						Bitmap bitmap2 = BitmapLoad
								.decodeSampledBitmapFromResource(getResources(),
										R.drawable.pencil2, param.height,
										param.height);
						bitmap2 = Bitmap.createScaledBitmap(bitmap2,
								param.height, param.height, true);
						drawable = new BitmapDrawable(res2, bitmap2);
						GamesData.brushSize = 20;
						fillBMP = Bitmap.createScaledBitmap(
								BitmapLoad.decodeSampledBitmapFromResource(
										getResources(),
										Pattern.get(GamesData.PatternResourceInd), 128, 128),
								128, 128,
								true);
						blankView.mPaint
								.setStrokeWidth(GamesData.brushSize);
						Mode = 3;
						break;
					}
					// The paint color is set back to the active slot, but a shader still on the
					// paint is not removed.
					modeButton.setBackground(drawable);
					blankView.mPaint.setColor(DrawColor[ActiveColorInd]);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
		});

		// Erasing paints plain white at the current brush width; isErase lets other code tell an
		// erase from a color.
		eraserButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					StartAnimation(v);
					GamesData.ActiveType = RESOURCE_TYPE.none;
					blankView.mPaint.setShader(null);
					blankView.mPaint
							.setStrokeWidth(GamesData.brushSize);
					isErase = true;
					blankView.mPaint.setColor(Color.WHITE);
					blankView.invalidate();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		// Clearing the page asks for confirmation first.
		blankButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EraseDialog();
			}
		});

		// Each remaining icon is decoded near param.height and then scaled to exactly param.height
		// square, matching the button size set above.
		Resources res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res,
				R.drawable.transparent, param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		transparentButton.setBackground(drawable);

		res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res, R.drawable.undo,
				param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		undoButton.setBackground(drawable);

		res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res,
				R.drawable.share, param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		bShare.setBackground(drawable);

		// The pattern button shows GamesData.patternImage, a resource id supplied from outside
		// this class.
		res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res,
				GamesData.patternImage, param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		patternButton.setBackground(drawable);

		res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res, R.drawable.magic,
				param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		magicButton.setBackground(drawable);

		res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res, R.drawable.save,
				param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		bSave.setBackground(drawable);

		res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res,
				R.drawable.eraser, param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		eraserButton.setBackground(drawable);

		res = getResources();
		bitmap = BitmapLoad.decodeSampledBitmapFromResource(res, R.drawable.newj,
				param.height, param.height);
		bitmap = Bitmap.createScaledBitmap(bitmap, param.height, param.height,
				true);
		drawable = new BitmapDrawable(res, bitmap);
		blankButton.setBackground(drawable);

		// Metrics are read again just before BlankView.BlankViewInit, which runs after the layout
		// and button sizes are in place.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// BlankViewInit is called on the class and SetPicture on the instance; the same SetPicture
		// call is what the clear dialog uses to reset the page.
		BlankView.BlankViewInit();
		blankView.SetPicture();

		BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);

		// Simulated tap on slot 0. lastClickTime is still 0, so it counts as a single click and
		// selects slot 0 with its animation and palette redraw.
		c1Button.performClick();
		
		// Asks only on API 23 and above and only when the grant is missing; the answer comes back
		// in onRequestPermissionsResult.
		if (canMakeSmores() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasPermission(perms[0])) {
				requestPermissions(perms, permsRequestCode);
			}
		}
	}

	// Two clicks within 300 ms count as a double click
	public abstract class DoubleClickListener implements
			View.OnClickListener {
		/**
		 * Per listener, so a quick tap on one button never counts as the second tap on another.
		 */
		long				lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long clickTime = System.currentTimeMillis();
			// With taps at 1000 and 1200 ms the gap is 200, so the second tap is a double. The
			// time updates on every tap, so a third tap at 1400 ms counts as a double as well.
			if (clickTime - lastClickTime < 300) {
				onDoubleClick(v);
			} else {
				onSingleClick(v);
			}
			lastClickTime = clickTime;
		}

		public abstract void onSingleClick(View v);

		public abstract void onDoubleClick(View v);

	};

	/**
	 * Time of the last accepted share, save or magic click, on the elapsedRealtime clock, which
	 * does not jump when the wall clock is changed.
	 */
	private long mLastClickTime = 0;

	@Override
	public void onClick(View v) {
		System.gc();

		// Clicks within one second of the last accepted one are dropped. The time is updated only
		// for accepted clicks, so steady tapping gets through about once a second.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}

		mLastClickTime = SystemClock.elapsedRealtime();
		
		// Share and save show an interstitial before their file work; magic goes straight to the
		// view.
		if (v.getId() == R.id.share) {
			AdProvider.ShowInterstitial(BlankMain.this);
			DoShare();
		} else if (v.getId() == R.id.save) {
			AdProvider.ShowInterstitial(BlankMain.this);
			StoreByteImage("ColorPage", false);
		} else if (v.getId() == R.id.magic) {
			if (blankView != null)
				blankView.DoMagic();
		} 

	}

	/**
	 * Confirmation dialog for a new page. Yes calls SetPicture, redraws and shows an interstitial;
	 * No does nothing.
	 */
	public void EraseDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(BlankMain.this);

		dialog.setMessage(getString(R.string.erase_msg));

		dialog.setPositiveButton(getString(R.string.yes_msg),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Yes code
						if (blankView != null) {
							blankView.SetPicture();
							blankView.invalidate();
							AdProvider.ShowInterstitial(BlankMain.this);
						}

					}
				});
		dialog.setNegativeButton(getString(R.string.no_msg),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		dialog.create().show();

	}

	/**
	 * Opens an AmbilWarna picker seeded with the active slot's color. On OK, that slot, the paint
	 * and the palette take the new color; on Cancel, nothing changes.
	 */
	public void changeDrawColor() {

		// Initialize the dialog with default color
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,
				DrawColor[ActiveColorInd], new OnAmbilWarnaListener() {

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// The new "color" variable holds the color

						try {
							// The change is written into the shared DrawColor array, so it stays
							// for the slot, not just for the current stroke.
							DrawColor[ActiveColorInd] = color;
							blankView.mPaint
									.setColor(DrawColor[ActiveColorInd]);
							blankView.invalidate();

							// Uses the same button ordering as the slot's click handler, so the
							// edited slot stays highlighted.
							switch (ActiveColorInd) {
							case 0:
								DrawColors(c1Button, c2Button, c3Button,
										c4Button, c5Button, c6Button, color1,
										color2, color3, color4, color5, color6,
										DrawColor[0], DrawColor[1],
										DrawColor[2], DrawColor[3],
										DrawColor[4], DrawColor[5], isRain);
								break;
							case 1:
								DrawColors(c2Button, c1Button, c3Button,
										c4Button, c5Button, c6Button, color2,
										color1, color3, color4, color5, color6,
										DrawColor[1], DrawColor[0],
										DrawColor[2], DrawColor[3],
										DrawColor[4], DrawColor[5], isRain);
								break;
							case 2:
								DrawColors(c3Button, c1Button, c2Button,
										c4Button, c5Button, c6Button, color3,
										color1, color2, color4, color5, color6,
										DrawColor[2], DrawColor[0],
										DrawColor[1], DrawColor[3],
										DrawColor[4], DrawColor[5], isRain);
								break;
							case 3:
								DrawColors(c4Button, c1Button, c2Button,
										c3Button, c5Button, c6Button, color4,
										color1, color2, color3, color5, color6,
										DrawColor[3], DrawColor[0],
										DrawColor[1], DrawColor[2],
										DrawColor[4], DrawColor[5], isRain);
								break;
							case 4:
								DrawColors(c5Button, c1Button, c2Button,
										c4Button, c3Button, c6Button, color5,
										color1, color2, color4, color3, color6,
										DrawColor[4], DrawColor[0],
										DrawColor[1], DrawColor[3],
										DrawColor[2], DrawColor[5], isRain);
								break;
							case 5:
								DrawColors(c6Button, c1Button, c2Button,
										c4Button, c5Button, c3Button, color6,
										color1, color2, color4, color5, color3,
										DrawColor[5], DrawColor[0],
										DrawColor[1], DrawColor[3],
										DrawColor[4], DrawColor[2], isRain);
								break;
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						// Do nothing
					}
				});

		dialog.show();
	}

	/**
	 * Pauses the banner before the activity pauses, and resumes it after the activity resumes;
	 * both are skipped while adView is null.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

	}

	/**
	 * Scratch bitmap for one save; StoreByteImage recycles it after a successful write.
	 */
	static Bitmap toFile;

	/**
	 * Copies BlankView.mBitmap, drawn at the origin, into a new ARGB_8888 bitmap of
	 * BlankView.Width by Height. It needs those static fields set; pixels outside the view's
	 * bitmap stay transparent.
	 */
	static void PrepareSavePicture() {
		toFile = Bitmap.createBitmap(BlankView.Width, BlankView.Height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(toFile);
		c.drawBitmap(BlankView.mBitmap, 0, 0, null);
	}

	/**
	 * Path of the newest written PNG, which DoShare reads right after a silent save.
	 */
	public static String LastSavedFile;

	/**
	 * Writes the page as nameFile followed by the current millisecond count plus ".png" in
	 * ColoringImages on external storage. LastSavedFile names the written file, and is null when
	 * nothing was written; a failed write is told with a toast.
	 */
	public void StoreByteImage(String nameFile, boolean isSilent) {
		if (writeExternalAccepted) {  
			LastSavedFile = null;
			// No picture is loaded, so nothing is written.
			if (BlankView.orig == null)
				return;
	
			try {
				File mediaStorageDir = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/ColoringImages");
	
				// The result of mkdirs is not checked; if the folder is missing, opening the
				// stream throws and the IOException path runs.
				mediaStorageDir.mkdirs();
	
				// With "ColorPage" as nameFile, the file is ColorPage followed by the current
				// millisecond count and .png, so two saves in the same millisecond would share a
				// name.
				String s = nameFile + System.currentTimeMillis();
				LastSavedFile = mediaStorageDir.toString() + "/" + s + ".png";
	
				// The stream is closed even when preparing or writing the picture throws.
				try (FileOutputStream outStream = new FileOutputStream(mediaStorageDir.toString() + "/"
						+ s + ".png")) {
	
					PrepareSavePicture();
					toFile.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	
					outStream.flush();
				}
	
				if (!isSilent)
					Toast.makeText(getBaseContext(), getString(R.string.img_saved),
							Toast.LENGTH_SHORT).show();
				File file = new File(mediaStorageDir.toString() + "/" + s + ".png");
	
				// Passes the new file to SingleMediaScanner, handing it the saved picture.
				new SingleMediaScanner(this, file);
				
				toFile.recycle();
	
			} catch (IOException e) {
				e.printStackTrace();
				LastSavedFile = null;
				Toast.makeText(getBaseContext(), getString(R.string.img_not_saved),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Without the grant, a dialog explains the need, and its button asks again on API 23
			// and above. The result updates writeExternalAccepted but does not retry the save.
			AlertDialog.Builder dialog = new AlertDialog.Builder(BlankMain.this);

			dialog.setMessage(getString(R.string.request_write_permission2));

			dialog.setPositiveButton(getString(R.string.ok_msg),
					new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.M)
						public void onClick(DialogInterface dialog, int id) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								requestPermissions(perms, permsRequestCode);
						}
					});
			dialog.create().show();
		}
	}

	/**
	 * Saves silently first, then shares the saved PNG through the FileProvider authority
	 * AppData.appID plus ".provider", or shares nothing when the save wrote no file. That
	 * authority must match the provider declared for the app.
	 */
	public void DoShare() {
		if (writeExternalAccepted) {
			StoreByteImage("ColorPage", true);
			if (LastSavedFile == null)
				return;
	
			File file = new File(LastSavedFile);
	
			// A content URI from FileProvider is shared instead of a file path; the authority is
			// built as the javadoc states.
			Uri uri = FileProvider.getUriForFile(this, AppData.appID + ".provider", file);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/png");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			// The chooser gets an empty title.
			startActivity(Intent.createChooser(sharingIntent, ""));
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(BlankMain.this);

			dialog.setMessage(getString(R.string.request_write_permission));

			dialog.setPositiveButton(getString(R.string.ok_msg),
					new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.M)
						public void onClick(DialogInterface dialog, int id) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								requestPermissions(perms, permsRequestCode);
						}
					});
			dialog.create().show();
		}
	}

	/**
	 * Back is consumed and replaced by the exit dialog, so the activity closes only through quit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			MyFinish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Yes saves the page with a toast, then quits; No quits without saving.
	 */
	public void MyFinish() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(BlankMain.this);

		dialog.setMessage(getString(R.string.exit_msg_coloring));

		dialog.setPositiveButton(getString(R.string.yes_msg),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Yes code & exit
						StoreByteImage("ColorPage", false);
						quit();
					}
				});
		dialog.setNegativeButton(getString(R.string.no_msg),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						quit();
					}
				});
		dialog.create().show();

	}

	/**
	 * Drops the static button references so code that runs after this activity is gone finds null
	 * rather than dead views.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		c1Button = null;
		c2Button = null;
		c3Button = null;
		c4Button = null;
		c5Button = null;
		c6Button = null;
		rainButton = null;

		transparentButton = null;
		patternButton = null;
		modeButton = null;
		eraserButton = null;
		undoButton = null;
		blankButton = null;
		magicButton = null;
		bShare = null;
		bSave = null;
		// The thread's view is dropped unless a newer instance has already set its own.
		if (blankViewThreadLocal.get() == findViewById(R.id.puzzle))
			blankViewThreadLocal.remove();
		super.onDestroy();
	}

	/**
	 * Calls blankView.free and clears the static handle before finishing, so undo, magic and the
	 * clear dialog see null from then on.
	 */
	public void quit() {
		if (blankView != null) {
			blankView.free();
			blankView = null;
		}
		super.finish();
	}

}
