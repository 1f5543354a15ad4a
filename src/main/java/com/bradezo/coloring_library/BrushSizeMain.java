/*
 * Shows a brush width picker beside a preview view and writes the chosen width into
 * GamesData.brushSize, which BlankView reads on each draw. onCreate sets the layout before it
 * looks up the views. It then sizes the control panel and picker, wires the picker to update the
 * preview and initialises BrushSizeView. The activity and its views are held in statics, which
 * onDestroy clears only for the current instance.
 */
package com.bradezo.coloring_library;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.bradezo.framework_library.AdProvider;
import com.bradezo.framework_library.GetScreenResolution;

public class BrushSizeMain extends Activity {

    /**
     * Index into DrawColor; onCreate resets it to 0, so the preview brush starts red.
     */
    public static int ActiveColorInd = 0;
    public static int ActiveInd = 0;
    public static int[] DrawColor = {Color.RED, Color.GREEN, Color.BLUE};
    static BrushSizeView brushSizeView;
    static Activity activity;
    static NumberPicker np;
    static int LineWidth = 5;
    Configuration PortraitConfig;


    private void SetContentViewAD() {

            setContentView(R.layout.brush_size);

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // - always pass the stored portrait configuration
        super.onConfigurationChanged(PortraitConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks to portrait, letting the sensor pick between the two portrait orientations.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // - portrait only
        // - full screen start
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;
        //---------------------------------------------------------------------------
        PortraitConfig = getResources().getConfiguration();
        System.gc();
        GetScreenResolution.GetDispMetrics(this.getWindowManager());

        // Must come before SetContentViewAD, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ActiveInd = 0;
        SetContentViewAD();
        LineWidth = 5;
        ActiveColorInd = 0;
        //-----------------------------------------------------------------------
        brushSizeView = findViewById(R.id.puzzle);
        np = findViewById(R.id.np);
        RelativeLayout RL1 = findViewById(R.id.control_view);
        ViewGroup.LayoutParams params = RL1.getLayoutParams();

        // The panel is 160 dp tall when AdProvider.canFit(728, ...) is true and 150 dp otherwise;
        // at density 2.0 that is 320 or 300 px.
        if(AdProvider.canFit(728, getResources())) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        }
        else{
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        }

        ViewGroup.LayoutParams params2 = np.getLayoutParams();
        // The picker gets the same height as the panel.
        params2.height = params.height;

        np.setMinValue(5); // min value 5
        np.setMaxValue(100); // max value 100
        // Values run from 5 to 100; with wrapping, scrolling past 100 goes back to 5.
        np.setWrapSelectorWheel(true);

        np.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // Stores the width for the coloring screen, then updates and redraws the
                        // preview at once.
                        GamesData.brushSize = newVal;
                        brushSizeView.mPaint.setStrokeWidth(newVal);
                        brushSizeView.invalidate();
                    }
                }
        );

        BrushSizeView.BrushSizeViewInit();
        // ActiveColorInd was just reset to 0, so the preview brush is red.
        brushSizeView.mPaint.setColor(DrawColor[ActiveColorInd]);
    }

    /**
     * Clears the statics that hold this activity and its views, unless a newer instance has
     * already set them.
     */
    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
            brushSizeView = null;
            np = null;
            BrushSizeView.MyContext = null;
        }
        super.onDestroy();
    }
}
