/*
 * Robolectric tests for the widgets and their helpers. WidgetHost sets the sticky battery state
 * and the memory info, places widgets, runs the services they start and performs taps. The tests
 * cover the service starts at boot, the refresh after a battery change, the pictures and marks for
 * each state, the power-save toggle, where each widget's tap leads and
 * GeneralUtils.getBatteryInfo. The last test checks each level band's edges directly on the widget
 * services.
 */
package com.calvetec.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.master.power.TogglePowerSaveModeActivity;
import com.calvetec.master.quickactions.QuickActionsActivity;
import com.calvetec.master.services.BatteryBroadcastReceiver;
import com.calvetec.master.services.SchedulerService;
import com.calvetec.master.taskmanager.TasksManagerMain;
import com.calvetec.master.utils.BatteryInfoDetails;
import com.calvetec.master.utils.GeneralUtils;
import com.calvetec.master.utils.SharedPreferencesHelper;
import com.calvetec.master.widgets.Widget1x1BatteryWidgetProvider;
import com.calvetec.master.widgets.Widget1x1CircleBatteryProvider;
import com.calvetec.master.widgets.Widget1x1QuickActionsProvider;
import com.calvetec.master.widgets.Widget1x1TaskManagerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.Shadow.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new host, so services created in one test do not carry over to another.
     */
    private final WidgetHost host = new WidgetHost();

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int image(View widget, int id) {
        // Returns the id of the drawable resource the image was created from, so it can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean shown(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bootStartsBothServicesMarkedAsFromBoot() {
        // Boot must start the battery receiver service first and SchedulerService second, and both
        // starts must be marked as coming from boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(BatteryBroadcastReceiver.BatteryReceiverService.class.getName(), first.getComponent().getClassName());
        assertEquals(SchedulerService.class.getName(), second.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("KEY_INTENT_STARTED_FROM_BOOT", false));
        assertTrue(second.getBooleanExtra("KEY_INTENT_STARTED_FROM_BOOT", false));
    }

    @Test
    public void batteryChangeRefreshesBothBatteryWidgets() throws Exception {
        // The battery state is set before placing, so each widget's first update reads 50.
        host.setBattery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        View battery = host.place(Widget1x1BatteryWidgetProvider.class, R.layout.widget_1x1_battery_widget);
        View circle = host.place(Widget1x1CircleBatteryProvider.class, R.layout.widget_1x1_circle_battery);
        assertEquals("50%", text(battery, R.id.txtWidget1x1BatteryWidgetLevel));

        // The new level reaches the widgets only through the services run next. The circle widget
        // shows the number without a percent sign.
        host.setBattery(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        host.runStartedServices();

        assertEquals("20%", text(battery, R.id.txtWidget1x1BatteryWidgetLevel));
        assertEquals("20", text(circle, R.id.txtWidget1x1CircleBatteryLevel));
    }

    @Test
    public void batteryWidgetShowsLevelBandAndMarksAndOpensToggle() throws Exception {
        // 42 percent falls in the 30 to 60 band. Charging shows its icon, and power save is off by
        // default.
        host.setBattery(42, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        View widget = host.place(Widget1x1BatteryWidgetProvider.class, R.layout.widget_1x1_battery_widget);

        assertEquals("42%", text(widget, R.id.txtWidget1x1BatteryWidgetLevel));
        assertEquals(R.drawable.widget_status30to60_classic, image(widget, R.id.imgWidget1x1BatteryWidgetBatteryLevel));
        assertTrue(shown(widget, R.id.imgWidget1x1BatteryWidgetChargingIcon));
        assertFalse(shown(widget, R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator));
        assertEquals(TogglePowerSaveModeActivity.class.getName(),
                host.tap(widget.findViewById(R.id.widget1x1BatteryWidget)).getComponent().getClassName());
    }

    @Test
    public void circleWidgetShowsRingAndChargingIconInPlaceOfLevel() throws Exception {
        // Power save is stored before placing, so the first draw already shows its indicator.
        // Level 2 picks the lowest ring.
        SharedPreferencesHelper.getGeneralSettings(app).edit().putBoolean(SharedPreferencesHelper.GENERAL_SETTINGS_POWER_SAVE_ON, true).commit();
        host.setBattery(2, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        View widget = host.place(Widget1x1CircleBatteryProvider.class, R.layout.widget_1x1_circle_battery);

        assertEquals("2", text(widget, R.id.txtWidget1x1CircleBatteryLevel));
        assertTrue(shown(widget, R.id.txtWidget1x1CircleBatteryLevel));
        assertTrue(shown(widget, R.id.imgWidget1x1CircleBatteryLevel));
        assertEquals(R.drawable.widget_1x1_ring_0to5, image(widget, R.id.imgWidget1x1CircleBatteryLevel));
        assertTrue(shown(widget, R.id.imgWidget1x1CircleBatteryPowerSaveIndicator));
        assertFalse(shown(widget, R.id.imgWidget1x1CircleBatteryChargingIcon));

        // At the same level with charging on, the charging icon takes the place of the level text.
        host.setBattery(2, 100, BatteryManager.BATTERY_STATUS_CHARGING);
        host.runStartedServices();
        assertFalse(shown(widget, R.id.txtWidget1x1CircleBatteryLevel));
        assertTrue(shown(widget, R.id.imgWidget1x1CircleBatteryChargingIcon));
        assertEquals(TogglePowerSaveModeActivity.class.getName(),
                host.tap(widget.findViewById(R.id.btnWidget1x1CircleToggleButton)).getComponent().getClassName());
    }

    @Test
    public void toggleFlipsPowerSaveAndWidgetShowsIndicator() throws Exception {
        host.setBattery(70, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        View widget = host.place(Widget1x1BatteryWidgetProvider.class, R.layout.widget_1x1_battery_widget);
        assertFalse(shown(widget, R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator));

        // create runs onCreate only. The activity stores true, starts the widget services through
        // the receiver and finishes.
        TogglePowerSaveModeActivity activity = Robolectric.buildActivity(TogglePowerSaveModeActivity.class).create().get();
        host.runStartedServices();

        assertTrue(SharedPreferencesHelper.getGeneralSettings(app).getBoolean(SharedPreferencesHelper.GENERAL_SETTINGS_POWER_SAVE_ON, false));
        assertTrue(shown(widget, R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickActionsWidgetOpensQuickActionsInNewTask() throws Exception {
        View widget = host.place(Widget1x1QuickActionsProvider.class, R.layout.widget_1x1_quick_actions);

        // The quick-actions tap must open its activity with the new-task flag set.
        Intent opened = host.tap(widget.findViewById(R.id.widget_1x1_quick_actions));
        assertEquals(QuickActionsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void taskManagerWidgetShowsFreeMemoryAndOpensTaskManager() throws Exception {
        // 512 MB must appear as "512MB", the whole megabytes that TasksManager returns.
        host.setFreeMemory(512);
        View widget = host.place(Widget1x1TaskManagerProvider.class, R.layout.widget_1x1_task_manager);

        assertEquals("512MB", text(widget, R.id.txtWidgetTaskManagerMemorySize));
        assertEquals(TasksManagerMain.class.getName(),
                host.tap(widget.findViewById(R.id.widget_1x1_task_manager)).getComponent().getClassName());
    }

    @Test
    public void batteryInfoScalesLevelAndCountsOnlyChargingStatus() {
        // Level 25 on a scale of 50 gives 50. FULL is not CHARGING, and the power-save flag is
        // unset and reads false.
        host.setBattery(25, 50, BatteryManager.BATTERY_STATUS_FULL);
        BatteryInfoDetails info = GeneralUtils.getBatteryInfo(app);
        assertEquals(50, info.BATTERY_LEVEL);
        assertFalse(info.IS_CHARGING);
        assertFalse(info.IS_POWER_SAVE_ON);
    }

    @Test
    public void levelBandEdgesPickTheirImages() {
        // get() builds the service without calling onCreate, so getImageIdByBatteryLevel must work
        // on a bare instance.
        Widget1x1BatteryWidgetProvider.Widget1x1BatteryWidgetService battery =
                Robolectric.buildService(Widget1x1BatteryWidgetProvider.Widget1x1BatteryWidgetService.class).get();
        // Each band includes its upper edge except the first, which ends at 4, so 5 already falls
        // in 5to15. Levels below 0 or above 100 give 0.
        int[][] statusBands = {
            {0, R.drawable.widget_status0to5_classic}, {4, R.drawable.widget_status0to5_classic},
            {5, R.drawable.widget_status5to15_classic}, {15, R.drawable.widget_status5to15_classic},
            {16, R.drawable.widget_status15to30_classic}, {30, R.drawable.widget_status15to30_classic},
            {31, R.drawable.widget_status30to60_classic}, {60, R.drawable.widget_status30to60_classic},
            {61, R.drawable.widget_status60to80_classic}, {80, R.drawable.widget_status60to80_classic},
            {81, R.drawable.widget_status80to90_classic}, {90, R.drawable.widget_status80to90_classic},
            {91, R.drawable.widget_status90to100_classic}, {100, R.drawable.widget_status90to100_classic},
            {-1, 0}, {101, 0}};
        for (int[] band : statusBands) {
            assertEquals("level " + band[0], band[1], battery.getImageIdByBatteryLevel(band[0]));
        }

        Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService circle =
                Robolectric.buildService(Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class).get();
        // Rings go in steps of 5 and include their upper edges: 5 stays in 0to5, 6 moves to 5to10,
        // and 50 falls in 45to50. Levels outside 0 to 100 give 0.
        int[][] ringBands = {
            {0, R.drawable.widget_1x1_ring_0to5}, {3, R.drawable.widget_1x1_ring_0to5}, {5, R.drawable.widget_1x1_ring_0to5},
            {6, R.drawable.widget_1x1_ring_5to10}, {50, R.drawable.widget_1x1_ring_45to50},
            {51, R.drawable.widget_1x1_ring_50to55}, {95, R.drawable.widget_1x1_ring_90to95},
            {96, R.drawable.widget_1x1_ring_95to100}, {100, R.drawable.widget_1x1_ring_95to100},
            {-1, 0}, {101, 0}};
        for (int[] band : ringBands) {
            assertEquals("level " + band[0], band[1], circle.getImageIdByBatteryLevel(band[0]));
        }
    }
}
