/*
 * Start is the launcher screen. onCreate sets the window to portrait and fullscreen, starts
 * LockService, and both binds and starts BackgroundSoundService. It sizes the two picture buttons
 * to the screen and wires up the sound and help buttons. The sound toggle flips
 * GamesData.SoundIsOn and sends "on" or "off" to the music service through the static Messenger.
 * sendMessage can use that Messenger only after myConnection has marked it bound. A click on
 * ColoringPage or Blank clears the backgrounds and opens Main or BlankMain, and onResume paints
 * the backgrounds back. onDestroy saves the sound flag, then stops and unbinds the service.
 */
package com.bradezo.coloring_library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.media.AudioManager;
import android.content.pm.ActivityInfo;
import android.widget.Button;

import com.bradezo.framework_library.AppData;
import com.bradezo.framework_library.GetScreenResolution;

/**
 * Первый open-экран игры
 */
public class Start extends Activity implements View.OnClickListener{

	/**
	 * Used to both bind and start the music service, and again in onDestroy to stop it.
	 */
	public Intent bMusic;
    static Activity activity;
    private Button musicButton;	
    private Button helpButton;
	View playColoringPage;
    View playBlank;
    private static Context context;
    /**
     * elapsedRealtime of the last accepted click; rejected clicks leave it unchanged.
     */
    private long mLastClickTime = 0;
    /**
     * Captured once in onCreate and later handed to super in place of each new configuration.
     */
    private Configuration PortraitConfig;
    

	/**
	 * Static so the static sendMessage can reach it; null before the connection and after a
	 * disconnect.
	 */
	static Messenger myService;


	/**
	 * True only between onServiceConnected and onServiceDisconnected; sendMessage checks it first.
	 */
	static boolean isBound;



	//-------------------------------блок Sound Manager--------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    // Back opens the exit confirmation and is consumed, so only Yes closes the activity.
	    if(keyCode==KeyEvent.KEYCODE_BACK ){
	    	    	

	    	MyFinish();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}    
	
	/**
	 * Передача сообщения в сервис музыки
	 * @param message - текст
	 */
	public static void sendMessage(String message) {
		// A command sent before the asynchronous bind completes is dropped, not queued.
		if (!isBound) return;
		Message msg = Message.obtain(); 
		Bundle bundle = new Bundle();
		// The command travels as a string under the key "MyString"; the music button sends "on" or
		// "off".
		bundle.putString("MyString", message);
	    msg.setData(bundle);
		try {
			// A RemoteException is only logged, and isBound stays true until the system reports
			// the disconnect.
			myService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
	

	
	
	private ServiceConnection myConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			myService = new Messenger(service);
			isBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			myService = null;
			isBound = false;
		}
	};
	//----------------------------------конец блока Sound Manager-------------------

	public void onConfigurationChanged(Configuration newConfig) {

		// Passes the stored portrait configuration, so newConfig itself is never handed on.
		super.onConfigurationChanged(PortraitConfig);
		
	}
	//	----------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The hardware volume keys then adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		System.gc();
		context = getApplicationContext();  		
		      
		startService(new Intent(getApplicationContext(), LockService.class));
		   
		PortraitConfig = getResources().getConfiguration();

        activity=this;        
        setContentView(R.layout.open);
 
  		// The stored flag is read before the button icon is chosen; it defaults to true when no
  		// value is saved.
  		GamesData.SoundIsOn = GamesData.settings.getBoolean("SoundIsOn", true);
  		
        playColoringPage = this.findViewById(R.id.ColoringPage);
        playColoringPage.setOnClickListener(this);
        playBlank = this.findViewById(R.id.Blank);
		playBlank.setOnClickListener(this);
		
		// подгоняем размеры playColoringPage и playBlank
    	ViewGroup.LayoutParams params=playColoringPage.getLayoutParams();	
		// widthPixels/2 is integer division before the 1.5 factor, giving about three quarters of
		// the width: 1080 gives 540, then 810.0, then 810.
		params.width = (int)(GetScreenResolution.GetDispMetrics(this.getWindowManager()).widthPixels /2 *1.5);
		// A quarter of the screen height, for example 1920 / 4 = 480; the title and the Blank
		// button get the same height.
		params.height = GetScreenResolution.GetDispMetrics(this.getWindowManager()).heightPixels/4;
		View TableBlank =this.findViewById(R.id.TitleText);		
		// The params object is edited in place, and this variable is reused for each view in turn.
		params=TableBlank.getLayoutParams();
		params.height = GetScreenResolution.GetDispMetrics(this.getWindowManager()).heightPixels/4;
        					        			
