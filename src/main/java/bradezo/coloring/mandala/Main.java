/*
 * Runs a coloring screen: it builds a bar of square icon buttons sized from one computed height
 * and wires them to the static paint in PuzzleView and the shared state in GamesData. The three
 * color slot buttons and the pattern button set that paint's color or tiling BitmapShader, redraw
 * the slot strips through DrawColors, and record CurAction and CurActionParam so a tap on the
 * floating button reopens the matching picker. The mode button steps Mode through fill and three
 * pen widths, and the eraser paints white. Share, image picking and magic pass through the
 * one-second throttle in onClick; share and picking also step the interstitial counter in
 * ShowInterstitial, whose ad is loaded once Unity Ads initialization reports back. Back asks
 * whether to save, then frees the puzzle view and finishes.
 */
package bradezo.coloring.mandala;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.provider.MediaStore;
import android.util.Log;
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

import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.PuzzleView;
import com.bradezo.framework_library.AdProvider;
import com.bradezo.framework_library.AdsData;
import com.bradezo.framework_library.AppData;
import com.bradezo.framework_library.BitmapLoad;
import com.bradezo.framework_library.GetScreenResolution;
import com.bradezo.framework_library.SingleMediaScanner;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Activity that is its own click listener for the image, magic and share buttons and its own Unity
 * Ads initialization listener; much of its screen state sits in static fields, so those values
 * carry over to a new instance in the same process.
 */
