package com.ads.util;

/**
 * Runnable that passes a DownloadThread's block index and current byte count to its owner's
 * saveBlockProgress.
 */
final class BlockProgressSaver implements Runnable {
	final DownloadThread task;
	
	BlockProgressSaver(DownloadThread task){
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.owner.saveBlockProgress(task.threadIndex, task.downloaded);
	}
	
}
