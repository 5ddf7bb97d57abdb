/*
 * Shows subtitle lines in a scrolling list, padding the line list with blank SRT entries at the
 * head and optionally the tail so real lines can scroll past the list edges. The constructor
 * inserts four blank entries at the front of the list it receives. setSrts rebuilds that same list
 * object from new lines, using the current head and tail padding counts. Each bound row shows its
 * text and a point icon. The icon's image and the text colour depend on whether the SRTLayout has
 * the line checked, whether the row sits at the shared highlightPosition, or neither. setLayout
 * must be called before any row with text is bound.
 */
package com.netease.vopen.feature.video.free;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.view.ViewHolder;
import com.netease.vopen.view.SRTLayout;
import com.netease.vopen.view.SRTListView;

import java.util.ArrayList;

/**
 * 播放器字幕适配器
 * 
 */
public class SrtAdapter extends ArrayAdapter {
    /**
     * This is the list object given to the constructor; padding and setSrts change it in place.
     */
    ArrayList<SRT> srts = null;
    Context context;
    /**
     * Static, so one highlighted row index is shared by every instance of this adapter.
     */
    public static int highlightPosition;
    SRTLayout layout;
    int headPadding = 4; // add empty padding to srt list head
    int tailPadding = 0;

    public SrtAdapter(Context context, ArrayList<SRT> srtList) {
        super(context, 0, srtList);
        this.context = context;

        this.srts = srtList;
        addHeadPadding(4);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemview = convertView;
        if (itemview == null) {
            itemview = createItemView(parent, position);
        }
        bindItem(position, itemview);
        return itemview;
    }

    private View createItemView(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.list_item_srt_scroll, null);
        // The looked-up views are kept in a tag so bindItem can reuse them on recycled rows
        // without searching again.
        ViewHolder holder = new ViewHolder();
        holder.srtTv = (TextView) view.findViewById(R.id.srt_line);
        holder.pointIv = (ImageView) view.findViewById(R.id.srt_point);
        view.setTag(holder);
        return view;
    }

    private void bindItem(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        SRT srt = srts.get(position);
        String strBody = srt.getStrBody();
        holder.srtTv.setText(strBody);
        holder.item = srt;

        // Rows with empty text keep their space in the list but hide the point icon and skip the
        // check and highlight styling below.
        if(strBody.equals("")) {
            holder.pointIv.setVisibility(View.INVISIBLE);
        } else {
            holder.pointIv.setVisibility(View.VISIBLE);
            // A checked line takes precedence over the highlight, so a row that is both checked
            // and at highlightPosition shows the checked icon in green.
            if (layout.checkedItems.contains(srt)) {
                holder.pointIv.setImageResource(R.drawable.checkbox_small_checked);
                holder.srtTv.setTextColor(view.getResources().getColor(R.color.text_green));
            } else if (position == highlightPosition) {
                holder.pointIv.setImageResource(R.drawable.srt_point);
                holder.srtTv.setTextColor(0xffffffff);
                // Records the highlighted row's holder in a static field of SRTListView; this
                // happens only when that row is bound.
                SRTListView.highlightedHolder = holder; // 记录当前高亮的项
            } else {
                holder.pointIv.setImageResource(R.drawable.srt_point);
                holder.srtTv.setTextColor(view.getResources().getColor(R.color.srt5b_grey));
            }
        }
    }

    public void addTailPadding(int padding) {
        // One blank SRT instance is added padding times, so all tail rows share the same object.
        SRT empty = new SRT();
        for(int i=0; i<padding; i++) {
            srts.add(empty);
        }
        this.tailPadding = padding;
    }

    public int addHeadPadding(int padding) {
        SRT empty = new SRT();
        for(int i=0; i<padding; i++) {
            // Each insert goes at index 0, so entries already present shift right by padding
            // places.
            srts.add(0, empty);
        }
        this.headPadding = padding;
        return headPadding;
    }

    public SRT getSrt(int p) {
        int end = srts.size() -1;
        // Clamps the index into the list: with 10 entries, 12 becomes 9 and -1 becomes 0.
        p = p >= end ? end : p;
        p = p < 0 ? 0 : p;
        return srts.get(p);
    }

    public int getCount() {
        return srts == null ? 0 : srts.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public void setLayout(SRTLayout layout) {
        this.layout = layout;
    }

    public void setSrts(ArrayList<SRT> _srts) {
        // Clearing first keeps the padding at headPadding and tailPadding instead of letting it
        // pile up; head padding is added before the new lines so the blanks land in front of them.
        this.srts.clear();
        this.addHeadPadding(this.headPadding);
        this.srts.addAll(_srts);
        this.addTailPadding(this.tailPadding);
    }
}
