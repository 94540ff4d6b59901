/*
 * Reads and writes rows of the login_history SQLite table defined by ManageDatabase, turning each
 * row into a LoginHistory built from its seven columns in table order. saveOrUpdate is the
 * combined write path. It looks up a row by account, keeps the stored password when the incoming
 * one is empty, then updates that row or inserts a new one. Inserts and full updates stamp
 * last_login_time with the current epoch milliseconds, and the list queries sort on that column,
 * newest first. Each method gets the database from the helper and closes only its cursor.
 */
package com.calrovel.game.sdk.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calrovel.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryService {
    private ManageDatabase dbManger;

    public LoginHistoryService(Context context) {
        this.dbManger = new ManageDatabase(context);
    }

    public void save(LoginHistory loginHistory) {
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        // id is filled by autoincrement, and last_login_time is the current time in milliseconds.
        database.execSQL("insert into login_history(uid,account,password,p2,game_name,last_login_time) values(?,?,?,?,?,?)", new Object[]
                {loginHistory.getUid(), loginHistory.getAccount(), loginHistory.getPassword(), loginHistory.getP2(), loginHistory.getGameName(),
                        System.currentTimeMillis()});
    }


    public void update(LoginHistory loginHistory) {
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        // Rows are matched on account only, so every row with that account gets the same password,
        // p2, game name and timestamp; uid is left unchanged.
        database.execSQL("update login_history set password=?,p2=?,game_name=?,last_login_time=? where account=?", new Object[]
                {loginHistory.getPassword(), loginHistory.getP2(), loginHistory.getGameName(),
                        System.currentTimeMillis(), loginHistory.getAccount()});
    }

    public LoginHistory findByAccountGame(String account, String gameName) {
        LoginHistory loginHistory = null;
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        // Only account is bound into the query. The first matching row is returned, or null when
        // no row matches.
        Cursor cursor = database.rawQuery("select * from login_history where account=?", new String[]{account});
        if (cursor.moveToNext()) {
            // The indexes follow the table's column order: 0 id, 1 uid, 2 account, 3 password, 4
            // p2, 5 game_name, 6 last_login_time, with the timestamp read as a string.
            loginHistory = new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
        }
        cursor.close();
        return loginHistory;
    }

    public LoginHistory findByAccount(String account) {
        LoginHistory loginHistory = null;
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from login_history where account=? ", new String[]{account});
        if (cursor.moveToNext()) {
            loginHistory = new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
        }
        cursor.close();
        return loginHistory;
    }


    public void saveOrUpdate(LoginHistory loginHistory) throws Exception {
        LoginHistory existing = findByAccountGame(loginHistory.getAccount(), loginHistory.getGameName());
        if (existing != null) {
            // An empty or null incoming password is replaced by the stored one, so a login saved
            // without a password keeps the old one. This changes the caller's object.
            if (TextUtils.isEmpty(loginHistory.getPassword())) {
                loginHistory.setPassword(existing.getPassword());
            }
            update(loginHistory);
        } else {
            save(loginHistory);
        }
    }

    public void updatePwd(String account, String password) throws Exception {
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        // Only the password changes; p2 and last_login_time keep their stored values.
        database.execSQL("update login_history set password=? where account=?",
                new Object[]{password, account});
    }

    public LoginHistory findbyid(Integer id) throws Exception {
        LoginHistory loginHistory = null;
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from login_history where id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            loginHistory = new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
        }
        cursor.close();
        return loginHistory;
    }

    public List<LoginHistory> findbyGameNameAll(String gameName) throws Exception {
        List<LoginHistory> loginHistories = new ArrayList<>();
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        // Returns every row in the table, ordered by last_login_time from newest to oldest.
        Cursor cursor = database.rawQuery("select * from login_history order by last_login_time desc",
                new String[]{});
        while (cursor.moveToNext()) {
            loginHistories.add(new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return loginHistories;
    }

    public void delete(Integer... id) {
        // With no ids, nothing is run, which also avoids an empty IN () clause.
        if (id.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < id.length; i++) {
                sb.append('?').append(',');
            }
            // Removing the trailing comma leaves one placeholder per id. For example, three ids
            // give "?,?,?", and the ids are bound as arguments rather than joined into the SQL
            // text.
            sb.deleteCharAt(sb.length() - 1);
            SQLiteDatabase database = this.dbManger.getWritableDatabase();
            database.execSQL("delete from login_history where id in(" + sb.toString() + ")", id);
        }
    }

    public List<LoginHistory> getAll() throws Exception {
        List<LoginHistory> loginHistorys = new ArrayList();
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        // last_login_time is a text column, so the sort compares strings. For 13-digit millisecond
        // values this matches numeric order, e.g. "1700000000000" sorts after "1699999999999".
        Cursor cursor = database.rawQuery("select * from login_history h order by h.last_login_time desc", new String[]{});
        while (cursor.moveToNext()) {
            loginHistorys.add(new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return loginHistorys;
    }

    public long getcount() {
        SQLiteDatabase database = this.dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select count(*) from login_history", null);
        // count(*) returns exactly one row, so moveToLast lands on it; the 0 below covers a cursor
        // that cannot move to that row.
        if (cursor.moveToLast()) {
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }
}
