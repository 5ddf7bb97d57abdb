/*
 * Fills a ListView with book donation rows. getView inflates a row once, keeps a BookDonateHolder
 * in the view's tag and rebinds that holder on reuse. bind draws the cover, the date range, the
 * title, the intro and the needed fire count. The book's status then picks the label and style of
 * the status view. The holder is also the click listener of that view, and it is attached only for
 * status 1, where it reports the bound book to the adapter's OnBookClickListener.
 */
package com.netease.vopen.firefly.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.BookInfo;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

public class BookDonateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BookInfo> books;

    /**
     * Read once from dimension resources and passed as the target size of every cover thumbnail.
     */
    private int donateWidth;
    private int donateHeight;

    /**
     * May stay null; onClick checks for null before calling it.
     */
    private OnBookClickListener listener;

    public BookDonateAdapter(Context context, List<BookInfo> books) {
        this.context = context;
        this.books = books;
        inflater = LayoutInflater.from(context);
        donateWidth = context.getResources().getDimensionPixelSize(R.dimen.firefly_plan_book_donate_width);
        donateHeight = context.getResources().getDimensionPixelSize(R.dimen.firefly_plan_book_donate_height);
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row. getBook itself
        // does no null check.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    public BookInfo getBook(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookDonateHolder holder;

        // Only a fresh row pays for inflation and findViewById; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_firefly_book_donate, parent, false);
            holder = new BookDonateHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookDonateHolder) convertView.getTag();
        }

        holder.bind(getBook(position));
        return convertView;
    }

    /**
     * Acts as both view cache and click handler for the status view, so a click can report the
     * book that this row shows now.
     */
    private class BookDonateHolder implements View.OnClickListener {
        BookInfo book;

        SimpleDraweeView icon;
        TextView timeText;
        TextView titleText;
        TextView introText;
        TextView booksCountText;
        TextView fireCountText;
        TextView statusText;

        BookDonateHolder(View view) {
            icon = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
            timeText = (TextView) view.findViewById(R.id.time_tv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            introText = (TextView) view.findViewById(R.id.intro_tv);
            booksCountText = (TextView) view.findViewById(R.id.books_count_tv);
            fireCountText = (TextView) view.findViewById(R.id.fire_count_tv);
            statusText = (TextView) view.findViewById(R.id.status_tv);
        }

        void bind(BookInfo book) {
            // Kept so that onClick reports the book bound most recently, not the one the recycled
            // view first showed.
            this.book = book;

            FrescoUtil.loadThumbnail(icon, book.bookImg, donateWidth, donateHeight);

            // The start date carries the year and the end date only month and day, both filled
            // into one format string.
            timeText.setText(context.getString(R.string.firefly_plan_book_donate_duration,
                    TimeFormatUtil.formatDate(book.startTime, "yyyy/MM/dd"),
                    TimeFormatUtil.formatDate(book.endTime, "MM/dd")));
            titleText.setText(context.getString(R.string.firefly_plan_book_donate_name, book.bookName));
            introText.setText(book.bookDesc);
            // This adapter always hides the book count.
            booksCountText.setVisibility(View.GONE);
            fireCountText.setText(context.getString(R.string.firefly_plan_book_donate_fire_count, book.needAmount));

            // These resets undo the state a recycled row may carry: the default case hides the
            // view and case 1 attaches a listener. Without them, a status-2 row reusing a status-1
            // view would stay clickable.
            statusText.setVisibility(View.VISIBLE);
            statusText.setOnClickListener(null);
            switch (book.status) {
                case 1:    // 未捐献
                    statusText.setText(R.string.firefly_plan_book_donate);
                    statusText.setTextColor(0xFFFFFFFF);
                    statusText.setBackgroundResource(R.drawable.bg_subscribe);
                    statusText.setOnClickListener(this);
                    break;
                case 2:   // 已捐献
                    statusText.setText(R.string.firefly_plan_book_donate_already);
                    statusText.setTextColor(0xFF888888);
                    statusText.setBackgroundResource(R.drawable.bg_subscribe_already);
                    break;
                case 3:    // 未开始
                    statusText.setText(R.string.firefly_plan_book_donate_not_start);
                    statusText.setTextColor(0xFF888888);
                    statusText.setBackgroundResource(R.drawable.bg_subscribe_already);
                    break;
                case 4:    // 已结束
                    statusText.setText(R.string.firefly_plan_book_donate_finished);
                    statusText.setTextColor(0xFF888888);
                    statusText.setBackgroundResource(R.drawable.bg_subscribe_already);
                    break;
                case 5:  // 萤火不足
                    // Shows the missing amount, needAmount minus holdAmount; for example, need 50
                    // and hold 30 shows 20.
                    statusText.setText(context.getString(R.string.firefly_plan_book_donate_fire_lack_count, book.needAmount - book.holdAmount));
                    statusText.setTextColor(context.getResources().getColor(R.color.text_green));
                    // A transparent color replaces any drawable background left from an earlier
                    // bind.
                    statusText.setBackgroundColor(Color.TRANSPARENT);
                    break;
                // Any status outside 1 to 5 hides the status view.
                default:
                    statusText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the status view gets this listener, and only for status 1 rows.
            if (v.getId() == R.id.status_tv) {
                if (listener != null) {
                    listener.onBookClick(book);
                }
            }
        }
    }

    public interface OnBookClickListener {
        void onBookClick(BookInfo info);
    }
}
