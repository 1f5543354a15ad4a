package com.bradezo.coloring_library;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;

public final class GamesData {

  public static int PatternId;
  public static int patternImage;

  public static enum RESOURCE_TYPE { none, pictures, shader, pattern };
  public static RESOURCE_TYPE ActiveType;

	  public static int[] DrawColor = new int [] {  Color.RED,
		  										Color.GREEN,
												Color.BLUE,
												Color.CYAN,
												Color.MAGENTA,
												Color.YELLOW };

	  public static int sound, sound_on_draw_id, sound_off_draw_id, button_coloring_pages,
		  button_blank, button_help_draw_id;

	  public static boolean SoundIsOn;

	  public static int brushSize = 5;
	  public static int inkDensity= 255;

	  public static String PREFS_NAME;
	  
	  /**
	   * Only valid after init has run.
	   */
	  public static SharedPreferences settings;
	  
	  //editor for storing settings
	  public static SharedPreferences.Editor editor;
	  
	  /**
	   * PREFS_NAME must be set before this is called. Mode 0 is Context.MODE_PRIVATE. Every caller
	   * shares the one editor.
	   */
	  public static void init(Activity activity) {
		  //get preferences
		  settings = activity.getSharedPreferences(PREFS_NAME, 0);
		  editor = settings.edit();
	  }
}
