package com.ads.util;

import java.io.Serializable;

public final class DownloadInfo implements Serializable {
	public int flags = -1;//在列表中的位置，不在列表中为-1
	public String md5;
	public String savePath;//下载到本地的文件路径
	public String iconUrl;
	public String url;//下载地址
	public String packageName;
	public int totalSize;
	public String tag;//按钮上的文字
	public String mime;//状态信息
	public int retries;
	public int type;
	public int priority;//下载进度
	public int notifyId;

	public final void setTag(String tag) {
		this.tag = tag;
	}
	public final void setMime(String mime) {
		this.mime = mime;
	}
	public final void setRetries(int retries) {
		this.retries = retries;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	public final void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

}
