/*
 * Lays out a recommendation list between a fixed title row at the top and a fixed slogan row at
 * the bottom, with one row per recommendation in between. getItemViewType derives the row kind
 * from the position alone. getRecommend shifts the position down by one to skip the title row.
 * getView inflates the matching layout and binds data only into middle rows.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private Context context = null;
	private List<RecomendBean> recommends = null;
	private int width = 0;
	private int height = 0;
	
	public RecommendAdapter(Context context) {
		super();
		this.context = context;
		// The image is 165dp wide with height width / 1.4; at 3x density that is 495 by 353 px.
		width = DeviceUtil.dpToPx(context, 165);
		height = (int) (width / 1.4f);
	}

	@Override
	public int getCount() {
		// Two extra rows hold the title and the slogan; with null or empty data the list still
		// shows both, and 5 recommendations give 7 rows.
		return recommends == null ? 2 : recommends.size() + 2;
	}

	public RecomendBean getRecommend(int position) {
		// Returns null for the title and slogan rows; a middle row at position 3 maps to
		// recommendation index 2.
		return getItemViewType(position) == 1 ? recommends.get(position - 1) : null;
	}
	
	@Override
	public Object getItem(int position) {
		return getRecommend(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is the title and the last position is the slogan; with only 2 rows they are
		// positions 0 and 1, and no middle row exists.
		if (position == 0) {
			return 0;
		} else if (position == getCount() - 1) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			if(view == null){
				view = View.inflate(context, R.layout.detail_recommend_title, null);
			}
			break;
		case 1:
			RecommendViewHolder holder = new RecommendViewHolder();
			if(view == null){
				view = View.inflate(context, R.layout.article_img_recmend_layout, null);
				holder.title = (TextView) view.findViewById(R.id.title_view);
				holder.tag = (TextView) view.findViewById(R.id.tag_text);
				holder.count = (TextView) view.findViewById(R.id.count_text);
				holder.image = (LoadingImageView) view.findViewById(R.id.img_view);
				view.setTag(holder);
			}
			RecomendBean bean = getRecommend(position);
			holder = (RecommendViewHolder) view.getTag();
			holder.title.setText(bean.getTitle());
			holder.tag.setText(String.format(context.getString(R.string.tag_text), bean.courseType));
			holder.image.loadImage(bean.picUrl, width, height);
			// A playcount of at most 1 selects the text built from quantity and view count;
			// otherwise the text uses play count and view count, with view counts passed through
			// StringUtils.formatCount.
			if (bean.playcount <= 1) {
				holder.count.setText(String.format(context.getString(R.string.count_text2), "" + bean.quantity,"" + StringUtils.formatCount(bean.viewcount)));
			}else{
				holder.count.setText(String.format(context.getString(R.string.count_text1), "" + bean.playcount, ""+StringUtils.formatCount(bean.viewcount)));
			}
			break;
		case 2:
			if(view == null){
				view = View.inflate(context, R.layout.layout_slogon, null);
			}
			break;
		}
		return view;
	}

	public void setRecommends(List<RecomendBean> recommends) {
		this.recommends = recommends;
		notifyDataSetChanged();
	}

	public static class RecommendViewHolder {
		public LoadingImageView image = null;
		public TextView title = null;
		public TextView tag = null;
		public TextView count = null;
	}
}
