/*
 * Wraps the caller's open SQLiteDatabase in per-table calls that share a few private helpers, so
 * local favourites, account favourites and history behave alike. Delete screens work in two steps:
 * check flags are set on one row or on all rows, then a deleteSelected call removes the rows
 * flagged "true" (and, for downloads, their files). Play positions sit in a separate play-record
 * table keyed by course and lesson, which rows() consults for each listed course to add how far it
 * was watched. The database is never closed here. Cursors opened here are closed before returning,
 * except those returned by the two getAllCheck methods.
 */
package com.netease.vopen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.util.Dict;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The first generation's local store on AppSQLiteOpenHelper's tables: favourites kept on the phone
 * (T_Favority) and those of the signed-in account (T_Net_Favority), and the courses looked at
 * (T_CourseLookRecord). A row holds the course id, its JSON, a check flag ("true"/"false") for the
 * delete screens and, for favourites, the time it was stored.
 */
public class DBUtils {

    /**
     * The check column holds these strings, not booleans; every where clause and the "checkbox"
     * read compare against "true".
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * Local favourites, newest first by MYID, each with Dict.storetime and its latest watched
     * lesson, built by rows().
     */
    public static List<HashMap<String, Object>> getAllFavority(SQLiteDatabase db, int screentype) {
        return rows(db, AppSQLiteOpenHelper.T_Favority, true);
    }

    public static List<HashMap<String, Object>> getAllFavorityforNet(SQLiteDatabase db, int screentype) {
        return rows(db, AppSQLiteOpenHelper.T_Net_Favority, true);
    }

    /**
     * History rows carry no stored time, so rows() is called with stored set to false.
     */
    public static List<HashMap<String, Object>> getAllLookRecord(SQLiteDatabase db, int screentype) {
        return rows(db, AppSQLiteOpenHelper.T_CourseLookRecord, false);
    }

    /**
     * With no where clause, the delete removes every row of the account table.
     */
    public static void clearFavorityforNet(SQLiteDatabase db) {
        db.delete(AppSQLiteOpenHelper.T_Net_Favority, null, null);
    }

    /**
     * Keeps the caller's store time instead of now(), unlike the two-argument overload; any older
     * row of plid is replaced.
     */
    public static void addFavorityforNet(SQLiteDatabase db, String plid, String storetime, String coursejson) {
        addFavorite(db, AppSQLiteOpenHelper.T_Net_Favority, plid, storetime, coursejson);
    }

    /**
     * Sets the flag on every row of the table, as the select-all box of a delete screen needs.
     */
    public static void updateAllCheck(SQLiteDatabase db, boolean checked) {
        checkAll(db, AppSQLiteOpenHelper.T_Favority, checked);
    }

    public static void updateAllCheckforNet(SQLiteDatabase db, boolean checked) {
        checkAll(db, AppSQLiteOpenHelper.T_Net_Favority, checked);
    }

    public static void updateAllCheckforLookRecord(SQLiteDatabase db, boolean checked) {
        checkAll(db, AppSQLiteOpenHelper.T_CourseLookRecord, checked);
    }

