/*
 * Binds feedback messages from a database cursor into chat-style rows, with the user's own
 * messages on one side and replies on the other. newView inflates a row and attaches a holder.
 * bindView reads the row's columns, turns HTML content into plain text, and cuts off any appended
 * video-address or device-info text. It then picks the side from the feedback type.
 * notifyDataSetChanged also calls an optional listener after the normal refresh.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.FeedbackInfo;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.time.TimeFormatUtil;

public class FeedbackCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private FeedbackCursorAdapter.OnDataChangedListener listener;

    public FeedbackCursorAdapter(Context context, Cursor cursor) {
        // The third argument turns on the cursor adapter's auto-requery.
        super(context, cursor, true);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder2 {
        View serverLayout;
        View clientLayout;
        TextView leftMsgView;
        TextView rightMsgView;
        TextView timeView;
        ImageView errorIcon;
        ProgressBar loadingBar;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_feedback_msg, parent, false);

        FeedbackCursorAdapter.ViewHolder2 viewHolder = new FeedbackCursorAdapter.ViewHolder2();

        viewHolder.serverLayout = view.findViewById(R.id.feed_back_server);
        viewHolder.clientLayout = view.findViewById(R.id.feed_back_client);
        viewHolder.leftMsgView = (TextView) view.findViewById(R.id.left_msg_tv);
        viewHolder.rightMsgView = (TextView) view.findViewById(R.id.right_msg_tv);
        viewHolder.timeView = (TextView) view.findViewById(R.id.feed_back_time_tv);
        viewHolder.errorIcon = (ImageView) view.findViewById(R.id.send_error);
        viewHolder.loadingBar = (ProgressBar) view.findViewById(R.id.send_loading);

        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on the holder set in newView.
        FeedbackCursorAdapter.ViewHolder2 viewHolder = (FeedbackCursorAdapter.ViewHolder2) view.getTag();

        FeedbackInfo info = new FeedbackInfo();
        info.content = cursor.getString(cursor.getColumnIndex("feedback_content"));
        info.status = cursor.getInt(cursor.getColumnIndex("feedback_status"));
        info.feedbackTime = cursor.getLong(cursor.getColumnIndex("feedback_time"));
        info.type = cursor.getInt(cursor.getColumnIndex("feedback_type"));
        Logger.debug("FeedBackAdapter", ">>>>>>>>>>>>>>>>>>>>>>      :" + info.content);
        // Content that contains a newline is kept as raw text. Otherwise it is parsed as HTML,
        // reduced to plain text and trimmed.
        if (!info.content.contains("\n")) {
            info.content = String.valueOf(Html.fromHtml(info.content)).trim();
        }
        Logger.debug("FeedBackAdapter", ">>>>>>>>>>>>>>>>>>>>>> Html : " + info.content);
        // Cuts the message at the video-address marker, or at the device-info marker if the first
        // is absent, so only the user's own words remain. With neither marker, the text is kept
        // whole.
        int index = info.content.indexOf("反馈视频地址：");
        if (index == -1)
            index = info.content.indexOf("您的设备是：");
        if (index != -1) {
            info.content = info.content.substring(0, index);
        }

        // Trims only when the cut text ends with a newline.
        if (info.content.endsWith("\n")) {
            info.content = info.content.trim();
        }
        Logger.debug("FeedBackAdapter", ">>>>>>>>>>>>>>>>>>>>>> end : " + info.content);
        // Type 1 rows use the right-hand client layout; every other value maps to type 2 and the
        // left-hand server layout.
        if (getFeedbackType(cursor) == 1) {
            viewHolder.serverLayout.setVisibility(View.GONE);
            viewHolder.clientLayout.setVisibility(View.VISIBLE);
            viewHolder.rightMsgView.setText(info.content);
            viewHolder.timeView.setText(TimeFormatUtil.formatFullDateTime(info.feedbackTime));
            // Status 2 shows the error icon and status 3 the loading spinner; any other status
            // hides both.
            if (info.status == 2) {
                viewHolder.errorIcon.setVisibility(View.VISIBLE);
                viewHolder.loadingBar.setVisibility(View.GONE);
            } else if (info.status == 3) {
                viewHolder.errorIcon.setVisibility(View.GONE);
                viewHolder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.errorIcon.setVisibility(View.GONE);
                viewHolder.loadingBar.setVisibility(View.GONE);
            }
        } else if (getFeedbackType(cursor) == 2) {
            viewHolder.serverLayout.setVisibility(View.VISIBLE);
            viewHolder.clientLayout.setVisibility(View.GONE);
            viewHolder.leftMsgView.setText(info.content);
            viewHolder.timeView.setText(TimeFormatUtil.formatFullDateTime(info.feedbackTime));
        }
    }

    /**
     * Returns 1 for a null cursor or a feedback_type of 1, and 2 for any other value, so
     * bindView's two branches cover every row.
     */
    public int getFeedbackType(Cursor cursor) {
        if (cursor != null) {
            if (cursor.getInt(cursor.getColumnIndex("feedback_type")) != 1) {
                return 2;
            }
        }
        return 1;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null)
            listener.onDataChanged();
    }
}
