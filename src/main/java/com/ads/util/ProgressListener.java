package com.ads.util;

/**
 * Downloader sends every progress report here. error true marks a failure report.
 */
public interface ProgressListener {
	
	/**
	 * 下载进度的监听器的进度改变事件
	 * @param doneLen 已经下载的长度
	 * @param maxLen 下载文件的总长度
	 * @param curLen 本次新下载的长度
	 * @param originalUrl 下载文件的url地址
	 * @param savePath 下载的文件保存的路径
	 * @param error 是否出现下载错误
	 * @param taskId 下载任务的ID
	 * @param position 点击列表的位置
	 */
	public void onProgress(int doneLen,int maxLen,int curLen,String originalUrl,String savePath,boolean error,int taskId,int position,int level,int kind,int rowIndex,int flags,String title,String summary);

}
