/*
 * Draws a 1x1 widget that shows a free-memory figure and opens the task manager screen when
 * tapped. onUpdate starts the nested service, which picks a layout by API level, asks TasksManager
 * for the free memory once, applies the views to every instance of the provider and stops itself.
 * The figure is a snapshot, refreshed only when the system next calls onUpdate.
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
import com.calvetec.master.services.BatteryBroadcastReceiver;
import com.calvetec.master.taskmanager.TasksManager;
import com.calvetec.master.taskmanager.TasksManagerMain;

/**
 * Implementation of the task manager widget.
 */
public class Widget1x1TaskManagerProvider extends AppWidgetProvider
{       
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
	  // Only starts the service; updates go to all instances, so appWidgetIds is not used.
	  Intent serviceIntent = new Intent(context, Widget1x1TaskManagerService.class);		
	  context.startService(serviceIntent);
	  
	  super.onUpdate(context, appWidgetManager, appWidgetIds);
  } 
  
  /**
   * The background service powering this widget.
   *
   */
  public static class Widget1x1TaskManagerService extends Service 
  {       	
	  @Override
	  public void onStart(Intent intent, int startId)
	  {      
		  // Any exception, including one from the memory query, is swallowed so the widget keeps
		  // its last views; stopSelf still runs.
		  try 
		  {
			  RemoteViews updateViews;
			  
			  // API level 10 and below use a separate layout; both are expected to carry the view
			  // ids set below.
			  if (Build.VERSION.SDK_INT <= 10)
			  {
				  updateViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1_task_manager_v7_to_v10);	  		            		
		          
			  }
			  else
			  {
				  updateViews = new RemoteViews(this.getPackageName(), R.layout.widget_1x1_task_manager);	  		            		
		          
			  }
			  
			  // A new TasksManager is made on each update, and its value is printed as returned
			  // with MB appended, e.g. 512 shows "512MB".
			  TasksManager taskManager = new TasksManager(this.getApplicationContext());
			  long freeMemory = taskManager.getFreeMemory();
			  
			  updateViews.setTextViewText(R.id.txtWidgetTaskManagerMemorySize, Long.toString(freeMemory) + "MB");
			 							        
			  Intent taskManagerClick = new Intent(this.getApplicationContext(), TasksManagerMain.class); 
			  
			  // Request code 0 with flags 0 reuses any matching PendingIntent already registered.
			  PendingIntent taskManagerClickPI = PendingIntent.getActivity(this, 0, taskManagerClick, 0);							        		
			  updateViews.setOnClickPendingIntent(R.id.widget_1x1_task_manager, taskManagerClickPI);	   

			  updateWidget(updateViews);
		  }
		  catch(Exception ex)
		  {				
		  }

		  // Ends the service after one pass, whatever the outcome.
		  stopSelf();
	  }
	  
	  /**
	   * Applies the views to every placed instance via the provider's ComponentName; errors are
	   * swallowed.
	   */
	  public void updateWidget(RemoteViews updateViews)
	  {
		  try
		  {				
			  if (updateViews != null)
			  {
				  ComponentName widget = new ComponentName(this, Widget1x1TaskManagerProvider.class);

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
	   * Runs before the first onStart; because onStart ends with stopSelf, this battery receiver
	   * service start request usually repeats with each update.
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
