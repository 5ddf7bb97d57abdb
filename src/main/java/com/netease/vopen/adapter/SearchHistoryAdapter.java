/*
 * Lays search-history strings out two per row: row n shows item 2n on the left and item 2n+1 on
 * the right, hiding the right cell when that item does not exist. Both cells share the single
 * click listener set through setItemClickListener.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	// 搜索历史数据
	private List<String> items;

	private View.OnClickListener clickListener;

	public SearchHistoryAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Rows are the item count divided by two, rounded up; for example, 5 items give 3 rows,
		// with the last showing only item 4.
		return items == null ? 0 : 
			(items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1);
	}

	@Override
	public Object getItem(int position) {
		// Indexes the strings directly by position, so it returns item position rather than the
		// pair shown on that row.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HistoryViewHolder holder;
		if (view == null) {
			holder = new HistoryViewHolder();
			view = inflater.inflate(R.layout.list_item_search_history, parent, false);

			holder.leftTv = (TextView) view.findViewById(R.id.left_tv);
			holder.rightTv = (TextView) view.findViewById(R.id.right_tv);

			view.setTag(holder);

		} else {
			holder = (HistoryViewHolder) view.getTag();
		}

		holder.leftTv.setText(items.get(position * 2));
		// Item 2n+1 exists only when size exceeds it; otherwise the right cell is hidden, and it
		// is made visible again when a recycled row has a pair.
		if (items.size() > position * 2 + 1) {
			holder.rightTv.setText(items.get(position * 2 + 1));
			holder.rightTv.setVisibility(View.VISIBLE);
		} else {
			holder.rightTv.setVisibility(View.GONE);
		}
		
		// Both cells get the same listener and no tag, so a handler must tell entries apart from
		// the clicked view itself, such as its text.
		holder.leftTv.setOnClickListener(clickListener);
		holder.rightTv.setOnClickListener(clickListener);

		return view;
	}

	public void setItemClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	class HistoryViewHolder {
		public TextView leftTv, rightTv;
	}
}
