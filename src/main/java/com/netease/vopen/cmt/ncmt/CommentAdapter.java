/*
 * Adapts a list of comment threads for a list view. Each row is a map of CmtItemBean: the entry
 * under the map's last key, in iteration order, is the comment shown in the row, and the whole map
 * goes to TowerView for the floors above it. A row shows like state, like count, body, name and
 * date. Tapping like on an unliked row reports that comment to the OnUpListener. setData replaces
 * the list and addItem inserts into it; both refresh the view.
 */
package com.netease.vopen.cmt.ncmt;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.ncmt.v.TowerView;
import com.netease.vopen.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单条评论列表适配器
 * 
 * 
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Holds the looked-up child views of one row and is stored as the row's tag, so a recycled row
     * skips findViewById.
     */
    public class ViewHolder {
        public TowerView towerView = null;  //一层跟贴　
        public TextView time = null;
        public TextView from = null;
        public TextView upNumber = null;
        public TextView content = null;
        public ImageView upImage = null;
        public LinearLayout upContent = null;
    }

    public interface OnUpListener {
        void onUpClick(View upTarget, CmtItemBean targetBean);
    }


    /**
     * setData keeps the caller's list itself, so addItem also changes that list and outside
     * changes show up on the next refresh.
     */
    private List<Map<String, CmtItemBean>> postList = new ArrayList<Map<String, CmtItemBean>>();

    private OnUpListener upListener = null;

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Map<String, CmtItemBean> getItem(int position) {
        return postList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Inflates and tags a row only when there is no recycled view to reuse.
        if (null == view) {
            view = RelativeLayout.inflate(VopenApp.appContext,
                    R.layout.tower_view_layout, null);
            
            ViewHolder h = new ViewHolder();
            h.from = (TextView) view.findViewById(R.id.from);
            h.time = (TextView) view.findViewById(R.id.time);
            h.upNumber = (TextView) view.findViewById(R.id.up_number);
            h.content = (TextView) view.findViewById(R.id.content);
            h.towerView = (TowerView) view.findViewById(R.id.floors_content);
            h.upImage = (ImageView)view.findViewById(R.id.up_image);
            h.upContent = (LinearLayout)view.findViewById(R.id.up_content);
            view.setTag(h);
        }

        ViewHolder h = (ViewHolder) view.getTag();
        Map<String, CmtItemBean> tmpMap = getItem(position);
        // The map must not be empty; with no keys, key.length - 1 is -1 and the lookup throws.
        String[] key = tmpMap.keySet().toArray(new String[0]);
        
        final CmtItemBean floorBean = tmpMap.get(key[key.length - 1]);
        // A liked row clears any click listener left from a recycled row, so it cannot be liked
        // again. An unliked row gets a fresh listener bound to this row's comment.
        if(floorBean.isHasUp()){
        	h.upImage.setImageResource(R.drawable.ic_time_line_like_press);
        	h.upContent.setOnClickListener(null);
        	h.upNumber.setTextColor(VopenApp.appContext.getResources().getColor(R.color.main_color));
        }else{
        	h.upImage.setImageResource(R.drawable.ic_time_line_like_default);
        	h.upContent.setOnClickListener(new View.OnClickListener() {
                
				@Override
				public void onClick(View v) {
					if(upListener != null){
						upListener.onUpClick(v, floorBean);
					}
				}
			});
        	h.upNumber.setTextColor(VopenApp.appContext.getResources().getColor(R.color.content_color));
        }
        
        h.upNumber.setText(floorBean.getV());
        h.content.setText(floorBean.getB());
        h.towerView.setData(tmpMap);

        // Shows the name up to the first "&nbsp", e.g. "Tom&nbspX" gives "Tom"; an F of just
        // "&nbsp" splits to an empty array and is shown whole.
        String[] temp = floorBean.getF().split("&nbsp");
        if(temp.length < 1){
            h.from.setText(floorBean.getF());
        }else{
            h.from.setText(temp[0]);
        }
        // For a non-empty T, only the part before the first space is shown, so "X Y" shows "X". A
        // T made only of spaces splits to an empty array and is shown whole.
        if(!StringUtils.isEmpty(floorBean.getT())){
            temp = floorBean.getT().split(" ");
            if(temp.length < 1){
                h.time.setText(floorBean.getT());
            }else{
                h.time.setText(temp[0]);
            }
        }else{
            h.time.setText(floorBean.getT());
        }


        return view;
    }

    /**
     * Passing null makes getCount fail on the next layout.
     */
    public void setData(List<Map<String, CmtItemBean>> data) {
        postList = data;
        notifyDataSetChanged();
    }

    public void setUpListener(OnUpListener listener) {
        upListener = listener;
    }

    /**
     * position must lie between 0 and the list size; other values make the list throw.
     */
    public void addItem(int position, Map<String, CmtItemBean> data) {
        postList.add(position, data);
        notifyDataSetChanged();
    }

}
