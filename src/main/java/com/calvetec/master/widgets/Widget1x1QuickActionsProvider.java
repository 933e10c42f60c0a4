/*
 * Draws a 1x1 widget whose only job is to open the quick actions screen when tapped. onUpdate
 * starts the nested service, which picks a layout by API level, attaches the click PendingIntent,
 * applies the views to every instance of the provider and stops itself. No device data is read, so
 * each update rebuilds the same views.
 */
package com.calvetec.master.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.calvetec.master.R;
import com.calvetec.master.quickactions.QuickActionsActivity;
import com.calvetec.master.services.BatteryBroadcastReceiver;

/**
 * Implementation of a quick actions widget.
 */
public class Widget1x1QuickActionsProvider extends AppWidgetProvider
{       
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
	  // Only starts the service; it updates all instances, so appWidgetIds is not used.
	  Intent serviceIntent = new Intent(context, Widget1x1QuickActionsService.class);		
	  context.startService(serviceIntent);
	  
	  super.onUpdate(context, appWidgetManager, appWidgetIds);
  }  
  
  /**
   * The background service powering this widget.
   *
   */
  public static class Widget1x1QuickActionsService extends Service 
  {       	
	  @Override
	  public void onStart(Intent intent, int startId)
	  {      
		  try 
		  {
			  // With a null intent nothing is built and the widget keeps its previous views,
			  // though stopSelf still runs.
			  if (intent != null)
			  {
				  RemoteViews updateViews;
				  
				  // API level 10 and below use a separate layout; both are expected to contain the
				  // widget_1x1_quick_actions view that the click is set on.
				  if (Build.VERSION.SDK_INT <= 10)
				  {
					  updateViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1_quick_actions_v7_to_v10);
				  }
				  else
				  {
					  updateViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1_quick_actions);
				  }	  
				  
				  Intent quickActionsClick = new Intent(this, QuickActionsActivity.class); 
				  // Starts the activity in a new task, as launching from outside an activity
				  // requires.
				  quickActionsClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 

				  PendingIntent quickActionsClickPI = PendingIntent.getActivity(this, 0, quickActionsClick, 0);							        		
				  updateViews.setOnClickPendingIntent(R.id.widget_1x1_quick_actions, quickActionsClickPI);	   

				  updateWidget(updateViews);
			  }
		  }
		  catch(Exception ex)
		  {				
		  }

		  // Reached on every path, so each start does one pass and ends.
		  stopSelf();
	  }
	  
	  /**
	   * Pushes the views to all instances through the provider's ComponentName; errors are
	   * swallowed.
	   */
	  public void updateWidget(RemoteViews updateViews)
	  {
		  try
		  {				
			  if (updateViews != null)
			  {
				  ComponentName widget = new ComponentName(this, Widget1x1QuickActionsProvider.class);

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
	   * Starts the battery receiver service on each creation, even though this widget shows no
	   * battery data.
	   */
	  @Override
	  public void onCreate()
	  {
		  super.onCreate();
		  
		  Intent serviceIntent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);		
		  this.startService(serviceIntent);	
	  }
	  
	  @Override
	  public IBinder onBind(Intent intent)
	  {
		  return null;
	  }	  
  }
}
