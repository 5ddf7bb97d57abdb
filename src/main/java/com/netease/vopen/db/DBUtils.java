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

    private static final String TRUE = "true";
    private static final String FALSE = "false";

    public static List<HashMap<String, Object>> getAllFavority(SQLiteDatabase db, int screentype) {
        return rows(db, AppSQLiteOpenHelper.T_Favority, true);
    }

    public static List<HashMap<String, Object>> getAllFavorityforNet(SQLiteDatabase db, int screentype) {
        return rows(db, AppSQLiteOpenHelper.T_Net_Favority, true);
    }

    public static List<HashMap<String, Object>> getAllLookRecord(SQLiteDatabase db, int screentype) {
        return rows(db, AppSQLiteOpenHelper.T_CourseLookRecord, false);
    }

    public static void clearFavorityforNet(SQLiteDatabase db) {
        db.delete(AppSQLiteOpenHelper.T_Net_Favority, null, null);
    }

    public static void addFavorityforNet(SQLiteDatabase db, String plid, String storetime, String coursejson) {
        db.delete(AppSQLiteOpenHelper.T_Net_Favority, AppSQLiteOpenHelper.C_CourseId + "=?", new String[]{plid});
        ContentValues v = new ContentValues();
        v.put(AppSQLiteOpenHelper.C_CourseId, plid);
        v.put(AppSQLiteOpenHelper.C_ISCHECKED, FALSE);
        v.put(AppSQLiteOpenHelper.C_Datatime, storetime);
        v.put(AppSQLiteOpenHelper.C_CourseJson, coursejson);
        db.insert(AppSQLiteOpenHelper.T_Net_Favority, null, v);
    }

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

    public static int deleteSelectedFavorites(SQLiteDatabase db) {
        return deleteChecked(db, AppSQLiteOpenHelper.T_Favority);
    }

    public static int deleteSelectedFavoritesforNet(SQLiteDatabase db) {
        return deleteChecked(db, AppSQLiteOpenHelper.T_Net_Favority);
    }

    public static int deleteSelectedLookRecord(SQLiteDatabase db) {
        return deleteChecked(db, AppSQLiteOpenHelper.T_CourseLookRecord);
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
        Cursor c = db.query(table, null, null, null, null, null, AppSQLiteOpenHelper.MYID + " DESC");
        try {
            while (c.moveToNext()) {
                String json = c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseJson));
                HashMap<String, Object> map = courseMap(json);
                map.put(Dict.plid, c.getString(c.getColumnIndexOrThrow(AppSQLiteOpenHelper.C_CourseId)));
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
        map.put(Dict.coursejson, json == null ? "" : json);
        map.put(Dict.lookRecordtag, "");
        map.put(Dict.lookRecord, "");
        if (json == null) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = obj.get(key);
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
