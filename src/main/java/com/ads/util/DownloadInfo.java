/*
 * A Serializable record for one list entry. BoxActivity receives a list of these in an Intent
 * extra, and BoxAdapter and the receivers then change them in place.
 */
package com.ads.util;

import java.io.Serializable;

public final class DownloadInfo implements Serializable {
	public int position = -1;//在列表中的位置，不在列表中为-1
	public String md5;
	public String savePath;//下载到本地的文件路径
	public String iconUrl;
	public String url;//下载地址
	public String packageName;
	public int totalSize;
	public String buttonText;//按钮上的文字
	public String message;//状态信息
	public int retries;
	/**
	 * BoxAdapter.getView treats type 0 with progress above 0 as a download in progress.
	 */
	public int type;
	/**
	 * This is a percentage from 0 to 100, and it is fed straight to the row's ProgressBar.
	 */
	public int progress;//下载进度
	public int notifyId;

	public final void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
	public final void setMessage(String message) {
		this.message = message;
	}
	public final void setRetries(int retries) {
		this.retries = retries;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final void setProgress(int progress) {
		this.progress = progress;
	}
	public final void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

}
