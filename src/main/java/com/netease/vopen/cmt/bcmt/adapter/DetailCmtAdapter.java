/*
 * Supplies the rows of a ListView of replies, each with avatar, sender, time, optional receiver,
 * like state and text. The list can be replaced with setData, extended with addData, prepended
 * with setNewsBean and trimmed with remoreData or clearData. getView inflates a row only when no
 * recycled view exists, caches its child views in a ViewHolder stored as the view tag, and then
 * calls onBindViewHolder to fill it. Taps on the like area and the avatar are passed with the
 * row's bean to an optional OnActionListener; the adapter itself never changes like state.
 */
package com.netease.vopen.cmt.bcmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.cmt.bcmt.bean.ReplayBean;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class DetailCmtAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before setData; setData stores the given list itself, so
     * later adds and removes change that same list.
     */
    private List<ReplayBean> list = new ArrayList<>();

    private LayoutInflater mInflater;
    private Context mContext;

    private OnActionListener actionListener = null;


    public DetailCmtAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ReplayBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ReplayBean> mlist) {
        list.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; the next setData, addData or setNewsBean call refreshes
     * the view.
     */
    public void clearData(){
        list.clear();
    }

    /**
     * Removes the first reply whose comment id and reply id both match; the break right after
     * remove stops the for-each from continuing over the changed list.
     */
    public void remoreData(int cid,int rpId){
        if (list!=null){
            for (ReplayBean bean:list){
                if (bean.getCommentId()==cid&&bean.getId()==rpId){
                    list.remove(bean);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ReplayBean bean = list.get(position);

        LoadingImageView avatar = holder.avatar;
        // The row may be recycled from another position, so the image view is reset before this
        // bean's avatar is loaded at 100 by 100.
        avatar.reset();
        avatar.loadImage(bean.getUserPhotoFrom(), 100, 100);

        holder.sender.setText(bean.getUserNameFrom());
        holder.time.setText(TimeUtil.getFriendlyTime(bean.getDbCreateTime()));
        // A parent id of 0 hides the reply marker and receiver; any other value shows both with
        // the receiver's name. Both branches set visibility because recycled rows keep old state.
        if (bean.getParentId() == 0){
            holder.replayFlag.setVisibility(View.GONE);
            holder.reciver.setVisibility(View.GONE);
        }else {
            holder.replayFlag.setVisibility(View.VISIBLE);
            holder.reciver.setVisibility(View.VISIBLE);
            holder.reciver.setText(bean.getUserNameTo());
        }
        // Both branches set the icon and count color, so a recycled row never keeps another
        // reply's like look.
        if (bean.isIsVote()){
            holder.upIcon.setImageResource(R.drawable.ic_time_line_like_press);
            holder.upCount.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else {
            holder.upIcon.setImageResource(R.drawable.ic_time_line_like_default);
            holder.upCount.setTextColor(mContext.getResources().getColor(R.color.time_line_action_text_color));
        }

        // Listeners are replaced on every bind so each click reports this position's bean, not the
        // one the row showed before.
        holder.upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onUpClick(bean);
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAvatarClick(bean);
                }
            }
        });

        holder.content.setText(bean.getContent());

        holder.upCount.setText(bean.getVoteCount() + "");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReplayBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a new row; the holder saved in the tag avoids repeating
            // findViewById on recycled rows.
            convertView = mInflater.inflate(R.layout.cmt_detail_item_cmt_layout, parent, false);
            ViewHolder temp = new ViewHolder(convertView);
            convertView.setTag(temp);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        onBindViewHolder(holder, position);
        return convertView;
    }

    public void setNewsBean(ReplayBean bean) {
        // Inserting at index 0 makes the bean the first row.
        list.add(0, bean);
        notifyDataSetChanged();
    }


    /**
     * Click callbacks carrying the tapped row's bean; when none is set, taps do nothing.
     */
    public interface OnActionListener {

        void onUpClick(ReplayBean bean);

        void onAvatarClick(ReplayBean bean);

    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Caches the row's child views, looked up once per inflated layout.
     */
    public static class ViewHolder {

        public LoadingImageView avatar = null;
        public TextView sender = null;
        public TextView time = null;
        public TextView reciver = null;

        public TextView replayFlag = null;
        public View upBtn = null;//up_content
        public ImageView upIcon = null;//up_icon
        public TextView upCount = null;//up_count

        public TextView content = null;//content

        public ViewHolder(View vg) {
            avatar = (LoadingImageView) vg.findViewById(R.id.avatar);
            sender = (TextView) vg.findViewById(R.id.sender);
            time = (TextView) vg.findViewById(R.id.time_view);
            reciver = (TextView) vg.findViewById(R.id.reciver);
            replayFlag = (TextView) vg.findViewById(R.id.replay_flag);
            upBtn = vg.findViewById(R.id.up_content);
            upIcon = (ImageView) vg.findViewById(R.id.up_icon);
            upCount = (TextView) vg.findViewById(R.id.up_count);
            content = (TextView) vg.findViewById(R.id.content);
        }
    }
}
