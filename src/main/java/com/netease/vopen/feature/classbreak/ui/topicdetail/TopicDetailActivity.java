/*
 * Shows a topic's detail screen: a collapsing header with the title, two images, a description and
 * up to two related-topic links. Below it, a two-page ViewPager holds TopicContentFragment lists,
 * hot at position 0 and new at position 1. The header data comes from TopicDetailModel, whose
 * Observer callback routes result type 101 to onDetailLoaded. The tabs and the pager stay in sync
 * through selectTabWithView and onPageSelected, and a filter popup sends one filter code to both
 * fragments. The app bar's collapse state switches the toolbar style and the status-bar mode, and
 * turns on the lists' refresh only while the header is fully expanded.
 */
package com.netease.vopen.feature.classbreak.ui.topicdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.classbreak.beans.TopicDetailBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.FilterPopup;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 话题详情界面
 */
public class TopicDetailActivity extends BaseActivity implements Observer
{

	private ViewPager viewPager;

	public TextView hotTab;
	public TextView newTab;
	public SliderViewOnDraw tabSlider;
	public TextView filterText;

	public SimpleDraweeView bigImage;

	public SimpleDraweeView smallImage;

	public TextView descText;

	public View topicLayout;
	public TextView topicText1;
	public TextView topicText2;

	/**
	 * Set by the pager adapter when pages are created or restored; either may be null until its
	 * page is instantiated.
	 */
	private TopicContentFragment hotFragment, newFragment;

	private AppBarLayout appBarLayout;
	private CollapsingToolbarLayout collapsingLayout;

	private int topicId;
	private String topicTitle;

	/**
	 * Null until a successful detail response arrives; the related-topic taps and reloadListener
	 * check it.
	 */
	private TopicDetailBean detailBean;
	TopicDetailModel model = new TopicDetailModel();

	private PopupWindow filterPopup = null;

	/**
	 * Read through isLightStatusBar. The app bar listener updates it before calling initStatusBar,
	 * so the status bar follows the collapse state.
	 */
	boolean lightStatusBar = false;

