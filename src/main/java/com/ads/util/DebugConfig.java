/*
 * Holds a global log-printing switch, which is off by default.
 */
package com.ads.util;

public final class DebugConfig {
	public static boolean isPrintLog = false;
}
