/*
 * Reports the device's available memory through ActivityManager, using the context it was given
 * when constructed.
 */
package com.calvetec.master.taskmanager;

import android.app.ActivityManager;
import android.content.Context;

public class TasksManager
{
  private Context context;

  public TasksManager(Context context)
  {
	  this.context = context;
  }

  /**
   * The memory still available to apps, in MB.
   */
  public long getFreeMemory()
  {
	  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	  ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	  activityManager.getMemoryInfo(memoryInfo);
	  // Example: an availMem of 536870912 bytes gives 512. Integer division drops any part of a
	  // megabyte.
	  return memoryInfo.availMem / (1024 * 1024);
  }
}
