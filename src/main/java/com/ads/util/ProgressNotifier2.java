package com.ads.util;

final class ProgressNotifier2 implements Runnable {
	final DownloadThread task;
	
	ProgressNotifier2(DownloadThread task){
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.owner.saveBlockProgress(task.threadIndex, task.downloaded);
	}
	
}
