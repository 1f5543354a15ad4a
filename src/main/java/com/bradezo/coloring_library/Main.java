/*
 * Runs the main coloring screen. It builds a palette of six color buttons, a pattern (rain)
 * button, a brush-mode cycle, an eraser and several tool buttons. Each choice is pushed into the
 * shared static paint PuzzleView.mPaint and into the GamesData fields. onCreate sizes every button
 * square to the toolbar height held in param, wires the listeners, fills the resource id lists by
 * scanning names, and ends with a simulated tap on the first color so the paint and palette start
 * in a known state. Palette redraws go through DrawColors, and color picks write back into
 * GamesData.DrawColor. Saving renders the picture to a PNG on external storage, and sharing hands
 * that same file out through a FileProvider URI.
 */
package com.bradezo.coloring_library;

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
import android.graphics.Shader;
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

import bradezo.coloring.mandala.picture_choose;
import bradezo.coloring.mandala.shader_choose;

import com.google.android.gms.ads.AdView;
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

/**
 * Handles clicks for the images, magic, share and save buttons in onClick; every other button gets
 * its own listener in onCreate.
 */
public class Main extends Activity implements View.OnClickListener {

    /**
     * Swatch containers whose background color shows each palette entry; DrawColors pairs each one
     * with the button drawn over it.
     */
    LinearLayout color1;
    LinearLayout color2;
    LinearLayout color3;
    LinearLayout color4;
    LinearLayout color5;
    LinearLayout color6;

    /**
     * Palette buttons are static so other classes can reach them; onDestroy sets them back to null
     * so the class no longer points at a finished activity's views.
     */
    public static Button c1Button;
    public static Button c2Button;
    public static Button c3Button;
    public static Button c4Button;
    public static Button c5Button;
    public static Button c6Button;

    /**
     * Button for the tiled pattern brush; transparentButton opens the transparency screen.
     */
    public static Button rainButton;
    public static Button transparentButton;
    private Button modeButton;
    private Button eraserButton;
    private Button chooseImageButton;
    private Button undoButton;
    private Button magicButton;
    public static Button bShare;
    public static Button bSave;

    /**
     * Height returned by AdProvider.setAndLoadAd and used as the backfill height; a value of -1
     * makes SetContentViewAD close the activity.
     */
    public static int adparams_height = 0;
    /**
     * Display metrics filled in onCreate; they are measured twice there, and the second result
     * replaces the first.
     */
    public static DisplayMetrics dm;
    /**
     * Values in use are 1 for fill, and 2, 3 and 4 for pencils with brushSize 5, 20 and 40; the
     * mode button cycles through them.
     */
    public static int Mode; //brush mode
    public static int ActiveInd;
    public static int ShaderResourceInd;
    /**
     * Full path of the PNG written by the latest StoreByteImage call; DoShare reads it right after
     * a silent save.
     */
    public static String LastSavedFile;
    /**
     * Index 0 to 5 into GamesData.DrawColor; each palette listener sets it before touching the
     * paint or opening the picker.
     */
    public static int ActiveColorInd; //number of active color
    /**
     * Set true by the eraser button and set false again by every color and pattern selection.
     */
    public static boolean isErase;
    /**
     * Written by DrawColors: true when the palette was last drawn in pattern style.
     */
    public static boolean withShader;
    /**
     * Holds the platform navigation_bar_height dimension in pixels when that resource exists;
     * otherwise it stays 0.
     */
    public static int actionBarHeight = 0;

    private AdView adView;
    /**
     * Layout params of the horizontal toolbar. The height set on them in onCreate is the side
     * length of every square button and of every icon bitmap decoded in this class.
     */
    ViewGroup.LayoutParams param;
    Configuration PortraitConfig;

    /**
     * Scratch bitmap built by PrepareSavePicture and recycled after a successful write.
     */
    static Bitmap toFile;
    /**
     * Static, so it carries over into a new instance of this activity; the performClick on the
     * first color at the end of onCreate resets it to false.
     */
    static boolean isRain; //indicates if Bitmap shader is selected
    /**
     * Bitmap decoded from MyShader at ShaderResourceInd, from which each pattern selection builds
     * a repeating shader.
     */
    Bitmap fillBMP;
    BitmapShader fillBMPshader;
    static Random rand;
    /**
     * Assigned in onCreate before SetContentViewAD, which passes it to the ad provider.
     */
    static Activity activity;
    static PuzzleView puzzleView;
    /**
     * Ids of raw resources named p1, p2, and so on, found by loadResource; SetPicture runs only
     * when this list is non-empty.
     */
    public static ArrayList<Integer> Imgid;
    public static ArrayList<Integer> Imgid_pr; //Image preview
    //resource for patterns
    public static ArrayList<Integer> Pattern;
    //resource for shaders patterns of the rain button
    public static ArrayList<Integer> MyShader;
    static boolean isChooseDialogOpen;
    /**
     * elapsedRealtime of the last click that onClick accepted, used for its one-second debounce.
     */
    private long mLastClickTime = 0;
    /**
     * View that opened the picture chooser; OpenChooseDialog takes its context from it, so onClick
     * sets it first.
     */
    View my_view;
    Animation animShake;

