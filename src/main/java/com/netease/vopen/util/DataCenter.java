package com.netease.vopen.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.db.AppSQLiteOpenHelper;
import com.netease.vopen.db.DBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network access of the first-generation screens.
 */
public class DataCenter {

    /** The first generation's course list, course detail and favourite sync addresses. */
    static final String VIDEO_LIST_URL = "http://m.example/special/open/videolist";
    static final String VIDEO_DETAIL_URL = "http://m.example/special/open/videodetail";
    static final String STORE_SYNC_URL = "http://m.example/special/open/syncstore";
    static final String STORE_DELETE_URL = "http://m.example/special/open/delstore";
    static final int TIMEOUT = 10000;

    /** Body of a GET to url as UTF-8 text; "" when the server answers other than 200. */
    public static String getResponseFromGetUrl_1(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** Body of a push poll; "" when the server can't be reached or answers other than 200. */
    public static String getResponseFromGetUrlForPUSH(String url, int timeout, Context context) {
        try {
            return getResponseFromGetUrl_1(url, timeout);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Hands the local favourites (a JSON array of playid/storetime) to the account's store and
     * returns the account's favourites as the server then holds them; null when the sync fails.
     */
    public static JSONArray executeSyncStore(String account, String storeJson, String cookie) {
        try {
            String body = getResponseFromGetUrl_1(STORE_SYNC_URL + "?account=" + enc(account)
                    + "&store=" + enc(storeJson) + "&cookie=" + enc(cookie), TIMEOUT);
            return "".equals(body) ? null : new JSONArray(body);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Removes the comma-separated play ids from the account's favourites; true when the server says so. */
    public static boolean delStore(String account, String playids, String cookie) {
        try {
            String body = getResponseFromGetUrl_1(STORE_DELETE_URL + "?account=" + enc(account)
                    + "&playids=" + enc(playids) + "&cookie=" + enc(cookie), TIMEOUT);
            return !"".equals(body) && new JSONObject(body).optBoolean("result");
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * A course's detail JSON: the copy kept in the course table, else the server's, which is then
     * kept; null when neither has it.
     */
    public static JSONObject getVDetail(SQLiteDatabase db, String plid, int screentype) {
        Cursor c = db.query(AppSQLiteOpenHelper.T_Course, new String[]{AppSQLiteOpenHelper.C_CourseJson},
                AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return new JSONObject(c.getString(0));
            }
        } catch (JSONException e) {
            // a broken copy is fetched again
        } finally {
            c.close();
        }
        try {
            String body = getResponseFromGetUrl_1(VIDEO_DETAIL_URL + "?plid=" + enc(plid), TIMEOUT);
            if ("".equals(body)) {
                return null;
            }
            JSONObject detail = new JSONObject(body);
            keepCourse(db, plid, body);
            return detail;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * The server's course list as maps of each course's fields; each course is kept in the course
     * table for getLocalVideoList. Empty when the server can't be reached.
     */
    public static List<HashMap<String, Object>> getVideoList(SQLiteDatabase db) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray courses = new JSONArray(getResponseFromGetUrl_1(VIDEO_LIST_URL, TIMEOUT));
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                String plid = course.optString(Dict.plid);
                keepCourse(db, plid, course.toString());
                HashMap<String, Object> map = DBUtils.courseMap(course.toString());
                map.put(Dict.plid, plid);
                list.add(map);
            }
        } catch (IOException | JSONException e) {
            // no list from the server: the caller falls back to the kept courses
        }
        return list;
    }

    /** The courses kept in the course table, as getVideoList gives them. */
    public static List<HashMap<String, Object>> getLocalVideoList(SQLiteDatabase db) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Cursor c = db.query(AppSQLiteOpenHelper.T_Course, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                HashMap<String, Object> map = DBUtils.courseMap(
                        c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseJson)));
                map.put(Dict.plid, c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseId)));
                list.add(map);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The courses whose title, type, school or director holds the query (case ignored). */
    public static List<HashMap<String, Object>> searchVideo(List<HashMap<String, Object>> courses, String query) {
        List<HashMap<String, Object>> found = new ArrayList<HashMap<String, Object>>();
        String q = query.trim().toLowerCase();
        for (HashMap<String, Object> course : courses) {
            for (String key : new String[]{Dict.title, Dict.type, Dict.school, Dict.director}) {
                Object value = course.get(key);
                if (value != null && value.toString().toLowerCase().contains(q)) {
                    found.add(course);
                    break;
                }
            }
        }
        return found;
    }

    private static void keepCourse(SQLiteDatabase db, String plid, String json) {
        db.delete(AppSQLiteOpenHelper.T_Course, AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid});
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_CourseId, plid);
        v.put(AppSQLiteOpenHelper.C_CourseJson, json);
        db.insert(AppSQLiteOpenHelper.T_Course, null, v);
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
