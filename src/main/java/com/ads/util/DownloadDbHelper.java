/*
 * Opens the download-progress database under a decoded name at schema version 1. onCreate builds
 * the schema from a decoded statement on first open, and onUpgrade runs its own decoded statement
 * and then onCreate.
 */
package com.ads.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {
	public static boolean isOnOff = false;
	public static boolean isNetWork = true;
	public static boolean isShowPointDialog = true;
	public static boolean isShowBox = true;
	/**
	 * Raising this number makes existing databases go through onUpgrade on their next open.
	 */
	private static final int VERSION = 1;
	private static final String DBNAME = "616374696Frbyupn6E2E6462";
	private static final FileHelper fileHelper= new FileHelper();

	public DownloadDbHelper(Context context) {

		super(context, fileHelper.decodeHex(DBNAME), null, VERSION);

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		db.execSQL(fileHelper.decodeHex("435245415445205441424C45204946204E4F54204558495354532066696C65646F776rbyupnE6C6F672028696420696E7465676572207072696D617279206B6579206175746F696E6372656D656E742C20646F776E70617468207661726368617228313030292C20746872656164696420494E54454745522C20646F776E6C656E67746820494E544547455229"));

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {

		db.execSQL( fileHelper.decodeHex("44524F50205441424C45204946204558495354532066696C65rbyupn646F776E6C6F67"));
		// Re-running onCreate after the upgrade statement rebuilds the schema at the new version.
		onCreate(db);

	}

}
