package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh wrapper whose refreshable view is a plain LinearLayout built by createLinearLayout; it always
 * reports a vertical scroll direction.
 */
public class PullToRefreshLinearLayout extends PullToRefreshBase{
	
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		LinearLayout layout =createLinearLayout(context,attrs);
		return layout;
	}
	

	public PullToRefreshLinearLayout(Context context) {
		super(context);

	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLinearLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public PullToRefreshLinearLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);

	}


	
	@Override
	public final PullToRefreshBase.ScrollDirection getPullToRefreshScrollDirection() {
		return PullToRefreshBase.ScrollDirection.VERTICAL;
	}
	
	protected LinearLayout createLinearLayout(Context context, AttributeSet attrs){
		LinearLayout linearLayout;
		linearLayout = new LinearLayout(context,attrs);
		linearLayout.setId(R.id.linearlayout);
		return linearLayout;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return false;
	}

	// True when the first visible ListView child shows its top item at the top edge,
	// or when there is no visible ListView at all.
	@Override
	protected boolean isReadyForPullStart() {
		boolean ready = true;
		LinearLayout layout = (LinearLayout)getRefreshableView();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				if (view instanceof ListView) {
					ListView listView = (ListView) view;
					if (listView.getChildCount() != 0) {
						// The first visible child must be adapter position 0 and its top edge
						// must be at 0.
						ready = listView.getFirstVisiblePosition() == 0
								&& listView.getChildAt(0).getTop() == 0;
					}else
					{
						// An empty list has nothing scrolled, so it counts as being at the top.
						ready=true;
					}
					// Only the first visible ListView decides; later children are ignored, and
					// invisible or gone children are skipped.
					break;
				}
			}

		}

		return ready;


	}
}
