/*
 * Caches the widgets of one list row together with the owning BoxAdapter. The class only stores
 * these references, and its view fields are assigned from outside it.
 */
package com.ads.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {

	ImageView icon;
	TextView nameView;
	Button actionButton;
	TextView percentView;
	LinearLayout progressLayout;
	ProgressBar progressBar;
	TextView speedView;
	TextView sizeView;
	TextView timeView;
	LinearLayout doneLayout;
	TextView pathView;
	TextView statusView;
	final BoxAdapter adapter;

	ViewHolder(BoxAdapter adapter){
		this.adapter = adapter;
	}
	
}