        params=playBlank.getLayoutParams();        
        params.width = (int)(GetScreenResolution.GetDispMetrics(this.getWindowManager()).widthPixels /2 *1.5);
        params.height = GetScreenResolution.GetDispMetrics(this.getWindowManager()).heightPixels/4;
        
        
		//---------------------------------------------------------------------
        bMusic = new Intent(this, BackgroundSoundService.class);
        bMusic.setAction("BackgroundSoundService");
        // BIND_AUTO_CREATE creates the service if needed. The startService call also makes it a
        // started service, so onDestroy needs stopService as well as unbindService.
        bindService(bMusic, myConnection, Context.BIND_AUTO_CREATE);
        startService(bMusic);
        //---------------------------------------------------------------------
        
        
        
        
        musicButton = findViewById(R.id.music);
        
    		// The icon follows the stored flag, so it matches the service state from the first
    		// frame.
    		if(GamesData.SoundIsOn)
    			{
				musicButton.setBackgroundResource(GamesData.sound_on_draw_id);
    			}
    		else
    			{
				musicButton.setBackgroundResource(GamesData.sound_off_draw_id);
 
    			}
    		
    		musicButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				
    				  // Updates the icon, the flag and the service together; the flag is only
    				  // saved to settings in onDestroy.
    				  if(GamesData.SoundIsOn)
    					  {
    		    		  musicButton.setBackgroundResource(GamesData.sound_off_draw_id);
    					  GamesData.SoundIsOn = false;
    		    		  sendMessage("off");

    					  }
    				  else
    					  {
    		    		  musicButton.setBackgroundResource(GamesData.sound_on_draw_id);
    					  GamesData.SoundIsOn = true;
    		    		  sendMessage("on");
    					  }

    				}
    			});		
    	ViewGroup.LayoutParams layParams=musicButton.getLayoutParams();	
    	// A square one eighth of the screen width, for example 1080 / 8 = 135.
    	layParams.height = layParams.width =GetScreenResolution.GetDispMetrics(this.getWindowManager()).widthPixels/8;

      //-------------------
        helpButton = findViewById(R.id.help);
		helpButton.setBackgroundResource(GamesData.button_help_draw_id);
        
        helpButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent inten = new Intent(Start.this, MainHelp.class);
				inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);											
				startActivity(inten);
			}
		});
        
        layParams=helpButton.getLayoutParams();	
    	// The help button is a larger square, one fifth of the width: 1080 / 5 = 216.
    	layParams.height = layParams.width =GetScreenResolution.GetDispMetrics(this.getWindowManager()).widthPixels/5;
    	//---------------------------------------
       }

 
    
   

	public void onResume()
	   {     
	      super.onResume();    

	      // Puts back the backgrounds that UnloadBitmaps removed before another screen opened;
	      // this also runs right after onCreate.
	      playColoringPage.setBackgroundResource(GamesData.button_coloring_pages);				

	      playBlank.setBackgroundResource(GamesData.button_blank);				    	      
 
		  
					          	                           
	}
    
	
	

	/**
	 * Обработчик кнопки "назад"
	 */
    public void MyFinish()
    {  

        // The dialog is not cancelable, so only Yes or No closes it.
        AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(getString(R.string.exit_msg))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.yes_msg),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Sets the shared exit flag before finishing this activity.
						AppData.isExit = true;
						Start.this.finish();
					}
				})
				.setNegativeButton(getString(R.string.no_msg),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = build.create();                     
		alert.show();	
    }

	/**
	 * Очистка кэша изображений
	 */
	private void UnloadBitmaps(){
		  // Resource id 0 removes the background drawable, dropping its reference until onResume
		  // sets it again.
		  playColoringPage.setBackgroundResource(0); // очистка кэша		
		  playBlank.setBackgroundResource(0); // очистка кэша
	}

	@Override
	public void onClick(View v) {
		
				
		System.gc();
		Intent inten;
		// A click within 1000 ms of the last accepted one is ignored. With the last at 5000 ms, a
		// click at 5600 (diff 600) is dropped and one at 6200 passes.
		long currentClickTime = SystemClock.elapsedRealtime();
		// защита от двойного нажатия
        if ((currentClickTime - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
		
		
		// Both picture views share this listener and are told apart by id; any other id only
		// updates the click time.
		if(R.id.ColoringPage==v.getId())					      
		     {
			  inten = new Intent(this, Main.class);
		      inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      
		      // Backgrounds are cleared before the next activity starts, so their bitmaps can be
		      // freed while it runs.
		      UnloadBitmaps();
		      
			  startActivity(inten);
             }
		else
			{
			if(R.id.Blank==v.getId())					      
			     {
				  inten = new Intent(this, BlankMain.class);
			      inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			      
			      UnloadBitmaps();			      
			      
				  startActivity(inten);
	             }
			} 
          	
	}
    public void onDestroy()
    {    	               
                             
        GamesData.editor.putBoolean("SoundIsOn", GamesData.SoundIsOn); // save sound button state to settings
        // commit writes synchronously, so the flag is stored before the service is stopped.
        GamesData.editor.commit();
    	stopService(bMusic);
        unbindService(myConnection);
        super.onDestroy();
    }

	
}
