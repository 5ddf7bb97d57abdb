/*
 * Shows a tab strip and a pager with one page per category, with the categories loaded through
 * ClassifyPresenter. onCreateView builds the root view once, creates the presenter, wires the
 * views and asks for the categories. The presenter answers with onClassifyLoaded, which fills the
 * maps, builds the pager, selects the tab for the requested id and hides the loading view, or with
 * onReload, which shows a toast and the retry page. classifyNames and classifyBeans are keyed by
 * category id in insertion order, and that key order is the page order used by the pager adapter,
 * the popup list and tab selection alike. The "all" button opens a popup of every category, and
 * picking one moves the pager to that index.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.pay.adapter.ClassifyPopAdapter;
import com.netease.vopen.feature.pay.beans.ClassifyBean;
import com.netease.vopen.feature.pay.popup.PopupHelper;
import com.netease.vopen.feature.pay.presenter.ClassifyPresenter;
import com.netease.vopen.feature.pay.ui.views.ClassifyView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PayListFragment extends BaseFragment implements ClassifyView {

    private ClassifyPresenter presenter;
    private View rootView;
    //几个子界面
    private XTabLayout tabLayout = null;
    public ViewPager viewPager = null;
    public PagerAdapter pagerAdapter = null;

    //弹窗
    private ImageView allViewButton = null;
    private View popGround = null;

    private LoadingView loadingView = null;

    /**
     * Keyed by the category id turned into a string. LinkedHashMap keeps first-insertion order,
     * which becomes the page index. Putting an id again replaces its value but keeps its position.
     */
    private LinkedHashMap<String, String> classifyNames = new LinkedHashMap<>();
    private LinkedHashMap<String, ClassifyBean> classifyBeans = new LinkedHashMap<>();
    /**
     * Built from the classifyNames values in the same order, so a popup position is also a page
     * position.
     */
    private ArrayList<PopupHelper.ClassifyItem> classifyItems = new ArrayList<>();

    /**
     * Category whose tab is selected after loading; it stays at its default when no argument is
     * given.
     */
    private String classifyId = "";

    /**
     * Stores the id under "classifyId"; the setArguments override below copies it into classifyId.
     */
    public static PayListFragment newInstance(String classifyType) {
        PayListFragment fragment = new PayListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classifyId", classifyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            classifyId = args.getString("classifyId", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so the presenter, the view wiring and the
        // first load run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_list_frag, container, false);

            presenter = new ClassifyPresenter(this, null);

            initViews(rootView);

            // The retry button calls reload() after showLoading(), so the first load and a retry
            // go through the same call.
            presenter.reload();
        }

        // *** 父容器移除子view
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView can still be attached to its old container, and ViewGroup.addView
        // throws if the child already has a parent, so it is detached here first.
        if (parent != null) {
            parent.removeView(rootView);
        }

        // When a reused view comes back on a later page, the pager is reset to the first page. The
        // change is posted, so it runs after this method returns.
        if (viewPager.getCurrentItem() != 0) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0, false);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if no view was ever created.
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * 初始化组件，设置监听等
     */
    private void initViews(View view) {
        tabLayout = (XTabLayout) view.findViewById(R.id.pay_tab_view);
        viewPager = (ViewPager) view.findViewById(R.id.hm_pay_viewpager);

        popGround = view.findViewById(R.id.pop_ground);
        allViewButton = (ImageView) view.findViewById(R.id.all_view);

        // Looked up on rootView rather than the view parameter; both are the same object, because
        // initViews is only called with rootView.
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view_hm);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                presenter.reload();
            }
        });

        allViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the current page index to mark, and a picked entry index is used
                // directly as a pager position. This works because classifyItems follows the page
                // order.
                PopupHelper.showPopup(allViewButton, popGround,
                        classifyItems, viewPager.getCurrentItem(),
                        new ClassifyPopAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                viewPager.setCurrentItem(position);
                            }
                        },
                        new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        });
    }

    /**
     * Each call builds a new adapter, so a later successful load replaces the pages.
     */
    private void setupViewPager() {
        createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void createPagerAdapter() {
        // Skips building the adapter when the fragment is not attached, because
        // getChildFragmentManager needs an attached host. pagerAdapter then keeps its earlier
        // value, which is null on the first load.
        if (!isAdded()) {
            return;
        }

        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager());
    }

    /**
     * The maps are not cleared, so across loads known ids keep their positions and new ids are
     * appended. For example, [3:A, 5:B] followed by [5:B2, 7:C] gives the order 3, 5, 7 with the
     * names A, B2, C.
     */
    private void collectClassifies(List<ClassifyBean> classifies) {
        for (ClassifyBean classifyBean : classifies) {
            classifyNames.put(classifyBean.getId() + "", classifyBean.getName());
            classifyBeans.put(classifyBean.getId() + "", classifyBean);
        }

        //分类弹窗
        classifyItems.clear();
        // The popup list itself is rebuilt from scratch on each load.
        Iterator iterator = classifyNames.values().iterator();
        while (iterator.hasNext()) {
            String value = (String) iterator.next();
            PopupHelper.ClassifyItem item = new PopupHelper.ClassifyItem(value);
            classifyItems.add(item);
        }
    }

    private void selectCurrentTab() {
        // Finds the first key equal to classifyId. With the keys "3", "5", "7" and classifyId "5",
        // the index is 1. With no match, no tab is selected and the pager stays where it is.
        for (int i = 0; i < classifyNames.keySet().toArray().length; i++) {
            if (classifyId.equals(classifyNames.keySet().toArray()[i])) {
                final int tabIndex = i;
                // Posted so the tabs created by setupWithViewPager exist when select runs;
                // getTabAt can still return null, so that case is checked.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        XTabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onClassifyLoaded(List<ClassifyBean> classifies) {
        // Together with the isAdded check below, this drops a result that arrives after the
        // fragment has left its host.
        if (getActivity() == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        collectClassifies(classifies);
        setupViewPager();
        selectCurrentTab();
        loadingView.dismiss();
    }

    @Override
    public void onReload() {
        // Shows a short "request failed" toast, then the retry page, whose button calls reload
        // again.
        ToastUtil.showShortToast("请求失败");
        loadingView.showRetry();
    }

    /**
     * FragmentPagerAdapter keeps page fragments in the child manager and calls getItem only when
     * no fragment exists yet for an item id.
     */
    private class ClassifyPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager = null;
        private FragmentTransaction transaction = null;

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitleAt(position);
        }

        public ClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            transaction = fragmentManager.beginTransaction();
        }

        @Override
        public Fragment getItem(int position) {
            PayClassTabFragment tabFragment = new PayClassTabFragment();

            // Maps a position to an id through the key order. With the keys 3, 5, 7, position 2
            // gives "7". The bean lookup relies on classifyBeans holding every id in
            // classifyNames, since both are filled together.
            String id = classifyNames.keySet().toArray()[position] + "";
            tabFragment.setClassifyData(classifyBeans.get(id).getChild());
            tabFragment.setGalaxyInfo(id, classifyNames.get(id));
            return tabFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast does not change the returned object.
            return (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return classifyNames.size();
        }

        public String getTitleAt(int pos) {
            // Title lookup by the same key order as getItem, so tab titles match the pages.
            return classifyNames.get(classifyNames.keySet().toArray()[pos]);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, so FragmentPagerAdapter finds an existing page fragment
            // by position. After the categories change, a position that already has a fragment
            // reuses it instead of calling getItem.
            return position;
        }

    }
}
