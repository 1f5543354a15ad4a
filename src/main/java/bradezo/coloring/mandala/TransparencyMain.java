package bradezo.coloring.mandala;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.bradezo.coloring_library.GamesData;
import com.bradezo.framework_library.AdProvider;
import com.bradezo.framework_library.GetScreenResolution;

/**
 * Screen for choosing ink density: a picker with 25 entries above a sample stroke drawn by
 * TransparencyView.
 */
public class TransparencyMain extends Activity {
	public static final ThreadLocal<NumberPicker> NumberPickerThreadLocal = new ThreadLocal<>();
	public static int ActiveInd = 0;
	public static final int[] DrawColor = new int[] {
			Color.RED, Color.GREEN, Color.BLUE};
	public static int ActiveColorInd;
	TransparencyView transparencyView;
	NumberPicker np;
	Configuration PortraitConfig;

	public void setContext(NumberPicker el) {NumberPickerThreadLocal.set(el);}

	private void SetContentViewAD() {
		setContentView(R.layout.transparency);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(PortraitConfig);
	}
	//Get array with steps
	public String[] getArrayWithSteps(int start, int end, int step) {
		// Integer division: (255 - 15) / 10 + 1 = 25 strings "15", "25", … "255". If end is not
		// reached in exact steps, it is left out.
		int count = (end - start) / step + 1;
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = String.valueOf(start + i * step);
		}
		return result;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PortraitConfig = this.getResources().getConfiguration();
		System.gc();
		GetScreenResolution.GetDispMetrics(getWindowManager());
		ActiveInd = 0;
		SetContentViewAD();
		ActiveColorInd = 0;
		transparencyView = findViewById(R.id.puzzle);
		np = findViewById(R.id.np);
		// Must come before TransparencyViewInit, which reads the picker from the ThreadLocal.
		setContext(np);
		View controlView = findViewById(R.id.control_view);
		ViewGroup.LayoutParams mParams = controlView.getLayoutParams();
		if (AdProvider.canFit(728, getResources()))
			mParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
					getResources().getDisplayMetrics());
		else mParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
				getResources().getDisplayMetrics());
		// TransparencyViewInit subtracts this height from the screen height to size the sample view.
		np.getLayoutParams().height = mParams.height;
		np.setMinValue(0);
		// Index range 0 to 24 matches the 25 displayed strings; setDisplayedValues needs at least
		// max - min + 1 entries.
		np.setMaxValue(24);      // max val
		String[] values = getArrayWithSteps(15, 255, 10);
		np.setDisplayedValues(values);  // Values list is here
		np.setWrapSelectorWheel(true);  // Loop
		// Density and index map as density = index * 10 + 15, the label's value, e.g. density 125
		// gives index 11 and back. Density must stay in 15 to 255 to give a valid index.
		np.setValue((GamesData.inkDensity - 15) / 10);   //  Default Value
		np.setOnValueChangedListener((picker, oldVal, newVal) -> {
			// Apply the selected ink density to the sample line
			GamesData.inkDensity = newVal * 10 + 15;
			TransparencyView.mPaint.setAlpha(GamesData.inkDensity);
			transparencyView.invalidate();
		});
		// TransparencyViewInit replaces mPaint, so the color is set after it, and the density
		// after the color, as setColor resets the alpha.
		TransparencyView.TransparencyViewInit();
		TransparencyView.mPaint.setColor(TransparencyMain.DrawColor[TransparencyMain.ActiveColorInd]);
		TransparencyView.mPaint.setAlpha(GamesData.inkDensity);
		transparencyView.invalidate();
	}
	@Override
	protected void onDestroy() {
		// The thread's picker is dropped unless a newer instance has already set its own.
		if (NumberPickerThreadLocal.get() == np) NumberPickerThreadLocal.remove();
		super.onDestroy();
	}
}
