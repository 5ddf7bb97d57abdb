package com.netease.vopen.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.netease.vopen.activity.Vplayer2;
import com.netease.vopen.app.VopenApplication;

import java.util.List;
import java.util.Map;

/**
 * One course's saved lessons on the download list: lesson, size, and a play button (the "image"
 * view) that plays the saved file.
 */
public class BaseDownloadAdapter extends SimpleAdapter {

    private final Context context;
    private final List<Map<String, String>> data;
    private final int playId;

    /** loader: pictures of the rows, none here (null). */
    public BaseDownloadAdapter(Context context, VopenApplication app, List<Map<String, String>> data, int resource,
                               String[] from, int[] to, BaseImageDownloader loader) {
        super(context, data, resource, from, to);
        this.context = context;
        this.data = data;
        int at = java.util.Arrays.asList(from).indexOf("image");
        this.playId = at < 0 ? 0 : to[at];
        setViewBinder(new RowBinder());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final Map<String, String> lesson = data.get(position);
        View play = row.findViewById(playId);
        if (play != null) {
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, Vplayer2.class);
                    Bundle b = new Bundle();
                    b.putString("plid", lesson.get("c_id"));
                    b.putInt("pnumber", Integer.parseInt(lesson.get("cs_id")));
                    b.putString("filePath", lesson.get("c_local"));
                    b.putBoolean("isLocal", true);
                    i.putExtras(b);
                    context.startActivity(i);
                }
            });
        }
        return row;
    }

    /**
     * Binds the download rows' values SimpleAdapter can't: "done,all" into a progress bar, a
     * check value ("true"/"false" or a Boolean) into a check box, and nothing into the play button.
     */
    static class RowBinder implements ViewBinder {
        @Override
        public boolean setViewValue(View view, Object data, String text) {
            if (view instanceof ProgressBar) {
                String[] parts = text.split(",");
                long done = Long.parseLong(parts[0]);
                long all = parts.length > 1 ? Long.parseLong(parts[1]) : 0;
                ((ProgressBar) view).setMax(100);
                ((ProgressBar) view).setProgress(all > 0 ? (int) (done * 100 / all) : 0);
                return true;
            }
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(Boolean.parseBoolean(text));
                return true;
            }
            // the play button keeps its own picture; text goes the usual way
            return view instanceof android.widget.ImageView && !(data instanceof Integer);
        }
    }
}
