/*
 * Draws a 1x1 home-screen widget that shows the battery percentage, a level image, and power-save
 * and charging indicators. Each system onUpdate starts the nested service, which reads the battery
 * state once, fills one RemoteViews, pushes it to every instance of this provider and stops
 * itself. The level image name is built from a level band plus the widget theme stored in the
 * general settings. Tapping anywhere on the widget opens the power-save toggle activity, and
 * creating the service also starts the battery receiver service.
 */
package com.calvetec.master.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.calvetec.master.R;
import com.calvetec.master.power.TogglePowerSaveModeActivity;
import com.calvetec.master.services.BatteryBroadcastReceiver;
import com.calvetec.master.utils.BatteryInfoDetails;
import com.calvetec.master.utils.GeneralUtils;
import com.calvetec.master.utils.SharedPreferencesHelper;

/**
 * Implementation of a widget used to display the device's battery and power mode state.
 */
public class Widget1x1BatteryWidgetProvider extends AppWidgetProvider
{       
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
	  // The work is handed to the service; since the service rebuilds the views for all instances
	  // at once, appWidgetIds is not passed on.
	  Intent serviceIntent = new Intent(context, Widget1x1BatteryWidgetService.class);		
	  context.startService(serviceIntent);
	  
	  super.onUpdate(context, appWidgetManager, appWidgetIds);
  }  

  /**
   * The background service powering this widget.
   *
   */
  public static class Widget1x1BatteryWidgetService extends Service 
  {       	  
	  /**
	   * Overwritten with the theme read by getImageIdByBatteryLevel on each update; it holds the
	   * empty string until the first one.
	   */
	  String widgetTheme = "";
	  
	  @Override
	  public void onStart(Intent intent, int startId)
	  {      
		  // Any exception while reading the battery or building the views is swallowed, so the
		  // widget keeps its last views; stopSelf below runs either way.
		  try 
		  {
			  BatteryInfoDetails batteryInfo = GeneralUtils.getBatteryInfo(getApplicationContext());
			  int imageSourceId = getImageIdByBatteryLevel(batteryInfo.BATTERY_LEVEL);
			  
			  RemoteViews updateViews;
			  
			  // API level 10 and below get their own layout; both layouts are expected to carry
			  // the view ids set below.
			  if (Build.VERSION.SDK_INT <= 10)
			  {
				  updateViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1_battery_widget_v7_to_v10);	
			  }
			  else
			  {
				  updateViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1_battery_widget);			
			  }
												        
			  // Shows the level as a percentage, e.g. 42 becomes "42%".
			  updateViews.setTextViewText(R.id.txtWidget1x1BatteryWidgetLevel, Integer.toString(batteryInfo.BATTERY_LEVEL) + "%");	
			  updateViews.setImageViewResource(R.id.imgWidget1x1BatteryWidgetBatteryLevel, imageSourceId);
			  
			  // Each update starts from a fresh RemoteViews, so both branches set visibility
			  // explicitly and the shown state never depends on the layout's default.
			  if (batteryInfo.IS_POWER_SAVE_ON)
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator, View.VISIBLE);  
			  }
			  else
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator, View.GONE);
			  } 
			  
			  if (batteryInfo.IS_CHARGING)
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1BatteryWidgetChargingIcon, View.VISIBLE); 
			  }	
			  else
			  {
				  updateViews.setViewVisibility(R.id.imgWidget1x1BatteryWidgetChargingIcon, View.GONE); 
			  }
					
			  // The click goes on the widget's root view; request code 0 with flags 0 reuses any
			  // matching PendingIntent already registered.
			  Intent intentButton = new Intent(this, TogglePowerSaveModeActivity.class);
			  PendingIntent powerSaveClickPI = PendingIntent.getActivity(this, 0, intentButton, 0);							        		
			  updateViews.setOnClickPendingIntent(R.id.widget1x1BatteryWidget, powerSaveClickPI);	
							  
			  updateWidget(updateViews);
		  }
		  catch(Exception ex)
		  {				
		  }

		  // Ends the service after one pass; the next onUpdate starts it again.
		  stopSelf();
	  }
	  
	  /**
	   * Applies the views to every placed instance of this provider through its ComponentName
	   * rather than per widget id; errors are swallowed.
	   */
	  public void updateWidget(RemoteViews updateViews)
	  {
		  try
		  {				
			  if (updateViews != null)
			  {
				  ComponentName widget = new ComponentName(this, Widget1x1BatteryWidgetProvider.class);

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
	   * onCreate runs before the first onStart of an instance; because onStart ends with stopSelf,
	   * later updates usually create the service anew, so this start request for the battery
	   * receiver service repeats each time.
	   */
	  @Override
	  public void onCreate()
	  {
		  super.onCreate();
		  
		  Intent serviceIntent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);		
		  this.startService(serviceIntent);	
	  }
	  
	  /**
	   * Returns null, so the service cannot be bound and is only started.
	   */
	  @Override
	  public IBinder onBind(Intent intent)
	  {
		  return null;
	  }	  
	  
	  /**
	   * Maps a level to a themed drawable by building a name such as widget_status30to60_classic
	   * and resolving it with getIdentifier. Returns 0 for levels below 0 or above 100, or when no
	   * drawable of that name exists.
	   */
	  public int getImageIdByBatteryLevel(int level)
	  {
		  Resources appResources;
		  int tempID = 0;
		  
		  // The theme falls back to classic when no setting is stored.
		  String widgetThemePostfix = SharedPreferencesHelper.getGeneralSettings(getApplicationContext()).getString("GENERAL_SETTINGS_WIDGET_THEME", "classic");
		  
		  widgetTheme = widgetThemePostfix;		  
		  
		  String packageName = this.getPackageName();
		  appResources = this.getResources();
		  
		  // Bands are 0-4, 5-15, 16-30, 31-60, 61-80, 81-90 and 91-100, and they do not overlap,
		  // so at most one assignment happens. For example, 5 and 15 both pick 5to15, while 16
		  // picks 15to30.
		  if (level < 5 && level >= 0)
		      tempID = appResources.getIdentifier("widget_status0to5_" + widgetThemePostfix, "drawable", packageName);
		  
		  if (level <= 15 && level >= 5)
		      tempID = appResources.getIdentifier("widget_status5to15_" + widgetThemePostfix, "drawable", packageName);
		   
		  if (level <= 30 && level > 15)
		      tempID = appResources.getIdentifier("widget_status15to30_" + widgetThemePostfix, "drawable", packageName);
		  
		  if (level <= 60 && level > 30)
			  tempID = appResources.getIdentifier("widget_status30to60_" + widgetThemePostfix, "drawable", packageName);
		   
		  if (level <= 80 && level > 60)
		      tempID = appResources.getIdentifier("widget_status60to80_" + widgetThemePostfix, "drawable", packageName); 

		  if (level <= 90 && level > 80)
			  tempID = appResources.getIdentifier("widget_status80to90_" + widgetThemePostfix, "drawable", packageName);
		   
		  if (level <= 100 && level > 90)
		      tempID = appResources.getIdentifier("widget_status90to100_" + widgetThemePostfix, "drawable", packageName);
			  
		  return tempID;
	  }
  }
}
