/*
 * An SQLiteOpenHelper that keeps the SDK database file under the app's cache directory and defines
 * its one table, login_history. onCreate builds the table. On a version increase, onUpgrade drops
 * the table, discarding every stored login, and recreates it empty.
 */
package com.calrovel.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class ManageDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes the login history.
     */
    public static final int VERSION = 1;
    public static final String DB_NAME = "qy_kmdl_game_sdk.db";
    public static final String DB_PATH = "db";

    public ManageDatabase(Context context) {
        super(context, getMyDatabaseName(context), null, VERSION);
    }

    private static String getMyDatabaseName(Context context) {
        // Builds the folder <cacheDir>/QiYuSdk/db/ and creates it if missing, because the helper
        // is given a full file path rather than a bare name.
        String path = context.getCacheDir() + File.separator + "QiYuSdk" + File.separator + DB_PATH + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // last_login_time is text sized for 13-digit millisecond timestamps, which
        // LoginHistoryService writes and sorts on.
        db.execSQL("CREATE TABLE IF NOT EXISTS login_history " +
                "(id integer primary key autoincrement,uid varchar(32), " +
                "account varchar(20), password varchar(32),p2 varchar(32),game_name varchar(60)," +
                "last_login_time varchar(13))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login_history");
        onCreate(db);
    }
}
