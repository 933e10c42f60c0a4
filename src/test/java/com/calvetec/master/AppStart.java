/*
 * A runnable walkthrough rather than a check. It sets the battery and free memory from system
 * properties and broadcasts boot completion. WidgetHost runs the services that start. Each of the
 * four widgets is then placed, its visible texts and images are printed, and the test prints which
 * activity a tap opens. Everything is printed, nothing is asserted, so the test passes unless a
 * step throws.
 */
package com.calvetec.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.master.widgets.Widget1x1BatteryWidgetProvider;
import com.calvetec.master.widgets.Widget1x1CircleBatteryProvider;
import com.calvetec.master.widgets.Widget1x1QuickActionsProvider;
import com.calvetec.master.widgets.Widget1x1TaskManagerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a phone and its launcher would, on Robolectric, and prints what each widget
 * shows. Run with: mvn -q test -Dtest=AppStart [-Dbattery.level=N] [-Dbattery.charging=true]
 * [-Dmemory.free=MB]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.Shadow.class)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WidgetHost host = new WidgetHost();

    @Test
    public void start() throws Exception {
        // Without properties, the battery is at 80 percent, not charging, with 1024 MB free.
        int level = Integer.getInteger("battery.level", 80);
        boolean charging = Boolean.getBoolean("battery.charging");
        long freeMemory = Long.getLong("memory.free", 1024);
        host.setFreeMemory(freeMemory);
        // A scale of 100 makes the level a percentage. The broadcast is sticky, so later readers
        // see it.
        host.setBattery(level, 100, charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);

        // The boot broadcast only queues service starts. runStartedServices then runs them.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.runStartedServices();
        System.out.println("Booted with battery " + level + "%" + (charging ? ", charging" : "") + ", " + freeMemory + "MB free");

        // Each widget is shown with the id of the view whose tap is tested.
        show(Widget1x1BatteryWidgetProvider.class, R.layout.widget_1x1_battery_widget, R.id.widget1x1BatteryWidget);
        show(Widget1x1CircleBatteryProvider.class, R.layout.widget_1x1_circle_battery, R.id.btnWidget1x1CircleToggleButton);
        show(Widget1x1QuickActionsProvider.class, R.layout.widget_1x1_quick_actions, R.id.widget_1x1_quick_actions);
        show(Widget1x1TaskManagerProvider.class, R.layout.widget_1x1_task_manager, R.id.widget_1x1_task_manager);
    }

    private void show(Class<? extends AppWidgetProvider> provider, int layout, int tapTarget) throws Exception {
        View widget = host.place(provider, layout);
        System.out.println(provider.getSimpleName() + ":");
        describe(widget);
        // tap returns null when the tap opens no activity, and that case prints "nothing".
        Intent opened = host.tap(widget.findViewById(tapTarget));
        System.out.println("  a tap on " + name(tapTarget) + " opens " + (opened == null ? "nothing" : opened.getComponent().getShortClassName()));
    }

    /** Prints each visible text and image of the widget. */
    private void describe(View view) {
        // A hidden view's whole subtree is skipped, so the children of a gone layout are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + name(view.getId()) + ": \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The image is named by the resource its drawable was created from.
            System.out.println("  " + name(view.getId()) + ": " + name(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String name(int id) {
        // Ids of zero or below, such as a view's NO_ID, print as "(image)" instead of being looked
        // up.
        return id > 0 ? app.getResources().getResourceEntryName(id) : "(image)";
    }
}