public class Main extends Activity implements View.OnClickListener,
        IUnityAdsInitializationListener
{
    /**
     * Which picker a tap on curActionButton opens; set by the last single tap on a color slot
     * (CHOOSE_COLOR) or on the pattern button (CHOOSE_SHADER).
     */
    public enum ACTIONS
    {
        CHOOSE_COLOR,
        CHOOSE_SHADER,
        CHOOSE_BRUSH
    }
    /**
     * Mode value for flood fill; the pen modes below use 2 to 4, and the mode button steps through
     * all four.
     */
    public static final int COLORING_FILL = 1;
    /**
     * Current tool, one of COLORING_FILL or the PEN_DRAW values; the mode button and the pattern
     * button change it.
     */
    public static int Mode;
    /**
     * Shared floating button that reopens the last picker; being static, onDestroy clears it only
     * while it still belongs to this instance's layout.
     */
    public static FloatingActionButton curActionButton;
    public static ACTIONS CurAction;
    /**
     * Color slot index 0 to 2 whose picker a CHOOSE_COLOR tap reopens.
     */
    public static int CurActionParam;
    /**
     * Path of the PNG written by the pre-Android-Q branch of StoreByteImage; null after any other
     * save, including a failed one. DoShare reads it.
     */
    public static String LastSavedFile;
    /**
     * Pen modes whose widths the mode button sets to 5, 20 and 40.
     */
    public static final int PEN_DRAW1 = 2, PEN_DRAW2 = 3, PEN_DRAW3 = 4;
    /**
     * Top margin of the drawing area; SetContentViewAD sets it to 0.
     */
    public static  int adparams_height;
    /**
     * Per-thread holders filled by setContext in onCreate; onDestroy removes a value only if it is
     * still this activity's view.
     */
    public static final ThreadLocal<PuzzleView>  puzzleViewThreadLocal = new ThreadLocal<>();
    public static final ThreadLocal<Button>  buttonC1ThreadLocal = new ThreadLocal<>();
    /**
     * One day in milliseconds: 3,600,000 times 24 is 86,400,000, which still fits int arithmetic
     * before widening to long.
     */
    public static final long NO_AD_TIME =  3600000*24;
    /**
     * Wall-clock time of the last rewarded view, read from the LastRewardedTime setting in
     * onCreate; 0 when none is stored.
     */
    public static long NoAdsTime;
    /**
     * Calls to ShowInterstitial left before the count rule triggers; reset to 3.
     */
    public static int CountToNextInterstitialShow;
    /**
     * SystemClock.elapsedRealtime of the last trigger, so the gap is measured from boot and is
     * unaffected by wall-clock changes.
     */
    public static long mLastInterstitialTime = 0;
    /**
     * Two minutes, 120,000 ms, after which the next ShowInterstitial call triggers regardless of
     * the count.
     */
    public static final long InterstitialShowPeriod =  60000*2;
    /**
     * Index 0 to 2 into GamesData.DrawColor for the active slot; the color picker writes back at
     * this index.
     */
    public static int ActiveColorInd;
    /**
     * isShowAds goes false in onCreate when the last reward is under a day old; isErase is set by
     * the eraser and cleared by every slot, pattern and floating-button color handler.
     */
    public static boolean isShowAds=true, isErase;
    public static int ActiveInd = 0;
    /**
     * Mirrors the last DrawColors call: true when the pattern icon was drawn large.
     */
    public static boolean withShader = false;
    /**
     * isRain means the pattern shader is the active paint, and it makes the mode button skip fill
     * mode; isChooseDialogOpen is set and cleared around opening the picture chooser.
     */
    static boolean  isChooseDialogOpen, isRain = false;
    /**
     * Strips whose backgrounds DrawColors sets to the three slot colors.
     */
    LinearLayout color1, color2, color3;
    PuzzleView puzzleView ;
    View my_view;
    /**
     * Layout params of the bottom scroll view; the height set on it in onCreate is the edge length
     * of every square button and icon bitmap.
     */
    ViewGroup.LayoutParams param ;
    /**
     * Shake animation that StartAnimation runs on the chosen tool button.
     */
    Animation animShake;
    /**
     * Configuration captured in onCreate and handed on by onConfigurationChanged.
     */
    Configuration PortraitConfig;
    public Button rainButton, transparentButton;
    public Button c1Button, c2Button, c3Button;
    public Button bShare;
    /**
     * MediaStore entry of the last save on Android Q and later; null otherwise.
     */
    Uri uri=null;
    private Button chooseImageButton, undoButton, magicButton, modeButton, eraserButton;
    Date currentTime;
    /**
     * Time of the last click accepted by onClick, for its one-second throttle.
     */
    private long mLastClickTime = 0;
    /**
     * Full-size copy of the picture built by PrepareSavePicture and compressed by StoreByteImage.
     */
    static Bitmap toFile;
    /**
     * Pattern bitmap and the repeating shader over it, rebuilt each time the pattern button is
     * used.
     */
    Bitmap fillBMP;
    BitmapShader fillBMPshader;
    /**
     * Set by loadListener when an interstitial is ready, cleared by ShowInterstitial once it shows
     * one.
     */
    boolean UnityInterstitialIsLoaded = false;

    /**
     * Called by Unity Ads after the initialize call in onCreate succeeds; it requests the first
     * interstitial, so ShowInterstitial has nothing to show before this.
     */
    @Override
    public void onInitializationComplete() {
        DisplayInterstitialAd();
    }

    /**
     * Only logs; no load is requested, so UnityInterstitialIsLoaded stays false and
     * ShowInterstitial shows nothing while this instance runs.
     */
    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        Log.e("UnityAdsExample", "Unity Ads initialization failed with error: [" + unityAdsInitializationError + "] " + s);
    }

    /**
     * Requests the interstitial placement; the outcome arrives in loadListener rather than being
     * returned.
     */
    public void DisplayInterstitialAd() {
        UnityAds.load(AdsData.UnityInterstitial, loadListener);
    }
    /**
     * Records a ready ad; a failed load only logs and requests nothing further.
     */
    private final IUnityAdsLoadListener  loadListener = new IUnityAdsLoadListener () {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityInterstitialIsLoaded = true;
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }

    };

    /**
     * These callbacks only log; the next ad was already requested when show was called.
     */
    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener () {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
        }
        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v("UnityAdsExample", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.v("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
        }
    };

    /**
     * Builds five opaque random colors: each nextInt(0xffffff) value lies in 0 to 0xFFFFFE and the
     * OR fills the alpha byte, so 0x12AB34 becomes 0xFF12AB34.
     */
    public static int[]  getRandomRainbowColors()
    {
        int[]  color_res = new int[5];
        Random rand = new Random();
        color_res[0] = 0xFF000000 | rand.nextInt(0xffffff);
        color_res[1] = 0xFF000000 | rand.nextInt(0xffffff);
        color_res[2] = 0xFF000000 | rand.nextInt(0xffffff);
        color_res[3] = 0xFF000000 | rand.nextInt(0xffffff);
        color_res[4] = 0xFF000000 | rand.nextInt(0xffffff);

        return(color_res);
    }

    /**
     * Copies PuzzleView.mBitmap into a new ARGB_8888 bitmap of PuzzleView.Width by
     * PuzzleView.Height held in the static toFile; the caller compresses it and, in the pre-Q
     * branch, recycles it.
     */
    static void PrepareSavePicture()
    {

           toFile = Bitmap.createBitmap(PuzzleView.Width, PuzzleView.Height, Bitmap.Config.ARGB_8888);
           Canvas c = new Canvas(toFile);
           // A null paint draws the pixels unchanged at the origin.
           c.drawBitmap(PuzzleView.mBitmap, 0, 0,null);

    }


    /**
     * Splits taps by spacing: a tap under 300 ms after the previous one calls onDoubleClick, any
     * other tap calls onSingleClick. The first tap of a pair has already run onSingleClick, so
     * handlers see a single and then a double. Example: taps at 1000 and 1250 ms differ by 250, a
     * double; a third at 1500 is a double too, because lastClickTime moves on every tap.
     */
    public static abstract class DoubleClickListener implements View.OnClickListener
    {

        private static final long DOUBLE_CLICK_TIME_DELTA = 300;

        /**
         * Held per listener, so each button measures its own taps; starting at 0 makes the first
         * tap a single.
         */
        long lastClickTime = 0;

        @Override public void onClick(View v)
        {
            long clickTime = System.currentTimeMillis();
            if  (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA)
                onDoubleClick(v);
            else
                onSingleClick(v);
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(View v);
        public abstract void onDoubleClick(View v);
    }

    /**
     * Stores the view for the calling thread only; onCreate calls both overloads on the thread
     * that runs it.
     */
    public  void setContext(PuzzleView view)
    {

            puzzleViewThreadLocal.set(view);

    }
    /**
     * Same as above for the first color button.
     */
    public  void setContext(Button view)
    {

        buttonC1ThreadLocal.set(view);

    }

    /**
     * Counts down from 3 and fires on the third call, or sooner once two minutes have passed since
     * the last trigger. The counter and timestamp reset even when no ad is loaded, so a missed
     * load waits for the next full cycle. Within a day of a rewarded video (isShowAds false) no
     * ad is shown.
     */
    private void ShowInterstitial() {
        // Stepped on every call. From 3 the calls give 2, then 1, and the third reaches 0 and
        // triggers, unless the time rule triggered earlier and reset it to 3.
        CountToNextInterstitialShow --;
        if (
                (CountToNextInterstitialShow == 0)
                        ||
                        (SystemClock.elapsedRealtime() - mLastInterstitialTime >= InterstitialShowPeriod)
        )
        {
            // Both counters restart here whether or not an ad is actually shown.
            mLastInterstitialTime = SystemClock.elapsedRealtime();
            CountToNextInterstitialShow = 3;
            if (UnityInterstitialIsLoaded && isShowAds)
            {
                UnityAds.show(this, AdsData.UnityInterstitial, new UnityAdsShowOptions(), showListener);
                // The next ad is requested at once; the flag is cleared here and set again when
                // loadListener reports the new ad.
                DisplayInterstitialAd();
                UnityInterstitialIsLoaded = false;
            }

        }
    }
    /**
     * Uses the no-ad layout with a zero top margin; it has to run before any findViewById in
     * onCreate.
     */
    private void SetContentViewAD()
    {
        setContentView(R.layout.main_noad);
        adparams_height=0;

    }

    /**
     * Redraws the three slot strips and the button icons at param.height pixels square;
     * pressedButton and lout1 are the selected slot. With withShader all three slot buttons get
     * the small color icon and the pattern button the large one; without it only pressedButton
     * gets the large color icon and the pattern button the small one. The parameter shadows the
     * static field, hence the explicit Main.withShader writes.
     */
    private void DrawColors(Button pressedButton, Button btn1, Button btn2,
                            LinearLayout lout1, LinearLayout lout2, LinearLayout lout3,
                            int active_col, int first_inactive, int second_inactive, boolean withShader)
    {
       try {
           if (withShader)
           {
               lout1.setBackgroundColor(active_col);
               lout2.setBackgroundColor(first_inactive);
               lout3.setBackgroundColor(second_inactive);
               // Each icon is decoded with sampling toward param.height, then scaled to exactly
               // param.height square so it matches the button size set in onCreate.
               BitmapDrawable d =
                       new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),
                               R.drawable.color_small, param.height, param.height), param.height, param.height, true));
               BitmapDrawable w1 =
                       new BitmapDrawable(
                               getResources(),
                               Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                               (
                                                       getResources(), R.drawable.shader_big, param.height, param.height),
                                       param.height,
                                       param.height,
                                       true)
                       );
               // One drawable instance goes on all three slot buttons.
               pressedButton.setBackground(d);
               btn1.setBackground(d);
               btn2.setBackground(d);
               rainButton.setBackground(w1);
               Main.withShader = true;
           }
           else
           {
               BitmapDrawable d1 =
                       new BitmapDrawable(
                               getResources(),
                               Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                               (
                                                       getResources(), R.drawable.color_small, param.height, param.height),
                                       param.height, param.height, true)
                       );
               BitmapDrawable d =
                       new BitmapDrawable(
                               getResources(),
                               Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                               (
                                                       getResources(), R.drawable.color_big, param.height, param.height),
                                       param.height, param.height, true)
                       );
               BitmapDrawable w1 =
                       new BitmapDrawable(
                               getResources(),
                               Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                               (
                                                       getResources(), R.drawable.shader_small, param.height, param.height),
                                       param.height, param.height, true)
                       );
               pressedButton.setBackground(d);
               btn1.setBackground(d1);
               btn2.setBackground(d1);
               rainButton.setBackground(w1);
               lout1.setBackgroundColor(active_col);
               lout2.setBackgroundColor(first_inactive);
               lout3.setBackgroundColor(second_inactive);
               Main.withShader = false;
           }
       }
       catch (NullPointerException e){e.printStackTrace();}
    }

    // Always keeps the configuration captured at startup
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(PortraitConfig);

    }


    /**
     * Stops the shake on all five tool buttons, then shakes v, so only the tool just chosen moves.
     * The null checks matter because onDestroy nulls these fields.
     */
    void StartAnimation(View v)
    {
        if (c1Button!=null)
            c1Button.clearAnimation();
        if (c2Button!=null)
            c2Button.clearAnimation();
        if (c3Button!=null)
           c3Button.clearAnimation();
        if (rainButton!=null)
            rainButton.clearAnimation();
        if (eraserButton!=null)
            eraserButton.clearAnimation();
        v.startAnimation(animShake);
    }

    /**
     * Reapplies the immersive flags each time the window regains focus, as dialogs and other
     * activities can bring the system bars back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Portrait following the sensor, so the screen may flip upside down but never turns to
        // landscape.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // requestWindowFeature has to come before setContentView, which SetContentViewAD calls
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View rootView = getWindow().getDecorView();
        rootView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // When the system clears the fullscreen flag (bars shown), the full immersive set is
            // applied again.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                rootView.setSystemUiVisibility (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });


        currentTime = Calendar.getInstance().getTime();
        NoAdsTime = GamesData.settings.getLong("LastRewardedTime", 0);
        // Math.abs also treats a stored time in the future as recent. Example: a reward 10 hours
        // ago gives 36,000,000 ms, under 86,400,000, so ads go off; 25 hours gives 90,000,000 and
        // isShowAds is left as it was.
        if (Math.abs(currentTime.getTime() - NoAdsTime) < NO_AD_TIME)
            isShowAds = false;


            CountToNextInterstitialShow = 3;
            // Backdates the last trigger by one minute, so the time rule can fire one minute after
            // launch instead of two. Example: launch at 500,000 ms elapsed stores 440,000, and a
            // call at 560,000 or later meets the 120,000 gap.
            mLastInterstitialTime = SystemClock.elapsedRealtime() - (InterstitialShowPeriod / 2);
            isChooseDialogOpen = false;

            animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
            PortraitConfig = getResources().getConfiguration();
            System.gc();

            // Screen metrics are read before any of the sizing below.
            GetScreenResolution.GetDispMetrics(getWindowManager());
            GetScreenResolution.GetScreenResolution(getWindowManager());

            // No picture, pattern or other resource counts as active until a handler sets one.
            GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
            ActiveInd = 0;

             SetContentViewAD();
             isChooseDialogOpen = false;


            // Initialization reports back to this activity, whose onInitializationComplete then
            // loads the first interstitial.
            UnityAds.initialize(getApplicationContext(), AdsData.UnityGameId, AdsData.UnityTestMode,  this);
            animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
            PortraitConfig = getResources().getConfiguration();
            System.gc();

            ActiveInd = 0;
            // Starting tool: slot 0, fill mode, width 5, first pattern.
            GamesData.brushSize = 5;
            ActiveColorInd = 0;
            isErase = false;
            Mode = Main.COLORING_FILL;
            GamesData.ShaderResourceInd = 0;

            // Views are looked up only after SetContentViewAD has set the layout.
            puzzleView = findViewById(R.id.puzzle);


            HorizontalScrollView horizontalScrollView1 = findViewById(R.id.horizontalScrollView1);

            c1Button = findViewById(R.id.col1);
            c2Button = findViewById(R.id.col2);
            c3Button = findViewById(R.id.col3);
            rainButton = findViewById(R.id.rain);
            chooseImageButton = findViewById(R.id.images);
            transparentButton = findViewById(R.id.transpar_button);
            undoButton=findViewById(R.id.undo);
            magicButton =findViewById(R.id.magic);
            bShare=findViewById(R.id.share);
            modeButton = findViewById(R.id.mode);
            eraserButton = findViewById(R.id.eraser);
            curActionButton = findViewById(R.id.curr_action);

            color1 = findViewById(R.id.color1);
            color2 = findViewById(R.id.color2);
            color3 = findViewById(R.id.color3);

            // Publishes the puzzle view and first color button through the thread-locals.
            setContext(puzzleView);
            setContext(c1Button);

            // The bar is 60 dp when AdProvider.canFit accepts 728 for these resources, else 50 dp;
            // applyDimension turns dp into pixels, so 60 dp at density 2.0 is 120 px. This one
            // value sizes every button and icon below.
            param = horizontalScrollView1.getLayoutParams();
            if (AdProvider.canFit(728, getResources()))
               param.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  60, getResources().getDisplayMetrics());
            else
                param.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  50, getResources().getDisplayMetrics());


            LinearLayout linearLayout = findViewById(R.id.dress_view);
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams)linearLayout.getLayoutParams();
            // Top margin adparams_height (0 here) and a bottom margin equal to the bar height keep
            // the drawing area clear of the bar.
            params1.setMargins(0, adparams_height, 0, param.height);


            android.view.ViewGroup.LayoutParams params;

            // Each tool button becomes a square whose side is the bar height.
            params = c1Button.getLayoutParams();
            params.height = params.width = param.height;

            params = c2Button.getLayoutParams();
            params.height = params.width = param.height;

            params = c3Button.getLayoutParams();
            params.height = params.width = param.height;

            params = rainButton.getLayoutParams();
            params.height = params.width = param.height;

            params = chooseImageButton.getLayoutParams();
            params.height = params.width = param.height;

            params = transparentButton.getLayoutParams();
            params.height=params.width=param.height;

            params = undoButton.getLayoutParams();
            params.height = params.width = param.height;

            params = magicButton.getLayoutParams();
            params.height = params.width = param.height;

            params = bShare.getLayoutParams();
            params.height = params.width = param.height;

            params = modeButton.getLayoutParams();
            params.height = params.width = param.height;

            params = eraserButton.getLayoutParams();
            params.height = params.width = param.height;

            // Draws slot 0 as selected; Main.isRain is static, so it is false here unless an
            // earlier instance in the process left it true.
            DrawColors(c1Button,c2Button,c3Button, color1,color2,color3,
                    GamesData.DrawColor[0],GamesData.DrawColor[1], GamesData.DrawColor[2], Main.isRain);


            // The mode button starts with the fill icon to match Mode = COLORING_FILL.
            BitmapDrawable w = new BitmapDrawable(
                    getResources(),
                    Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                    (
                                            getResources(), R.drawable.color_fill, param.height, param.height),
                            param.height, param.height, true)
            );
        modeButton.setBackground(w);


        // A single tap selects slot 0 and arms curActionButton to reopen its picker; a double tap
        // or long press selects it and opens the color picker at once. Each path clears the shader
        // and eraser before setting the slot color.
        c1Button.setOnClickListener(new DoubleClickListener()
        {
           @Override
           public void onSingleClick(View view )
           {
            try {
                StartAnimation(view);
                Main.isErase = false;
                Main.isRain = false;
                Main.ActiveColorInd = 0;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);
                DrawColors(c1Button, c2Button, c3Button,
                        color1, color2, color3,

                        GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2], Main.isRain);
                puzzleView.invalidate();
                // CurActionParam and CurAction tell the floating button which slot's picker to
                // open.
                curActionButton.setImageResource(R.drawable.mc);
                curActionButton.show();
                CurActionParam = 0;
                CurAction = ACTIONS.CHOOSE_COLOR;
            }
            catch (NullPointerException e) {e.printStackTrace();}
           }

            @Override
            public void onDoubleClick(View view)
            {
                try {
                    Main.isErase = false;
                    Main.isRain = false;
                    Main.ActiveColorInd = 0;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);
                    changeDrawColor();
                }
                catch (NullPointerException e) {e.printStackTrace();}
            }
        });

        // Returning false reports the long press as not consumed.
        c1Button.setOnLongClickListener(view -> {
            try {
                isErase = false;
                isRain = false;
                ActiveColorInd = 0;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                changeDrawColor();
             }
            catch (NullPointerException e) {e.printStackTrace();}
            return false;
        });

        // Same as slot 0 for index 1; DrawColors gets slot 1 first, then slots 0 and 2.
        c2Button.setOnClickListener(new DoubleClickListener()
        {
           @Override
           public void onSingleClick(View view )
           {
              try{
                StartAnimation(view);
                Main.isErase = false;
                Main.isRain = false;
                Main.ActiveColorInd = 1;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);
                DrawColors(c2Button, c1Button, c3Button,
                        color2, color1, color3,

                        GamesData.DrawColor[1], GamesData.DrawColor[0], GamesData.DrawColor[2], Main.isRain);
                puzzleView.invalidate();
                curActionButton.setImageResource(R.drawable.mc);
                curActionButton.show();
                CurActionParam = 1;
                CurAction = ACTIONS.CHOOSE_COLOR;
             }
             catch (NullPointerException e) {e.printStackTrace();}
           }
           @Override
           public void onDoubleClick(View view)
           {
              try {
                  Main.isErase = false;
                  Main.isRain = false;
                  Main.ActiveColorInd = 1;
                  GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                  PuzzleView.mPaint.setShader(null);
                  PuzzleView.mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);
                  changeDrawColor();
              }
              catch (NullPointerException e) {e.printStackTrace();}

           }
        });


        c2Button.setOnLongClickListener(view -> {
         try {
               isErase = false;
               isRain = false;
               ActiveColorInd = 1;
               GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
               PuzzleView.mPaint.setShader(null);
               PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

               changeDrawColor();
             }
          catch (NullPointerException e) {e.printStackTrace();}
          return false;
        });


        // Slot 2 passes its views in the order 3, 2, 1, the order the pattern button and the
        // picker's case 2 also use.
        c3Button.setOnClickListener(new DoubleClickListener()
        {
           @Override
           public void onSingleClick(View view )
           {
              try{
                StartAnimation(view);
                Main.isErase = false;
                Main.isRain = false;
                Main.ActiveColorInd = 2;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                PuzzleView.mPaint.setShader(null);
                PuzzleView.mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);

                 DrawColors(c3Button, c2Button, c1Button, color3,
                    color2, color1,
                    GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], Main.isRain);
                 puzzleView.invalidate();
                 curActionButton.setImageResource(R.drawable.mc);
                 curActionButton.show();
                 CurActionParam = 2;
                 CurAction = ACTIONS.CHOOSE_COLOR;
              }
               catch (NullPointerException e) {e.printStackTrace();}
           }
           @Override
           public void onDoubleClick(View view)
           {
               try{
                    Main.isErase = false;
                    Main.isRain = false;
                    Main.ActiveColorInd = 2;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                   PuzzleView.mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);
                    changeDrawColor();
                  }
                 catch (NullPointerException e) {e.printStackTrace();}
           }
        });

        // Here the state changes sit before the try, so they stand even if the paint calls throw.
        c3Button.setOnLongClickListener(view -> {
            isErase = false;
            isRain = false;
            ActiveColorInd = 2;
            GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
            try {
                  PuzzleView.mPaint.setShader(null);
                  PuzzleView.mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);
                  changeDrawColor();
            }
            catch (NullPointerException e) {e.printStackTrace();}
             return false;
        });


        // A single tap makes the current pattern the paint: the resource at ShaderResourceInd in
        // GamesData.Shaders is decoded and tiled with REPEAT on both axes. The double tap and long
        // press do the same, then open shader_choose.
        rainButton.setOnClickListener(new DoubleClickListener()
        {
           @Override
           public void onSingleClick(View view )
           {
              try {
                StartAnimation(view);
                Main.isErase = false;
                Main.isRain = true;
                GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;
                fillBMP =  BitmapFactory.decodeResource(view.getContext().getResources(), GamesData.Shaders.get(GamesData.ShaderResourceInd));
                fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                PuzzleView.mPaint.setShader(fillBMPshader);
                // Strips are passed in the order 3, 2, 1 with their own colors, so each strip
                // keeps its color while every slot icon turns small and the pattern icon large.
                DrawColors(c3Button, c2Button, c1Button, color3,
                    color2, color1,
                    GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], Main.isRain);
                // In fill mode the pattern switches the tool to the thickest pen, width 40, with
                // its icon; while isRain stays true the mode button never goes back to fill.
                if (Main.Mode == Main.COLORING_FILL)
                {
                    BitmapDrawable w1 = new BitmapDrawable(
                            getResources(),
                            Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                            (
                                                    getResources(), R.drawable.pencil3, param.height, param.height),
                                    param.height, param.height, true)
                    );

                    GamesData.brushSize = 40;
                    PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                    Mode = Main.PEN_DRAW3;
                    modeButton.setBackground(w1);
                }
                // curActionButton now opens the pattern chooser.
                curActionButton.setImageResource(R.drawable.setting);
                curActionButton.show();
                CurAction = ACTIONS.CHOOSE_SHADER;
                puzzleView.invalidate();
               }
              catch (NullPointerException e) {e.printStackTrace();}
           }

           @Override
           public void onDoubleClick(View view)
           {
             try {
                    Main.isErase = false;
                    Main.isRain = true;
                    fillBMP = BitmapFactory.decodeResource(view.getContext().getResources(), GamesData.Shaders.get(GamesData.ShaderResourceInd));
                    fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    PuzzleView.mPaint.setShader(fillBMPshader);
                    DrawColors(c3Button, c2Button, c1Button, color3,
                    color2, color1,
                    GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], Main.isRain);
                    if (Main.Mode == Main.COLORING_FILL)
                    {
                        BitmapDrawable w1 = new BitmapDrawable(
                                getResources(),
                                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                                (
                                                        getResources(), R.drawable.pencil3, param.height, param.height),
                                        param.height, param.height, true)

                        );

                        GamesData.brushSize = 40;
                        PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Main.Mode = Main.PEN_DRAW3;
                        modeButton.setBackground(w1);
                    }
                    puzzleView.invalidate();
                    // ActiveType is shader by the time shader_choose starts.
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;
                    Intent myIntent = new Intent(view.getContext(), shader_choose.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
                catch (NullPointerException e) {e.printStackTrace();}
           }
        });

        // Long press mirrors the double tap and also returns false.
        rainButton.setOnLongClickListener(view -> {
           try {
              Main.isErase = false;
              isRain = true;
              fillBMP = BitmapFactory.decodeResource(view.getContext().getResources(), GamesData.Shaders.get(GamesData.ShaderResourceInd));
              fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
              PuzzleView.mPaint.setShader(fillBMPshader);
              DrawColors(c3Button, c2Button, c1Button, color3,
                    color2, color1,
                    GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], Main.isRain);
              if (Main.Mode == Main.COLORING_FILL)
              {
                BitmapDrawable w1 = new BitmapDrawable(
                        getResources(),
                        Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                        (
                                                getResources(), R.drawable.pencil3, param.height, param.height),
                                param.height, param.height, true)

                );

                GamesData.brushSize = 40;
                PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                Mode = Main.PEN_DRAW3;
                modeButton.setBackground(w1);
            }
            puzzleView.invalidate();
             GamesData.ActiveType = GamesData.RESOURCE_TYPE.shader;
            Intent myIntent = new Intent(view.getContext(), shader_choose.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
           }
           catch (NullPointerException e) {e.printStackTrace();}
          return false;
        });

        chooseImageButton.setOnClickListener(this);
        // Opens the transparency screen with no throttle and no ad.
        transparentButton.setOnClickListener(view -> {
                try {
                    Intent myIntent = new Intent(view.getContext(), TransparencyMain.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
                catch (NullPointerException e) {e.printStackTrace();}
        });
        // Undo goes straight to the view, outside onClick's throttle.
        undoButton.setOnClickListener(view -> {
            if (puzzleView != null)
                puzzleView.UnDo();
        });
        // Magic and share go through the one-second throttle in onClick.
        magicButton.setOnClickListener(this);
        bShare.setOnClickListener(this);


        // Cycles fill -> thin pen -> medium pen -> thick pen
        modeButton.setOnClickListener(view -> {
            // Fill steps to default: width 5, thin pen. Widths then run 5, 20, 40. From the thick
            // pen, isRain decides: false returns to fill and leaves width 40 on the paint, true
            // goes back to the thin pen, so a pattern never reaches fill here.
            try {
                BitmapDrawable w1;
                switch (Mode) {
                case Main.PEN_DRAW1:
                    w1 = new BitmapDrawable(
                            getResources(),
                            Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                            (
                                                    getResources(), R.drawable.pencil2, param.height, param.height),
                                    param.height, param.height, true)

                    );
                    GamesData.brushSize = 20;
                    PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                    Mode = Main.PEN_DRAW2;
                    break;

                case Main.PEN_DRAW2:
                    w1 = new BitmapDrawable(
                            getResources(),
                            Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(
                                            getResources(), R.drawable.pencil3, param.height, param.height),
                                    param.height, param.height, true)
                    );
                    GamesData.brushSize = 40;
                    PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                    Mode = Main.PEN_DRAW3;
                    break;

                case Main.PEN_DRAW3:
                    if (!isRain) {
                        w1 = new BitmapDrawable(
                                getResources(),
                                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(
                                                getResources(), R.drawable.color_fill, param.height, param.height),
                                        param.height, param.height, true));
                        Mode = Main.COLORING_FILL;
                    } else {
                        w1 = new BitmapDrawable(
                                getResources(),
                                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(
                                                getResources(), R.drawable.pencil1, param.height, param.height),
                                        param.height, param.height, true)
                        );
                        GamesData.brushSize = 5;
                        PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                        Mode = Main.PEN_DRAW1;
                    }
                    break;

                default:
                    w1 = new BitmapDrawable(
                            getResources(),
                            Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                            (
                                                    getResources(), R.drawable.pencil1, param.height, param.height),
                                    param.height, param.height, true)

                    );

                    GamesData.brushSize = 5;
                    PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
                    Mode = Main.PEN_DRAW1;
                    break;
            }
                // One icon is decoded per tap, and the drawable chosen in the switch is set once
                // here.
                modeButton.setBackground(w1);
            }
            catch (NullPointerException e) {e.printStackTrace();}
        });

        // Erasing paints opaque white at full ink density with the current brush width and no
        // shader.
        eraserButton.setOnClickListener(view -> {
           // Mode, isRain and ActiveType are left as they were, and the floating button is hidden.
           try {
               StartAnimation(view);
               PuzzleView.mPaint.setShader(null);
               PuzzleView.mPaint.setStrokeWidth(GamesData.brushSize);
               GamesData.inkDensity = 255;
               isErase = true;
               PuzzleView.mPaint.setColor(Color.WHITE);
               puzzleView.invalidate();
               curActionButton.hide();
           }
           catch (NullPointerException e) {e.printStackTrace();}
        });

        // Dispatches on the last CurAction, which the c1Button.performClick at the end of onCreate
        // sets to CHOOSE_COLOR before any user tap. CHOOSE_COLOR has no break of its own and ends
        // at CHOOSE_BRUSH's break, which does nothing more.
        curActionButton.setOnClickListener(view -> {
            switch (CurAction) {
                case CHOOSE_SHADER:
                    Intent myIntent = new Intent(view.getContext(), shader_choose.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                    break;


                    // Selects the slot recorded in CurActionParam and opens its picker, as a
                    // double tap on that slot would.
                    case CHOOSE_COLOR:
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = CurActionParam;
                    GamesData.ActiveType = GamesData.RESOURCE_TYPE.none;
                    PuzzleView.mPaint.setShader(null);
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

                    changeDrawColor();


                case CHOOSE_BRUSH:
                    break;
            }
        });

        // The remaining icons are decoded and sized like the others.
        w = new BitmapDrawable(
                getResources(),
                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                (
                                        getResources(), R.drawable.images, param.height, param.height),
                        param.height, param.height, true)
        );
        chooseImageButton.setBackground(w);

        w = new BitmapDrawable(
                getResources(),
                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                (
                                        getResources(), R.drawable.transparent, param.height, param.height),
                        param.height, param.height, true)
        );
        transparentButton.setBackground(w);

        w = new BitmapDrawable(
                getResources(),
                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                (
                                        getResources(), R.drawable.undo, param.height, param.height),
                        param.height, param.height, true)
        );
        undoButton.setBackground(w);

        w = new BitmapDrawable(
                getResources(),
                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                (
                                        getResources(), R.drawable.magic, param.height, param.height),
                        param.height, param.height, true)
        );
        magicButton.setBackground(w);

        w = new BitmapDrawable(
                getResources(),
                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                (
                                        getResources(), R.drawable.share, param.height, param.height),
                        param.height, param.height, true)
        );
        bShare.setBackground(w);

        w = new BitmapDrawable(
                getResources(),
                Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource
                                (
                                        getResources(), R.drawable.eraser, param.height, param.height),
                        param.height, param.height, true)
        );
        eraserButton.setBackground(w);


            // The library's static init runs before SetPicture; the paint color is then taken from
            // the active slot.
            PuzzleView.PuzzleViewInit();
            puzzleView.SetPicture();
            PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);

            // Runs slot 0's single-tap path: it selects the slot, shakes it and arms
            // curActionButton with CHOOSE_COLOR and slot 0.
            c1Button.performClick();
    }

    @Override
    public void onClick(View v)
    {
        System.gc();

        // Drops any click within 1,000 ms of the last accepted one, across every button routed
        // here. Example: accepted at 5,000, a tap at 5,800 is ignored and the mark stays at 5,000;
        // one at 6,000 is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.share)
        {
            // Share steps the interstitial counter first, then saves and shares.
            ShowInterstitial();
            DoShare();
        }
        else
        if (v.getId() == R.id.save)
        {
            // Saves with a toast after stepping the interstitial counter.
            ShowInterstitial();
            StoreByteImage("ColorPage", false);
        }
        else
        if (v.getId() == R.id.images)
        {
            isChooseDialogOpen = true;
            // my_view is stored before OpenChooseDialog, which takes the intent's context from it;
            // the interstitial is stepped after the chooser starts.
            my_view = v;
            OpenChooseDialog();
            ShowInterstitial();
        }
        else
        if (v.getId() == R.id.magic)
        {
                            // Magic shows no ad.
                            if (puzzleView != null)
                            {
                                    puzzleView.DoMagic();
                            }
        }
    }

    /**
     * Marks pictures as the active resource type and starts picture_choose; it reads my_view, so
     * it needs onClick to have set that first.
     */
    void OpenChooseDialog() {
            isChooseDialogOpen = false;
            GamesData.ActiveType = GamesData.RESOURCE_TYPE.pictures;
            Intent myIntent = new Intent(my_view.getContext(), picture_choose.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);

    }

    /**
     * Opens the picker at the active slot's color. On OK the color goes into GamesData.DrawColor
     * at ActiveColorInd as read at that moment, the paint takes it, and the strips are redrawn
     * with that slot first; cancel changes nothing. Each caller clears isRain beforehand, so the
     * redraw uses the plain color icons.
     */
    public void changeDrawColor() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, GamesData.DrawColor[ActiveColorInd], new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                try {
                    GamesData.DrawColor[ActiveColorInd] = color;
                    PuzzleView.mPaint.setColor(GamesData.DrawColor[ActiveColorInd]);
                    puzzleView.invalidate();
                    // Each case passes the views in the same order as that slot's own tap handler.
                    switch (ActiveColorInd) {
                        case 0:
                            DrawColors(c1Button, c2Button, c3Button,
                                    color1, color2, color3,
                                    GamesData.DrawColor[0], GamesData.DrawColor[1], GamesData.DrawColor[2], Main.isRain);
                            break;
                        case 1:
                            DrawColors(c2Button, c1Button, c3Button,
                                    color2, color1, color3,
                                    GamesData.DrawColor[1], GamesData.DrawColor[0], GamesData.DrawColor[2], Main.isRain);
                            break;
                        case 2:
                            DrawColors(c3Button, c2Button, c1Button,
                                    color3, color2, color1,
                                    GamesData.DrawColor[2], GamesData.DrawColor[1], GamesData.DrawColor[0], Main.isRain);
                    }
                } catch (NullPointerException e) {e.printStackTrace();}
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {// nothing to do
            }
        });
        dialog.show();
    }

    /**
     * Pause and resume only pass through; nothing is saved or reloaded here.
     */
    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }


    /**
     * Writes the current picture and records where it went; uri and LastSavedFile describe only
     * this call's result.
     */
    public void StoreByteImage(String image_name, boolean no_message) {
        // Both stay null when nothing is written, so DoShare shares nothing.
        uri = null;
        LastSavedFile = null;
        try {
            // With no PuzzleView.orig nothing is written and no toast is shown.
            if (PuzzleView.orig != null)
            {
                    // From Android Q on, the image goes through MediaStore as a JPEG in Pictures.
                    // It sets uri for DoShare, shows no toast and does not recycle toFile. The
                    // older branch writes a PNG file, records LastSavedFile, toasts unless
                    // no_message, runs the media scanner and recycles toFile. A failed write is
                    // told with a toast.
                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q) {
                        // Example name: ColorPage with a millisecond value of 123456 gives
                        // ColorPage123456.jpg.
                        final String fileName = image_name + System.currentTimeMillis() + ".jpg";

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // The MediaStore entry is created first, then its stream is opened and
                        // filled.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        // The stream is closed even when preparing or writing the picture throws.
                        try (OutputStream outputStream = getContentResolver().openOutputStream(Objects.requireNonNull(uri))) {
                            PrepareSavePicture();
                            // Quality 100 is the highest JPEG setting.
                            toFile.compress(Bitmap.CompressFormat.JPEG, 100, Objects.requireNonNull(outputStream));
                        }
                    }
                    else
                    {
                    // Saves under ColoringImages at the external storage root, creating the folder
                    // if needed.
                    String folderName = "/ColoringImages";
                    File folder = new File(Environment.getExternalStorageDirectory().getPath() + folderName);
                    folder.mkdirs();
                    String filename = image_name + System.currentTimeMillis();
                    String file_path_full = folder + "/" + filename + ".png";
                    // Recorded before the write; the catch clears it again if writing fails.
                    LastSavedFile = file_path_full;
                    try (OutputStream fOut = new FileOutputStream(folder + "/" + filename + ".png")) {
                        PrepareSavePicture();
                        toFile.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        // Flushed before the try-with-resources block closes the stream.
                        fOut.flush();
                    }

                    if (!no_message)
                        Toast.makeText(getBaseContext(), getString(R.string.img_saved), Toast.LENGTH_SHORT).show();
                    File f = new File(folder + "/" + filename + ".png");
                    // Scans the new file so media apps can list it.
                    new SingleMediaScanner(this, f);
                    // Frees toFile's pixels once written; PrepareSavePicture makes a new bitmap
                    // next time.
                    toFile.recycle();
                }
            }

        } catch (IOException e) {
            // A failed write clears both results, so DoShare shares nothing, and the user is told
            // by toast.
            e.printStackTrace();
            uri = null;
            LastSavedFile = null;
            Toast.makeText(getBaseContext(), getString(R.string.img_not_saved), Toast.LENGTH_SHORT).show();
        }
    }

    public void DoShare()
    {
        // Saves silently first, because the share intent below uses the uri (API 29+) or
        // LastSavedFile set by that save. If nothing was written, both are null and nothing is
        // shared.
        StoreByteImage("ColorPage", true);
        if (uri == null && LastSavedFile == null)
            return;
        Intent share = new Intent(Intent.ACTION_SEND);
        // The MediaStore copy is a JPEG; the older branch's file is a PNG.
        share.setType("image/jpeg");
        // The same cut StoreByteImage uses, so the MediaStore uri is set exactly when this branch
        // reads it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            share.setType("image/png");
            // LastSavedFile is non-null here: the check above passed, and below Q only this
            // branch's save can set either result.
            File sFile = new File(LastSavedFile);
            // The file goes out through FileProvider with authority appID plus .provider, which
            // the app manifest has to declare for getUriForFile to resolve it.
            share.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, AppData.appID + ".provider", sFile));
        }

        // A chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(share, ""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and routed to MyFinish, so the activity closes only through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            MyFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void MyFinish()
    {
        // Game data is saved before asking; Yes then saves the picture with a toast, No just
        // quits, and dismissing the dialog any other way keeps the screen open.
        GamesData.saveData();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(getString(R.string.exit_msg_coloring));
        alertDialogBuilder.setPositiveButton(getString(R.string.yes_msg),
                (arg0, arg1) -> {
                    StoreByteImage("ColorPage", false);
                    quit();
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.no_msg),
                (dialog, id) -> quit());

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public void onDestroy()
    {
        // Drops this instance's references to its own buttons.
        c1Button = c2Button = c3Button=null;
        // The static action button and the thread's views are cleared unless a newer instance
        // has already set its own.
        if (curActionButton == findViewById(R.id.curr_action))
            curActionButton = null;
        if (puzzleViewThreadLocal.get() == findViewById(R.id.puzzle))
            puzzleViewThreadLocal.remove();
        if (buttonC1ThreadLocal.get() == findViewById(R.id.col1))
            buttonC1ThreadLocal.remove();
        rainButton =transparentButton =null;
        modeButton =  eraserButton=null;
        chooseImageButton=undoButton=magicButton=bShare=null;

        // super.onDestroy runs last, after the cleanup above.
        super.onDestroy();
    }

    public void quit()
    {
        // Frees the puzzle view once and nulls it, so a repeated call skips that step before
        // finishing.
        if (puzzleView != null) {
            puzzleView.free();
            puzzleView = null;
        }
        super.finish();
    }
}
