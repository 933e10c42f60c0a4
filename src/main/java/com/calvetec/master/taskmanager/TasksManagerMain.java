package com.calvetec.master.taskmanager;

import android.app.Activity;

/**
 * The task manager screen, opened from its widget.
 */
public class TasksManagerMain extends Activity
{
}
