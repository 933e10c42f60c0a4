/*
 * Stand-in: the strings passed to decodeHex are hidden strings, and this build keeps them hidden.
 * decodeHex decodes nothing and returns its argument as given.
 */
package com.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class FileHelper {

	/**
	 * Returns its argument unchanged; sender and receiver both pass every extra key through it, so
	 * both sides must agree.
	 */
	public final String decodeHex(String hex) {
		return hex;
	}

	/**
	 * 当前可用的网络，无网络时为空
	 */
	public final NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

}
