package com.netease.vopen.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.db.AppSQLiteOpenHelper;
import com.netease.vopen.db.DBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network access of the first-generation screens.
 */
public class DataCenter {

    /** The first generation's course list and course detail addresses (the app's server names none). */
    static final String VIDEO_LIST_URL = "http://m.example/special/open/videolist";
    static final String VIDEO_DETAIL_URL = "http://m.example/special/open/videodetail";
    /** Favourite sync: the app server's /mob/open/store family, answering in its {code, data} envelope. */
    static final String STORE_SYNC_URL = ApiEndpoints.syncStoreUrl;
    static final String STORE_DELETE_URL = ApiEndpoints.deleteStoreUrl;
    static final String STORE_ADD_URL = ApiEndpoints.addStoreUrl;
    static final int TIMEOUT = 10000;

    /** Body of a GET to url as UTF-8 text; "" when the server answers other than 200. */
    public static String getResponseFromGetUrl(String url, int timeout) throws IOException {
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
            return getResponseFromGetUrl(url, timeout);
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
            String body = getResponseFromGetUrl(STORE_SYNC_URL + "?account=" + enc(account)
                    + "&store=" + enc(storeJson) + "&cookie=" + enc(cookie), TIMEOUT);
            return "".equals(body) || new JSONObject(body).optInt("code") != 200 ? null
                    : new JSONObject(body).optJSONArray("data");
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Removes the comma-separated play ids from the account's favourites; true when the server says so. */
    public static boolean delStore(String account, String playids, String cookie) {
        try {
            String body = getResponseFromGetUrl(STORE_DELETE_URL + "?account=" + enc(account)
                    + "&playids=" + enc(playids) + "&cookie=" + enc(cookie), TIMEOUT);
            return !"".equals(body) && new JSONObject(body).optInt("code") == 200;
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
            String body = getResponseFromGetUrl(VIDEO_DETAIL_URL + "?plid=" + enc(plid), TIMEOUT);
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
            JSONArray courses = new JSONArray(getResponseFromGetUrl(VIDEO_LIST_URL, TIMEOUT));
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

    /** Adds the course to the account's favourites; true when the server says so. */
    public static boolean addStore(String account, String plid, String cookie) {
        try {
            String body = getResponseFromGetUrl(STORE_ADD_URL + "?account=" + enc(account)
                    + "&playid=" + enc(plid) + "&cookie=" + enc(cookie), TIMEOUT);
            return !"".equals(body) && new JSONObject(body).optInt("code") == 200;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /** The course's detail as kept in the course table; null when it isn't kept. */
    public static JSONObject getLocalVDetail(SQLiteDatabase db, String plid, int screentype) {
        return getLocalVDetail4Download(db, plid);
    }

    /** The course's detail as kept in the course table, for choosing lessons to download; null when it isn't kept. */
    public static JSONObject getLocalVDetail4Download(SQLiteDatabase db, String plid) {
        Cursor c = db.query(AppSQLiteOpenHelper.T_Course, new String[]{AppSQLiteOpenHelper.C_CourseJson},
                AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid}, null, null, null);
        try {
            return c.moveToFirst() ? new JSONObject(c.getString(0)) : null;
        } catch (JSONException e) {
            return null;
        } finally {
            c.close();
        }
    }

    /** All courses of the list (the screen type only sizes their pictures). */
    public static List<HashMap<String, Object>> getAllVideo(List<HashMap<String, Object>> courses, int screentype) {
        return new ArrayList<HashMap<String, Object>>(courses);
    }

    /** The courses whose type names the tag (one of the category tabs). */
    public static List<HashMap<String, Object>> getTagVideo(List<HashMap<String, Object>> courses, String tag, int screentype) {
        return getTagVideoToday(courses, tag);
    }

    /** The courses whose type names the tag ("头图" marks those the front gallery shows). */
    public static List<HashMap<String, Object>> getTagVideoToday(List<HashMap<String, Object>> courses, String tag) {
        List<HashMap<String, Object>> found = new ArrayList<HashMap<String, Object>>();
        for (HashMap<String, Object> course : courses) {
            Object type = course.get(Dict.type);
            if (type != null && type.toString().contains(tag)) {
                found.add(course);
            }
        }
        return found;
    }

    /**
     * Queues the chosen lessons (maps of c_id, cs_id, c_name, c_path, c_all_size) as waiting
     * downloads ("0"); a lesson already queued or saved stays as it is.
     */
    public static void insertDownload(List<Map<String, String>> lessons, SQLiteDatabase db) {
        for (Map<String, String> lesson : lessons) {
            String[] id = {lesson.get("c_id"), lesson.get("cs_id")};
            Cursor c = db.query(AppSQLiteOpenHelper.T_download, null, AppSQLiteOpenHelper.C_CourseId + "=? AND "
                    + AppSQLiteOpenHelper.C_SectionId + "=?", id, null, null, null);
            boolean queued = c.getCount() > 0;
            c.close();
            if (queued) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put(AppSQLiteOpenHelper.C_CourseId, id[0]);
            v.put(AppSQLiteOpenHelper.C_SectionId, id[1]);
            v.put(AppSQLiteOpenHelper.C_Name, lesson.get("c_name"));
            v.put(AppSQLiteOpenHelper.C_path, lesson.get("c_path"));
            v.put(AppSQLiteOpenHelper.C_Download_status, "0");
            v.put(AppSQLiteOpenHelper.C_Allsize, Long.parseLong(lesson.get("c_all_size")));
            v.put(AppSQLiteOpenHelper.C_Downloadlength, 0);
            v.put(AppSQLiteOpenHelper.C_Datatime, Tools.getCurrnetDate("yyyy-MM-dd HH:mm:ss.SSS"));
            v.put(AppSQLiteOpenHelper.C_ISCHECKED, "false");
            v.put(AppSQLiteOpenHelper.IS_Finish, "N");
            db.insert(AppSQLiteOpenHelper.T_download, null, v);
        }
    }

    /**
     * Sets a lesson's download state: finish "Y" once saved, status "0" waiting, "1" loading, "2"
     * paused, "-1" failed, "3" saved.
     */
    public static void updateDownloadStatus(SQLiteDatabase db, String cid, String sid, String finish, String status) {
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.IS_Finish, finish);
        v.put(AppSQLiteOpenHelper.C_Download_status, status);
        db.update(AppSQLiteOpenHelper.T_download, v, AppSQLiteOpenHelper.C_CourseId + "=? AND "
                + AppSQLiteOpenHelper.C_SectionId + "=?", new String[]{cid, sid});
    }

    /**
     * After a start with nothing downloading: lessons left loading ("1") by the last run wait again
     * ("0"), all but the one named (the application's current download, "" when none).
     */
    public static void initDownloadStatus(SQLiteDatabase db, String cid, String sid) {
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_Download_status, "0");
        db.update(AppSQLiteOpenHelper.T_download, v, AppSQLiteOpenHelper.C_Download_status + "=? AND NOT ("
                + AppSQLiteOpenHelper.C_CourseId + "=? AND " + AppSQLiteOpenHelper.C_SectionId + "=?)",
                new String[]{"1", cid, sid});
    }

    /** Bytes of all queued or saved lessons whose status is one of those given. */
    public static long getSelectedDownloadSize(SQLiteDatabase db, String... statuses) {
        long size = 0;
        Cursor c = db.query(AppSQLiteOpenHelper.T_download,
                new String[]{AppSQLiteOpenHelper.C_Allsize, AppSQLiteOpenHelper.C_Download_status}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                if (java.util.Arrays.asList(statuses).contains(c.getString(1))) {
                    size += c.getLong(0);
                }
            }
        } finally {
            c.close();
        }
        return size;
    }

    /** Each queued or saved lesson of the course: "cs_id" and "d_finish" ("Y" once saved). */
    public static List<Map<String, String>> getNofinishDownload(SQLiteDatabase db, String plid) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor c = db.query(AppSQLiteOpenHelper.T_download,
                new String[]{AppSQLiteOpenHelper.C_SectionId, AppSQLiteOpenHelper.IS_Finish},
                AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid}, null, null, null);
        try {
            while (c.moveToNext()) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("cs_id", c.getString(0));
                m.put("d_finish", c.getString(1));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The saved file of the course's lesson index (from 1), or null when it isn't saved. */
    public static String isLocalFileExist(SQLiteDatabase db, String plid, int index) {
        for (Map<String, String> lesson : getNofinishDownload(db, plid)) {
            if (String.valueOf(index).equals(lesson.get("cs_id")) && "Y".equals(lesson.get("d_finish"))) {
                java.io.File f = new java.io.File(com.netease.vopen.util.storage.FileUtils.downloadDir + plid + "/" + index + ".mp4");
                return f.exists() ? f.getAbsolutePath() : null;
            }
        }
        return null;
    }

    /**
     * The lessons not yet saved, one list per course in the order queued, as the download list
     * shows them: c_id, cs_id, cs_showid, c_name, c_path, c_d_status, c_d_length, c_all_size,
     * c_datatime, c_percent, c_progress_bar ("done,all"), t_d_tag (the operation) and checkbox.
     */
    public static List<List<Map<String, Object>>> getNeedDownList(SQLiteDatabase db, Context context) {
        Map<String, List<Map<String, Object>>> byCourse = new LinkedHashMap<String, List<Map<String, Object>>>();
        Cursor c = db.query(AppSQLiteOpenHelper.T_download, null, AppSQLiteOpenHelper.IS_Finish + "<>?",
                new String[]{"Y"}, null, null, AppSQLiteOpenHelper.MYID);
        try {
            while (c.moveToNext()) {
                Map<String, Object> m = new HashMap<String, Object>();
                String cid = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseId));
                String status = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Download_status));
                long done = c.getLong(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Downloadlength));
                long all = c.getLong(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Allsize));
                String sid = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_SectionId));
                m.put("c_id", cid);
                m.put("cs_id", sid);
                m.put("cs_showid", "第" + sid + "课");
                m.put("c_name", c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Name)));
                m.put("c_path", c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_path)));
                m.put("c_d_status", status);
                m.put("c_d_length", done);
                m.put("c_all_size", all);
                m.put("c_datatime", c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Datatime)));
                m.put("c_percent", Tools.getSizeStr(done, 2, -1) + "/" + Tools.getSizeStr(all, 2, -1));
                m.put("c_progress_bar", done + "," + all);
                m.put("t_d_tag", "2".equals(status) || "-1".equals(status) ? "继续" : "暂停");
                m.put("checkbox", "true".equals(c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_ISCHECKED))));
                List<Map<String, Object>> course = byCourse.get(cid);
                if (course == null) {
                    course = new ArrayList<Map<String, Object>>();
                    byCourse.put(cid, course);
                }
                course.add(m);
            }
        } finally {
            c.close();
        }
        return new ArrayList<List<Map<String, Object>>>(byCourse.values());
    }

    /**
     * The saved lessons, one list per course: c_id, cs_id, cs_showid, c_name, c_all_size (as text),
     * c_local (the file) and checkbox ("true"/"false").
     */
    public static List<List<Map<String, String>>> getAlreadyfinishList(SQLiteDatabase db) {
        Map<String, List<Map<String, String>>> byCourse = new LinkedHashMap<String, List<Map<String, String>>>();
        Cursor c = db.query(AppSQLiteOpenHelper.T_download, null, AppSQLiteOpenHelper.IS_Finish + "=?",
                new String[]{"Y"}, null, null, AppSQLiteOpenHelper.MYID);
        try {
            while (c.moveToNext()) {
                Map<String, String> m = new HashMap<String, String>();
                String cid = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseId));
                String sid = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_SectionId));
                m.put("c_id", cid);
                m.put("cs_id", sid);
                m.put("cs_showid", "第" + sid + "课");
                m.put("c_name", c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Name)));
                m.put("c_all_size", Tools.getSizeStr(c.getLong(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Allsize)), 2, -1));
                m.put("c_local", com.netease.vopen.util.storage.FileUtils.downloadDir + cid + "/" + sid + ".mp4");
                m.put("checkbox", c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_ISCHECKED)));
                List<Map<String, String>> course = byCourse.get(cid);
                if (course == null) {
                    course = new ArrayList<Map<String, String>>();
                    byCourse.put(cid, course);
                }
                course.add(m);
            }
        } finally {
            c.close();
        }
        return new ArrayList<List<Map<String, String>>>(byCourse.values());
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
