/*
 * Reads the power-save flag from the general settings, stores its opposite and refreshes the
 * widgets through BatteryBroadcastReceiver. Everything happens inside onCreate.
 */
package com.calvetec.master.power;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calvetec.master.services.BatteryBroadcastReceiver;
import com.calvetec.master.utils.SharedPreferencesHelper;

/**
 * Flips the app's power save mode, refreshes the battery widgets and closes. It shows no window.
 */
public class TogglePowerSaveModeActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);

	  SharedPreferences settings = SharedPreferencesHelper.getGeneralSettings(this);
	  boolean powerSaveOn = settings.getBoolean(SharedPreferencesHelper.GENERAL_SETTINGS_POWER_SAVE_ON, false);
	  // commit writes the value synchronously, so it is stored before the refresh below reads it.
	  settings.edit().putBoolean(SharedPreferencesHelper.GENERAL_SETTINGS_POWER_SAVE_ON, !powerSaveOn).commit();

	  // The receiver uses only the context and ignores the intent. Calling it directly starts the
	  // two widget services at once, without a broadcast.
	  new BatteryBroadcastReceiver().onReceive(getApplicationContext(), getIntent());
	  finish();
  }
}
