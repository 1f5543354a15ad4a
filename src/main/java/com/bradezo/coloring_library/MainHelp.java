/*
 * Runs a guided tour of the coloring toolbar. onCreate builds the toolbar: every button is a
 * square whose side comes from the screen width, each background image is decoded and scaled to
 * that side, and resource ID lists are filled by name prefix. It then lays a ShowcaseView over the
 * screen. Each press of the showcase button calls onClick, which steps currentShowcase through
 * eleven targets, scrolling the bar as needed, and wraps back to the first target. Several fields
 * are static and shared, so onDestroy clears the static view references.
 */
package com.bradezo.coloring_library;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextPaint;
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
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.bradezo.framework_library.AdProvider;
import com.bradezo.framework_library.BitmapLoad;

import java.util.ArrayList;

/**
 * The activity is the click listener for the showcase and for four toolbar buttons, but onClick
 * never looks at which view was pressed. Every such click advances the tour by one step.
 */
public class MainHelp extends Activity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity; onCreate resets it to 0 along with the other mode
     * fields below.
     */
    public static int ActiveInd;
    static int LineWidth= 5;
    public static int ActiveColorInd;
    public static int Mode;
    public static boolean isErase;
    public static int ShaderResourceInd;
    /**
     * Six colors, indexed 0 to 5, which onCreate passes to DrawColors as the backgrounds of the
     * six swatch layouts.
     */
    public static int[] DrawColor= new int[] {Color.RED,Color.GREEN, Color.BLUE,
            Color.CYAN, Color.MAGENTA, Color.YELLOW
    };

    /**
     * IDs of raw resources named p1, p2, … in ascending order, filled by loadResource.
     */
    public static ArrayList<Integer> Imgid;
    /**
     * IDs of drawable resources named p1, p2, …, filled the same way as Imgid.
     */
    public static ArrayList<Integer> Imgid_pr;
    /**
     * IDs of drawables named shader1, shader2, …, in ascending order.
     */
    public static ArrayList<Integer> MyShader;
    /**
     * IDs of drawables named pattern1, pattern2, …, in ascending order.
     */
    public static ArrayList<Integer> Pattern;
    /**
     * Filled with the default display's metrics, once near the start of onCreate and again before
     * the resource lists are loaded.
     */
    public static DisplayMetrics dm;
    /**
     * Static references to views of this activity; onDestroy sets them back to null.
     */
    public static Button c1Button,c2Button,c3Button,c4Button,c5Button,c6Button,rainButton,transparentButton,bSave,bShare;
    private Button chooseImageButton,modeButton,eraserButton,magicButton,undoButton;
    /**
     * Written by DrawColors: true after the rainbow layout is applied, false after the plain one.
     */
    public static boolean withShader= false;
    /**
     * Decides which branch DrawColors takes; it starts false, so onCreate draws the plain layout.
     */
    static boolean isRain= false;

    /**
     * The configuration captured in onCreate; onConfigurationChanged passes it to the superclass
     * instead of the new one.
     */
    Configuration PortraitConfig;
    Animation animShake;
    static Activity activity;
    TextPaint paint;

    ShowcaseView show_v;
    HorizontalScrollView sv;
    /**
     * Index of the next tour step, from 0 to 10; onClick reads it and then advances it.
     */
    int currentShowcase= 0;

    LinearLayout color1,color2,color3,color4,color5,color6;
    /**
     * Layout params of the horizontal scroll view. Their height, set in onCreate, is the side
     * length used for every toolbar button and bitmap, and the scroll offsets in onClick are
     * multiples of it.
     */
    ViewGroup.LayoutParams param;

    private void SetContentViewAD()
    {
        setContentView(R.layout.help_layout);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Window features must be requested before setContentView, which SetContentViewAD calls
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity= this;
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Captured here so that later configuration changes can be answered with this first
        // configuration.
        PortraitConfig= getResources().getConfiguration();
        System.gc();

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Static mode state is reset on each creation, because the statics keep values left by
        // earlier instances.
        ActiveInd= 0;

        SetContentViewAD();
        LineWidth=5;
        ActiveColorInd=0;
        Mode= 1;
        isErase= false;
        ShaderResourceInd= 0;

        // This local shadows the field sv. The field is only assigned on the last line of
        // onCreate, and onClick scrolls through the field.
        HorizontalScrollView sv= findViewById(R.id.horizontalScrollView1);
        c1Button=findViewById(R.id.col1);
        c2Button=findViewById(R.id.col2);
        c3Button=findViewById(R.id.col3);
        c4Button=findViewById(R.id.col4);
        c5Button=findViewById(R.id.col5);
        c6Button=findViewById(R.id.col6);
        rainButton= findViewById(R.id.rain);
        chooseImageButton= findViewById(R.id.images);
        transparentButton=findViewById(R.id.transpar_button);
        undoButton=findViewById(R.id.undo);
        magicButton=findViewById(R.id.magic);
        bShare=findViewById(R.id.share);
        bSave=findViewById(R.id.save);
        modeButton=findViewById(R.id.mode);
        eraserButton=findViewById(R.id.eraser);
        color1=findViewById(R.id.color1);
        color2=findViewById(R.id.color2);
        color3=findViewById(R.id.color3);
        color4=findViewById(R.id.color4);
        color5=findViewById(R.id.color5);
        color6=findViewById(R.id.color6);

        // Toolbar button size depends on the screen width
        param =sv.getLayoutParams();
        // The bar is 60dp tall when AdProvider.canFit accepts 728dp, otherwise 50dp. The value is
        // converted to pixels for the screen density: at density 2.0 that gives 120px or 100px.
        if(AdProvider.canFit(728, getResources())){
            param.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,getResources().getDisplayMetrics());
        } else {
            param.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics());
        }

        // Each toolbar button is made a square of side param.height by changing its params in
        // place. Because this happens before the first layout pass, the new size is picked up
        // there.
        ViewGroup.LayoutParams params= c1Button.getLayoutParams();
        params.height= params.width= param.height;

        params = c2Button.getLayoutParams();
        params.height= params.width= param.height;

        params = c3Button.getLayoutParams();
        params.height= params.width= param.height;

        params = c4Button.getLayoutParams();
        params.height= params.width= param.height;

        params = c5Button.getLayoutParams();
        params.height= params.width= param.height;

        params = c6Button.getLayoutParams();
        params.height= params.width= param.height;

        params= rainButton.getLayoutParams();
        params.height= params.width= param.height;

        params= chooseImageButton.getLayoutParams();
        params.height= params.width= param.height;

        params= transparentButton.getLayoutParams();
        params.height= params.width= param.height;

        params= undoButton.getLayoutParams();
        params.height= params.width= param.height;

        params= magicButton.getLayoutParams();
        params.height= params.width= param.height;

        params= bShare.getLayoutParams();
        params.height= params.width= param.height;

        params= bSave.getLayoutParams();
        params.height= params.width= param.height;

        params= modeButton.getLayoutParams();
        params.height= params.width= param.height;

        params= eraserButton.getLayoutParams();
        params.height= params.width= param.height;

        // With isRain false, the first swatch button gets the large frame and the other five the
        // small one.
        DrawColors(c1Button, c2Button, c3Button, c4Button, c5Button, c6Button, color1, color2, color3, color4, color5, color6, DrawColor[0],DrawColor[1], DrawColor[2], DrawColor[3], DrawColor[4],DrawColor[5], isRain);

        // The image is decoded at a sampled size close to param.height, then scaled to exactly
        // param.height by param.height with filtering on. The same pattern is used for each button
        // image below.
        BitmapDrawable d_modeButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.color_fill,param.height,param.height),param.height,param.height,true));
        modeButton.setBackground(d_modeButton);

        // Only this button and the three below get a listener here; all four advance the tour
        // through onClick.
        chooseImageButton.setOnClickListener(this);

        magicButton.setOnClickListener(this);
        bShare.setOnClickListener(this);
        bSave.setOnClickListener(this);

        BitmapDrawable d_transparentButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.transparent,param.height,param.height),param.height,param.height,true));
        transparentButton.setBackground(d_transparentButton);

        BitmapDrawable d_chooseImageButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.images,param.height,param.height),param.height,param.height,true));
        chooseImageButton.setBackground(d_chooseImageButton);

        BitmapDrawable d_undoButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.undo,param.height,param.height),param.height,param.height,true));
        undoButton.setBackground(d_undoButton);

        BitmapDrawable d_magicButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.magic,param.height,param.height),param.height,param.height,true));
        magicButton.setBackground(d_magicButton);

        BitmapDrawable d_shareButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.share,param.height,param.height),param.height,param.height,true));
        bShare.setBackground(d_shareButton);

        BitmapDrawable d_saveButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.save,param.height,param.height),param.height,param.height,true));
        bSave.setBackground(d_saveButton);

        BitmapDrawable d_eraserButton = new BitmapDrawable (getResources(),Bitmap.createScaledBitmap(
                BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.eraser,param.height,param.height),param.height,param.height,true));
        eraserButton.setBackground(d_eraserButton);

        dm= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each list is created empty and then filled in name order by loadResource; rows are added
        // until the first missing number.
        Imgid= new ArrayList<Integer>();
        loadResource("p","raw",Imgid);
        Imgid_pr= new ArrayList<Integer>();
        loadResource("p","drawable",Imgid_pr);
        Pattern= new ArrayList<Integer>();
        loadResource("pattern","drawable",Pattern);
        MyShader= new ArrayList<Integer>();
        loadResource("shader","drawable",MyShader);

        if( Imgid==null||Imgid_pr==null||Pattern==null||MyShader==null) finish();

        // Simulated only when at least one raw p-resource was found.
        if(Imgid.size()!=0)
            c1Button.performClick();

        // Text size comes in three tiers by screen width: at least 728dp gives 60dp, at least
        // 480dp gives 30dp, and anything narrower gives 25dp. For example, a 600dp-wide screen
        // gets 30dp text.
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        if(canFit(728, getResources())) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        } else if(canFit(480, getResources())){
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        } else {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
        }
        paint.setColor(Color.RED);

        // Places the showcase button at the top right. The 16dp margin is computed as density × 16
        // and truncated, so density 2.625 gives 42px.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = (int) (getResources().getDisplayMetrics().density * 16);
        lps.setMargins(margin, margin, margin, margin);
        // The first step shows the general text on R.id.puzzle. This activity is the builder's
        // click listener, so each press of the showcase button calls onClick.
        show_v= new ShowcaseView.Builder(this)
                .setContentText(R.string.general_desc)
                .setOnClickListener(this).setContentTextPaint(paint)
                .setTarget(new ViewTarget(R.id.puzzle,MainHelp.this))
                .withHoloShowcase()
                .build();
        show_v.setButtonPosition(lps);
        this.sv = findViewById(R.id.horizontalScrollView1);
    }//end of onCreate()

    @Override
    public void onClick(View v) {
        // Step n shows target n + 1 of the tour, since the general step is already on screen from
        // onCreate. Case 10 returns to the general text and sets -1, so the increment below yields
        // 0 and the tour loops: after eleven presses it is back at the color button step.
        switch (currentShowcase) {
            case 0:
                // Scrolls back to the left edge so the first color swatch is on screen before it
                // is highlighted.
                sv.scrollTo(0, 0);
                show_v.setContentText(getString(R.string.color_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.color1,MainHelp.this),true);
                break;
            case 1:
                show_v.setContentText(getString(R.string.transparency_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.transpar,MainHelp.this),true);
                break;
            case 2:
                // Scrolls right by six button widths so the rainbow target is in view; with
                // param.height at 120px that is 720px.
                sv.scrollTo(6*param.height, 0);
                show_v.setContentText(getString(R.string.rainbow_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.rainbow,MainHelp.this),true);
                break;
            case 3:
                show_v.setContentText(getString(R.string.mode_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.mode,MainHelp.this),true);
                break;
            case 4:
                show_v.setContentText(getString(R.string.erase_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.eraser,MainHelp.this),true);
                break;
            case 5:
                show_v.setContentText(getString(R.string.images_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.images,MainHelp.this),true);
                break;
            case 6:
                // Scrolls right by ten button widths, so 1200px when buttons are 120px.
                sv.scrollTo(10*param.height, 0);
                show_v.setContentText(getString(R.string.undo_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.undo,MainHelp.this),true);
                break;
            case 7:
                show_v.setContentText(getString(R.string.magic_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.magic,MainHelp.this),true);
                break;
            case 8:
                show_v.setContentText(getString(R.string.share_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.share,MainHelp.this),true);
                break;
            case 9:
                show_v.setContentText(getString(R.string.save_button_desc));
                show_v.setShowcase(new ViewTarget(R.id.save,MainHelp.this),true);
                break;
            case 10:
                show_v.setContentText(getString(R.string.general_desc));
                show_v.setShowcase(new ViewTarget(R.id.puzzle,MainHelp.this),true);
                currentShowcase=-1;
                break;
        }
        currentShowcase++;
    }
    //______________________________________________________________________________________________
    public static boolean canFit(int adWidth, Resources res){
        int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, res.getDisplayMetrics());
        if(res.getDisplayMetrics().widthPixels < widthPixels){
            return false;
        } else {
            return true;
        }
    }
    //______________________________________________________________________________________________
    private void DrawColors(Button bt1, Button bt2, Button bt3, Button bt4, Button bt5, Button bt6,
                            LinearLayout lay1, LinearLayout lay2, LinearLayout lay3, LinearLayout lay4, LinearLayout lay5, LinearLayout lay6,
                            int c1, int c2, int c3,int c4, int c5, int c6, boolean isRainbow) {
        try {
            if (isRainbow==true) {
                lay1.setBackgroundColor(c1);
                lay2.setBackgroundColor(c2);
                lay3.setBackgroundColor(c3);
                lay4.setBackgroundColor(c4);
                lay5.setBackgroundColor(c5);
                lay6.setBackgroundColor(c6);

                // A single drawable instance, d1, is set on all six swatch buttons.
                BitmapDrawable d1 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.color_small,param.height, param.height),param.height, param.height, true));
                BitmapDrawable d2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.shader_big,param.height, param.height),param.height, param.height, true));

                bt1.setBackground(d1);
                bt2.setBackground(d1);
                bt3.setBackground(d1);
                bt4.setBackground(d1);
                bt5.setBackground(d1);
                bt6.setBackground(d1);
                rainButton.setBackground(d2);

                withShader = true;
            } else {
                BitmapDrawable d1 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.color_small,param.height, param.height),param.height, param.height, true));
                BitmapDrawable d2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.color_big,param.height, param.height),param.height, param.height, true));
                BitmapDrawable d3 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),R.drawable.shader_small,param.height, param.height),param.height, param.height, true));

                bt1.setBackground(d2);
                bt2.setBackground(d1);
                bt3.setBackground(d1);
                bt4.setBackground(d1);
                bt5.setBackground(d1);
                bt6.setBackground(d1);
                rainButton.setBackground(d3);

                lay1.setBackgroundColor(c1);
                lay2.setBackgroundColor(c2);
                lay3.setBackgroundColor(c3);
                lay4.setBackgroundColor(c4);
                lay5.setBackgroundColor(c5);
                lay6.setBackgroundColor(c6);

                withShader = false;
            }
        } catch (NullPointerException e) {
            return;
        }
    }
    //______________________________________________________________________________________________
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Passes the configuration captured in onCreate instead of newConfig.
        super.onConfigurationChanged(PortraitConfig);
    }
    //______________________________________________________________________________________________
    public void loadResource(String PrefixMask, String resource, ArrayList<Integer> ar)
    {
        int r=1;
        while(true) {
            int resourse= getResources().getIdentifier(PrefixMask+r, resource, getPackageName());
            if(resourse==0) return;
            ar.add(resourse);
            r++;
        }
    }
    //______________________________________________________________________________________________
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (the method returns true) so the default handling does not also run,
        // and the activity finishes through MyFinish. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //______________________________________________________________________________________________
    public void MyFinish()
    {
        // Delegates to quit, which ends the activity.
        quit();
    }
    //______________________________________________________________________________________________
    @Override
    public void onDestroy()
    {
        // These buttons and the activity are static, so they are cleared to stop them holding
        // this destroyed activity and its views.
        activity= null;
        c1Button= null;
        c2Button= null;
        c3Button= null;
        c4Button= null;
        c5Button= null;
        c6Button= null;
        rainButton= null;
        transparentButton= null;
        modeButton= null;
        eraserButton= null;
        chooseImageButton= null;
        undoButton= null;
        magicButton= null;
        bShare= null;
        bSave= null;
        super.onDestroy();
    }
    public void quit() {
        // Calls Activity.finish directly through super.
        super.finish();
    }
}
