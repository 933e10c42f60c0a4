/*
 * Backs the download list. It keeps each DownloadInfo's position equal to its index and builds one
 * row per item. Each inner view of a row is tagged with a different field of the item, so a row
 * can be found with findViewWithTag. A click on a row's button starts a Downloader on a new
 * thread. As that downloader's ProgressListener, the adapter turns each report into an
 * ACTION_PROGRESS broadcast sent through the activity, which the activity's DownloadReceiver is
 * registered for.
 */
package com.ads.util;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * 下载列表的适配器，同时把下载进度以广播发给 DownloadReceiver
 */
final class BoxAdapter extends BaseAdapter implements ProgressListener, View.OnClickListener {

	final BoxActivity activity;
	final ListView listView;
	final List<DownloadInfo> items;

	BoxAdapter(BoxActivity activity, ListView listView, List<DownloadInfo> items) {
		this.activity = activity;
		this.listView = listView;
		this.items = items;
		// DownloadInfo starts with position -1, so numbering the items here gives them their
		// indexes before the first row is drawn.
		notifyDataSetChanged();
	}

	/**
	 * 数据变化时，每项的 position 重新设为它在列表中的位置
	 */
	@Override
	public final void notifyDataSetChanged() {
		// Any code that reorders the list must call this. For example, moving the item at index 1
		// to the front renumbers the two items to 0 and 1.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).position = i;
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the first match. Entries with a null url are skipped, so a null argument also gives
	 * null.
	 */
	final DownloadInfo findByUrl(String url) {
		for (DownloadInfo info : items) {
			if (info.url != null && info.url.equals(url)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * When several items share a package name, the first one wins. onClick depends on this to map
	 * a button back to its item.
	 */
	final DownloadInfo findByPackage(String packageName) {
		for (DownloadInfo info : items) {
			if (info.packageName != null && info.packageName.equals(packageName)) {
				return info;
			}
		}
		return null;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is only the index, so it changes whenever the list is reordered.
		return position;
	}

	/**
	 * 每行的视图以 DownloadReceiver 查找时所用的 tag 标记
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their holder but get new tags and text below. This is why every tag
		// is set again on each call.
		if (convertView == null) {
			holder = new ViewHolder(this);
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			holder.doneLayout = new LinearLayout(activity);
			holder.nameView = new TextView(activity);
			holder.doneLayout.addView(holder.nameView);
			holder.progressLayout = new LinearLayout(activity);
			holder.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
			holder.progressLayout.addView(holder.progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.statusView = new TextView(activity);
			holder.actionButton = new Button(activity);
			holder.actionButton.setOnClickListener(this);
			row.addView(holder.doneLayout);
			row.addView(holder.progressLayout);
			row.addView(holder.statusView);
			row.addView(holder.actionButton);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadInfo info = items.get(position);
		// findViewWithTag returns the first view whose tag is equal, so an item's fields should
		// differ from those of other items, and each field from the others.
		holder.doneLayout.setTag(info.md5);
		holder.progressLayout.setTag(info.savePath);
		holder.progressBar.setTag(info.iconUrl);
		holder.statusView.setTag(info.url);
		holder.actionButton.setTag(info.packageName);
		holder.nameView.setText(info.packageName);
		holder.statusView.setText(info.message);
		holder.actionButton.setText(info.buttonText);
		holder.progressBar.setProgress(info.progress);
		// Example: type 0 with progress 40 shows the progress bar and hides the name, while type 0
		// with progress 0 shows the name.
		boolean downloading = info.type == 0 && info.progress > 0;
		holder.doneLayout.setVisibility(downloading ? View.GONE : View.VISIBLE);
		holder.progressLayout.setVisibility(downloading ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 点击按钮后在新线程中下载该项
	 */
	@Override
	public final void onClick(View view) {
		// The button's tag is the package name set in getView.
		final DownloadInfo info = findByPackage((String) view.getTag());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// info.position goes into several int slots, and this adapter is passed as the
					// listener twice. Exceptions end the thread without any further report from
					// here.
					new Downloader(activity, info.url, info.savePath, 0, info.position, 0, 0, info.position, info.position, info.packageName, info.message, BoxAdapter.this).download(BoxAdapter.this);
				} catch (Exception e) {
					// 下载失败已由监听器通知
				}
			}
		}).start();
	}

	/**
	 * 大小以MB计，速度为最近一秒下载的KB数
	 */
	@Override
	public final void onProgress(int doneLen, int maxLen, int curLen, String originalUrl, String savePath, boolean error, int taskId, int position, int level, int kind, int rowIndex, int flags, String title, String summary) {
		// Each extra key comes from the activity's decodeHex, and BoxTest builds the same keys.
		FileHelper decoder = activity.fileHelper;
		Intent intent = new Intent(BoxActivity.ACTION_PROGRESS);
		// Example: a maxLen of 2097152 bytes gives 2.0 MB. The speed extra is whole KB, so a
		// curLen of 65536 gives 64.
		intent.putExtra(decoder.decodeHex("73697A6rbyupn5"), maxLen / 1024f / 1024f);
		intent.putExtra(decoder.decodeHex("6669rbyupn6C6553697A65"), doneLen / 1024f / 1024f);
		intent.putExtra(decoder.decodeHex("73rbyupn70656564"), curLen / 1024);
		intent.putExtra(decoder.decodeHex("rbyupn646F776E55726C546167"), originalUrl);
		// The product is computed in long because doneLen * 100 in int would overflow above about
		// 21 MB. Example: 838861 of 2097152 gives 40. When maxLen is 0 the result is 0, which
		// avoids dividing by zero.
		intent.putExtra(decoder.decodeHex("70657263656E7rbyupn4616765"), maxLen > 0 ? (int) (doneLen * 100L / maxLen) : 0);
		intent.putExtra(decoder.decodeHex("69735rbyupn3746F70"), error);
		activity.sendBroadcast(intent);
	}

}
