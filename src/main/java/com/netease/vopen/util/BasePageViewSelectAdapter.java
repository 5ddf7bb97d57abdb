package com.netease.vopen.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.netease.vopen.db.AppSQLiteOpenHelper;
import com.netease.vopen.db.DBUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the favourites' delete screen: the row's check box (the "checkbox" value) marks the course
 * in its table, the account's favourites when an account is signed in, else the phone's; the
 * select-all box is checked exactly while every row is.
 */
public class BasePageViewSelectAdapter extends BasePageViewAdapter {

    private final List<HashMap<String, Object>> data;
    private final SQLiteDatabase db;
    private final CheckBox selectAll;
    private final String account;
    private final int checkboxId;
    private final List<CheckBox> mBoxs = new java.util.ArrayList<CheckBox>();
    private final android.util.SparseArray<View> rows = new android.util.SparseArray<View>();

    public BasePageViewSelectAdapter(Context context, List<HashMap<String, Object>> data, int resource,
                                     String[] from, int[] to, BaseImageDownloader imageDownloader,
                                     int imgW, int imgH, String scale, SQLiteDatabase db, ListView list,
                                     CheckBox selectAll, String account) {
        super(context, data, resource, from, to, imageDownloader, imgW, imgH, scale);
        this.data = data;
        this.db = db;
        this.selectAll = selectAll;
        this.account = account;
        int at = java.util.Arrays.asList(from).indexOf("checkbox");
        this.checkboxId = at < 0 ? 0 : to[at];
    }

    /** The table whose rows this list shows. */
    protected String table() {
        return account != null && account.length() > 0
                ? AppSQLiteOpenHelper.T_Net_Favority : AppSQLiteOpenHelper.T_Favority;
    }

    /** Sets every row's check value (the views follow on the next notifyDataSetChanged). */
    public void setAllCheckStatus(boolean checked) {
        for (HashMap<String, Object> c : data) {
            c.put("checkbox", checked);
        }
    }

    /** Checks every row's box shown in the list. */
    public void checkAllBox(ListView list) {
        for (CheckBox box : mBoxs) {
            box.setChecked(true);
        }
    }

    /** Unchecks every row's box shown in the list. */
    public void inCheckAllBox(ListView list) {
        for (CheckBox box : mBoxs) {
            box.setChecked(false);
        }
    }

    /** The rows' check boxes made so far, each tagged with its course id. */
    public List<CheckBox> getmBoxs() {
        return mBoxs;
    }

    /** Each row keeps its own view (and so its own box, tagged with the row's course id). */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, rows.get(position), parent);
        rows.put(position, row);
        final CheckBox box = (CheckBox) row.findViewById(checkboxId);
        if (box != null) {
            final HashMap<String, Object> course = data.get(position);
            box.setTag(String.valueOf(course.get(Dict.plid)));
            if (!mBoxs.contains(box)) {
                mBoxs.add(box);
            }
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    course.put("checkbox", box.isChecked());
                    DBUtils.updateCheck(db, table(), String.valueOf(course.get(Dict.plid)), box.isChecked());
                    boolean all = true;
                    for (HashMap<String, Object> c : data) {
                        all &= Boolean.TRUE.equals(c.get("checkbox"));
                    }
                    selectAll.setChecked(all);
                }
            });
        }
        return row;
    }
}
