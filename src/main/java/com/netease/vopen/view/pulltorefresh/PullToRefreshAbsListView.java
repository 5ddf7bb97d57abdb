/*
 * Base view for pull-to-refresh wrappers around an AbsListView; every constructor registers it as
 * the list's scroll listener, and it forwards scroll events to an optional outside listener.
 * Scroll position feeds a last-item-visible flag, which fires the load-more callback when
 * scrolling goes idle near the end. It also drives the isReadyForPullStart/End checks that decide
 * whether a pull may begin. Optional header and footer indicators are added to the wrapper frame
 * per mode and shown or hidden as refresh state and position change.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.netease.vopen.R;
import com.netease.vopen.view.pulltorefresh.internal.InternalEmptyViewSupport;
import com.netease.vopen.view.pulltorefresh.internal.LoadingLayout;

public abstract class PullToRefreshAbsListView<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	/**
	 * Copies the empty view's params into FrameLayout params, keeping a LinearLayout gravity or
	 * else centring; null input gives null, so the caller then adds the view without params.
	 */
	private static final FrameLayout.LayoutParams convertEmptyViewLayoutParams(ViewGroup.LayoutParams lp) {
		FrameLayout.LayoutParams newLp = null;

		if (null != lp) {
			newLp = new FrameLayout.LayoutParams(lp);

			if (lp instanceof LinearLayout.LayoutParams) {
				newLp.gravity = ((LinearLayout.LayoutParams) lp).gravity;
			} else {
				newLp.gravity = Gravity.CENTER;
			}
		}

		return newLp;
	}

	/**
	 * Recomputed on each scroll only while a last-item listener is set, and read when scrolling
	 * goes idle.
	 */
	private boolean lastItemVisible;
	private AbsListView.OnScrollListener scrollListener;
	private OnLastItemVisibleListener lastItemVisibleListener;
	private View emptyView;

	private LoadingLayout headerIndicator;
	private LoadingLayout footerIndicator;
	private boolean showIndicator;
	private OnScrollChangeListener scrollChangeListener;
	/**
	 * When true, a first visible position of 1 also passes the top check; the bottom check always
	 * allows one item of slack.
	 */
	protected boolean allowOneItemSlack = false;

	public PullToRefreshAbsListView(Context context) {
		super(context);
		// Registering here means outside scroll listeners must go through setOnScrollListener,
		// which this class forwards to.
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAbsListView(Context context, Mode mode) {
		super(context, mode);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAbsListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		mRefreshableView.setOnScrollListener(this);
	}

	public boolean getShowIndicator() {
		return showIndicator;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The flag goes true once the visible range reaches the second-to-last item: first 10, 5
		// visible, 16 total gives 15 >= 15; an empty list never sets it.
		if (null != lastItemVisibleListener) {
			// Set whether the Last Item is Visible
			lastItemVisible = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount - 1);
		}
		if (getShowIndicatorInternal()) {
			updateIndicatorVisibility();
		}
		if (null != scrollListener) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int state) {
		// Check that the scroll has finished
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == state) {
			// Check whether we should call the listener
			if (null != lastItemVisibleListener && lastItemVisible) {
				// Fires only when the scroll state changes to idle, so one fling toward the end
				// yields one call, not one per scroll event.
				lastItemVisibleListener.onLoadMore();
			}
		}
		if (null != scrollListener) {
			scrollListener.onScrollStateChanged(view, state);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/**
	 * Replaces any previous empty view: the new one is detached from its old parent, added to the
	 * wrapper frame, then registered with the list; null just removes the current one.
	 */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
		if (null != emptyView) {
			refreshableViewWrapper.removeView(emptyView);
		}
		if (null != newEmptyView) {
			newEmptyView.setClickable(true);
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			// A view can have only one parent, so it must leave the old one before addView or
			// Android throws.
			if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}
			FrameLayout.LayoutParams lp = convertEmptyViewLayoutParams(newEmptyView.getLayoutParams());
			if (null != lp) {
				refreshableViewWrapper.addView(newEmptyView, lp);
			} else {
				refreshableViewWrapper.addView(newEmptyView);
			}
		}
		// Lists implementing InternalEmptyViewSupport take the view through their own hook instead
		// of AdapterView.setEmptyView.
		if (mRefreshableView instanceof InternalEmptyViewSupport) {
			((InternalEmptyViewSupport) mRefreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			mRefreshableView.setEmptyView(newEmptyView);
		}
		emptyView = newEmptyView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	// If false, the empty view stays in place while the content scrolls
	private boolean scrollEmptyView = true;

	// If true, the empty view scrolls together with the content
	public final void setScrollEmptyView(boolean doScroll) {
		scrollEmptyView = doScroll;
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		scrollChangeListener = listener;
	}

	/**
	 * Indicators are created only when pull-to-refresh is also enabled; otherwise any existing
	 * ones are removed.
	 */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;

		if (getShowIndicatorInternal()) {
			updateIndicators();
		} else {
			removeIndicators();
		}
	}

	@Override
	protected void onRefreshing() {
		super.onRefreshing();
		if (getShowIndicatorInternal()) {
			switch (getCurrentMode()) {
			case PULL_FROM_END:
				footerIndicator.releaseToRefresh();
				break;
			case PULL_FROM_START:
				headerIndicator.releaseToRefresh();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onRefreshComplete(boolean manual) {
		super.onRefreshComplete(manual);
		if (getShowIndicatorInternal()) {
			updateIndicatorVisibility();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (getShowIndicatorInternal()) {
			switch (getCurrentMode()) {
			case PULL_FROM_END:
				footerIndicator.pullToRefresh();
				break;
			case PULL_FROM_START:
				headerIndicator.pullToRefresh();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPullChanged() {
		super.onPullChanged();
		if (getShowIndicatorInternal()) {
			updateIndicatorVisibility();
		}
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		// Style attribute index 5 sets whether indicators show, defaulting to the inverse of the
		// overscroll setting.
		showIndicator = a.getBoolean(5, !isPullToRefreshOverScrollEnabled());
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemAtTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemAtBottom();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Offsetting the empty view's content by the opposite of this view's scroll keeps it
		// visually in place, e.g. l = 0, t = 40 gives scrollTo(0, -40).
		if (null != emptyView && !scrollEmptyView) {
			emptyView.scrollTo(-l, -t);
		}
		if (null != scrollChangeListener) {
			scrollChangeListener.onScrollChanged2(l, t, oldl, oldt);
		}
	}

	@Override
	protected void updateUIForMode() {
		super.updateUIForMode();

		if (getShowIndicatorInternal()) {
			updateIndicators();
		} else {
			removeIndicators();
		}
	}

	/**
	 * Adds an indicator for each side the mode shows and removes the one for each side it no
	 * longer shows; existing indicators are kept, so repeated calls add nothing.
	 */
	private void updateIndicators() {
		Mode mode = getMode();
		FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
		if (mode.showHeaderLoadingLayout() && null == headerIndicator) {
			headerIndicator = new LoadingLayout(getContext(), Mode.PULL_FROM_START);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen.indicator_right_padding);
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			refreshableViewWrapper.addView(headerIndicator, params);
		} else if (!mode.showHeaderLoadingLayout() && null != headerIndicator) {
			refreshableViewWrapper.removeView(headerIndicator);
			headerIndicator = null;
		}

		if (mode.showFooterLoadingLayout() && null == footerIndicator) {
			footerIndicator = new LoadingLayout(getContext(), Mode.PULL_FROM_END);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen.indicator_right_padding);
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			refreshableViewWrapper.addView(footerIndicator, params);
		} else if (!mode.showFooterLoadingLayout() && null != footerIndicator) {
			refreshableViewWrapper.removeView(footerIndicator);
			footerIndicator = null;
		}
	}

	private boolean getShowIndicatorInternal() {
		return showIndicator && isPullToRefreshEnabled();
	}

	/**
	 * A missing or empty adapter counts as at the top, so a pull can start on an empty list;
	 * otherwise the first child must sit at or below the list's top edge.
	 */
	private boolean isFirstItemAtTop() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {

			// With slack, first visible position 1 also passes, and child 0 is then position 1.
			if (!allowOneItemSlack && mRefreshableView.getFirstVisiblePosition() == 0 ||
					allowOneItemSlack && mRefreshableView.getFirstVisiblePosition() <= 1) {
				final View firstVisibleChild = mRefreshableView.getChildAt(0);
				if (null != firstVisibleChild) {
					return firstVisibleChild.getTop() >= mRefreshableView.getTop();
				}
			}
		}

		return false;
	}

	/**
	 * Mirrors the top check: a missing or empty adapter counts as at the bottom; otherwise the
	 * last visible child must end at or above the list's bottom edge.
	 */
	private boolean isLastItemAtBottom() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			final int lastItemPosition = mRefreshableView.getCount() - 1;
			final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();

			// One item of slack: with 20 items (last index 19), a last visible position of 18 also
			// passes.
			if (lastVisiblePosition >= lastItemPosition - 1) {
				// Children are indexed from the first visible position, so position 18 with first
				// visible 12 is child 6.
				final int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
				final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
				if (lastVisibleChild != null) {
					return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
				}
			}
		}

		return false;
	}

	private void removeIndicators() {
		if (null != headerIndicator) {
			getRefreshableViewWrapper().removeView(headerIndicator);
			headerIndicator = null;
		}
		if (null != footerIndicator) {
			getRefreshableViewWrapper().removeView(footerIndicator);
			footerIndicator = null;
		}
	}

	/**
	 * Shows each existing indicator only when no refresh runs and its side is ready to pull; the
	 * isVisible checks avoid repeated show or hide calls on every scroll.
	 */
	private void updateIndicatorVisibility() {
		if (null != headerIndicator) {
			if (isRefreshing() || !isReadyForPullStart()) {
				if (headerIndicator.isVisible()) {
					headerIndicator.hide();
				}
			} else {
				if (!headerIndicator.isVisible()) {
					headerIndicator.show();
				}
			}
		}
		if (null != footerIndicator) {
			if (isRefreshing() || !isReadyForPullEnd()) {
				if (footerIndicator.isVisible()) {
					footerIndicator.hide();
				}
			} else {
				if (!footerIndicator.isVisible()) {
					footerIndicator.show();
				}
			}
		}
	}

	/**
	 * Extra callback receiving each scroll offset change of this view, with the same arguments as
	 * onScrollChanged.
	 */
	public interface OnScrollChangeListener {
		public void onScrollChanged2(int l, int t, int oldl, int oldt);
	}

}
