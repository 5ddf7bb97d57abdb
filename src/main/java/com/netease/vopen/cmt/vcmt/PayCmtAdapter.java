/*
 * Binds paid-content comments to list rows: avatar, name, body, relative publish time and a like
 * count whose icon shows whether the user has liked the comment. Rows are recycled through the VH
 * holder stored in the view tag, and like taps go to the OnUpListener with that row's bean. Data
 * is only appended through addData, and redrawing is left to the caller.
 */
package com.netease.vopen.cmt.vcmt;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class PayCmtAdapter extends BaseAdapter {

    private List<VCmtBean> list = new ArrayList<>();
    private OnUpListener upListener = null;

    /**
     * The liked and not-liked icons, shared by every row of this adapter.
     */
    Drawable upH = VopenApp.appContext.getResources().getDrawable(R.drawable.pay_up);
    Drawable upN = VopenApp.appContext.getResources().getDrawable(R.drawable.ic_time_line_like_default);

    public PayCmtAdapter() {
        // setCompoundDrawables draws each drawable only within its bounds, so the bounds are set
        // once here to each icon's minimum size.
        upH.setBounds(0, 0, upH.getMinimumWidth(), upH.getMinimumHeight());
        upN.setBounds(0, 0, upN.getMinimumWidth(), upN.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return list == null? 0 : list.size();
    }

    @Override
    public VCmtBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final VCmtBean bean = getItem(i);
        // A new row gets its holder once; a recycled row reuses the holder in its tag.
        if (view == null) {
            view = RelativeLayout.inflate(VopenApp.appContext, R.layout.pay_cmt_item_layout, null);
            VH vh = new VH();

            vh.avatar = (LoadingImageView) view.findViewById(R.id.avatar);
            vh.name = (TextView) view.findViewById(R.id.name);
            vh.content = (TextView) view.findViewById(R.id.content);
            vh.up = (TextView) view.findViewById(R.id.cmt_up);
            vh.time = (TextView) view.findViewById(R.id.time);
            view.setTag(vh);

        }
        VH vh = (VH) view.getTag();
        vh.name.setText(bean.getUserName());
        vh.content.setText(bean.getContent());
        // Reset first, so a recycled row does not keep the previous comment's avatar while the new
        // one loads.
        vh.avatar.reset();
        vh.avatar.loadImage(bean.getUserPhoto(), 200, 200);
        vh.up.setText(bean.getVoteCount() + "");
        vh.time.setText(TimeUtil.formatRecentTime(bean.getPublishTime()));

        //是否点过赞
        if (bean.getIsVote() == 0){
            vh.up.setCompoundDrawables(null, upN, null,null);
        }else {
            vh.up.setCompoundDrawables(null, upH, null,null);
        }

        // A fresh listener is attached on every bind, so a recycled row reports its current bean.
        vh.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upListener != null) {
                    upListener.onUpClick(v, bean);
                }
            }
        });

        return view;
    }


    public interface OnUpListener{
        void onUpClick(View view, VCmtBean itemBean);
    }

    public void setUpListener(OnUpListener listener){
        this.upListener = listener;
    }

    public void addData(List<VCmtBean> list){
        // Items are appended without notifying the list, so the caller must call
        // notifyDataSetChanged.
        this.list.addAll(list);
    }

    public static class VH{
        public LoadingImageView avatar = null;
        public TextView name = null;
        public TextView content = null;
        public TextView up = null;
        public TextView time = null;
    }
}
