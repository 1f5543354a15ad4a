package com.bradezo.coloring_library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;

public final class GamesData {

  public static int PatternId;
  public static int patternImage;

  public static enum RESOURCE_TYPE { none, pictures, shader, pattern };
  public static RESOURCE_TYPE ActiveType;

  public static enum GAME_TYPE { PICTURE_GAME, BLANK_GAME };
  /** The game that is open, so a chooser knows whose paint to change. */
  public static GAME_TYPE curGameType;

  /** Resource ids, index i for the resource whose name ends in i+1; Start fills them. */
  public static ArrayList<Integer> Pictures, PicturesPreview, Shaders, Patterns;
  /** Lock state of each picture, shader and pattern, kept by saveData and loadData. */
  public static ArrayList<RewardedItem> PictureRewarded = new ArrayList<>(),
		  ShadersRewarded = new ArrayList<>(), PatternRewarded = new ArrayList<>();
  /** The chosen pattern and shader, indices into Patterns and Shaders. */
  public static int PatternResourceInd, ShaderResourceInd;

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
	   * PREFS_NAME must be set before this is called. Every caller shares the one editor.
	   */
	  public static void init(Activity activity) {
		  //get preferences
		  settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		  editor = settings.edit();
	  }

	  /**
	   * Stores the lock states in the preferences. init must have run.
	   */
	  public static void saveData() {
		  saveRewarded("PictureRewarded", PictureRewarded);
		  saveRewarded("ShadersRewarded", ShadersRewarded);
		  saveRewarded("PatternRewarded", PatternRewarded);
		  editor.commit();
	  }

	  /**
	   * Reads back the lock states that saveData stored; lists never saved come back empty.
	   */
	  public static void loadData() {
		  PictureRewarded = loadRewarded("PictureRewarded");
		  ShadersRewarded = loadRewarded("ShadersRewarded");
		  PatternRewarded = loadRewarded("PatternRewarded");
	  }

	  private static void saveRewarded(String key, ArrayList<RewardedItem> items) {
		  editor.putInt(key + "Count", items.size());
		  for (int i = 0; i < items.size(); i++) {
			  editor.putString(key + "Name" + i, items.get(i).getRewardedName());
			  editor.putString(key + "Lock" + i, items.get(i).getRewardedLock());
		  }
	  }

	  private static ArrayList<RewardedItem> loadRewarded(String key) {
		  ArrayList<RewardedItem> items = new ArrayList<>();
		  int count = settings.getInt(key + "Count", 0);
		  for (int i = 0; i < count; i++)
			  items.add(new RewardedItem(settings.getString(key + "Name" + i, ""),
					  settings.getString(key + "Lock" + i, "lock")));
		  return items;
	  }
}
