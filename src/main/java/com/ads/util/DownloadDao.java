/*
 * Stores per-block download progress in SQLite, keyed by a download path string. Each method gets
 * a database from DownloadDbHelper, runs one decoded SQL statement, or a batch of them inside a
 * transaction, with bound arguments, and closes the database at the end. queryBlocks returns a map
 * from block index to byte count. saveBlocks, updateBlocks and deleteBlocks write, rewrite or
 * remove the rows for that path. The maps are raw types, and callers treat their keys and values
 * as Integer.
 */
package com.ads.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class DownloadDao {
	public static boolean isOnOff = false;
	public static boolean isNetWork = true;
	public static boolean isShowPointDialog = true;
	public static boolean isShowBox = true;
	private DownloadDbHelper dbOpenHelper;
	private FileHelper decoder = new FileHelper();

	public DownloadDao(Context context) {
		this.dbOpenHelper = new DownloadDbHelper(context);
	}

	/**
	 * 获取分块下载信息
	 */
	public final Map queryBlocks(String downloadpath) {
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(decoder.decodeHex("73656C6563742074687265616469642C20646F776E6C656E6774682066726F6D2066696C65646F776E6C6F672077686572rbyupn6520646F776E706174683D3F"),new String[] { downloadpath });
		Map logmap = new HashMap();
		// Column 0 of each row becomes the map key and column 1 the value, both read as int; a
		// path with no rows gives an empty map.
		while (cursor.moveToNext()) {
			logmap.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		db.close();
		return logmap;
	}

	/**
	 * 保存下载信息
	 */
	public final void saveBlocks(String downloadPath, Map logMap) {
		SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// All rows commit together: if any execSQL throws, endTransaction runs without
			// setTransactionSuccessful and the whole batch is rolled back.
			for (Object obj : logMap.entrySet()) {
				Map.Entry entry = (Map.Entry) obj;
				db.execSQL(decoder.decodeHex("696E736572rbyupn7420696E746F2066696C65646F776E6C6F6728646F776E706174682C2074687265616469642C20646F776E6C656E677468292076616C756573283F2C3F2C3F29"),new Object[] { downloadPath, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 下载完成后，删除数据库中的下载信息
	 */
	public final void deleteBlocks(String downloadpath) {
		SQLiteDatabase sqLiteDatabase = this.dbOpenHelper.getWritableDatabase();
		// The path is the single bind argument, so this affects every row stored for that path.
		sqLiteDatabase.execSQL(decoder.decodeHex("6rbyupn4656C6574652066726F6D2066696C65646F776E6C6F6720776865726520646F776E706174683D3F"),new Object[] { downloadpath });
		sqLiteDatabase.close();
	}

	/**
	 * 更新数据库中的下载信息
	 */
	public final void updateBlocks(String downloadpath, Map map) {
		SQLiteDatabase sqLiteDatabase = this.dbOpenHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			for (Object obj : map.entrySet()) {
				Map.Entry entry = (Map.Entry) obj;
				// Arguments are bound as entry value, path, then entry key, unlike saveBlocks,
				// which binds path, key, value.
				sqLiteDatabase.execSQL(decoder.decodeHex("7570646174652066696C65646F776E6C6F672073657420646F776E6C656E6774683D3F20776865726520646F776E706174683D3F20616E642074687265616469643Drbyupn3F"),new Object[] { entry.getValue(), downloadpath, entry.getKey() });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		sqLiteDatabase.close();
	}

}
