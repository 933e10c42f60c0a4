package com.calvetec.master.quickactions;

import android.app.Activity;

/**
 * The quick actions screen, opened from its widget.
 */
public class QuickActionsActivity extends Activity
{
}
