/*
 * Shows a list of DownloadInfo items passed in the starting Intent and passes download and install
 * events on to that list. onCreate reads the extras and builds a ListView backed by a BoxAdapter.
 * It then registers a DownloadReceiver for the progress and installed actions, plus an anonymous
 * receiver that turns the system's package-added broadcast into the installed action. onDestroy
 * unregisters both receivers, so each registration made in onCreate needs its matching unregister
 * there.
 */
package com.ads.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

/**
 * 下载列表。打开时 Intent 中带有 items（DownloadInfo 列表）、useFixedMessage 和 unitText
 */
public final class BoxActivity extends Activity {
	/** 下载进度的广播 */
	static final String ACTION_PROGRESS = "sof.omi.teo";
	/** 应用安装完成的广播 */
	static final String ACTION_INSTALLED = "vck.smr.tuh";
	/**
	 * BoxAdapter.onProgress reads this through the activity, so it must be set before any download
	 * reports progress.
	 */
	FileHelper fileHelper;
	BoxAdapter listAdapter;
	boolean useFixedMessage;
	String unitText;
	List<DownloadInfo> items;
	private DownloadReceiver downloadReceiver;
	private BroadcastReceiver packageReceiver;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileHelper = new FileHelper();
		Intent intent = getIntent();
		// The extra must be present, because the adapter's constructor walks this list at once.
		// The list is shared with the adapter, so changes made through either one are seen by
		// both.
		items = (List<DownloadInfo>) intent.getSerializableExtra("items");
		useFixedMessage = intent.getBooleanExtra("useFixedMessage", false);
		unitText = intent.getStringExtra("unitText");

		ListView listView = new ListView(this);
		listAdapter = new BoxAdapter(this, listView, items);
		listView.setAdapter(listAdapter);
		setContentView(listView);

		downloadReceiver = new DownloadReceiver(listAdapter);
		IntentFilter filter = new IntentFilter(ACTION_PROGRESS);
		filter.addAction(ACTION_INSTALLED);
		// A single receiver handles both actions, so progress and install events arrive in the
		// order they were broadcast.
		registerReceiver(downloadReceiver, filter);

		// 系统的安装广播以第二个动作转给 DownloadReceiver
		packageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent added) {
				// The package name is the scheme-specific part of the data URI, so
				// "package:com.example.second" gives "com.example.second". The extra key comes
				// from the same decodeHex helper that BoxAdapter uses for its keys.
				sendBroadcast(new Intent(ACTION_INSTALLED).putExtra(fileHelper.decodeHex("7061636Brbyupn6167654E616D65"), added.getData().getSchemeSpecificPart()));
			}
		};
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package-added intents carry a package: URI. A filter with no data scheme matches only
		// intents that have no data, so without this line nothing would be received.
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered before super.onDestroy. This ends broadcasts that would
		// otherwise reach a destroyed activity's adapter.
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

}
