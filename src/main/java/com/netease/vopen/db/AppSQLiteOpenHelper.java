/*
 * Defines the app's SQLite schema: the names of seven tables and their columns, the statements
 * that create them, and an upgrade that rebuilds them. SQLiteOpenHelper calls onCreate when the
 * database file is new and onUpgrade when DATABASE_VERSION is higher than the stored version. Each
 * table gets an auto-incrementing MYID primary key plus text or integer columns.
 */
package com.netease.vopen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "netease_vopen.db";
    /**
     * Each table named here is created in onCreate and dropped in onUpgrade. A table left out of
     * the drop list makes onCreate fail during an upgrade, since its CREATE TABLE has no IF NOT
     * EXISTS.
     */
    public static final String T_DownloadLog = "download_log";
    public static final String T_Favority = "tfavority";
    public static final String T_Net_Favority = "tnetfavority";
    public static final String T_Course = "course";
    public static final String T_download = "download";
    public static final String T_CoursePlayRecord = "tcourseplayrecord";
    public static final String T_CourseLookRecord = "tcourselookrecord";

    /**
     * Column names, several of them shared between tables, such as C_CourseId and C_ISCHECKED.
     */
    public static final String C_CourseId = "ccourserid";
    public static final String C_PlayPosition = "cplayposition";
    public static final String C_SectionId = "csectionid";
    public static final String C_Name = "c_name";
    public static final String C_playcount = "cplaycount";
    public static final String C_path = "c_path";
    public static final String L_Path = "l_path";
    public static final String L_Threadid = "l_t_id";
    public static final String L_DownloadLength = "l_downlength";
    public static final String C_Download_status = "d_status";
    public static final String C_Downloadlength = "c_d_length";
    public static final String C_Allsize = "c_all_size";
    public static final String C_Datatime = "datatime";
    public static final String IS_Finish = "is_finish";
    public static final String C_CourseJson = "ccourserjson";
    public static final String C_ISCHECKED = "ischecked";
    public static final String MYID = "myid";

    /**
     * Raising this number makes every existing install run onUpgrade the next time the database is
     * opened.
     */
    private static final int DATABASE_VERSION = 13;

    public AppSQLiteOpenHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The two favourite tables have identical columns. NTEXT gets SQLite text affinity because
        // the type name contains TEXT.
        db.execSQL("CREATE TABLE " + T_Favority + " (" + MYID + " INTEGER PRIMARY KEY AUTOINCREMENT," + C_CourseId
                + " NTEXT," + C_ISCHECKED + " NTEXT," + C_Datatime + " NTEXT," + C_CourseJson + " NTEXT" + ");");
        db.execSQL("CREATE TABLE " + T_Net_Favority + " (" + MYID + " INTEGER PRIMARY KEY AUTOINCREMENT," + C_CourseId
                + " NTEXT," + C_ISCHECKED + " NTEXT," + C_Datatime + " NTEXT," + C_CourseJson + " NTEXT" + ");");
        db.execSQL("CREATE TABLE " + T_CourseLookRecord + " (" + MYID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + C_CourseId + " NTEXT," + C_ISCHECKED + " NTEXT," + C_CourseJson + " NTEXT" + ");");
        // Play records keep the play position and play count as INTEGER; the other values are
        // stored as text.
        db.execSQL("CREATE TABLE " + T_CoursePlayRecord + " (" + MYID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + C_CourseId + " NTEXT," + C_SectionId + " NTEXT," + C_ISCHECKED + " NTEXT," + C_Datatime + " NTEXT,"
                + C_PlayPosition + " INTEGER," + C_playcount + " INTEGER" + ");");
        db.execSQL("CREATE TABLE " + T_Course + " (" + MYID + " INTEGER PRIMARY KEY AUTOINCREMENT," + C_CourseId
                + " NTEXT," + C_CourseJson + " NTEXT" + ");");
        // Download rows keep total size and downloaded length as integers, beside text status and
        // finish flags.
        db.execSQL("CREATE TABLE " + T_download + " (" + MYID + " INTEGER PRIMARY KEY AUTOINCREMENT," + C_CourseId
                + " NTEXT," + C_SectionId + " NTEXT," + C_Name + " NTEXT," + C_path + " NTEXT," + C_Download_status
                + " NTEXT," + C_Allsize + " INTEGER," + C_Downloadlength + " INTEGER," + C_Datatime + " NTEXT,"
                + C_ISCHECKED + " NTEXT," + IS_Finish + " NTEXT" + ");");
        // Download log rows pair a path and a thread id with a downloaded length.
        db.execSQL("CREATE TABLE " + T_DownloadLog + " (" + MYID + " INTEGER PRIMARY KEY AUTOINCREMENT," + L_Path
                + " NTEXT," + L_Threadid + " NTEXT," + L_DownloadLength + " INTEGER" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every table is dropped whatever oldVersion is, so an upgrade loses all favourites,
        // records and download state; onCreate then rebuilds the tables empty.
        db.execSQL("DROP TABLE IF EXISTS " + T_Favority);
        db.execSQL("DROP TABLE IF EXISTS " + T_Net_Favority);
        db.execSQL("DROP TABLE IF EXISTS " + T_CourseLookRecord);
        db.execSQL("DROP TABLE IF EXISTS " + T_CoursePlayRecord);
        db.execSQL("DROP TABLE IF EXISTS " + T_Course);
        db.execSQL("DROP TABLE IF EXISTS " + T_download);
        db.execSQL("DROP TABLE IF EXISTS " + T_DownloadLog);
        onCreate(db);
    }

}
