/*
 * Worker thread that fetches one byte range of a file over HTTP and writes it at the matching
 * offset of a local file shared with the other workers. Block n (counting from 1) covers bytes
 * blockSize*(n-1) through blockSize*n-1, and the thread resumes from the count it was given. Each
 * read is added both to this thread's own count and to the owning Downloader's total. The owner
 * polls isFinished and getDownloaded, and a count of -1 after a failure tells it to replace this
 * thread.
 */
package com.ads.util;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {
	public static boolean isOnOff = false;
	public static boolean isNetWork = true;
	public static boolean isShowPointDialog = true;
	public static boolean isShowBox = true;
	/** 缓冲区大小 */
	private static final int BUFFER_SIZE = 400*1024;
	/** 下载的地址 */
	private URL url;
	/** 下载的文件的保存位置 */
	private String savePath;
	/** 要下载的文件的分块长度 */
	private int blockSize;
	/** 定义已经下载的长度 */
	volatile int downloaded;
	/** 此线程负责下载的数据属于第几个线程 */
	int threadIndex = -1;
	/**
	 * Written by this thread and read by the owner's polling loop on another thread.
	 */
	private volatile boolean finished = false;
	/**
	 * Set by pause from another thread and checked after every buffer is written.
	 */
	private volatile boolean paused = false;
	Downloader owner;
	private FileHelper decoder = new FileHelper();

	/**
	 * downloadedLen is the byte count already stored for this block and becomes the resume offset
	 * inside it.
	 */
	public DownloadThread(Downloader owner, URL url, String savePath,int blockSize, int downloadedLen, int threadIndex) {
		this.url = url;
		this.savePath = savePath;
		this.blockSize = blockSize;
		this.owner = owner;
		this.threadIndex = threadIndex;
		this.downloaded = downloadedLen;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final long getDownloaded() {
		return this.downloaded;
	}

	/**
	 * Does not end the read loop: while set, each further buffer starts a background save of this
	 * block's progress.
	 */
	public final void pause() {
		paused = true;
	}

	@Override
	public final void run() {
		// A block that is already complete does no work.
		if (downloaded < blockSize) {//未下载完成
			try {
				// Clears any pause flag set before run started.
				paused = false;
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(5 * 1000);
			    http.setRequestMethod(decoder.decodeHex("4745rbyupn54"));
			    http.setRequestProperty(decoder.decodeHex("4rbyupn16363657074"), decoder.decodeHex("696D6167652F6769662C20696D6167652F6A7065672C20696D6167652F706A7065672C20696D6167652F706A7065672C206170706C69636174696F6E2F782D73686F636B776176652D666C6173682C206170706C69636174696F6E2F78616D6C2B786D6C2C206170706C69636174696F6E2F766E642E6D732D787073646F63756D656E742C206170706C69636174rbyupn696F6E2F782D6D732D786261702C206170706C69636174696F6E2F782D6D732D6170706C69636174696F6E2C206170706C69636174696F6E2F766E642E6D732D657863656C2C206170706C69636174696F6E2F766E642E6D732D706F776572706F696E742C206170706C69636174696F6E2F6D73776F72642C202A2F2A"));
				http.setRequestProperty("Accept-Language", "zh-CN");
				http.setRequestProperty( decoder.decodeHex("4368rbyupn6172736574"), "UTF-8");
			    // 读取的起始位置
				int startPos = blockSize * (threadIndex - 1) + downloaded;
				// 读取的结束位置
				int endPos = blockSize * threadIndex - 1;
				// Example: blockSize 1000, threadIndex 2 and downloaded 300 give startPos 1300 and
				// endPos 1999, so the request asks for bytes=1300-1999.
				http.setRequestProperty(decoder.decodeHex("5rbyupn2616E6765"), "bytes=" + startPos + "-" + endPos);
				http.setRequestProperty( decoder.decodeHex("436F6E6E656374rbyupn696F6E"), "Keep-Alive");
				InputStream inStream = http.getInputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				int len = 0;
				// Mode "rwd" writes file content synchronously to storage; every worker opens the
				// same path and seeks to its own offset.
				RandomAccessFile threadFile = new RandomAccessFile(this.savePath, "rwd");
				//设置下载的起始位置
				threadFile.seek(startPos);
				// Each pass writes up to BUFFER_SIZE bytes, and this count and the owner's total
				// both grow by the same len.
				while ((len = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
					threadFile.write(buffer, 0, len);
					downloaded += len;
					// 把刚下载的长度累加到主下载线程对象
					owner.addDownloaded(len);
					// Each buffer read while paused starts a new BlockProgressSaver thread with
					// the current count.
					if (paused) {
						// 在新线程中保存分块进度到数据库
						new Thread(new BlockProgressSaver(this)).start();
					}
				}
				threadFile.close();
				inStream.close();
				// finished is set only after the stream reports end of input.
				this.finished = true;
			} catch (Exception e) {
				// On any exception the count is first saved to the owner, then set to -1 as the
				// failure signal the owner polls for; the check keeps a -1 from being saved as
				// progress.
				if (downloaded != -1) {
					this.owner.saveBlockProgress(this.threadIndex, downloaded);
				}
				downloaded = -1;
			}
		}
	}

}
