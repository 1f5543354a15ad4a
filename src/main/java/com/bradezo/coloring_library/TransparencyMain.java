package com.bradezo.coloring_library;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.content.pm.ActivityInfo;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.bradezo.framework_library.AdProvider;
import com.bradezo.framework_library.GetScreenResolution;

/**
 * Прозрачности
 */
public class TransparencyMain extends Activity {
	
	
	
	public static int DrawColor[] = { 
		Color.RED, Color.GREEN,
		Color.BLUE
		};	
	
	
    public static int ActiveInd ;    	    //общий порядковый номер активной картинки
    public static int ActiveColorInd ;   // порядковый номер активного цвета
    
	Configuration PortraitConfig;		 // конфиг для использования при переходе портрет-ландшафт


	static Activity activity;
	static TransparencyView transparencyView;
	static NumberPicker np;

	//--------------------------------
	private void SetContentViewAD() {
		
			setContentView(R.layout.transparency); 	
		
	};
	//----------------------
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(PortraitConfig);
		
	}
	
	
    //-----------------------блок настройки NumberPicker (особенно для val=15) -------
    public String[] getArrayWithSteps(int iMinValue, int iMaxValue, int iStep) {

    // With (15, 255, 10), (255 - 15) / 10 + 1 = 25 labels, "15" to "255". An iStep of 0 throws
    // ArithmeticException.
    int iElemCountLoc = (iMaxValue - iMinValue) / iStep + 1; 
    String[] sReturnElemLoc = new String[iElemCountLoc];

    for(int i = 0; i < iElemCountLoc; i++) 
    	{
        sReturnElemLoc[i] = String.valueOf(i * iStep + iMinValue);
    	}
      
    return sReturnElemLoc;
 	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		activity = this;
		PortraitConfig = getResources().getConfiguration();
    
		System.gc();
		
						
		GetScreenResolution.GetDispMetrics(this.getWindowManager());
		ActiveInd = 0;		
		SetContentViewAD();
	    
	    ActiveColorInd=0;
		
	    TransparencyMain.transparencyView = findViewById(R.id.puzzle);
	    np = findViewById(R.id.np);
	    RelativeLayout layoutMainControl= findViewById(R.id.control_view);
	    ViewGroup.LayoutParams layoutParams = layoutMainControl.getLayoutParams();
	    // A screen that fits a 728 px ad gets a 160 dp control area, otherwise 150 dp. The picker
	    // uses the same height.
	    if(AdProvider.canFit(728, getResources()))
	    	layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
	    else
	    	layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
	    
	    np.getLayoutParams().height = layoutParams.height;
	    np.setMinValue(0);
	    // The maximum index 24 matches the 25 labels built from getArrayWithSteps(15, 255, 10).
	    np.setMaxValue(24);

	    String numbers[] = getArrayWithSteps(15, 255, 10); 
	    
	    np.setDisplayedValues(numbers);
	    np.setWrapSelectorWheel(true);

	    // Turns inkDensity into a picker index: (105 - 15) / 10 = 9, and label 9 reads "105".
	    np.setValue((GamesData.inkDensity - 15) / 10);	    
	    
	     np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	        @Override
	        public void onValueChange(NumberPicker picker, int oldVal, int newVal){
	        	// This is the inverse of the mapping above: index 9 gives 9 * 10 + 15 = 105, the
	        	// label's value, and the range is 15 to 255.
	        	GamesData.inkDensity = newVal*10 + 15;
	        	transparencyView.mPaint.setAlpha(GamesData.inkDensity);
	        	transparencyView.invalidate();
	    		
	        }
	    }); 	    
	    
        // Must run after the picker height is set, because the drawing height subtracts it.
        TransparencyView.TransparencyViewInit();
	    
   		// Comes after TransparencyViewInit, which replaces mPaint with a fresh red paint.
   		transparencyView.mPaint.setColor(DrawColor[ActiveColorInd]);	    
		transparencyView.invalidate();		

		
   		
	}

	/**
	 * Clears the statics that hold this activity and its views, unless a newer instance has
	 * already set them.
	 */
	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
			transparencyView = null;
			np = null;
		}
		super.onDestroy();
	}

}
