/*
 * Builds the detail page's comment summary from a CmtBean: up to three short comments, an
 * empty-state text, a total count, and buttons that report to an OnActionListener. setData
 * rebuilds the item views on every call. Comments that are too long are skipped; if the last post
 * is reached with nothing added, the "1" entry of the first post is shown instead. Every click
 * handler reads actionListener when the click happens, so the listener can be set before or after
 * the data.
 */
package com.netease.vopen.feature.cmt.ncmt.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.cmt.ncmt.CmtBean;
import com.netease.vopen.feature.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.Map;

/**
 * 详情页评论区，最多显示三条较短的评论。
 * 
 */
public class DetailCmtView extends LinearLayout {
	/**
	 * Bodies this long or longer are skipped, so a 60-character body is skipped and a 59-character
	 * one is shown.
	 */
	private static final int CMT_MAX_NUM = 60;

	private LinearLayout content = null;
	private LinearLayout toCmtButton = null;
	private TextView moreButton = null;
	private TextView cmtNumber = null;
	private TextView noCmt = null;

	private OnActionListener actionListener = null;

	public DetailCmtView(Context context) {
		super(context);
	}

	public DetailCmtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content=(LinearLayout) findViewById(R.id.cmt_content);
		toCmtButton = (LinearLayout) findViewById(R.id.to_cmt_page);
		moreButton = (TextView) findViewById(R.id.cmt_r);
		cmtNumber = (TextView) findViewById(R.id.cmt_total_number);
		noCmt = (TextView) findViewById(R.id.no_cmt);
	}

	/**
	 * A later setData call replaces this listener with one that calls onCmtListener.
	 */
	public void setOnChooseMoreListenr(OnClickListener l) {
		moreButton.setOnClickListener(l);
	}

	public void setData(CmtBean cmtbean) {
		// A null bean, or null or empty posts, swaps the list for the empty-state text; the count
		// view is left as it was.
		if (cmtbean==null||cmtbean.getPosts() == null||cmtbean.getPosts().size()==0) {
			content.setVisibility(View.GONE);
			noCmt.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.VISIBLE);
			noCmt.setVisibility(View.GONE);
			cmtNumber.setVisibility(View.VISIBLE);
			// Old item views are removed first so repeated calls do not stack entries.
			content.removeAllViews();
			int temp = 0;// 用于控制当前view添加的个数
			CmtItemBean last = null;
			if (cmtbean.getPosts() != null && cmtbean.getPosts().size() > 0) {
				// The fallback is the entry under key "1" of the first post, used only when no
				// short comment has been added.
				last = cmtbean.getPosts().get(0).get("1");
			}
			for (Map<String, CmtItemBean> object : cmtbean.getPosts()) {
				// Takes the entry whose key equals the map's size, so a map with keys "1" to "3"
				// gives entry "3". Null entries and entries without a body are skipped.
				CmtItemBean cmtitem = object.get(object.keySet().size()+"");
				if(cmtitem==null||cmtitem.getB()==null){
					continue;
				}
				if (cmtitem.getB().length() >= CMT_MAX_NUM) {
					// The fallback applies only on the last post and only when nothing has been
					// added yet. For example, if all three posts are long, the first post's "1"
					// entry is shown on the third pass, even when its own body is long.
					if (cmtbean.getPosts().lastIndexOf(object) == cmtbean
							.getPosts().size() - 1) {
						if (temp == 0&&last!=null) {
							addItemView(last, temp);
						}
					}
				} else {
					addItemView(cmtitem, temp);
					// temp counts the items added, and the loop stops after the third one, at temp
					// 2, so at most three are shown.
					if (temp == 2) {
						break;
					}
					temp++;
				}
			}
			
			// Hides the last item's divider so the list does not end on a separator; INVISIBLE
			// keeps its space.
			if(content.getChildCount()>0){
				DetailCmtItemView vv=(DetailCmtItemView) content.getChildAt(content.getChildCount()-1);
				vv.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
			}
		}
		toCmtButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onToCmtListsner();
				}
			}
		});
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onCmtListener();
				}
			}
		});

	}

	/**
	 * A null count hides the number; otherwise the count fills the detail_cmt_number format
	 * string, and a trailing space is added.
	 */
	public void setCmtCount(CmtCount cmtcont) {
		if (cmtcont == null) {
			cmtNumber.setVisibility(View.GONE);
		} else {
			if (cmtcont != null) {
				String temp = String.format(
						getResources().getString(R.string.detail_cmt_number),
						cmtcont.getPtcount());
				cmtNumber.setText(temp + " ");
				cmtNumber.setVisibility(View.VISIBLE);
			}else{
				cmtNumber.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflated with the application context. A click on the item reports its pi, and a click on
	 * the upvote icon reports the item and the clicked view.
	 */
	private void addItemView(final CmtItemBean cmtitem, int i) {
		DetailCmtItemView view = (DetailCmtItemView) View.inflate(VopenApplicationLike.context(),
				R.layout.detail_cmt_item_layout, null);

		view.setData(cmtitem);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onReplayListener(cmtitem.getPi());
				}
			}
		});
		view.upView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onUpListsner(cmtitem, v);
				}
			}
		});
		content.addView(view);
	}

	public interface OnActionListener {

		public void onUpListsner(CmtItemBean cmtitem, View upView);

		public void onReplayListener(String pi);

		public void onCmtListener();

		public void onToCmtListsner();

	}

	public void setOnActionListsner(OnActionListener actionListener) {
		this.actionListener = actionListener;
	}

}
