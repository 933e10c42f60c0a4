/*
 * Coordinates a resumable HTTP download that splits one local file into blocks fetched by three
 * worker threads. The constructor sends one GET to learn the content length, loads any block
 * progress stored for the URL and computes the block size. download then sizes the file, starts a
 * DownloadThread for each unfinished block and polls once a second. While polling it replaces
 * failed workers and reports progress to a ProgressListener until every worker finishes. Workers
 * report bytes through addDownloaded and block progress through saveBlockProgress, both
 * synchronized on this object.
 */
package com.ads.util;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程文件下载器
 */

public final class Downloader {
	public static boolean isOnOff = false;
	public static boolean isNetWork = true;
	public static boolean isShowPointDialog = true;
	public static boolean isShowBox = true;
    /* 已经下载的内容大小 */
	private int doneBytes = 0;
	/** 文件大小 */
	private int contentLength=0;
	/** 各线程已下载的长度 */
	private Map threadProgress = new ConcurrentHashMap();
    /** 原始的下载地址 */	
	private String originalUrl = "";
	/** 本次下载的地址 */
	private String remoteUrl;
	private FileHelper decoder = new FileHelper();
	/* 下载路径 */
	private String savePath;
	/* 分块大小 */
	private int blockSize;
	/* 下载线程 */
	private DownloadThread[] workers;
	/* 数据库工具类 */
	private DownloadDao downloadDao;
	/* 上下文对象 */
	private Context context;
	/* 任务的ID */
	int taskId;
	/**
	 * These values and taskId play no part in the transfer; each is passed unchanged into every
	 * onProgress call.
	 */
	int position;
	int level;
	int kind;
	int rowIndex;
	int flags;
	String title;
	String summary;

