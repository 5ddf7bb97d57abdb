/*
 * Lists hot search entries with a rank number, a name and a description. The rank badge color
 * depends on position: the first three ranks each get their own color and the rest share one.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ConfigInfo;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<ConfigInfo> items;

	public HotSearchAdapter(Context context, List<ConfigInfo> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list renders no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_search_hot, parent, false);
			holder = new HotViewHolder();

			holder.numTv = (TextView) view.findViewById(R.id.num_tv);
			holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			holder.descTv = (TextView) view.findViewById(R.id.desc_tv);

			view.setTag(holder);

		} else {
			// A recycled row already holds its HotViewHolder as tag from the inflate branch.
			view = convertView;
			holder = (HotViewHolder) view.getTag();
		}

		ConfigInfo info = items.get(position);

		// The rank shown is one-based: position 0 is displayed as "1".
		holder.numTv.setText(String.valueOf(position + 1));
		holder.nameTv.setText(info.value);
		holder.descTv.setText(info.value1);
		
		// 设置排名样式
		switch (position) {
		// Position 0 gets the first rank color, and so on for 1 and 2; for example, position 2
		// shows "3" on the third color and position 3 falls to the default.
		case 0:
			holder.numTv.setBackgroundColor(Color.parseColor("#e32100"));
			break;
		case 1:
			holder.numTv.setBackgroundColor(Color.parseColor("#f19149"));
			break;
		case 2:
			holder.numTv.setBackgroundColor(Color.parseColor("#ffcc00"));
			break;
			default:
			holder.numTv.setBackgroundColor(Color.parseColor("#d2d2d2"));
			break;
		}

		return view;
	}

	public class HotViewHolder {
		TextView numTv, nameTv, descTv;
	}
}
