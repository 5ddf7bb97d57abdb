/*
 * Binds one course's lesson maps to rows and keeps track of each row's check box. A tap on a box
 * stores its state in the row's map and in the database through DBUtils. It then sets the
 * select-all box to whether every map's "checkbox" value reads true. setAllCheckStatus changes
 * only the maps, while checkAllBox and unCheckAllBox change only the boxes made so far, so callers
 * use both to keep screen and data in step. Rows are kept by position and handed back on later
 * calls.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.netease.vopen.db.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One course's lessons on the download delete screen: each row's check box (the "checkbox" value,
 * tagged "courseid_lessonid") marks the download in the database; the select-all box is checked
 * exactly while every row of the list is. A "c_progress_bar" value ("done,all") fills a progress bar.
 */
public class DownloaddingDeleteAdapter extends SimpleAdapter {

    private final List<? extends Map<String, ?>> data;
    private final SQLiteDatabase db;
    private final CheckBox selectAll;
    private final int checkboxId;
    private final List<CheckBox> mBoxs = new ArrayList<CheckBox>();
    /**
     * One view per position, passed to super.getView in place of the list's convertView, so each
     * position keeps its own row and box.
     */
    private final android.util.SparseArray<View> rows = new android.util.SparseArray<View>();

    public DownloaddingDeleteAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                     String[] from, int[] to, SQLiteDatabase db, ListView list, CheckBox selectAll) {
        super(context, data, resource, from, to);
        this.data = data;
        this.db = db;
        this.selectAll = selectAll;
        int at = java.util.Arrays.asList(from).indexOf("checkbox");
        // Id bound to "checkbox" in the from/to pairing, or 0 when that key is not bound.
        this.checkboxId = at < 0 ? 0 : to[at];
        setViewBinder(new BaseDownloadAdapter.RowBinder());
    }

    public void setAllCheckStatus(boolean checked) {
        for (Map<String, ?> row : data) {
            // Only the maps change; boxes already on screen keep their state until checkAllBox or
            // unCheckAllBox or a rebind.
            put(row, checked);
        }
    }

    public void checkAllBox(ListView list) {
        for (CheckBox box : mBoxs) {
            box.setChecked(true);
        }
    }

    public void unCheckAllBox(ListView list) {
        for (CheckBox box : mBoxs) {
            box.setChecked(false);
        }
    }

    /** The rows' boxes made so far, each tagged "courseid_lessonid". */
    public List<CheckBox> getmBoxs() {
        return mBoxs;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, rows.get(position), parent);
        rows.put(position, row);
        // The tag "courseid_lessonid" lets a caller walking getmBoxs find the lesson of each box.
        final CheckBox box = (CheckBox) row.findViewById(checkboxId);
        if (box != null) {
            final Map<String, ?> lesson = data.get(position);
            final String cid = String.valueOf(lesson.get("c_id"));
            final String sid = String.valueOf(lesson.get("cs_id"));
            box.setTag(cid + "_" + sid);
            // Because rows are kept per position, the same box comes back on later calls, and this
            // check keeps it listed once.
            if (!mBoxs.contains(box)) {
                mBoxs.add(box);
            }
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    put(lesson, box.isChecked());
                    DBUtils.updateDownloadCheck(db, cid, sid, box.isChecked());
                    boolean all = true;
                    for (Map<String, ?> r : data) {
                        // Works for both value forms, since String "true" and Boolean true both
                        // print as "true"; a missing value prints "null" and makes the result
                        // false. Example: values true, true, "false" give false.
                        all &= Boolean.parseBoolean(String.valueOf(r.get("checkbox")));
                    }
                    selectAll.setChecked(all);
                }
            });
        }
        return row;
    }

    /**
     * Keeps the value's type: a String value stays a String ("true"/"false"), and anything else,
     * including a missing value, becomes a Boolean.
     */
    @SuppressWarnings("unchecked")
    private static void put(Map<String, ?> row, boolean checked) {
        ((Map<String, Object>) row).put("checkbox", row.get("checkbox") instanceof String ? String.valueOf(checked) : checked);
    }
}
