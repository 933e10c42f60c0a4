/*
 * Builds a BatteryInfoDetails from the sticky battery broadcast and the stored power-save flag.
 */
package com.calvetec.master.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class GeneralUtils
{
  /**
   * Reads the last battery state the system broadcast, and the app's power save mode.
   */
  public static BatteryInfoDetails getBatteryInfo(Context context)
  {
	  BatteryInfoDetails batteryInfo = new BatteryInfoDetails();
	  // Registering a null receiver only returns the last sticky battery intent and registers
	  // nothing.
	  Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	  // When no battery broadcast has happened yet, the level stays 0 and charging stays false.
	  if (batteryStatus != null)
	  {
		  int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		  int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		  // Example: level 25 with scale 50 gives 50. A scale of 0 or below leaves the raw level
		  // unscaled.
		  batteryInfo.BATTERY_LEVEL = scale > 0 ? level * 100 / scale : level;
		  // Only the CHARGING status counts, so a FULL battery reports false.
		  batteryInfo.IS_CHARGING = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
	  }

	  batteryInfo.IS_POWER_SAVE_ON = SharedPreferencesHelper.getGeneralSettings(context).getBoolean(SharedPreferencesHelper.GENERAL_SETTINGS_POWER_SAVE_ON, false);
	  return batteryInfo;
  }
}
