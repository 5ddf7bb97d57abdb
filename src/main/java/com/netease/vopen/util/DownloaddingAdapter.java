/*
 * Binds each lesson map of the downloading list to a row through SimpleAdapter, then writes the
 * state words and wires the operation view. A tap on the operation flips the lesson between paused
 * and queued: the new state goes to the database through DataCenter, then into the row's map, and
 * the list is redrawn. Pausing a loading lesson stops the application's download thread and drops
 * it. Queueing again starts a new thread over a freshly read need-download list when none is
 * alive.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.download.VopenDownLoadThread;

import java.util.List;
import java.util.Map;

/**
 * One course's lessons on the downloading list: lesson, state, bytes, progress, and the operation
 * ("t_d_tag") that pauses a waiting or loading lesson and queues a paused or failed one again.
 */
public class DownloaddingAdapter extends SimpleAdapter {

    private final Context context;
    private final List<Map<String, Object>> data;
    private final SQLiteDatabase db;
    private final int statusId;
    private final int operationId;

    public DownloaddingAdapter(Context context, List<Map<String, Object>> data, int resource,
                               String[] from, int[] to, SQLiteDatabase db) {
        super(context, data, resource, from, to);
        this.context = context;
        this.data = data;
        this.db = db;
        java.util.List<String> keys = java.util.Arrays.asList(from);
        // View ids come from the from/to pairing: the id bound to "c_d_status" and the one bound
        // to "t_d_tag", or 0 when that key is not bound.
        this.statusId = keys.indexOf("c_d_status") < 0 ? 0 : to[keys.indexOf("c_d_status")];
        this.operationId = keys.indexOf("t_d_tag") < 0 ? 0 : to[keys.indexOf("t_d_tag")];
        setViewBinder(new BaseDownloadAdapter.RowBinder());
    }

    /** The words for a state code. */
    static String statusText(Object status) {
        if ("1".equals(status)) {
            return "下载中";
        } else if ("2".equals(status)) {
            return "已暂停";
        } else if ("-1".equals(status)) {
            return "下载失败";
        }
        // Any other value, including "0" and null, reads as waiting.
        return "等待中";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final Map<String, Object> lesson = data.get(position);
        View status = row.findViewById(statusId);
        // Done after super.getView, so these words replace whatever the binder wrote from the raw
        // code.
        if (status instanceof TextView) {
            ((TextView) status).setText(statusText(lesson.get("c_d_status")));
        }
        View operation = row.findViewById(operationId);
        if (operation != null) {
            operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(lesson);
                    // The map was changed in place, so this redraw shows the new state and
                    // operation words.
                    notifyDataSetChanged();
                }
            });
        }
        return row;
    }

    private void toggle(Map<String, Object> lesson) {
        VopenApplication app = (VopenApplication) context.getApplicationContext();
        String cid = (String) lesson.get("c_id");
        String sid = (String) lesson.get("cs_id");
        Object status = lesson.get("c_d_status");
        VopenDownLoadThread thread = app.getDownloadThread();
        // A waiting ("0") or loading ("1") lesson is paused; only a loading one has a running
        // thread to stop.
        if ("1".equals(status) || "0".equals(status)) {
            if ("1".equals(status) && thread != null) {
                thread.pause();
                // Clearing the thread means a later resume sees no thread and starts a new one.
                app.setDownloadThread(null);
            }
            set(lesson, cid, sid, "2", "继续");
        } else {
            set(lesson, cid, sid, "0", "暂停");
            // Example: a lesson at "2" with no live thread becomes "0"/"暂停"; the database write
            // comes first, then the list is reread and a new thread starts. With a live thread the
            // lesson is only marked waiting.
            if (thread == null || !thread.isAlive()) {
                app.setDownloaddingList(DataCenter.getNeedDownList(db, context));
                VopenDownLoadThread next = new VopenDownLoadThread(context);
                app.setDownloadThread(next);
                next.start();
            }
        }
    }

    private void set(Map<String, Object> lesson, String cid, String sid, String status, String operation) {
        DataCenter.updateDownloadStatus(db, cid, sid, "N", status);
        lesson.put("c_d_status", status);
        lesson.put("t_d_tag", operation);
    }
}
