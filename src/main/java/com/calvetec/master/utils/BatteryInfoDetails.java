package com.calvetec.master.utils;

/**
 * The battery state shown by the battery widgets.
 */
public class BatteryInfoDetails
{
  /**
   * Percent of the battery scale; stays 0 and false when no battery state is known.
   */
  public int BATTERY_LEVEL;
  public boolean IS_CHARGING;
  public boolean IS_POWER_SAVE_ON;
}
