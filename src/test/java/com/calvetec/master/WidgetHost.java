package com.calvetec.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Does the launcher's and the system's part for the widgets: sets the device state, places them,
 * runs the services that are started (creating each once while it runs, as the system does), shows
 * their updates and carries out taps.
 */
public class WidgetHost {

    /** Robolectric's widget host leaves out updates sent to a provider component. */
    @Implements(AppWidgetManager.class)
    public static class Shadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Routes a provider-wide update to every placed widget of that provider, so getViewFor
            // shows it.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<?>> running = new HashMap<>();

    /** Broadcasts a battery state as the system does, sticky. */
    public void setBattery(int level, int scale, int status) {
        // Sticky, so registerReceiver with a null receiver reads it later, and receivers already
        // registered get it now.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void setFreeMemory(long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // megabytes is a long, so this cannot overflow: 512 gives 536870912.
        memory.availMem = megabytes * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Taps a view and returns the intent of the activity that the tap opened, or null. */
    public Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Places a widget and returns its view once the update it starts has run. */
    public View place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        // Placing sends the provider its first update, which may start services; those are run
        // before the view is read.
        int id = manager.createWidget(provider, layout);
        runStartedServices();
        return manager.getViewFor(id);
    }

    @SuppressWarnings("unchecked")
    public void runStartedServices() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Loops until the queue is empty, because a service may start more services.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = running.get(name);
            // Created once per class and reused while running, so onCreate runs once as it does on
            // a device.
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                running.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
            // A service that stopped itself is destroyed and forgotten, so its next start creates
            // it again.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                running.remove(name).destroy();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
