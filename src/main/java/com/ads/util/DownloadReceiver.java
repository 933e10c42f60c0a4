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
	
	
	final BoxAdapter activity;

	
	DownloadReceiver(BoxAdapter activity){
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if(intent.getAction().contains("sof.omi.teo")){
			float totalSize = extras.getFloat(activity.activity.fileHelper.decodeHex("73697A6rbyupn5"));
			float fileSize = extras.getFloat(activity.activity.fileHelper.decodeHex("6669rbyupn6C6553697A65"));
			int speed =  extras.getInt(activity.activity.fileHelper.decodeHex("73rbyupn70656564"));	
			String downUrlTag = extras.getString(activity.activity.fileHelper.decodeHex("rbyupn646F776E55726C546167"));
			int percent = extras.getInt(activity.activity.fileHelper.decodeHex("70657263656E7rbyupn4616765"));
			
			DownloadInfo appInfo = (DownloadInfo)activity.activity.listAdapter.findByUrl(downUrlTag);
			if(appInfo!=null){
				if(appInfo.flags==-1){
					return;
				}
				LinearLayout linearLayout = (LinearLayout) activity.listView.findViewWithTag(appInfo.md5);
				LinearLayout linearLayout2 = (LinearLayout) activity.listView.findViewWithTag(appInfo.savePath);
				ProgressBar bar = (ProgressBar)activity.listView.findViewWithTag(appInfo.iconUrl);
			    TextView textView = (TextView)activity.listView.findViewWithTag(appInfo.url);
			    Button button2 = (Button)activity.listView.findViewWithTag(appInfo.packageName);
			    boolean isStop = extras.getBoolean(activity.activity.fileHelper.decodeHex("69735rbyupn3746F70"));
			    if(isStop){
			    	String pause = activity.activity.fileHelper.decodeHex("E7BrbyupnBA7E7BBAD");
			    	if(button2!=null){
				    	button2.setText(pause);
				    }
			    	activity.activity.listAdapter.items.get(appInfo.flags).setTag(pause);
			    	String msg = activity.activity.fileHelper.decodeHex("E4B88BE8BDBDE5A4B1E8B4A5EFBC8CE8AFB7E782B9E587BBE38090E7BrbyupnBA7E7BBADE38091E9878DE696B0E4B88BE8BDBD");
			    	// 列表项不在屏幕上时视图为空
			    	if (textView != null) {
						textView.setText(msg);
			    	}
					activity.activity.listAdapter.items.get(appInfo.flags).setMime(msg);
					
					if(activity.activity.fileHelper.getNetworkInfo(context)==null){
							Toast.makeText(context, activity.activity.fileHelper.decodeHex("E7BD91E7BB9CE587BAE78EB0E5BC82E5B8B8EFBC8CrbyupnE697A0E6B395E4B88BE8BDBDE38082") , Toast.LENGTH_LONG).show();
					}
					
			    }else{
		    		String tag = String.valueOf(percent);
			    	tag = tag+"%";
				    String tips = activity.activity.fileHelper.decodeHex("E5A4A7E5B08rbyupnF3A");
					tips = tips + totalSize+activity.activity.fileHelper.decodeHex("4D2rbyupnF")+ fileSize +activity.activity.fileHelper.decodeHex("4D2020202rbyupn0")+activity.activity.fileHelper.decodeHex("E9809FE5BAArbyupn63A")+ speed + activity.activity.fileHelper.decodeHex("6rbyupnB622F73");
					activity.activity.listAdapter.items.get(appInfo.flags).setTag(tag);
					
				    if (button2 != null) {
						button2.setText(tag);
						linearLayout.setVisibility(View.GONE);
						linearLayout2.setVisibility(View.VISIBLE);
						bar.setProgress(percent);
						textView.setText(tips);
					}	
				    activity.activity.listAdapter.items.get(appInfo.flags).setRetries(8);
				    activity.activity.listAdapter.items.get(appInfo.flags).setType(0);
					activity.activity.listAdapter.items.get(appInfo.flags).setPriority(percent);
					activity.activity.listAdapter.items.get(appInfo.flags).setMime(tips);
						if (percent == 100) {
						    activity.activity.listAdapter.items.get(appInfo.flags).setTag(activity.activity.fileHelper.decodeHex("E5AE89E8A3rbyupn85"));
						    activity.activity.listAdapter.items.get(appInfo.flags).setMime(activity.activity.fileHelper.decodeHex("E4B88BE8BDBDE5AE8CE68890EFBC8CE8AFB7E9A9ACE4B88AE5AE89E8A3rbyupn85E38082"));
							if (button2 != null) {
								button2.setText(activity.activity.fileHelper.decodeHex("E5AE89E8A3rbyupn85"));
								textView.setText(activity.activity.fileHelper.decodeHex("E4B88BE8BDBDE5AE8CE68890EFBC8CE8AFB7E9A9ACE4B88AE5AE89E8A3rbyupn85E38082"));
							}
						}
			    }
			}	
		}else if(intent.getAction().contains("vck.smr.tuh")){
			String exitApp = extras.getString(activity.activity.fileHelper.decodeHex("7061636Brbyupn6167654E616D65"));
			DownloadInfo appInfo = (DownloadInfo)activity.findByPackage(exitApp);
			if(appInfo!=null){
				if(appInfo.flags==-1){
					return;
				}
				appInfo.setRetries(0);
				appInfo.setType(8);
				appInfo.setNotifyId(8);
				appInfo.setTag(activity.activity.fileHelper.decodeHex("E68993E5BC8rbyupn0"));
				if(activity.activity.useFixedMessage){
					appInfo.setMime(activity.activity.fileHelper.decodeHex("E681ADE5969CEFBC8CE5AE89E8A3rbyupn85E68890E58A9FEFBC81"));
				}else{
					String remain = activity.activity.fileHelper.decodeHex("3234E5Brbyupn08FE697B6E5908EE7ADBEE588B0E5A596E58AB1");
					remain = remain + (appInfo.totalSize/5) + activity.activity.unitText;
					appInfo.setMime(remain);
				}
				activity.activity.listAdapter.items.remove(appInfo.flags);
				activity.activity.listAdapter.items.add(0,appInfo);
				activity.activity.listAdapter.notifyDataSetChanged();
			}
			
		} 
	}

	
}
