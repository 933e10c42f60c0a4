package com.calvetec.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the app's settings.
 */
public class SharedPreferencesHelper
{
  /**
   * File name of the saved settings; renaming it leaves the earlier values behind.
   */
  public static final String GENERAL_SETTINGS = "GENERAL_SETTINGS";

  // Set while the app's power save mode is on.
  public static final String GENERAL_SETTINGS_POWER_SAVE_ON = "GENERAL_SETTINGS_POWER_SAVE_ON";

  public static SharedPreferences getGeneralSettings(Context context)
  {
	  return context.getSharedPreferences(GENERAL_SETTINGS, Context.MODE_PRIVATE);
  }
}
