/*
 * Starts two services whenever a broadcast reaches this receiver, tagging each start intent with
 * the same boolean extra set to true.
 */
package com.calvetec.master.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatariaBootcompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The incoming intent's action is never checked, so any delivered broadcast starts both
        // services.
        Intent startServiceIntent = new Intent(context, BatteryBroadcastReceiver.BatteryReceiverService.class);
        startServiceIntent.putExtra("KEY_INTENT_STARTED_FROM_BOOT", true);
        context.startService(startServiceIntent);

        Intent scheduleServiceIntent = new Intent(context, SchedulerService.class);
        scheduleServiceIntent.putExtra("KEY_INTENT_STARTED_FROM_BOOT", true);
        context.startService(scheduleServiceIntent);
    }
}
