/*
 * Renders one episode entry as a vertical pair of text rows built in code, with the numbered title
 * above and the formatted length below. Each setData call overwrites both rows and the selected
 * state, so nothing is left over from an earlier episode. It asks the download database, through
 * isDownloaded, whether to append the downloaded tag.
 */
package com.netease.vopen.feature.video.free.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.util.date.DateFormatUtil;

/**
 * One episode row of DirAdapter: "第N集" and title, the length, a tag when the episode of this
 * course (plid) is downloaded; the playing episode is shown selected.
 */
public class DirItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView timeView;

    public DirItemView(Context context) {
        this(context, null);
    }

    public DirItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        timeView = new TextView(context);
        addView(titleView);
        addView(timeView);
    }

    public void setData(VideoBean video, boolean selected, String plid) {
        titleView.setText("第" + video.getPNumber() + "集" + video.getTitle());
        String time = DateFormatUtil.format(video.getMLength());
        // The tag is appended only for a finished download; an episode with no record, or with a
        // record in any other status, shows just the length.
        timeView.setText(isDownloaded(plid, video.getPNumber()) ? time + " 已下载" : time);
        setSelected(selected);
    }

    private boolean isDownloaded(String plid, int pNumber) {
        // With no course id, no query runs and the episode counts as not downloaded.
        if (plid == null) {
            return false;
        }
        Cursor cursor = DownloadDatabase.queryDownload(getContext(), plid, pNumber, null);
        if (cursor == null) {
            return false;
        }
        try {
            int column = cursor.getColumnIndex("download_status");
            // This is false when the query returned no rows or has no status column, and the
            // finally block closes the cursor on every path, including when getInt throws.
            return cursor.moveToFirst() && column >= 0
                    && cursor.getInt(column) == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE.value();
        } finally {
            cursor.close();
        }
    }
}
