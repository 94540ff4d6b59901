/*
 * Keeps the device's saved accounts as one JSON array in a file under the app's files directory,
 * and each public method reads the whole array, builds a new one and, for changes, writes it back
 * in full. setAccountToFile drops entries with the same user name and appends the new one, so the
 * newest save ends up last; delAccountFromFile drops matching entries; getAccountFromFile turns
 * entries into UserInfo and decodes each stored password with ZipString. read and write log their
 * failures instead of throwing, so a missing, unreadable or malformed file reads as an empty list.
 */
package com.ralrotia.account;

import android.content.Context;
import android.text.TextUtils;

import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ZipString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts saved on this device, in a file of the app's own storage, oldest first and newest
 * last, one entry per user name. Passwords are kept as AccountLogic hands them in (ZipString
 * encoded) and are decoded when read.
 */
public class AccountTools {

    private static final String FILE_NAME = "sq_accounts.json";

    /**
     * Removing earlier entries with the same user name before appending means that saving name "a"
     * twice leaves one "a" entry, now at the end. A null field is stored as an empty string. A
     * JSONException is only printed; write still runs with the array built so far.
     */
    public static void setAccountToFile(Context context, UserInfo userInfo) {
        JSONArray saved = read(context);
        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                if (!item.optString("uname").equals(userInfo.getUname())) {
                    result.put(item);
                }
            }
            JSONObject item = new JSONObject();
            item.put("uname", userInfo.getUname() == null ? "" : userInfo.getUname());
            item.put("upwd", userInfo.getUpwd() == null ? "" : userInfo.getUpwd());
            item.put("alias", userInfo.getAlias() == null ? "" : userInfo.getAlias());
            item.put("phone", userInfo.getPhone() == null ? "" : userInfo.getPhone());
            result.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(context, result);
    }

    /**
     * Entries that are not JSON objects are skipped. An empty stored password stays empty and is
     * never passed to ZipString.zipString2Json; any other password is decoded there, so callers
     * get the decoded form while the file holds the encoded one.
     */
    public static List<UserInfo> getAccountFromFile(Context context) {
        JSONArray saved = read(context);
        List<UserInfo> list = new ArrayList<>();
        for (int i = 0; i < saved.length(); i++) {
            JSONObject item = saved.optJSONObject(i);
            if (item == null) {
                continue;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUname(item.optString("uname"));
            String upwd = item.optString("upwd");
            userInfo.setUpwd(TextUtils.isEmpty(upwd) ? "" : ZipString.zipString2Json(upwd));
            userInfo.setAlias(item.optString("alias"));
            userInfo.setPhone(item.optString("phone"));
            list.add(userInfo);
        }
        return list;
    }

    /**
     * Keeps every object entry whose user name differs from uname and then rewrites the file, so
     * deleting an unknown name still drops any entries that are not objects.
     */
    public static void delAccountFromFile(Context context, String uname) {
        JSONArray saved = read(context);
        JSONArray result = new JSONArray();
        for (int i = 0; i < saved.length(); i++) {
            JSONObject item = saved.optJSONObject(i);
            if (item != null && !item.optString("uname").equals(uname)) {
                result.put(item);
            }
        }
        write(context, result);
    }

    private static JSONArray read(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A missing file means no accounts have been saved yet, not an error.
        if (!file.exists()) {
            return new JSONArray();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until the end of the stream, then parses all the bytes as
            // one UTF-8 JSON array.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtil.e("read saved accounts failed: " + e);
            return new JSONArray();
        } finally {
            close(in);
        }
    }

    private static void write(Context context, JSONArray accounts) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so each write replaces the whole list.
            out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            out.write(accounts.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e("write saved accounts failed: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * Close failures are swallowed, so cleanup never hides the result or the error of the read or
     * write.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