	public static final void gotoTopicDetailActivity(Context context, int topicId, String topicTitle)
	{
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("topicId", topicId);
		intent.putExtra("topicTitle", topicTitle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The observer is attached before loadDetail runs. readIntent must come before initViews
		// and loadDetail, because the title and the topic id come from the intent.
		model.addObserver(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cb_topic_detail_main);
		readIntent();
		initViews();
		loadDetail();
	}

	@Override
	protected void onDestroy()
	{
		model.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected boolean isTransStatusBar()
	{
		return true;
	}

	@Override
	public boolean isLightStatusBar()
	{
		return lightStatusBar;
	}

	@Override
	protected void initActionbar()
	{
		super.initActionbar();
		// The toolbar starts transparent with an empty title, since the collapsing layout shows
		// the topic title.
		toolbar.setBackgroundColor(Color.TRANSPARENT);
		setActionBarTitleText("");
	}

	@Override
	public void update(Observable observable, Object o) {
		if (o == null || !(o instanceof TopicDetailModel.Result)) {
			return;
		}

		NetResponse response = (NetResponse) ((TopicDetailModel.Result) o).data;
		// Only type 101 is handled; other model results are ignored.
		switch (((TopicDetailModel.Result) o).type) {
			// result of the topic detail request
			case 101:
				onDetailLoaded(response);
				break;
			default:
				break;
		}
	}

	private void readIntent()
	{
		Intent intent = getIntent();
		// A missing topicId becomes -1, which is passed unchanged to the model and to the content
		// fragments.
		topicId = intent.getIntExtra("topicId", -1);
		topicTitle = intent.getStringExtra("topicTitle");
	}

	private void initViews()
	{
		appBarLayout = (AppBarLayout) findViewById(R.id.cb_tpc_dtl_AppBarLayout);
		appBarLayout.addOnOffsetChangedListener(new AppBarStateListener()
		{
			@Override
			public void onStateChanged(AppBarLayout layout, AppBarStateListener.State state, int verticalOffset)
			{
				// Fully expanded turns on refresh in both lists and uses a transparent toolbar and
				// a white back icon. Collapsed turns refresh off and switches to the toolbar
				// background, the dark back icon and a light status bar. Any in-between state only
				// keeps the toolbar transparent.
				if (state == AppBarStateListener.State.EXPANDED) {
					if (hotFragment != null)
					{
						hotFragment.enableRefresh();
					}
					if (newFragment != null)
					{
						newFragment.enableRefresh();
					}
					toolbar.setBackgroundResource(R.color.trans);
					toolbar.setNavigationIcon(R.drawable.left_back_white);
					lightStatusBar = false;
					initStatusBar();
				} else if (state == AppBarStateListener.State.COLLAPSED) {
					if (hotFragment != null) {
						hotFragment.disableRefresh();
					}
					if (newFragment != null) {
						newFragment.disableRefresh();
					}
					toolbar.setBackgroundResource(R.drawable.toolbar_bg);
					toolbar.setNavigationIcon(R.drawable.left_back);
					lightStatusBar = true;
					initStatusBar();
				} else {
					toolbar.setBackgroundResource(R.color.trans);
				}
			}
		});

		collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.cb_tpc_dtl_CollapsingToolbarLayout);

		// Shows the title from the intent right away; onDetailLoaded may replace it with the
		// server title if that title is non-empty.
		updateTitle(topicTitle);

		bigImage = (SimpleDraweeView) findViewById(R.id.cb_topic_detail_big_iv);
		smallImage = (SimpleDraweeView) findViewById(R.id.cb_topic_detail_small_iv);
		descText = (TextView) findViewById(R.id.cb_topic_detail_desc_tv);

		topicLayout = findViewById(R.id.cb_topic_detail_topic_rl);
		topicText1 = (TextView) findViewById(R.id.cb_topic_detail_topic_tv1);
		topicText1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The size check guards the index: the first link needs at least one related
				// topic, and the second link below needs at least two.
				if (detailBean != null && detailBean.getRelateTopics().size() > 0) {
					TopicDetailBean.RelateTopicsBean topicBean = detailBean.getRelateTopics().get(0);
					TopicDetailActivity.gotoTopicDetailActivity(TopicDetailActivity.this, topicBean.getId(), topicBean.getTitle());
				}
			}
		});
		topicText2 = (TextView) findViewById(R.id.cb_topic_detail_topic_tv2);
		topicText2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (detailBean != null && detailBean.getRelateTopics().size() > 1) {
					TopicDetailBean.RelateTopicsBean topicBean = detailBean.getRelateTopics().get(1);
					TopicDetailActivity.gotoTopicDetailActivity(TopicDetailActivity.this, topicBean.getId(), topicBean.getTitle());
				}
			}
		});

		hotTab = (TextView) findViewById(R.id.cb_tab_hot_tv);
		hotTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab taps only highlight the tab and move the pager; analytics are sent from
				// selectTab once onPageSelected fires.
				selectTabWithView(0, v);
			}
		});

		newTab = (TextView) findViewById(R.id.cb_tab_new_tv);
		newTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTabWithView(1, v);
			}
		});

		filterText = (TextView) findViewById(R.id.cb_filter_tv);
		filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cb_icon_arrow_down, 0);
		filterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterPopup(filterText);
			}
		});

		tabSlider = (SliderViewOnDraw) findViewById(R.id.cb_tab_slider);
		// The hot tab starts highlighted to match the pager's first page, position 0.
		highlightDefaultTab(hotTab);

		viewPager = (ViewPager) findViewById(R.id.cb_topic_detial_viewPager);
		viewPager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position)
			{
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Maps position 0 to the hot fragment and 1 to the new fragment. An unknown position, or a
	 * page whose fragment is still null, falls back to hotFragment.
	 */
	private TopicContentFragment getFragment(int position)
	{
		TopicContentFragment fragment = null;
		switch (position)
		{
			case 0:
				if (hotFragment != null) {
					fragment = hotFragment;
				}
				break;
			case 1:
				if (newFragment != null) {
					fragment = newFragment;
				}
				break;
			default:
				break;
		}
		if (fragment == null)
		{
			fragment = hotFragment;
		}
		return fragment;
	}

	/**
	 * Called from onPageSelected, so it runs for swipes and tab taps alike. It highlights the tab
	 * and logs which one was chosen, and ignores positions other than 0 and 1.
	 */
	public void selectTab(int position)
	{
		switch (position) {
			case 0:
				highlightTab(hotTab);
				Analytics.track(this, "tdp_hotteb_click", null);
				break;
			case 1:
				highlightTab(newTab);
				Analytics.track(this, "tdp_newteb_click", null);
				break;
			default:
				break;
		}
	}

	private void selectTabWithView(int position, View view)
	{
		highlightTab(view);
		viewPager.setCurrentItem(position);
	}

	public void loadDetail() {
		model.loadTopicDetail(topicId);
	}

	/**
	 * Empty or null titles are ignored and the current title is kept; for example, a blank server
	 * title leaves the intent title in place.
	 */
	private void updateTitle(String title)
	{
		if (!TextUtils.isEmpty(title)) {
			topicTitle = title;
			collapsingLayout.setTitle(topicTitle);
		}
	}

	private void onDetailLoaded(NetResponse response)
	{
		if (response.code == 200) {
			detailBean = (TopicDetailBean) response.data;
			if (detailBean != null) {
				updateTitle(detailBean.getTitle());
				String imageUrl = detailBean.getImageUrl();
				// Images load only when a URL is present, and the same URL feeds both the large
				// and the small image.
				if (!TextUtils.isEmpty(imageUrl)) {
					ImageLoader.load(bigImage, imageUrl);
					ImageLoader.load(smallImage, imageUrl);
				}

				descText.setText(detailBean.getDescription());

				// With no related topics, the link row is hidden and the lower bottom margin is
				// used for the expanded title; otherwise the row is shown with the regular margin.
				if (detailBean.getRelateTopics() == null
						|| detailBean.getRelateTopics().size() == 0)
				{
					topicLayout.setVisibility(View.GONE);
					collapsingLayout
							.setExpandedTitleMarginBottom((int) getResources().getDimension(R.dimen.cb_tpc_dtl_CollapsingToolbarLayout_lower));
				} else {
					topicLayout.setVisibility(View.VISIBLE);
					// Both links are hidden first, so a list with one topic leaves the second link
					// hidden. Only indexes 0 and 1 get text, so topics beyond the second are not
					// shown.
					topicText1.setVisibility(View.GONE);
					topicText2.setVisibility(View.GONE);
					for (int i = 0; i < detailBean.getRelateTopics().size(); i++) {
						TopicDetailBean.RelateTopicsBean bean = detailBean.getRelateTopics().get(i);
						// Each link reads "#title# "; for example, a title of Art shows as "#Art#
						// ".
						StringBuffer contentText = new StringBuffer();
						contentText.append("#");
						contentText.append(bean.getTitle());
						contentText.append("#");
						contentText.append(" ");
						if (i == 0) {
							topicText1.setVisibility(View.VISIBLE);
							topicText1.setText(contentText.toString());
						} else if (i == 1) {
							topicText2.setVisibility(View.VISIBLE);
							topicText2.setText(contentText.toString());
						}
					}
					collapsingLayout.setExpandedTitleMarginBottom((int) getResources().getDimension(R.dimen.cb_tpc_dtl_CollapsingToolbarLayout));
				}
			}
		} else {
			// Any non-200 code leaves the header unchanged; -1 shows the network message and other
			// codes a generic one.
			ToastUtil.show(response.code == -1 ?
					R.string.net_close_error : R.string.no_data_try_later);
		}
	}

	/**
	 * Slides the indicator to the view, resets both tabs to the normal color, then colors the
	 * chosen one.
	 */
	private void highlightTab(View view)
	{
		tabSlider.slideTo(view, 0, R.color.classbreak_77b991);
		hotTab.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
		newTab.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
		if (view instanceof TextView) {
			((TextView) view).setTextColor(getResources().getColor(R.color.classbreak_77b991));
		}
	}

	/**
	 * Same as highlightTab but passes 2 instead of 0 to slideTo; it is called once, when the views
	 * are set up.
	 */
	private void highlightDefaultTab(View view)
	{
		tabSlider.slideTo(view, 2, R.color.classbreak_77b991);
		hotTab.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
		newTab.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
		if (view instanceof TextView) {
			((TextView) view).setTextColor(getResources().getColor(R.color.classbreak_77b991));
		}
	}

	public void showFilterPopup(final TextView textView)
	{
		// Works as a toggle: a tap while the popup is showing dismisses it; otherwise a new popup
		// is built and shown.
		if (filterPopup != null && filterPopup.isShowing())
		{
			filterPopup.dismiss();
		}
		else
		{
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cb_icon_arrow, 0);
			// Item order and filter codes: all 0, bibi 2, mark 3, blow 1, qstn 4. Each item sets
			// the label text and applies its code to both lists.
			List<FilterPopup.FilterItem> list = new ArrayList<FilterPopup.FilterItem>();
			final FilterPopup.FilterItem allItem = new FilterPopup.FilterItem();
			allItem.title = getResources().getString(R.string.cb_filder_all);
			allItem.listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(allItem.title);
					applyFilter(0);
				}
			};
			list.add(allItem);

			final FilterPopup.FilterItem bibiItem = new FilterPopup.FilterItem();
			bibiItem.title = getResources().getString(R.string.cb_filder_bibi);
			bibiItem.listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(bibiItem.title);
					applyFilter(2);
				}
			};
			list.add(bibiItem);

			final FilterPopup.FilterItem markItem = new FilterPopup.FilterItem();
			markItem.title = getResources().getString(R.string.cb_filder_mark);
			markItem.listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(markItem.title);
					applyFilter(3);
				}
			};
			list.add(markItem);

			final FilterPopup.FilterItem blowItem = new FilterPopup.FilterItem();
			blowItem.title = getResources().getString(R.string.cb_filder_blow);
			blowItem.listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					applyFilter(1);
					textView.setText(blowItem.title);
				}
			};
			list.add(blowItem);

			final FilterPopup.FilterItem qstnItem = new FilterPopup.FilterItem();
			qstnItem.title = getResources().getString(R.string.cb_filder_qstn);
			qstnItem.listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(qstnItem.title);
					applyFilter(4);
				}
			};
			list.add(qstnItem);

			// The masker view comes from the fragment on the current page; on dismissal the icon
			// is set back to cb_icon_arrow_down.
			filterPopup = FilterPopup.show(textView, list, getFragment(viewPager.getCurrentItem()).getMaskerView(), new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cb_icon_arrow_down, 0);
				}
			});
			Analytics.track(this, "tdp_screen_click", null);
		}
	}

	/**
	 * Public wrapper around applyFilter, so out-of-range codes are clamped the same way.
	 */
	public void setFragmentSortMode(int type)
	{
		applyFilter(type);
	}

	public void switchTab(int position, View view)
	{
		selectTabWithView(position, view);
	}

	/**
	 * Codes outside 0..4 become 0, the "all" code. Both fragments get the same code, so the hot
	 * and new tabs share one filter, and setFilter skips the reload when the code is unchanged.
	 */
	private void applyFilter(int type)
	{
		if(type < 0 || type > 4) {
			type = 0;
		}
		if (hotFragment != null) {
			hotFragment.setFilter(type);
		}
		if (newFragment != null) {
			newFragment.setFilter(type);
		}
	}

    /**
     * Given to both content fragments. A retry there reloads the header only if no detail has been
     * loaded yet.
     */
    private TopicContentFragment.RetryListener reloadListener = new TopicContentFragment.RetryListener() {
        @Override
        public void onRetry() {
            if (detailBean == null) {
                loadDetail();
            }
        }
    };

	/**
	 * Serves two pages. getItem builds each fragment with content type 1 for hot or 2 for new,
	 * plus the topic id, and instantiateItem stores whichever instance the pager shows in
	 * hotFragment or newFragment.
	 */
	public class TopicPagerAdapter extends FragmentPagerAdapter {

		public TopicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages restored by the fragment manager skip getItem, so keep the fields and the
			// listener in step with whatever page the pager actually shows.
			TopicContentFragment f = (TopicContentFragment) super.instantiateItem(container, position);
			// Same mapping as getItem: position 1 is the new list, and any other position is the
			// hot one.
			if (position == 1) {
				newFragment = f;
			} else {
				hotFragment = f;
			}
			f.setListener(reloadListener);
			return f;
		}

		@Override
		public Fragment getItem(int position) {
			TopicContentFragment f;
            switch (position) {
                case 0:
                    hotFragment = TopicContentFragment.newInstance(1, topicId);
                    f = hotFragment;
                    f.setListener(reloadListener);
                    break;
                case 1:
                    newFragment = TopicContentFragment.newInstance(2, topicId);
                    f = newFragment;
                    f.setListener(reloadListener);
                    break;
                // Unexpected positions also get a hot fragment, though getCount limits positions
                // to 0 and 1.
                default:
                    hotFragment = TopicContentFragment.newInstance(1, topicId);
                    f = hotFragment;
                    f.setListener(reloadListener);
                    break;
            }
            return f;
		}
	}

}