    /**
     * The single permission requested at start and again from the save and share dialogs.
     */
    static String[] perms = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Request code passed to requestPermissions and matched by case 200 in
     * onRequestPermissionsResult.
     */
    static int permsRequestCode = 200;
    /**
     * Starts true, so saving is attempted until a permission result reports a denial.
     */
    public static boolean writeExternalAccepted = true;

    //the first button/layout/color passed is the active one and gets the big drawable
    private void DrawColors(
            Button b1, Button b2, Button b3, Button b4, Button b5, Button b6,
            LinearLayout l1, LinearLayout l2, LinearLayout l3,
            LinearLayout l4, LinearLayout l5, LinearLayout l6,
            int c1, int c2, int c3, int c4, int c5, int c6, boolean SR) {
        // Every drawable is built fresh at param.height pixels square, so param must be set before
        // the first call. A NullPointerException, for example from a view already cleared, is
        // swallowed and the palette stays as it was.
        try {
            // In pattern style no swatch is emphasized: all six buttons get the small frame and
            // the rain button gets the big one, so the order in which the caller passes the
            // buttons makes no difference.
            if (SR
            ) //shader or rain
            {
                l1.setBackgroundColor(c1);
                l2.setBackgroundColor(c2);
                l3.setBackgroundColor(c3);
                l4.setBackgroundColor(c4);
                l5.setBackgroundColor(c5);
                l6.setBackgroundColor(c6);
                // decodeSampledBitmapFromResource is asked for param.height by param.height, then
                // createScaledBitmap forces that exact size with filtering; one drawable is shared
                // by all six buttons.
                BitmapDrawable draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.color_small,
                        param.height, param.height), param.height, param.height, true));
                BitmapDrawable draw2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.shader_big,
                        param.height, param.height), param.height, param.height, true));
                b1.setBackground(draw);
                b2.setBackground(draw);
                b3.setBackground(draw);
                b4.setBackground(draw);
                b5.setBackground(draw);
                b6.setBackground(draw);
                rainButton.setBackground(draw2);
                withShader = true;
            } else {
                // In color style the first button passed gets the big frame and the rain button
                // gets the small shader icon. Buttons, layouts and colors are paired by argument
                // position, so callers reorder all three groups together. Tapping the fifth color,
                // for example, passes (c5, c1, c2, c4, c3, c6) with DrawColor[4], [0], [1], [3],
                // [2], [5], and each swatch still shows its own color.
                BitmapDrawable draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.color_small,
                        param.height, param.height), param.height, param.height, true));
                BitmapDrawable draw2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.color_big,
                        param.height, param.height), param.height, param.height, true));
                BitmapDrawable draw3 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.shader_small,
                        param.height, param.height), param.height, param.height, true));

                b1.setBackground(draw2);//first button is big now
                b2.setBackground(draw);
                b3.setBackground(draw);
                b4.setBackground(draw);
                b5.setBackground(draw);
                b6.setBackground(draw);
                rainButton.setBackground(draw3);//shader, "standard" - small

                l1.setBackgroundColor(c1);
                l2.setBackgroundColor(c2);
                l3.setBackgroundColor(c3);
                l4.setBackgroundColor(c4);
                l5.setBackgroundColor(c5);
                l6.setBackgroundColor(c6);
                withShader = false;
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * onCreate calls this before any findViewById, and nothing else in this class sets a content
     * view. The layout handed to setAndLoadAd is therefore where all later lookups find their
     * views.
     */
    private void SetContentViewAD()
    {
        try {
            Resources r = getResources();
            adparams_height = AdProvider.setAndLoadAd(adView, r, activity, R.layout.main, R.id.ad_view_container, AdsData.AdMobBannerId);

            // A plain view showing a banner image fills the ad container at the ad's height;
            // tapping it shows an interstitial at once.
            LinearLayout ad_backfill = findViewById(R.id.ad_backfill);
            AdProvider.setBackFill(ad_backfill);
            ad_backfill.setVisibility(View.VISIBLE);
            backfill_adview = new View(this);
            ad_backfill = findViewById(R.id.ad_backfill);
            ad_backfill.addView(backfill_adview);
            ad_backfill.getLayoutParams().height = adparams_height;
            backfill_adview.setBackgroundResource(R.drawable.banner_640_100);
            backfill_adview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdProvider.ShowInterstitialImedeatly(Main.this);
                }
            });
            // Runs after the backfill is added. A -1 from setAndLoadAd, or any exception above,
            // ends the activity.
            if (adparams_height == -1)
                finish();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Returns five random opaque colors. nextInt(0x00FFFFFF) yields 0 to 0xFFFFFE for the RGB
     * bits, and the OR sets alpha to 0xFF, so 0x12AB34 becomes 0xFF12AB34. Each call creates its
     * own Random, separate from the static rand.
     */
    public static int[] getRandomRainbowColors() {
        Random rand = new Random();

        int returnArray[] = new int[5];
        for (int i = 0; i < 5; i++){
            returnArray[i] = 0xFF000000 | rand.nextInt(0x00FFFFFF);
        }

        return returnArray;
    }

    /**
     * Created and attached to the ad backfill container in SetContentViewAD.
     */
    public View backfill_adview;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //always keep the configuration from onCreate
        super.onConfigurationChanged(PortraitConfig);
    }

    /**
     * Clears any running shake on the six color buttons, the rain button and the eraser before
     * shaking v, so only the latest selection moves. The null checks cover the static buttons
     * after onDestroy clears them.
     */
    void StartAnimation(View v) {
        if (c1Button != null) {
            c1Button.clearAnimation();
        }
        if (c2Button != null) {
            c2Button.clearAnimation();
        }
        if (c3Button != null) {
            c3Button.clearAnimation();
        }
        if (c4Button != null) {
            c4Button.clearAnimation();
        }
        if (c5Button != null) {
            c5Button.clearAnimation();
        }
        if (c6Button != null) {
            c6Button.clearAnimation();
        }
        if (rainButton != null) {
            rainButton.clearAnimation();
        }
        if (eraserButton != null) {
            eraserButton.clearAnimation();
        }
        v.startAnimation(animShake);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait that still follows the sensor between the two portrait directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before content is added, which is why this runs ahead
        // of SetContentViewAD.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // Set Full screen

        // getIdentifier returns 0 when the platform has no such dimension, which leaves
        // actionBarHeight at 0.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            actionBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        //инициализируем генератор случайных чисел
        rand = new Random();

        AdsData.loadInterstitialAd(this);

        // activity must be assigned before SetContentViewAD, which hands it to the ad provider.
        activity = this;
        isChooseDialogOpen = false;
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        PortraitConfig = getResources().getConfiguration();
        System.gc();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ActiveInd = 0;
        SetContentViewAD();
        // The brush starts at size 5 in fill mode (Mode 1) on the first color. These fields are
        // static, so resetting them here keeps a recreated activity from inheriting the last mode
        // and color.
        GamesData.brushSize = 5;
        ActiveColorInd = 0; //the first is active
        Mode = 1;
        isErase = false; //activate with eraser button only
        ShaderResourceInd = 0; //Start with first zero shader

        // These lookups rely on the layout loaded by SetContentViewAD.
        puzzleView = findViewById(R.id.puzzle);
        HorizontalScrollView hsv = findViewById(R.id.horizontalScrollView1);
        c1Button = findViewById(R.id.col1);
        c2Button = findViewById(R.id.col2);
        c3Button = findViewById(R.id.col3);
        c4Button = findViewById(R.id.col4);
        c5Button = findViewById(R.id.col5);
        c6Button = findViewById(R.id.col6);

        rainButton = findViewById(R.id.rain);
        chooseImageButton = findViewById(R.id.images);
        transparentButton = findViewById(R.id.transpar_button);
        undoButton = findViewById(R.id.undo);
        magicButton = findViewById(R.id.magic);
        bShare = findViewById(R.id.share);
        bSave = findViewById(R.id.save);
        modeButton = findViewById(R.id.mode);
        eraserButton = findViewById(R.id.eraser);

        color1 = findViewById(R.id.color1);
        color2 = findViewById(R.id.color2);
        color3 = findViewById(R.id.color3);
        color4 = findViewById(R.id.color4);
        color5 = findViewById(R.id.color5);
        color6 = findViewById(R.id.color6);
        param = hsv.getLayoutParams();

        // The toolbar is 60 dp when AdProvider.canFit reports room for 728, otherwise 50 dp.
        // applyDimension converts to pixels and the cast truncates: at density 2.0 this gives 120
        // or 100 px, and at 1.5 it gives 90 or 75 px.
        if (AdProvider.canFit(728, getResources()))
            param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        else
            param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        //make all buttons square with the panel height

        c1Button.getLayoutParams().height = param.height;
        c1Button.getLayoutParams().width = param.height;
        c2Button.getLayoutParams().height = param.height;
        c2Button.getLayoutParams().width = param.height;
        c3Button.getLayoutParams().height = param.height;
        c3Button.getLayoutParams().width = param.height;
        c4Button.getLayoutParams().height = param.height;
        c4Button.getLayoutParams().width = param.height;
        c5Button.getLayoutParams().height = param.height;
        c5Button.getLayoutParams().width = param.height;
        c6Button.getLayoutParams().height = param.height;
        c6Button.getLayoutParams().width = param.height;

        rainButton.getLayoutParams().height = param.height;
        rainButton.getLayoutParams().width = param.height;
        chooseImageButton.getLayoutParams().height = param.height;
        chooseImageButton.getLayoutParams().width = param.height;
        transparentButton.getLayoutParams().height = param.height;
        transparentButton.getLayoutParams().width = param.height;
        undoButton.getLayoutParams().height = param.height;
        undoButton.getLayoutParams().width = param.height;
        magicButton.getLayoutParams().height = param.height;
        magicButton.getLayoutParams().width = param.height;

        bShare.getLayoutParams().height = param.height;
        bShare.getLayoutParams().width = param.height;
        bSave.getLayoutParams().height = param.height;
        bSave.getLayoutParams().width = param.height;
        modeButton.getLayoutParams().height = param.height;
        modeButton.getLayoutParams().width = param.height;
        eraserButton.getLayoutParams().height = param.height;
        eraserButton.getLayoutParams().width = param.height;

        // First palette draw, using isRain as left by any earlier instance; the performClick at
        // the end of onCreate redraws it in color style.
        DrawColors(
                c1Button, c2Button, c3Button, c4Button, c5Button, c6Button,
                color1, color2, color3, color4, color5, color6,
                GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2],
                GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[5],
                isRain);

        // Mode 1 is fill, so the mode button starts with the fill icon.
        BitmapDrawable draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.color_fill,
                param.height, param.height), param.height, param.height, true));
        modeButton.setBackground(draw);

        // Each color button has the same three handlers, differing only in index. A single tap
        // selects the color, clears any pattern shader and redraws the palette with this swatch
        // first. A double tap or a long press selects the color and opens the picker.
        c1Button.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 0;

                    // ActiveType none marks a plain color, as opposed to shader for patterns and
                    // pictures for the picture chooser.
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    DrawColors(
                            c1Button, c2Button, c3Button, c4Button, c5Button, c6Button,
                            color1, color2, color3, color4, color5, color6,
                            GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2],
                            GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[5],
                            isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // DoubleClickListener runs onSingleClick on the first tap, so by the time a double tap
            // arrives the color is already selected and the palette redrawn; this handler adds the
            // picker.
            @Override
            public void onDoubleClick(View v) {
                try {
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 0;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the view still delivers a click on
        // release and the single-tap handler runs as well.
        c1Button.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                try {
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 0;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Index 1: the buttons, layouts and colors passed to DrawColors are rotated together so
        // that c2 comes first.
        c2Button.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 1;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    DrawColors(
                            c2Button, c1Button, c3Button, c4Button, c5Button, c6Button,
                            color2, color1, color3, color4, color5, color6,
                            GamesData.DrawColor[1], GamesData.DrawColor[0], GamesData.DrawColor[2],
                            GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[5],
                            isRain);
                    puzzleView.invalidate();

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
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        c2Button.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                try {
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 1;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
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
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    DrawColors(
                            c3Button, c1Button, c2Button, c4Button, c5Button, c6Button,
                            color3, color1, color2, color4, color5, color6,
                            GamesData.DrawColor[2], GamesData.DrawColor[0], GamesData.DrawColor[1],
                            GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[5],
                            isRain);
                    puzzleView.invalidate();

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
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        c3Button.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 2;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                try {
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    changeDrawColor();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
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
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    DrawColors(
                            c4Button, c1Button, c2Button, c3Button, c5Button, c6Button,
                            color4, color1, color2, color3, color5, color6,
                            GamesData.DrawColor[3], GamesData.DrawColor[0], GamesData.DrawColor[1],
                            GamesData.DrawColor[2], GamesData.DrawColor[4], GamesData.DrawColor[5],
                            isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Unlike the handlers for the first three colors, the ones from here on have no try
            // block, so a NullPointerException from the paint or the picker is not caught.
            @Override
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 3;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        c4Button.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 3;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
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
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    DrawColors(
                            c5Button, c1Button, c2Button, c4Button, c3Button, c6Button,
                            color5, color1, color2, color4, color3, color6,
                            GamesData.DrawColor[4], GamesData.DrawColor[0], GamesData.DrawColor[1],
                            GamesData.DrawColor[3], GamesData.DrawColor[2], GamesData.DrawColor[5],
                            isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 4;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        c5Button.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 4;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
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
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    DrawColors(
                            c6Button, c1Button, c2Button, c4Button, c5Button, c3Button,
                            color6, color1, color2, color4, color5, color3,
                            GamesData.DrawColor[5], GamesData.DrawColor[0], GamesData.DrawColor[1],
                            GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[2],
                            isRain);
                    puzzleView.invalidate();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 5;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });

        c6Button.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 5;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                changeDrawColor();
                return false;
            }
        });

        // A single tap switches the paint to a repeating tile of MyShader.get(ShaderResourceInd).
        // MyShader must hold that index: only NullPointerException is caught, so an empty list
        // would throw out of the handler.
        rainButton.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = true;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;
                    // The pattern bitmap is decoded again at full resource size on every
                    // selection.
                    fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
                    fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    PuzzleView.mPaint.setShader(fillBMPshader);

                    // With isRain true, DrawColors ignores argument order, so this reuses the
                    // sixth color's ordering.
                    DrawColors(
                            c6Button, c1Button, c2Button, c4Button, c5Button, c3Button,
                            color6, color1, color2, color4, color5, color3,
                            GamesData.DrawColor[5], GamesData.DrawColor[0], GamesData.DrawColor[1],
                            GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[2],
                            isRain);
                    // Patterns are never left in fill mode. From Mode 1 the handler jumps straight
                    // to the widest pencil, Mode 4 with brush 40, and shows the pencil3 icon; in
                    // any other mode the current brush is kept.
                    if (Mode == 1) {
                        BitmapDrawable draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                R.drawable.pencil3,
                                param.height, param.height), param.height, param.height, true));
                        GamesData.brushSize = 40;
                        PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Mode = 4;
                        modeButton.setBackground(draw);
                    }
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Runs after the single tap has already applied the pattern. It repeats that setup,
            // then opens shader_choose with ActiveType set to shader.
            @Override
            public void onDoubleClick(View v) {//double click - choose other pattern
                try {
                    isErase = false;
                    isRain = true;
                    fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
                    fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    PuzzleView.mPaint.setShader(fillBMPshader);

                    DrawColors(
                            c6Button, c1Button, c2Button, c4Button, c5Button, c3Button,
                            color6, color1, color2, color4, color5, color3,
                            GamesData.DrawColor[5], GamesData.DrawColor[0], GamesData.DrawColor[1],
                            GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[2],
                            isRain);
                    if (Mode == 1) {
                        BitmapDrawable draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                R.drawable.pencil3,
                                param.height, param.height), param.height, param.height, true));
                        GamesData.brushSize = 40;
                        PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Mode = 4;
                        modeButton.setBackground(draw);
                    }
                    puzzleView.invalidate();

                    //and launch choose shader then
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;
                    Intent intent = new Intent(v.getContext(), shader_choose.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Returns false, so after the chooser starts, the release still counts as a click and
        // onSingleClick runs too.
        rainButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                try {
                    //choose other shader
                    isErase = false;
                    isRain = true;
                    fillBMP = BitmapFactory.decodeResource(arg0.getContext().getResources(), MyShader.get(ShaderResourceInd));
                    fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    PuzzleView.mPaint.setShader(fillBMPshader);

                    DrawColors(
                            c6Button, c1Button, c2Button, c4Button, c5Button, c3Button,
                            color6, color1, color2, color4, color5, color3,
                            GamesData.DrawColor[5], GamesData.DrawColor[0], GamesData.DrawColor[1],
                            GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[2],
                            isRain);
                    if (Mode == 1) {
                        BitmapDrawable draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                R.drawable.pencil3,
                                param.height, param.height), param.height, param.height, true));
                        GamesData.brushSize = 40;
                        PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Mode = 4;
                        modeButton.setBackground(draw);
                    }
                    puzzleView.invalidate();

                    //and launch choose shader then
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;
                    Intent intent = new Intent(arg0.getContext(), shader_choose.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        chooseImageButton.setOnClickListener(this);
        transparentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(v.getContext(), TransparencyMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // UnDo is skipped once quit has cleared puzzleView.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puzzleView != null) {
                    puzzleView.UnDo();
                }
            }
        });
        magicButton.setOnClickListener(this);
        bShare.setOnClickListener(this);
        bSave.setOnClickListener(this);

        // A long press opens BrushSizeMain; returning true consumes it, so the click handler's
        // mode cycle does not also run.
        modeButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                Intent intent = new Intent(arg0.getContext(), BrushSizeMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
        });

        // Cycles Mode 1 fill → 2 (brush 5) → 3 (20) → 4 (40) → 1. From Mode 4 with a pattern
        // active it goes to 2 instead, skipping fill. Fill leaves the stroke width at its last
        // value, and any other Mode value goes to 2. For example, a tap in Mode 3 sets brush 40
        // and Mode 4; the next tap with isRain false shows color_fill and sets Mode 1.
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    BitmapDrawable draw;
                    switch (Mode) {
                        case 1://from fill to pencil 1
                            draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                    R.drawable.pencil1,
                                    param.height, param.height), param.height, param.height, true));
                            GamesData.brushSize = 5;
                            PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                            Mode = 2;
                            break;
                        case 2://to 3
                            draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                    R.drawable.pencil2,
                                    param.height, param.height), param.height, param.height, true));
                            GamesData.brushSize = 20;
                            PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                            Mode = 3;
                            break;
                        case 3://to 4
                            draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                    R.drawable.pencil3,
                                    param.height, param.height), param.height, param.height, true));
                            GamesData.brushSize = 40;
                            PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                            Mode = 4;
                            break;
                        case 4: //from 4 to color_fill - check for rainbow
                            if (!isRain) {
                                draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                        R.drawable.color_fill,
                                        param.height, param.height), param.height, param.height, true));
                                Mode = 1;
                                break;
                            } else {//it was rainbow from 4th step
                                draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                        R.drawable.pencil1,
                                        param.height, param.height), param.height, param.height, true));
                                GamesData.brushSize = 5;
                                PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                                Mode = 2;
                                break;
                            }
                        default:
                            draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                                    R.drawable.pencil1,
                                    param.height, param.height), param.height, param.height, true));
                            GamesData.brushSize = 5;
                            PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                            Mode = 2;
                            break;
                    }
                    modeButton.setBackground(draw);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Erasing paints white with no shader at the current brushSize. isRain is left as it was,
        // so the mode cycle still skips fill if a pattern was chosen before.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StartAnimation(v);
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                    isErase = true;
                    PuzzleView.mPaint.setColor(Color.WHITE);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // draw is reused for each remaining tool icon, all decoded param.height square.
        draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.images,
                param.height, param.height), param.height, param.height, true));
        chooseImageButton.setBackground(draw);
        draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.transparent,
                param.height, param.height), param.height, param.height, true));
        transparentButton.setBackground(draw);
        draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.undo,
                param.height, param.height), param.height, param.height, true));
        undoButton.setBackground(draw);
        draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.magic,
                param.height, param.height), param.height, param.height, true));
        magicButton.setBackground(draw);
        draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.share,
                param.height, param.height), param.height, param.height, true));
        bShare.setBackground(draw);
        draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.save,
                param.height, param.height), param.height, param.height, true));
        bSave.setBackground(draw);
        draw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                R.drawable.eraser,
                param.height, param.height), param.height, param.height, true));
        eraserButton.setBackground(draw);

        // Metrics are read again here, replacing the object created earlier in onCreate.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // PuzzleView's static setup runs before the resource lists are filled and before
        // SetPicture.
        PuzzleView.PuzzleViewInit();
        // Resource ids are discovered by name rather than listed: pictures as raw p1, p2, and so
        // on; their previews as drawable p1, p2, and so on; then the pattern and shader drawables
        // numbered from 1.
        Imgid = new ArrayList<>();
        loadResource("p", "raw", Imgid);
        Imgid_pr = new ArrayList<>();
        loadResource("p", "drawable", Imgid_pr); //preview
        Pattern = new ArrayList<>();
        loadResource("pattern", "drawable", Pattern);
        //resource for shaders patterns of the rain button
        MyShader = new ArrayList<>();
        loadResource("shader", "drawable", MyShader);
        if ((Imgid == null) || (Imgid_pr == null) || (Pattern == null) || (MyShader == null))
            finish();
        // With no picture resources, SetPicture is not called.
        if (Imgid.size() != 0) {
            // set up activity
            puzzleView.SetPicture();
        }
        // The paint color comes from the first slot, then a simulated tap on the first color runs
        // its single-click handler, which clears isRain and the shader and redraws the palette.
        // lastClickTime is still 0, so this counts as a single click.
        PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
        c1Button.performClick();
        // canMakeSmores and the SDK check both mean API 23 or higher, where runtime permission
        // requests exist; below that, nothing is requested.
        if (canMakeSmores() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!hasPermission(perms[0])) {
                requestPermissions(perms, permsRequestCode);
            }
    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           String[] permissions, int[] grantResults) {

        switch (permsRequestCode) {
            case 200:
                // An interrupted request delivers empty arrays, which counts as denied. Only the
                // first result is read, since perms holds one entry.
                writeExternalAccepted = (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this reports true.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(permission));
        }
        return true;
    }

    /**
     * True for API 23 and up, the same range that Build.VERSION_CODES.M marks.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    // collects ids of resources named PrefixMask1, PrefixMask2, ... until one is missing
    public void loadResource(String PrefixMask, String resource, ArrayList<Integer> ar) {
        // Numbering starts at 1 and stops at the first gap, because getIdentifier returns 0 for a
        // missing name. With p1, p2, p3 and p5 present, only three ids are appended, in number
        // order.
        int c = 1;
        int imageId;
        while (true) {
            imageId = getResources().getIdentifier(PrefixMask + c, resource,
                    getPackageName());
            if (imageId == 0)
                return;
            ar.add(imageId);
            c++;
        }
    }

    @Override
    public void onClick(View v) {
        System.gc();
        // Clicks within 1000 ms of the last accepted one are dropped, and only accepted clicks
        // move mLastClickTime; clicks at 0, 600 and 1100 ms run the first and third.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.share) {
            // Share and save both request an interstitial before going on.
            AdProvider.ShowInterstitial(this);
            DoShare();
        } else if (v.getId() == R.id.save) {
            AdProvider.ShowInterstitial(this);
            StoreByteImage("ColorPage", false);
        } else if (v.getId() == R.id.images) {
            isChooseDialogOpen = true;
            // my_view must be set before OpenChooseDialog, which builds its intent from this
            // view's context.
            my_view = v;
            OpenChooseDialog();
        } else if (v.getId() == R.id.magic) {
            if (puzzleView != null) {
                puzzleView.DoMagic();
            }
        }
    }

    void OpenChooseDialog() {
        // The flag is cleared as soon as the chooser is about to start, so it is true only during
        // this click handling.
        isChooseDialogOpen = false;
        // This sets ActiveType to pictures, in contrast to shader for the rain button, before
        // picture_choose starts.
        GamesData.ActiveType = GamesData.RESOURCE_TYPE.pictures;
        Intent intent = new Intent(my_view.getContext(), picture_choose.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Main.this.startActivity(intent);
    }

    /**
     * Opens the picker seeded with the active slot's color. On OK, the chosen color replaces
     * GamesData.DrawColor at ActiveColorInd (read when OK is pressed), becomes the paint color,
     * and the palette is redrawn with that slot first, using the same orderings as the single-tap
     * handlers. Cancel changes nothing. The shader is not touched here; each caller in this class
     * clears it first.
     */
    public void changeDrawColor() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, GamesData.DrawColor[ActiveColorInd], new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                try {
                    GamesData.DrawColor[ActiveColorInd] = color;
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    puzzleView.invalidate();
                    switch (ActiveColorInd)//switch current active color, then assign to first position
                    {
                        case 0:
                            DrawColors(
                                    c1Button, c2Button, c3Button, c4Button, c5Button, c6Button,
                                    color1, color2, color3, color4, color5, color6,
                                    GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2]
                                    , GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[5], isRain);
                            break;
                        case 1:
                            DrawColors(
                                    c2Button, c1Button, c3Button, c4Button, c5Button, c6Button,
                                    color2, color1, color3, color4, color5, color6,
                                    GamesData.DrawColor[1], GamesData.DrawColor[0], GamesData.DrawColor[2]
                                    , GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[5], isRain);
                            break;
                        case 2:
                            DrawColors(
                                    c3Button, c1Button, c2Button, c4Button, c5Button, c6Button,
                                    color3, color1, color2, color4, color5, color6,
                                    GamesData.DrawColor[2], GamesData.DrawColor[0], GamesData.DrawColor[1]
                                    , GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[5], isRain);
                            break;
                        case 3:
                            DrawColors(
                                    c4Button, c1Button, c2Button, c3Button, c5Button, c6Button,
                                    color4, color1, color2, color3, color5, color6,
                                    GamesData.DrawColor[3], GamesData.DrawColor[0], GamesData.DrawColor[1]
                                    , GamesData.DrawColor[2], GamesData.DrawColor[4], GamesData.DrawColor[5], isRain);
                            break;
                        case 4:
                            DrawColors(
                                    c5Button, c1Button, c2Button, c4Button, c3Button, c6Button,
                                    color5, color1, color2, color4, color3, color6,
                                    GamesData.DrawColor[4], GamesData.DrawColor[0], GamesData.DrawColor[1]
                                    , GamesData.DrawColor[3], GamesData.DrawColor[2], GamesData.DrawColor[5], isRain);
                            break;
                        case 5:
                            DrawColors(
                                    c6Button, c1Button, c2Button, c4Button, c5Button, c3Button,
                                    color6, color1, color2, color4, color5, color3,
                                    GamesData.DrawColor[5], GamesData.DrawColor[0], GamesData.DrawColor[1]
                                    , GamesData.DrawColor[3], GamesData.DrawColor[4], GamesData.DrawColor[2], isRain);
                            break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {//AD
        // adView is only paused, resumed and destroyed when it is set; every use is null-guarded.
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

// The function prepares bitmap for saving
// PuzzleView.mBitmap ->toFile

    static void PrepareSavePicture() {
        // Copies PuzzleView.mBitmap at the origin, unscaled, onto a new ARGB_8888 bitmap of
        // PuzzleView.Width by Height. At four bytes a pixel, 1000 by 1500 needs 6,000,000 bytes.
        // Any part of mBitmap beyond that size is cut off.
        toFile = Bitmap.createBitmap(PuzzleView.Width, PuzzleView.Height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toFile);
        canvas.drawBitmap(PuzzleView.mBitmap, 0, 0, null);
    }

    /*
    The function saves current image on the storage.
    PuzzleView.mBitmap -the current image
    nameFile - name of the image, Image name - nameFile+currentTime+.png
    if isSilent is true there will be no notification of success; a failure is always told
    LastSavedFile names the written file, or is null when nothing was written
    */
    public void StoreByteImage(String nameFile, boolean isSilent) {

        // Without permission, a dialog whose OK asks again on API 23 and up is shown, and nothing
        // is saved.
        if (!writeExternalAccepted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.request_write_permission2));
            builder.setPositiveButton(getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(perms, permsRequestCode);
                    }
                }
            });
            builder.create().show();
            return;
        }

        LastSavedFile = null;
        // With no picture loaded (PuzzleView.orig null), nothing is written and LastSavedFile
        // stays null.
        if (PuzzleView.orig == null)
            return;
        try {

            // Files go to a ColoringImages folder under external storage. The result of mkdirs is
            // not checked, so a folder that cannot be made shows up as an IOException when the
            // stream opens.
            File folder = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/ColoringImages");
            folder.mkdirs();
            // The name is the prefix plus the current time in milliseconds: ColorPage with
            // 123456789 gives ColorPage123456789.png, so saves at least a millisecond apart get
            // distinct names.
            String n = System.currentTimeMillis() + "";
            String nameF = nameFile + n;

            // The path is recorded before writing, and the catch below resets it if writing fails.
            LastSavedFile = folder.toString() + "/" + nameF + ".png";
            // The stream is closed even when preparing or writing the picture throws.
            try (FileOutputStream fOut = new FileOutputStream(
                    folder.toString() + "/" + nameF + ".png")) {
                Main.PrepareSavePicture();
                // PNG is lossless, so the quality value 100 has no effect.
                toFile.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            if (!isSilent) {
                Toast.makeText(getBaseContext(), this.getString(R.string.img_saved),
                        Toast.LENGTH_SHORT).show();
            }

            File f = new File(folder.toString() + "/" + nameF + ".png");
            // The written file is passed to SingleMediaScanner; the object itself is not kept.
            SingleMediaScanner MyScanner = new SingleMediaScanner(this, f);

            // PrepareSavePicture creates a new toFile on each save, so recycling it here is safe
            // for the next call.
            toFile.recycle();

        } catch (IOException e) {
            e.printStackTrace();
            LastSavedFile = null;
            Toast.makeText(getBaseContext(), this.getString(R.string.img_not_saved),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /*
    The function saves and shares current image.
    PuzzleView.mBitmap -the current image
	*/
    public void DoShare() {
        // Without permission, the same kind of dialog as in StoreByteImage appears and nothing is
        // shared.
        if (!writeExternalAccepted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.request_write_permission));
            builder.setPositiveButton(getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(perms, permsRequestCode);
                    }
                }
            });
            builder.create().show();
            return;
        }
        // The picture is saved silently first, and that file is what gets shared; when nothing
        // was written, nothing is shared.
        StoreByteImage("ColorPage", true);
        if (LastSavedFile == null)
            return;

        File f = new File(LastSavedFile);
        // getUriForFile needs a FileProvider declared for the authority AppData.appID +
        // ".provider" whose paths cover this file; otherwise it throws IllegalArgumentException.
        Uri u1 = FileProvider.getUriForFile(this,
                AppData.appID + ".provider", f);

        // ACTION_SEND carries the file URI as EXTRA_STREAM with type image/png and is shown
        // through a chooser with an empty title.
        Intent shareIntent2 = new Intent(
                android.content.Intent.ACTION_SEND);
        shareIntent2.setType("image/png");
        shareIntent2.putExtra(android.content.Intent.EXTRA_STREAM, u1);

        startActivity(Intent.createChooser(shareIntent2, ""));//choice from list with intent
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the exit dialog; every other key keeps its default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes saves the picture (with its toast) and then quits; No quits without saving. Either way,
     * quit frees puzzleView.
     */
    public void MyFinish() {
//Warning about exiting the app
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.exit_msg_coloring));
        builder.setPositiveButton(getString(R.string.yes_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                StoreByteImage("ColorPage", false);
                quit();
            }
        });
        builder.setNegativeButton(getString(R.string.no_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                quit();
            }
        });
        builder.create().show();
    }//MyFinish

    @Override
    public void onDestroy() {
        // Static button references are cleared so the class stops pointing at this activity's
        // views; puzzleView is freed in quit instead.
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
        modeButton = null;
        eraserButton = null;
        chooseImageButton = null;
        undoButton = null;
        magicButton = null;
        bShare = null;
        bSave = null;

        super.onDestroy();
    }

    public void quit() {
        // The drawing view is freed and its static reference dropped before finishing, so later
        // null checks on puzzleView skip their work.
        if (puzzleView != null) {
            puzzleView.free();
            puzzleView = null;
        }
        super.finish();
    }

    /**
     * Each instance keeps its own lastClickTime, so taps on different buttons never pair up. A tap
     * within 300 ms of the previous tap on the same button is a double click, and the first tap
     * always runs onSingleClick. Because lastClickTime moves on every tap, taps at 0, 200 and 400
     * ms give single, double, double.
     */
    public abstract class DoubleClickListener implements View.OnClickListener {
        long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 300) //d-click
                onDoubleClick(v);
            else //1 click
                onSingleClick(v);
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(View v);

        public abstract void onDoubleClick(View v);
    }
}
