/*
 * Feeds a RecyclerView with the user's donated books. onCreateViewHolder and onBindViewHolder only
 * forward to the public createHolder and bindHolder, which use the concrete MyBookHolder type.
 * bindHolder loads the cover, formats the donation date and the recipient, and shows a certificate
 * button only while the adapter is editable.
 */
package com.netease.vopen.firefly.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.BookInfo;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

public class MyBookAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BookInfo> books;
    private LayoutInflater inflater;
    private int coverWidth;
    private int coverHeight;

    /**
     * Read only inside bindHolder, so a change shows on rows only after they are bound again.
     */
    private boolean editable;
    /**
     * Package-private, unlike the other fields.
     */
    OnBookClickListener listener;

    public MyBookAdapter(Context context, List<BookInfo> books) {
        this.context = context;
        this.books = books;
        inflater = LayoutInflater.from(context);
        coverWidth = context.getResources().getDimensionPixelSize(R.dimen.firefly_plan_book_my_donate_width);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.firefly_plan_book_my_donate_height);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return books == null ? 0 : books.size();
    }

    public BookInfo getBook(int position) {
        return books.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyBookHolder createHolder(ViewGroup parent, int viewType) {
        return new MyBookHolder(inflater.inflate(R.layout.item_firefly_book_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only MyBookHolder instances.
        bindHolder((MyBookHolder) holder, position);
    }

    public void bindHolder(MyBookHolder holder, int position) {
        BookInfo info = getBook(position);

        FrescoUtil.loadThumbnail(holder.coverImage, info.bookImg, coverWidth, coverHeight);
        // Formats the date as year, month and day with Chinese unit characters.
        holder.timeText.setText(TimeFormatUtil.formatDate(info.donationTime, "yyyy年MM月dd日"));
        holder.infoText.setText(context.getString(R.string.firefly_plan_book_donate_object, info.donorObject));
        // Both branches set visibility, so a recycled holder never keeps the button state of
        // another book. Each bind also replaces the click listener with a new BookClickListener
        // built from this adapter and this row's book.
        if (editable) {
            holder.certificateButton.setVisibility(View.VISIBLE);
            holder.certificateButton.setOnClickListener(new BookClickListener(this, info));
        } else holder.certificateButton.setVisibility(View.GONE);
    }

    class MyBookHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView timeText;
        TextView infoText;
        TextView certificateButton;

        public MyBookHolder(View itemView) {
            super(itemView);

            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            infoText = (TextView) itemView.findViewById(R.id.info_tv);
            certificateButton = (TextView) itemView.findViewById(R.id.view_certificate_btn);
            // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing
            // has to be turned back on in the next line.
            certificateButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            certificateButton.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    public interface OnBookClickListener {
        void onBookClick(BookInfo info);
    }
}
