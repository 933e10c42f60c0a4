/*
 * Plain mutable holder describing one task. Every field is public, and each setter only assigns
 * its field, with no validation and no defaults beyond Java's null and zero.
 */
package com.ads.util;

public final class TaskInfo {
	public static boolean isOnOff = false;
	public static boolean isNetWork = true;
	public static boolean isShowPointDialog = true;
	public static boolean isShowBox = true;
	public String name;//任务名称
	public String url;//任务执行的URL
	public String localPath;//下载到本地的文件路径
	public String icon;//任务的图标地址
	/**
	 * status, progress and the other int fields start at 0, and nothing here restricts their
	 * range.
	 */
	public int status;//任务的执行状态
	public int progress;//任务的当前进度
    public int totalSize;
    public int speed;//任务的下载速度
    public int taskId;//任务的ID
    public int elapsed;
    public String extra1;
    public String extra2;
    public String message;
    

	
	/**
	 * Any int is stored as given, so callers must keep progress within whatever range they
	 * display.
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setSpeed(int speed) {
		this.speed = speed;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public final void setStatus(int status) {
		this.status = status;
	}
	public final void setIcon(String icon) {
		this.icon = icon;
	}
	public final void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}
	public final void setExtra1(String extra1) {
		this.extra1 = extra1;
	}
	public final void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public final void setExtra2(String extra2) {
		this.extra2 = extra2;
	}
	public final void setMessage(String message) {
		this.message = message;
	}
	
 }
