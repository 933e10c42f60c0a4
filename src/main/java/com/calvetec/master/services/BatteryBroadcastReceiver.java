/*
 * The receiver starts the service of each battery widget, and those services redraw the widgets.
 * BatteryReceiverService keeps a receiver registered for ACTION_BATTERY_CHANGED while the service
 * lives, so every battery change leads to a refresh.
 */
package com.calvetec.master.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.calvetec.master.widgets.Widget1x1BatteryWidgetProvider;
import com.calvetec.master.widgets.Widget1x1CircleBatteryProvider;

/**
 * Refreshes both battery widgets on every broadcast delivered here.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
	  // Each call is a new start request. The widget services are started again on every battery
	  // broadcast, even while they are already running.
	  context.startService(new Intent(context, Widget1x1BatteryWidgetProvider.Widget1x1BatteryWidgetService.class));
	  context.startService(new Intent(context, Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class));
  }

  /**
   * Keeps one battery receiver registered for battery changes while it runs.
   */
  public static class BatteryReceiverService extends Service
  {
	  private BatteryBroadcastReceiver batteryReceiver;

	  @Override
	  public void onCreate()
	  {
		  super.onCreate();

		  batteryReceiver = new BatteryBroadcastReceiver();
		  // ACTION_BATTERY_CHANGED reaches only receivers registered at runtime. Because it is
		  // sticky, registering also delivers the current state at once, which triggers a first
		  // refresh.
		  registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	  }

	  @Override
	  public void onDestroy()
	  {
		  // This must match the registration in onCreate. Otherwise the receiver would leak once
		  // the service is destroyed.
		  unregisterReceiver(batteryReceiver);
		  super.onDestroy();
	  }

	  @Override
	  public IBinder onBind(Intent intent)
	  {
		  // Returns null, so the service can only be started, not bound.
		  return null;
	  }
  }
}
