package com.calvetec.master.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at boot; it holds no scheduled work yet.
 */
public class SchedulerService extends Service
{
  @Override
  public IBinder onBind(Intent intent)
  {
	  // Only started, never bound.
	  return null;
  }
}
