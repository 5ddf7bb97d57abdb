/*
 * Shows stored feedback conversation rows from a database cursor as chat bubbles: server replies
 * on the left and the user's own messages on the right. newView inflates a row and caches its
 * child views in a MessageViewHolder kept as the view tag. bindView turns the current cursor row
 * into a FeedBackChatBean and picks the side by message type. notifyDataSetChanged also tells an
 * optional DataChangeListener.
 */
package com.netease.vopen.feature.feedback;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.feedback.FeedbackRecordDao;
import com.netease.vopen.feature.feedback.beans.FeedBackChatBean;
import com.netease.vopen.util.time.TimeFormatUtil;

public class FeedbackMessageAdapter extends CursorAdapter {

    /**
     * Called after each notifyDataSetChanged on this adapter, once the base class has notified its
     * observers.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    private final Context context;
    private final LayoutInflater inflater;
    private DataChangeListener listener;

    public FeedbackMessageAdapter(Context context, Cursor c) {
        // Passing true asks CursorAdapter to requery the cursor when its content changes.
        super(context, c, true);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context1, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply but the list stays in charge
        // of adding the row.
        View convertView = inflater.inflate(R.layout.list_item_feedback_msg_new, parent, false);
        MessageViewHolder holder = new MessageViewHolder();
        holder.serverLayout = convertView.findViewById(R.id.feed_back_server);
        holder.clientLayout = convertView.findViewById(R.id.feed_back_client);
        holder.leftMsgText = (TextView) convertView.findViewById(R.id.left_msg_tv);
        holder.rightMsgText = (TextView) convertView.findViewById(R.id.right_msg_tv);
        holder.timeText = (TextView) convertView.findViewById(R.id.feed_back_time_tv);
        holder.errorIcon = (ImageView) convertView.findViewById(R.id.send_error);
        holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.send_loading);

        // bindView reads this tag back, so recycled rows skip the findViewById lookups.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Holds both bubble layouts and the shared time label of one row; the holder is created in
     * newView and reused across binds.
     */
    public class MessageViewHolder {
        View serverLayout;
        View clientLayout;
        TextView leftMsgText;
        TextView rightMsgText;
        TextView timeText;
        ImageView errorIcon;
        ProgressBar loadingBar;
    }

    @Override
    public void bindView(View convertView, Context context1, Cursor cursor) {
        // The cast holds because every row view comes from newView, which always sets a
        // MessageViewHolder tag.
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        FeedbackRecordDao.FeedbackRecord record = FeedbackRecordDao.FeedbackRecord.fromCursor(cursor);
        FeedBackChatBean itemBean = new FeedBackChatBean().toChatBean(record);
        // A null bean leaves the row's views unchanged.
        if (itemBean == null) {
            return;
        }
        UiLog.logInfo("FeedBackNewAdapter", itemBean.toString());
        // Type 3 is a server reply and types 1 and 2 are local messages. For any other type the
        // views keep whatever they showed before, because rows are recycled.
        int type = itemBean.getFeedBackType();
        switch (type) {
            case 3:
                // 服务器返回
                holder.serverLayout.setVisibility(View.VISIBLE);
                holder.clientLayout.setVisibility(View.GONE);
                holder.leftMsgText.setText(itemBean.getFeedBackContent());
                holder.timeText.setText(TimeFormatUtil.formatFullDateTime(itemBean.getFeedBackTime()));
                break;
            case 1:
            case 2:
                // 本地传入
                holder.serverLayout.setVisibility(View.GONE);
                holder.clientLayout.setVisibility(View.VISIBLE);
                holder.rightMsgText.setText(itemBean.getFeedBackContent());
                holder.timeText.setText(TimeFormatUtil.formatFullDateTime(itemBean.getFeedBackTime()));
                // Status 2 shows the error icon. In both branches the loading bar is hidden, so it
                // never shows from this code.
                if (itemBean.getFeedBackStatus() == 2) { // 错误信息或者未发送成功
                    holder.errorIcon.setVisibility(View.VISIBLE);
                    holder.loadingBar.setVisibility(View.GONE);
                } else { // 成功或者loading
                    holder.errorIcon.setVisibility(View.GONE);
                    holder.loadingBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
