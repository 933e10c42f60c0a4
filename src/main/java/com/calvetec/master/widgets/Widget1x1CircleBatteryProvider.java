/*
 * Draws a 1x1 circular battery widget: a ring image chosen in five-point bands, the level number,
 * and power-save and charging indicators. The provider's onUpdate starts the nested service, which
 * reads battery info once, builds one RemoteViews from a single layout, applies it to every
 * instance of the provider and stops itself. A tap on the toggle button opens the power-save
 * toggle activity. Creating the service also starts the battery receiver service.
 */
package com.calvetec.master.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.calvetec.master.R;
import com.calvetec.master.power.TogglePowerSaveModeActivity;
import com.calvetec.master.services.BatteryBroadcastReceiver;
import com.calvetec.master.utils.BatteryInfoDetails;
import com.calvetec.master.utils.GeneralUtils;

/**
 * Implementation of a widget used to display the device's battery level.
 */
public class Widget1x1CircleBatteryProvider extends AppWidgetProvider
{       
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
	  // Only starts the service; the service pushes the same views to all instances, so
	  // appWidgetIds is not used.
	  Intent serviceIntent = new Intent(context, Widget1x1CircleBatteryService.class);		
	  context.startService(serviceIntent);
	  
	  super.onUpdate(context, appWidgetManager, appWidgetIds);
  }  

  /**
   * The background service powering this widget.
   *
   */
  public static class Widget1x1CircleBatteryService extends Service 
  {       	
	  @Override
	  public void onStart(Intent intent, int startId)
	  {      
		  // Any exception while reading battery info or building the views is swallowed, leaving
		  // the widget as it was; stopSelf still runs afterwards.
		  try 
		  {
			  BatteryInfoDetails batteryInfo = GeneralUtils.getBatteryInfo(getApplicationContext());
			  
			  int imageSourceId = getImageIdByBatteryLevel(batteryInfo.BATTERY_LEVEL);			  
			  RemoteViews updateViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1_circle_battery); 										        
												        
			  // Shows the bare number without a percent sign, e.g. 42 shows "42".
			  updateViews.setTextViewText(R.id.txtWidget1x1CircleBatteryLevel, Integer.toString(batteryInfo.BATTERY_LEVEL));	
			  
			  // An id of 0 means no band matched, as for levels above 100, so the ring is hidden
			  // instead of set.
			  if (imageSourceId != 0)
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1CircleBatteryLevel, View.VISIBLE);
				  updateViews.setImageViewResource(R.id.imgWidget1x1CircleBatteryLevel, imageSourceId);
			  }
			  else
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1CircleBatteryLevel, View.GONE);
			  }
			  
			  // Both branches set visibility explicitly because each update starts from a fresh
			  // RemoteViews, so the state never depends on the layout's default.
			  if (batteryInfo.IS_POWER_SAVE_ON)
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1CircleBatteryPowerSaveIndicator, View.VISIBLE);  
			  }
			  else
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1CircleBatteryPowerSaveIndicator, View.GONE);
			  } 
			  
			  // While charging, the charging icon takes the place of the number; otherwise the
			  // number shows and the icon is hidden. Both views are set in each branch so they
			  // always flip together.
			  if (batteryInfo.IS_CHARGING)
			  {
				updateViews.setViewVisibility(R.id.txtWidget1x1CircleBatteryLevel, View.GONE);
				updateViews.setViewVisibility(R.id.imgWidget1x1CircleBatteryChargingIcon, View.VISIBLE); 
			  }	
			  else
			  {
				  updateViews.setViewVisibility(R.id.txtWidget1x1CircleBatteryLevel, View.VISIBLE);
				  updateViews.setViewVisibility(R.id.imgWidget1x1CircleBatteryChargingIcon, View.GONE); 
			  }
					
			  // The click is attached to the toggle button view only, not the whole widget;
			  // request code 0 with flags 0 reuses any matching PendingIntent already registered.
			  Intent intentButton = new Intent(this, TogglePowerSaveModeActivity.class);
			  PendingIntent powerSaveClickPI = PendingIntent.getActivity(this, 0, intentButton, 0);							        		
			  updateViews.setOnClickPendingIntent(R.id.btnWidget1x1CircleToggleButton, powerSaveClickPI);	
													  
			  updateWidget(updateViews);
		  }
		  catch(Exception ex)
		  {				
		  }

		  // Reached after success or failure, so each start does one pass and ends; the next
		  // onUpdate restarts the service.
		  stopSelf();
	  }
	  
	  /**
	   * Replaces the views of every placed instance of this provider at once, keyed by its
	   * ComponentName; errors are swallowed.
	   */
	  public void updateWidget(RemoteViews updateViews)
	  {
		  try
		  {				
			  if (updateViews != null)
			  {
				  ComponentName widget = new ComponentName(this, Widget1x1CircleBatteryProvider.class);

				  if (widget != null)
				  {
					  AppWidgetManager manager = AppWidgetManager.getInstance(this);				
					  
					  if (manager != null && updateViews != null)
					  {
						  manager.updateAppWidget(widget, updateViews);
					  }
				  }
			  }
		  }
		  catch(Exception ex)
		  {		
		  }
	  }		

	  /**
	   * Runs before the first onStart of each instance; since onStart ends with stopSelf, the
	   * battery receiver service start request usually repeats on every update.
	   */
	  @Override
	  public void onCreate()
	  {
		  super.onCreate();
		  
		  Intent serviceIntent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);		
		  this.startService(serviceIntent);	
	  }
	  
	  /**
	   * Returns null, so binding is not supported; the service is only started.
	   */
	  @Override
	  public IBinder onBind(Intent intent)
	  {
		  return null;
	  }	  
	  
	  // Returns 0 when no ring image matches the level.
	  public int getImageIdByBatteryLevel(int level)
	  {
		  // Bands are five wide, with an exclusive lower and an inclusive upper bound. For
		  // example, 5 maps to 0to5, 6 to 5to10 and 100 to 95to100. The first band starts at 0,
		  // and any level above 100 returns 0.
		  int tempID = 0;
		  
		  // This band also takes 0 as its lower bound. The checks are disjoint, so at most one
		  // assignment happens, and a negative level also leaves 0.
		  if (level >= 0 && level <= 5)
		      tempID = R.drawable.widget_1x1_ring_0to5;
		   
		  if (level > 5 && level <= 10)
		      tempID = R.drawable.widget_1x1_ring_5to10;

		  if (level > 10 && level <= 15)
		      tempID = R.drawable.widget_1x1_ring_10to15;
		  
		  if (level > 15 && level <= 20)
		      tempID = R.drawable.widget_1x1_ring_15to20;
		  
		  if (level > 20 && level <= 25)
		      tempID = R.drawable.widget_1x1_ring_20to25;   
		  
		  if (level > 25 && level <= 30)
		      tempID = R.drawable.widget_1x1_ring_25to30;
		  
		  if (level > 30 && level <= 35)
		      tempID = R.drawable.widget_1x1_ring_30to35;
		  
		  if (level > 35 && level <= 40)
		      tempID = R.drawable.widget_1x1_ring_35to40;
   
		  if (level > 40 && level <= 45)
		      tempID = R.drawable.widget_1x1_ring_40to45;

		  if (level > 45 && level <= 50)
		      tempID = R.drawable.widget_1x1_ring_45to50;
		  
		  if (level > 50 && level <= 55)
		      tempID = R.drawable.widget_1x1_ring_50to55;
		  
		  if (level > 55 && level <= 60)
		      tempID = R.drawable.widget_1x1_ring_55to60;
		  
		  if (level > 60 && level <= 65)
		      tempID = R.drawable.widget_1x1_ring_60to65;
		  
		  if (level > 65 && level <= 70)
		      tempID = R.drawable.widget_1x1_ring_65to70;
		  
		  if (level > 70 && level <= 75)
		      tempID = R.drawable.widget_1x1_ring_70to75;
		  
		  if (level > 75 && level <= 80)
		      tempID = R.drawable.widget_1x1_ring_75to80;
   
		  if (level > 80 && level <= 85)
		      tempID = R.drawable.widget_1x1_ring_80to85;

		  if (level > 85 && level <= 90)
		      tempID = R.drawable.widget_1x1_ring_85to90;
		  
		  if (level > 90 && level <= 95)
		      tempID = R.drawable.widget_1x1_ring_90to95;
		  
		  if (level > 95 && level <= 100)
		      tempID = R.drawable.widget_1x1_ring_95to100;
		  
		  return tempID;
	  }
  }
}