	/**
	 * 构建文件下载器
	 */
	public Downloader(Context context, String downloadUrl, String fileSavePath,int taskId,int position,int level,int kind,int rowIndex,int flags,String title,String summary,
			ProgressListener listener ) {
		// Any failure during setup, such as a malformed URL or no connection, is reported through
		// onProgress with error true and is not rethrown.
		try {
			this.context = context;
			this.originalUrl = downloadUrl;
			this.taskId = taskId;
			this.position = position;
			this.level = level;
			this.kind = kind;
			this.rowIndex = rowIndex;
			this.flags = flags;
			this.title = title;
			this.summary = summary;
			downloadDao = new DownloadDao(this.context);
			URL url;
			// When the URL contains the decoded marker, the request URL gets a decoded suffix, and
			// remoteUrl keeps the text starting 5 characters past the marker's last occurrence;
			// remoteUrl keys the stored progress and is what download fetches.
			if (downloadUrl.contains(decoder.decodeHex("2rbyupn675726C3D"))) {
				url = new URL(downloadUrl + decoder.decodeHex("26737461743Drbyupn31"));
				remoteUrl = downloadUrl
						.substring(downloadUrl.lastIndexOf(decoder.decodeHex("2rbyupn675726C3D")) + 5);
			} else {
				url = new URL(downloadUrl);
				remoteUrl = downloadUrl;
			}
			if(DebugConfig.isPrintLog){
				System.out.println(decoder.decodeHex("E4B88BErbyupn8BDBDE59CB0E59D80EFBC9A") + downloadUrl + decoder.decodeHex("26737461743Drbyupn31"));
			}
			// The directory part runs up to and including the last '/': "/a/b/f.bin" gives
			// "/a/b/", which is created if it does not exist.
			String fileSep = fileSavePath.substring(0, fileSavePath.lastIndexOf("/") + 1); //保存路径
			File fileDir = new File(fileSep);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The array length sets the worker count; block numbers, stored keys 1..3 and the
			// block-size division all follow from it.
			this.workers = new DownloadThread[3];//设置下载线程
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
			conn.setConnectTimeout(5 * 1000);
		    conn.setRequestMethod(decoder.decodeHex("47rbyupn4554"));
		    conn.setRequestProperty(decoder.decodeHex("416363rbyupn657074"), decoder.decodeHex("696D6167652F6769662C20696D6167652F6A7065672C20696D6167652F706A7065672C20696D616765rbyupn2F706A7065672C206170706C69636174696F6E2F782D73686F636B776176652D666C6173682C206170706C69636174696F6E2F78616D6C2B786D6C2C206170706C69636174696F6E2F766E642E6D732D787073646F63756D656E742C206170706C69636174696F6E2F782D6D732D786261702C206170706C69636174696F6E2F782D6D732D6170706C69636174696F6E2C206170706C69636174696F6E2F766E642E6D732D657863656C2C206170706C69636174696F6E2F766E642E6D732D706F776572706F696E742C206170706C69636174696F6E2F6D73776F72642C202A2F2A"));
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty(decoder.decodeHex("43686172rbyupn736574"), "UTF-8");
			conn.setRequestProperty(decoder.decodeHex("436F6E6E6563746rbyupn96F6E"), "Keep-Alive");
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			    this.contentLength = conn.getContentLength();
			    // A missing or non-positive length is reported as an error, but setup still
			    // continues.
			    if (this.contentLength <= 0) {//单位:字节(B)
				    if (listener != null) {
					    listener.onProgress(this.doneBytes, this.contentLength,0, this.originalUrl, fileSavePath,true,taskId,position,level,kind,rowIndex,flags,title,summary);
				    }
			    }
				this.savePath = fileSavePath;//保存文件的路径
				Map logMap = downloadDao.queryBlocks(this.remoteUrl);//读取数据库中的分块长度
				if (logMap.size() > 0) {
					for (Map.Entry entry : (Set<Map.Entry>) logMap.entrySet()) {
						this.threadProgress.put(entry.getKey(), entry.getValue());
					}
				}
				// doneBytes is seeded from stored counts only when every worker has a stored
				// entry, read under the block numbers 1..N as keys.
				if(this.threadProgress.size()==this.workers.length){
				    for (int i = 0; i < workers.length; i++) {
					     this.doneBytes = this.doneBytes+ (Integer) this.threadProgress.get(i + 1);
				    }
				}
				// Ceiling division: length 1000 gives 1000 % 3 = 1, so blockSize is 334 and the
				// blocks start at 0, 334 and 668.
				this.blockSize = this.contentLength % this.workers.length == 0 ? this.contentLength/ this.workers.length : this.contentLength/ this.workers.length + 1;//文件长度平分三段实现多线程下载
			} else {
				if (listener != null) {
					listener.onProgress(this.doneBytes, this.contentLength,0, this.originalUrl, fileSavePath,true,taskId,position,level,kind,rowIndex,flags,title,summary);
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			if (listener != null) {
				listener.onProgress(this.doneBytes, this.contentLength,0, this.originalUrl, fileSavePath,true,taskId,position,level,kind,rowIndex,flags,title,summary);
			}
		}
	}

	/**
	 * 开始下载文件
	 */
	public final int download(ProgressListener listener) throws Exception {
		try {
			// Setting the full length up front lets each worker seek to its block start before
			// earlier blocks are written.
			RandomAccessFile randOut = new RandomAccessFile(this.savePath, "rwd");//缓存文件
			if (this.contentLength > 0) {
				randOut.setLength(this.contentLength);
			}
			randOut.close();
			URL url = new URL(this.remoteUrl);
			// Without a stored entry for every worker, all blocks restart at 0 under keys 1..N.
			if (this.threadProgress.size() != this.workers.length) {//清除下载线程集合，重新加入到多线程下载中
				this.threadProgress.clear();
				for (int i = 0; i < this.workers.length; i++) {
					this.threadProgress.put(i + 1, 0);
				}
			}
			for (int i = 0; i < this.workers.length; i++) {// 开启线程进行下载
				int downloadedLength = (Integer) this.threadProgress.get(i + 1);
				// A block is started only if its count is below blockSize and the overall total is
				// below contentLength; otherwise its slot is null and the polling loop skips it.
				if (downloadedLength < this.blockSize&& this.doneBytes < this.contentLength) {
					this.workers[i] = new DownloadThread(this, url, this.savePath, this.blockSize,downloadedLength, i + 1);
					this.workers[i].setPriority(7);//设置线程优先级
					this.workers[i].start();
				} else {
					this.workers[i] = null;
				}
			}
			// The current map is stored for remoteUrl before polling, so later saveBlockProgress
			// calls find rows to update.
			this.downloadDao.saveBlocks(this.remoteUrl, this.threadProgress);
			boolean notFinished = true;
			int retries = 0;
			while (notFinished) {
				// lastDone is read before the sleep, so curLen is the growth during that second:
				// 5,000,000 then 5,400,000 gives curLen 400,000.
				int lastDone=this.doneBytes;
				Thread.sleep(1000);
				notFinished = false;
				for (int i = 0; i < this.workers.length; i++) {
					if (this.workers[i] != null && !this.workers[i].isFinished()) {
						notFinished = true;
						// -1 marks a failed worker, which is replaced by a new thread resuming
						// from the count it saved in threadProgress; retries counts failures
						// across all workers for the whole call, and the 30th pauses that worker,
						// reports an error and returns the bytes done so far.
						if (this.workers[i].getDownloaded() == -1) {
							retries= retries + 1;
							if (retries >= 30) {
								this.workers[i].pause();
								if (listener != null) {
									listener.onProgress(this.doneBytes, this.contentLength,0, this.originalUrl, this.savePath,true,taskId,position,level,kind,rowIndex,flags,title,summary);
								}
								return this.doneBytes;
							} else {
								this.workers[i] = new DownloadThread(this, url, this.savePath,this.blockSize, (Integer) this.threadProgress.get(i + 1),i + 1);
								this.workers[i].setPriority(7);
								this.workers[i].start();
							}
						}
					}
				}
				int curLen = this.doneBytes - lastDone;
				if(listener != null){
					listener.onProgress(this.doneBytes, this.contentLength,curLen, this.originalUrl, this.savePath,false,taskId,position,level,kind,this.rowIndex,flags,title,summary);
				}
			}
			// Stored progress is removed only after every worker has finished.
			this.downloadDao.deleteBlocks(this.remoteUrl);
		} catch (Exception e) {
			// Any exception is reported with error true and then thrown again as a new Exception
			// with a decoded message.
			if (listener != null) {
				listener.onProgress(this.doneBytes, this.contentLength,0, this.originalUrl, this.savePath,true,taskId,position,level,kind,this.rowIndex,flags,title,summary);
			}
			throw new Exception(decoder.decodeHex("66696Crbyupn6520646F776E6C6F6164206661696C"));

		}
		return this.doneBytes;
	}

	/**
	 * Called by each worker after every buffer, and synchronized so concurrent additions are not
	 * lost.
	 */
	protected synchronized final void addDownloaded(int doneLen) {
		doneBytes = doneBytes + doneLen;
	}

	/**
	 * Records the block's count and rewrites the whole map in the database; worker threads call it
	 * on failure, and BlockProgressSaver threads call it while a worker is paused.
	 */
	protected synchronized final void saveBlockProgress(int index, int downloaded) {
		this.threadProgress.put(index, downloaded);
		this.downloadDao.updateBlocks(this.remoteUrl, this.threadProgress);
	}

}
