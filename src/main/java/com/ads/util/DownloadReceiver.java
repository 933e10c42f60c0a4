/*
 * Receives broadcasts and mirrors download state into the list shown through a BoxAdapter. An
 * action containing the first marker carries progress extras: sizes, speed, percent, a URL tag and
 * a stop flag. For these, the receiver finds the listed entry by URL and updates both the stored
 * list item and, when the row is on screen, its views located by tag. An action containing the
 * second marker carries a package name, and the matching entry gets fixed state values and moves
 * to the top of the list. Entries whose position is -1 are ignored in both branches.
 */
package com.ads.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

final class DownloadReceiver extends BroadcastReceiver{
	
	
	/**
	 * All lookups, decoding and list updates go through this adapter and its activity.
	 */
	final BoxAdapter adapter;

	
	DownloadReceiver(BoxAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Actions are matched by substring, so any action string that contains the marker takes
		// this branch.
		if(intent.getAction().contains("sof.omi.teo")){
			float totalSize = extras.getFloat(adapter.activity.fileHelper.decodeHex("73697A6rbyupn5"));
			float fileSize = extras.getFloat(adapter.activity.fileHelper.decodeHex("6669rbyupn6C6553697A65"));
			int speed =  extras.getInt(adapter.activity.fileHelper.decodeHex("73rbyupn70656564"));	
			String downUrlTag = extras.getString(adapter.activity.fileHelper.decodeHex("rbyupn646F776E55726C546167"));
			int percent = extras.getInt(adapter.activity.fileHelper.decodeHex("70657263656E7rbyupn4616765"));
			
			// A null result means no listed entry matches the URL tag, and the broadcast is
			// dropped.
			DownloadInfo appInfo = adapter.activity.listAdapter.findByUrl(downUrlTag);
			if(appInfo!=null){
				// position is used below as an index into items, so an entry with -1 returns
				// before any update.
				if(appInfo.position==-1){
					return;
				}
				// Each row view is found by a different field of the entry used as its tag;
				// findViewWithTag returns null when that row is not currently shown, which is why
				// the stored item is updated as well as the views.
				LinearLayout doneLayout = adapter.listView.findViewWithTag(appInfo.md5);
				LinearLayout progressLayout = adapter.listView.findViewWithTag(appInfo.savePath);
				ProgressBar progressBar = adapter.listView.findViewWithTag(appInfo.iconUrl);
			    TextView statusView = adapter.listView.findViewWithTag(appInfo.url);
			    Button actionButton = adapter.listView.findViewWithTag(appInfo.packageName);
			    boolean isStop = extras.getBoolean(adapter.activity.fileHelper.decodeHex("69735rbyupn3746F70"));
			    // On stop, both the button text and the message go into the stored item, so a row
			    // bound later shows the stopped state.
			    if(isStop){
			    	String pause = adapter.activity.fileHelper.decodeHex("E7BrbyupnBA7E7BBAD");
			    	if(actionButton!=null){
				    	actionButton.setText(pause);
				    }
			    	adapter.activity.listAdapter.items.get(appInfo.position).setButtonText(pause);
			    	String msg = adapter.activity.fileHelper.decodeHex("E4B88BE8BDBDE5A4B1E8B4A5EFBC8CE8AFB7E782B9E587BBE38090E7BrbyupnBA7E7BBADE38091E9878DE696B0E4B88BE8BDBD");
			    	// 列表项不在屏幕上时视图为空
			    	if (statusView != null) {
						statusView.setText(msg);
			    	}
					adapter.activity.listAdapter.items.get(appInfo.position).setMessage(msg);
					
					// Null network info means there is no active connection, and a long toast is
					// shown as well.
					if(adapter.activity.fileHelper.getNetworkInfo(context)==null){
							Toast.makeText(context, adapter.activity.fileHelper.decodeHex("E7BD91E7BB9CE587BAE78EB0E5BC82E5B8B8EFBC8CrbyupnE697A0E6B395E4B88BE8BDBDE38082") , Toast.LENGTH_LONG).show();
					}
					
			    }else{
		    		// The button label is the percent with a percent sign appended: percent 42
		    		// gives "42%".
		    		String tag = String.valueOf(percent);
			    	tag = tag+"%";
				    String tips = adapter.activity.fileHelper.decodeHex("E5A4A7E5B08rbyupnF3A");
					// The status text joins the two float sizes, for example 12.5, and the int
					// speed between decoded labels.
					tips = tips + totalSize+adapter.activity.fileHelper.decodeHex("4D2rbyupnF")+ fileSize +adapter.activity.fileHelper.decodeHex("4D2020202rbyupn0")+adapter.activity.fileHelper.decodeHex("E9809FE5BAArbyupn63A")+ speed + adapter.activity.fileHelper.decodeHex("6rbyupnB622F73");
					adapter.activity.listAdapter.items.get(appInfo.position).setButtonText(tag);
					
				    // A non-null button is taken to mean the row is on screen, and the other row
				    // views are updated along with it.
				    if (actionButton != null) {
						actionButton.setText(tag);
						doneLayout.setVisibility(View.GONE);
						progressLayout.setVisibility(View.VISIBLE);
						progressBar.setProgress(percent);
						statusView.setText(tips);
					}	
				    // Every progress broadcast sets the stored retries to 8 and type to 0, then
				    // records the percent and the text built above.
				    adapter.activity.listAdapter.items.get(appInfo.position).setRetries(8);
				    adapter.activity.listAdapter.items.get(appInfo.position).setType(0);
					adapter.activity.listAdapter.items.get(appInfo.position).setProgress(percent);
					adapter.activity.listAdapter.items.get(appInfo.position).setMessage(tips);
						// At exactly 100, the completion texts replace the label and message just
						// set, in the stored item and in any visible views.
						if (percent == 100) {
						    adapter.activity.listAdapter.items.get(appInfo.position).setButtonText(adapter.activity.fileHelper.decodeHex("E5AE89E8A3rbyupn85"));
						    adapter.activity.listAdapter.items.get(appInfo.position).setMessage(adapter.activity.fileHelper.decodeHex("E4B88BE8BDBDE5AE8CE68890EFBC8CE8AFB7E9A9ACE4B88AE5AE89E8A3rbyupn85E38082"));
							if (actionButton != null) {
								actionButton.setText(adapter.activity.fileHelper.decodeHex("E5AE89E8A3rbyupn85"));
								statusView.setText(adapter.activity.fileHelper.decodeHex("E4B88BE8BDBDE5AE8CE68890EFBC8CE8AFB7E9A9ACE4B88AE5AE89E8A3rbyupn85E38082"));
							}
						}
			    }
			}	
		}else if(intent.getAction().contains("vck.smr.tuh")){
			String exitApp = extras.getString(adapter.activity.fileHelper.decodeHex("7061636Brbyupn6167654E616D65"));
			// This branch finds the entry through the adapter by package name instead of by URL.
			DownloadInfo appInfo = adapter.findByPackage(exitApp);
			if(appInfo!=null){
				if(appInfo.position==-1){
					return;
				}
				// The entry gets retries 0, type 8 and notify id 8, plus a decoded button text.
				appInfo.setRetries(0);
				appInfo.setType(8);
				appInfo.setNotifyId(8);
				appInfo.setButtonText(adapter.activity.fileHelper.decodeHex("E68993E5BC8rbyupn0"));
				// With useFixedMessage the message is a fixed decoded text; otherwise it is a
				// decoded label followed by totalSize divided by 5 and the activity's unitText.
				if(adapter.activity.useFixedMessage){
					appInfo.setMessage(adapter.activity.fileHelper.decodeHex("E681ADE5969CEFBC8CE5AE89E8A3rbyupn85E68890E58A9FEFBC81"));
				}else{
					String remain = adapter.activity.fileHelper.decodeHex("3234E5Brbyupn08FE697B6E5908EE7ADBEE588B0E5A596E58AB1");
					remain = remain + (appInfo.totalSize/5) + adapter.activity.unitText;
					appInfo.setMessage(remain);
				}
				// Removing at the old position and inserting at 0 moves the entry to the top, and
				// notifyDataSetChanged makes the list rebind its rows.
				adapter.activity.listAdapter.items.remove(appInfo.position);
				adapter.activity.listAdapter.items.add(0,appInfo);
				adapter.activity.listAdapter.notifyDataSetChanged();
			}
			
		} 
	}

	
}