    /** Checks or unchecks one course's row of a table (a row of a delete screen). */
    public static void updateCheck(SQLiteDatabase db, String table, String plid, boolean checked) {
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, checked ? TRUE : FALSE);
        // table is the table name as passed. Every row of plid in it is changed, and nothing
        // happens if plid has no row.
        db.update(table, v, AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid});
    }

    /** The checked local favourites; the caller closes the cursor. */
    public static Cursor getAllCheckFavority(SQLiteDatabase db) {
        return checkedRows(db, AppSQLiteOpenHelper.T_Favority);
    }

    /** The checked favourites of the account, with their ccourserid; the caller closes the cursor. */
    public static Cursor getAllCheckFavorityforNet(SQLiteDatabase db) {
        return checkedRows(db, AppSQLiteOpenHelper.T_Net_Favority);
    }

    /**
     * Returns how many checked rows were removed; rows flagged "false" stay.
     */
    public static int deleteSelectedFavorites(SQLiteDatabase db) {
        return deleteChecked(db, AppSQLiteOpenHelper.T_Favority);
    }

    public static int deleteSelectedFavoritesforNet(SQLiteDatabase db) {
        return deleteChecked(db, AppSQLiteOpenHelper.T_Net_Favority);
    }

    public static int deleteSelectedLookRecord(SQLiteDatabase db) {
        return deleteChecked(db, AppSQLiteOpenHelper.T_CourseLookRecord);
    }

    public static void addFavority(SQLiteDatabase db, String plid, String coursejson) {
        // Stamps the current local time, so a re-added course gets a new store time.
        addFavorite(db, AppSQLiteOpenHelper.T_Favority, plid, now(), coursejson);
    }

    public static void addFavorityforNet(SQLiteDatabase db, String plid, String coursejson) {
        addFavorite(db, AppSQLiteOpenHelper.T_Net_Favority, plid, now(), coursejson);
    }

    public static void removeFavority(SQLiteDatabase db, String plid) {
        db.delete(AppSQLiteOpenHelper.T_Favority, AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid});
    }

    public static void removeFavorityforNet(SQLiteDatabase db, String plid) {
        db.delete(AppSQLiteOpenHelper.T_Net_Favority, AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid});
    }

    public static boolean isExitFavor(SQLiteDatabase db, String plid) {
        // True when the table has any row for plid; only MYID is fetched, and the row count alone
        // decides.
        return has(db, AppSQLiteOpenHelper.T_Favority, plid);
    }

    public static boolean isExitFavorforNet(SQLiteDatabase db, String plid) {
        return has(db, AppSQLiteOpenHelper.T_Net_Favority, plid);
    }

    /**
     * Writes a favourite's course JSON with updated_playcount set to num (the translated lessons the
     * user has now seen announced), in both favourite tables; the rows changed.
     */
    public static int updateFavorupdatecount(SQLiteDatabase db, String plid, int num, String coursejson) {
        String json = coursejson;
        try {
            // Invalid coursejson writes nothing and returns 0.
            JSONObject obj = new JSONObject(coursejson);
            obj.put(Dict.updated_playcount, num);
            json = obj.toString();
        } catch (JSONException e) {
            return 0;
        }
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_CourseJson, json);
        String[] id = {plid};
        // The same new JSON goes to both tables, and the sum counts the matches in each. For
        // example, it is 2 when the course is both a local and an account favourite, and 0 when it
        // is in neither.
        return db.update(AppSQLiteOpenHelper.T_Favority, v, AppSQLiteOpenHelper.C_CourseId + "=?", id)
                + db.update(AppSQLiteOpenHelper.T_Net_Favority, v, AppSQLiteOpenHelper.C_CourseId + "=?", id);
    }

    /** Puts the course at the top of the viewing history. */
    public static void addLookRecord(SQLiteDatabase db, String plid, String coursejson) {
        // Deleting first keeps one history row per course; the re-inserted row gets a new MYID,
        // which is what lifts it in rows()' MYID-descending order.
        db.delete(AppSQLiteOpenHelper.T_CourseLookRecord, AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid});
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_CourseId, plid);
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, FALSE);
        v.put(AppSQLiteOpenHelper.C_CourseJson, coursejson);
        db.insert(AppSQLiteOpenHelper.T_CourseLookRecord, null, v);
    }

    /** Stores where a lesson was left (ms) and when; playcount is the course's number of lessons. */
    public static void insertOrUpdate(SQLiteDatabase db, String plid, String sectionid, int position,
                                      int playcount, String datetime) {
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_CourseId, plid);
        v.put(AppSQLiteOpenHelper.C_SectionId, sectionid);
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, FALSE);
        v.put(AppSQLiteOpenHelper.C_Datatime, datetime);
        v.put(AppSQLiteOpenHelper.C_PlayPosition, position);
        v.put(AppSQLiteOpenHelper.C_playcount, playcount);
        String where = AppSQLiteOpenHelper.C_CourseId + "=? AND " + AppSQLiteOpenHelper.C_SectionId + "=?";
        // Update first, and insert only when no row of this course and lesson exists, so each pair
        // keeps one row. A rewrite also resets the check flag to false.
        if (db.update(AppSQLiteOpenHelper.T_CoursePlayRecord, v, where, new String[]{plid, sectionid}) == 0) {
            db.insert(AppSQLiteOpenHelper.T_CoursePlayRecord, null, v);
        }
    }

    /** Where each watched lesson of the course was left (ms), by lesson number. */
    public static HashMap<String, Integer> getPlayRecordlist(SQLiteDatabase db, String plid) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        Cursor c = db.query(AppSQLiteOpenHelper.T_CoursePlayRecord,
                new String[]{AppSQLiteOpenHelper.C_SectionId, AppSQLiteOpenHelper.C_PlayPosition},
                AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid}, null, null, null);
        try {
            while (c.moveToNext()) {
                // If a lesson had several rows, the one read last would win.
                map.put(c.getString(0), c.getInt(1));
            }
        } finally {
            c.close();
        }
        return map;
    }

    /** Where the lesson was left (ms); 0 when it was never watched. */
    public static int getPlayRecord(SQLiteDatabase db, String plid, String sectionid) {
        // Reads every lesson of the course and picks one; a missing lesson gives 0.
        Integer position = getPlayRecordlist(db, plid).get(sectionid);
        return position == null ? 0 : position;
    }

    /** The course's lesson watched last: "sectionid", "position" (ms) and "playcount"; null when none. */
    public static HashMap<String, Object> getLastestPlayRecord(SQLiteDatabase db, String plid) {
        // Sorted by the datetime text in descending order, so "latest" is right only if callers
        // pass times that sort as text, such as "yyyy-MM-dd HH:mm:ss".
        Cursor c = db.query(AppSQLiteOpenHelper.T_CoursePlayRecord, null, AppSQLiteOpenHelper.C_CourseId + "=?",
                new String[]{plid}, null, null, AppSQLiteOpenHelper.C_Datatime + " DESC", "1");
        try {
            // A course with no play record gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("sectionid", c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_SectionId)));
            map.put("position", c.getInt(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_PlayPosition)));
            map.put("playcount", c.getInt(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_playcount)));
            return map;
        } finally {
            c.close();
        }
    }

    /** Checks or unchecks all downloads of a delete screen's tab ("downloadding" or "downloaded"). */
    public static void updateAllCheckDownload(SQLiteDatabase db, boolean checked, String downloadtype) {
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, checked ? TRUE : FALSE);
        // The tab name picks the IS_Finish value through finished(): "downloaded" selects "Y"
        // rows, and any other name selects "N" rows.
        db.update(AppSQLiteOpenHelper.T_download, v, AppSQLiteOpenHelper.IS_Finish + "=?", new String[]{finished(downloadtype)});
    }

    /** Checks or unchecks one lesson's download. */
    public static void updateDownloadCheck(SQLiteDatabase db, String cid, String sid, boolean checked) {
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, checked ? TRUE : FALSE);
        // Matches on course and lesson together, so only that lesson's download row changes.
        db.update(AppSQLiteOpenHelper.T_download, v, AppSQLiteOpenHelper.C_CourseId + "=? AND "
                + AppSQLiteOpenHelper.C_SectionId + "=?", new String[]{cid, sid});
    }

    /** Removes the checked downloads of the tab with the files they saved; the number removed. */
    public static int deleteSelectedDownload(SQLiteDatabase db, String downloadtype) {
        // Files go first, then rows, with the same where clause and arguments, so the files
        // removed are those of the rows deleted.
        String where = AppSQLiteOpenHelper.C_ISCHECKED + "=? AND " + AppSQLiteOpenHelper.IS_Finish + "=?";
        String[] args = {TRUE, finished(downloadtype)};
        Cursor c = db.query(AppSQLiteOpenHelper.T_download,
                new String[]{AppSQLiteOpenHelper.C_CourseId, AppSQLiteOpenHelper.C_SectionId}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                // Example: course id A1 and lesson 3 give downloadDir + "A1/3.mp4". File.delete
                // returns false for a missing file, and the loop goes on.
                new java.io.File(com.netease.vopen.util.storage.FileUtils.downloadDir + c.getString(0) + "/"
                        + c.getString(1) + ".mp4").delete();
            }
        } finally {
            c.close();
        }
        return db.delete(AppSQLiteOpenHelper.T_download, where, args);
    }

    private static String finished(String downloadtype) {
        // The match is exact and case-sensitive, so "downloadding", null or any other text maps to
        // "N".
        return "downloaded".equals(downloadtype) ? "Y" : "N";
    }

    private static void addFavorite(SQLiteDatabase db, String table, String plid, String storetime, String coursejson) {
        // Delete then insert keeps one row per plid in the table, with the check flag reset to
        // false.
        db.delete(table, AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid});
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_CourseId, plid);
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, FALSE);
        v.put(AppSQLiteOpenHelper.C_Datatime, storetime);
        v.put(AppSQLiteOpenHelper.C_CourseJson, coursejson);
        db.insert(table, null, v);
    }

    private static boolean has(SQLiteDatabase db, String table, String plid) {
        Cursor c = db.query(table, new String[]{AppSQLiteOpenHelper.MYID}, AppSQLiteOpenHelper.C_CourseId + "=?",
                new String[]{plid}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    private static String now() {
        // Locale.US keeps the digits ASCII whatever the device language, so stored times compare
        // correctly as text.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    private static void checkAll(SQLiteDatabase db, String table, boolean checked) {
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, checked ? TRUE : FALSE);
        db.update(table, v, null, null);
    }

    private static Cursor checkedRows(SQLiteDatabase db, String table) {
        return db.query(table, null, AppSQLiteOpenHelper.C_ISCHECKED + "=?", new String[]{TRUE}, null, null, null);
    }

    private static int deleteChecked(SQLiteDatabase db, String table) {
        return db.delete(table, AppSQLiteOpenHelper.C_ISCHECKED + "=?", new String[]{TRUE});
    }

    /**
     * A table's rows, newest first, as maps of the course's JSON fields plus Dict.plid,
     * Dict.coursejson, "checkbox" (the check flag) and, for favourites, Dict.storetime.
     */
    private static List<HashMap<String, Object>> rows(SQLiteDatabase db, String table, boolean stored) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // Newest rows come first by MYID. Each row runs one extra query for the course's last
        // watched lesson, so the cost grows with the row count.
        Cursor c = db.query(table, null, null, null, null, null, AppSQLiteOpenHelper.MYID + " DESC");
        try {
            while (c.moveToNext()) {
                String json = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseJson));
                HashMap<String, Object> map = courseMap(json);
                String plid = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseId));
                // Put after the JSON fields, so Dict.plid and the keys below override any JSON
                // field of the same name.
                map.put(Dict.plid, plid);
                HashMap<String, Object> last = getLastestPlayRecord(db, plid);
                if (last != null) {
                    map.put(Dict.lookRecordtag, "观看至");
                    // Example: a last sectionid of "3" gives lookRecordtag "观看至" and lookRecord
                    // "第3课". Without a play record, both stay "" from courseMap.
                    map.put(Dict.lookRecord, "第" + last.get("sectionid") + "课");
                }
                // checkbox holds a Boolean that is true only for the exact text "true".
                map.put("checkbox", TRUE.equals(c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_ISCHECKED))));
                if (stored) {
                    map.put(Dict.storetime, c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_Datatime)));
                }
                list.add(map);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** A course's JSON as a map of its fields, with the text itself under Dict.coursejson. */
    public static HashMap<String, Object> courseMap(String json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A null json still yields the three default keys, with coursejson set to "".
        map.put(Dict.coursejson, json == null ? "" : json);
        map.put(Dict.lookRecordtag, "");
        map.put(Dict.lookRecord, "");
        if (json == null) {
            return map;
        }
        try {
            // The constructor fails before any key is copied, so bad JSON leaves only the
            // defaults.
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = obj.get(key);
                // Nested arrays and objects are skipped. Other values become strings: for example,
                // 12 gives "12" and a JSON null gives "null".
                if (!(value instanceof org.json.JSONArray) && !(value instanceof JSONObject)) {
                    map.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            // a course stored without valid JSON shows by its id alone
        }
        return map;
    }
}
