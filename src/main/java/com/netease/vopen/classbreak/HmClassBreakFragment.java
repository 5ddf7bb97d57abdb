/*
 * Runs a three-page class-break screen: a ViewPager whose adapter creates ClassBreakHotFragment
 * pages of types 1, 2 and 3, tab labels kept in step with the pager, a filter popup, a search
 * entry and a question button. Clicking a tab label goes through switchTab, which highlights the
 * label and moves the pager. A page change goes through selectTab, which highlights and logs an
 * analytics event. The adapter stores the pages in hotFragment, newFragment and careFragment,
 * which the app bar listener, the filter and the popup then read; each may still be null. The
 * question privilege arrives through qstnManager's listener into privilegeBean, and askQuestion
 * either opens the editor at once or waits for that callback.
 */
package com.netease.vopen.classbreak;

import android.app.Dialog;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.classbreak.bean.QstnPrivilegeBean;
import com.netease.vopen.feature.classbreak.ui.editqstn.EditQstnActivity;
import com.netease.vopen.feature.classbreak.ui.mybreak.MyClassBreakActivity;
import com.netease.vopen.classbreak.ui.qstn.ClassBreakHotFragment;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.FilterPopup;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.ArrayList;
import java.util.List;

public class HmClassBreakFragment extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so the view fields and click listeners are
     * only set up on the first call.
     */
    private View rootView;

    private ViewPager viewPager;
    public View tabLayout;
    public TextView hotTabTv;
    public TextView newTabTv;
    public TextView careTabTv;
    public TextView filterTv;

    public ImageView userAvatarIv;
    public LinearLayout searchView;
    public TextView searchTv;
    public TextView questionBtn; //提问
    public SliderViewOnDraw tabSlider;

    /**
     * Page fragments set by the adapter's getItem and instantiateItem; each stays null until the
     * pager has created that page.
     */
    private ClassBreakHotFragment hotFragment;
    private ClassBreakHotFragment newFragment;
    private ClassBreakHotFragment careFragment;

    /**
     * Its listener is set by loadPrivilege, replaced by askQuestion and cleared in onDestroyView.
     */
    private QstnPrivilegeChecker qstnManager = new QstnPrivilegeChecker();
    /**
     * Null until a privilege callback arrives; askQuestion uses null to decide whether it must
     * wait for a callback before opening the editor.
     */
    private QstnPrivilegeBean privilegeBean = null;
    private ConfigInfo configInfo = null;
    private AppBarLayout appBarLayout;


    /**
     * Shared by all three pages through setScrollListener, so scrolling any list affects the one
     * question button; INVISIBLE keeps the button's layout space while it is hidden.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                //滚动停止
                case RecyclerView.SCROLL_STATE_IDLE:
                {
                    if (questionBtn != null) {
                        questionBtn.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                //滚动过程中
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (questionBtn != null) {
                        questionBtn.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Any other state shows the button, the same as idle.
                default:
                    if (questionBtn != null) {
                        questionBtn.setVisibility(View.VISIBLE);
                    }
            }
        }
    };

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.action_bar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call inflates; later calls reuse the same tree when the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cb_hm_main, container, false);

            initViews();

            initSearchHint();
        }

        // Runs on every call because onDestroyView clears the listener, so it has to be registered
        // again for each new view.
        loadPrivilege();

        // A reused rootView can still be attached to its previous container, and adding a view
        // that already has a parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops privilege callbacks from reaching this fragment once its views are gone;
        // loadPrivilege registers a fresh listener when the view is created again.
        qstnManager.clearListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.cb_AppBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateListener.State state, int i) {
                // Refresh is enabled on the created pages only while the app bar is fully
                // expanded; both collapsed and intermediate states disable it. The tab background
                // uses the toolbar drawable only when collapsed and is transparent otherwise.
                if (state == AppBarStateListener.State.EXPANDED) {
                    //展开状态
                    if (hotFragment != null) {
                        hotFragment.enableRefresh();
                    }
                    if (newFragment != null) {
                        newFragment.enableRefresh();
                    }
                    if (careFragment != null) {
                        careFragment.enableRefresh();
                    }
                    tabLayout.setBackgroundResource(R.color.trans);
                } else if (state == AppBarStateListener.State.COLLAPSED) {
                    //折叠状态
                    if (hotFragment != null) {
                        hotFragment.disableRefresh();
                    }
                    if (newFragment != null) {
                        newFragment.disableRefresh();
                    }
                    if (careFragment != null) {
                        careFragment.disableRefresh();
                    }
                    tabLayout.setBackgroundResource(R.drawable.toolbar_bg);
                } else {
                    if (hotFragment != null) {
                        hotFragment.disableRefresh();
                    }
                    if (newFragment != null) {
                        newFragment.disableRefresh();
                    }
                    if (careFragment != null) {
                        careFragment.disableRefresh();
                    }
                    tabLayout.setBackgroundResource(R.color.trans);
                }
            }
        });
        userAvatarIv = (ImageView) rootView.findViewById(R.id.cb_user_iv);

        rootView.findViewById(R.id.cb_user_iv_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.netease.vopen.util.stats.Analytics.onEvent(getContext(), "bhp_my break_click", null);
                // Signed out opens login with request code 31; signed in opens the user's own
                // class-break list.
                if (!VopenApp.isLoggedIn()) {
                    LoginActivity.startActivityForResult(getActivity(), 31, 0);
                } else {
                    MyClassBreakActivity.gotoMyClassBreakActivity(getActivity());
                }
            }
        });

        searchView = (LinearLayout) rootView.findViewById(R.id.search_view);
        rootView.findViewById(R.id.search_view_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSearchActivity.Companion.start(getActivity());
                com.netease.vopen.util.stats.Analytics.onEvent(getContext(), "bhp_search_click", null);
            }
        });
        searchTv = (TextView) rootView.findViewById(R.id.search_tv);

        // Forwards taps on the touch view to audio_item through performClick, so both views behave
        // as one.
        rootView.findViewById(R.id.audio_item_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.audio_item).performClick();
            }
        });

        tabLayout = rootView.findViewById(R.id.cb_tab_layout);
        hotTabTv = (TextView) rootView.findViewById(R.id.cb_tab_hot_tv);
        // Tab indices 0, 1 and 2 match the adapter positions and the cases in getHotFragment and
        // selectTab.
        hotTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0, view);
            }
        });
        newTabTv = (TextView) rootView.findViewById(R.id.cb_tab_new_tv);
        newTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(1, view);
            }
        });
        careTabTv = (TextView) rootView.findViewById(R.id.cb_tab_care_tv);
        careTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(2, view);
            }
        });
        filterTv = (TextView) rootView.findViewById(R.id.cb_filter_tv);
        // The down arrow marks the popup as closed; showFilterPopup swaps in cb_icon_arrow while
        // it is open, and its dismiss listener restores this one.
        filterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cb_icon_arrow_down, 0);
        filterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopup(filterTv);
            }
        });
        tabSlider = (SliderViewOnDraw) rootView.findViewById(R.id.cb_tab_slider);
        // Starts with the hot tab highlighted; initTabSlider differs from highlightTab only in the
        // second argument it passes to slideTo.
        initTabSlider(hotTabTv);

        questionBtn = (TextView) rootView.findViewById(R.id.cb_question_btn);
        questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askQuestion();
                com.netease.vopen.util.stats.Analytics.onEvent(getContext(), "bhp_Qbutton_click", null);
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.cb_viewPager);
        // Pages are created lazily by the adapter, so the fragment fields are null until the pager
        // first asks for each position.
        viewPager.setAdapter(new ClassBreakPagerAdapter(getFragmentManager()));
        // Only page selection is handled; selectTab runs for both swipes and tab clicks that
        // change the page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The hint comes from the cached search config; with no cache, the layout's default text
     * stays.
     */
    private void initSearchHint() {
        configInfo = CacheStore.getSearchConfig();
        if (configInfo != null) {
            searchTv.setText(configInfo.value);
        }
    }

    /**
     * Only sets the listener here; a privilege result is stored for askQuestion, and errors are
     * ignored.
     */
    private void loadPrivilege() {
        qstnManager.setListener(new QstnPrivilegeChecker.PrivilegeListener() {
            @Override
            public void onPrivilege(QstnPrivilegeBean privilege) {
                privilegeBean = privilege;
            }

            @Override
            public void onError(NetResponse response) {

            }
        });
    }

    /**
     * Maps a pager position to its page and falls back to hotFragment when that page is not
     * created yet or pos is outside 0..2. For example, pos 2 with careFragment still null returns
     * hotFragment, and the result is null if hotFragment is also null.
     */
    private ClassBreakHotFragment getHotFragment(int pos) {
        ClassBreakHotFragment currentFragment = null;
        switch (pos) {
            case 0:
                if (hotFragment != null) {
                    currentFragment = hotFragment;
                }
                break;

            case 1:
                if (newFragment != null) {
                    currentFragment = newFragment;
                }
                break;

            case 2:
                if (careFragment != null) {
                    currentFragment = careFragment;
                }
                break;
            default:
                break;
        }
        if (currentFragment == null) {
            currentFragment = hotFragment;
        }

        return currentFragment;
    }

    /**
     * Moves the slider under v, resets all three labels to grey and then colours v green, so
     * exactly one label is highlighted when v is one of them.
     */
    private void highlightTab(View v) {
        tabSlider.slideTo(v, 0, R.color.classbreak_77b991);
        hotTabTv.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
        newTabTv.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
        careTabTv.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(getResources().getColor(R.color.classbreak_77b991));
        }
    }

    private void initTabSlider(View v) {
        tabSlider.slideTo(v, 2, R.color.classbreak_77b991);
        hotTabTv.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
        newTabTv.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
        careTabTv.setTextColor(getResources().getColor(R.color.classbreak_4a4a4a));
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(getResources().getColor(R.color.classbreak_77b991));
        }
    }

    /**
     * Holds the last popup, so a second tap on the filter label closes the open popup instead of
     * stacking another one.
     */
    private PopupWindow filterPopup = null;

    private void showFilterPopup(final TextView textView) {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // The arrow changes before the popup is built; the onDismiss listener below switches
            // it back.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cb_icon_arrow, 0);

            // Items are listed as all, bibi, mark, blow, qstn, but their categories are 0, 2, 3,
            // 1, 4, so list order is not the category number. Each click applies the category to
            // every created page and shows the item's title on the filter label.
            List<FilterPopup.FilterItem> items = new ArrayList<>();
            final FilterPopup.FilterItem filterAll = new FilterPopup.FilterItem();
            filterAll.title = getActivity().getResources().getString(R.string.cb_filder_all);
            filterAll.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyFilter(0);
                    textView.setText(filterAll.title);
                }
            };
            items.add(filterAll);

            final FilterPopup.FilterItem bibiFilter = new FilterPopup.FilterItem();
            bibiFilter.title = getActivity().getResources().getString(R.string.cb_filder_bibi);
            bibiFilter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyFilter(2);
                    textView.setText(bibiFilter.title);
                }
            };
            items.add(bibiFilter);

            FilterPopup.FilterItem markFilter = new FilterPopup.FilterItem();
            markFilter.title = getActivity().getResources().getString(R.string.cb_filder_mark);
            markFilter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyFilter(3);
                    textView.setText(markFilter.title);
                }
            };
            items.add(markFilter);

            FilterPopup.FilterItem blowFilter = new FilterPopup.FilterItem();
            blowFilter.title = getActivity().getResources().getString(R.string.cb_filder_blow);
            blowFilter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyFilter(1);
                    textView.setText(blowFilter.title);
                }
            };
            items.add(blowFilter);

            FilterPopup.FilterItem qstnFilter = new FilterPopup.FilterItem();
            qstnFilter.title = getActivity().getResources().getString(R.string.cb_filder_qstn);
            qstnFilter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyFilter(4);
                    textView.setText(qstnFilter.title);
                }
            };
            items.add(qstnFilter);

            // The popup is shown only when some page exists, and it uses that page's mask view.
            ClassBreakHotFragment currentFragment = getHotFragment(viewPager.getCurrentItem());
            if (currentFragment != null) {
                filterPopup = FilterPopup.show(textView, items, currentFragment.getMaskView(), new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cb_icon_arrow_down, 0);
                    }
                });

                //统计
                ClassBreakHotFragment drfaerFragmentt = getHotFragment(viewPager.getCurrentItem());
                // The event is chosen by comparing page identity; because getHotFragment falls
                // back to hotFragment, a page that does not exist yet is logged as the hot page.
                if (drfaerFragmentt == hotFragment) {
                    com.netease.vopen.util.stats.Analytics.onEvent(getContext(), "hp_screen_click", null);
                } else if (drfaerFragmentt == newFragment) {
                    com.netease.vopen.util.stats.Analytics.onEvent(getContext(), "np_screen_click", null);
                } else if (drfaerFragmentt == careFragment) {
                    com.netease.vopen.util.stats.Analytics.onEvent(getContext(), "fp_screen_click", null);
                }
            }
        }
    }

    /**
     * Called from onPageSelected; indices outside 0..2 do nothing.
     */
    public void selectTab(int i) {
        switch (i) {
            case 0:
                highlightTab(hotTabTv);
                Analytics.onEvent(getContext(), "bhp_hotteb_click", null);
                break;
            case 1:
                highlightTab(newTabTv);
                Analytics.onEvent(getContext(), "bhp_newteb_click", null);
                break;
            case 2:
                highlightTab(careTabTv);
                Analytics.onEvent(getContext(), "bhp_followteb_click", null);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights at once and then moves the pager; if the page actually changes, onPageSelected
     * calls selectTab, which highlights again and logs that tab's event.
     */
    private void switchTab(int pos, View view) {
        highlightTab(view);

        viewPager.setCurrentItem(pos);
    }

    /**
     * Signed out opens login with request code 29. With a privilege already known, it opens the
     * editor or the tip. Otherwise it replaces the listener with one that stores the result and
     * opens the editor when a non-null privilege arrives.
     */
    private void askQuestion() {

        if (!VopenApp.isLoggedIn()) {
            LoginActivity.startActivityForResult(getActivity(), 29, 0);
        } else {
            if (privilegeBean != null) {
                openEditQstn();
            } else {
                qstnManager.setListener(new QstnPrivilegeChecker.PrivilegeListener() {
                    @Override
                    public void onPrivilege(QstnPrivilegeBean privilege) {
                        privilegeBean = privilege;
                        if (privilege != null) {
                            openEditQstn();
                        }
                    }

                    @Override
                    public void onError(NetResponse response) {
                        // Code -1 shows the local no-network message; any other code shows the
                        // response's own msg.
                        switch (response.code) {
                            // no network connection
                            case -1:
                                ToastUtil.show(R.string.net_close_error);
                                break;
                            default:
                                ToastUtil.show(response.msg);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Without privilege, a tip dialog shows the server's hit text instead of the editor; with
     * privilege, the editor starts with request code 3 and a null argument.
     */
    private void openEditQstn() {
        if (privilegeBean != null) {
            if (privilegeBean.isHasPrivilege()) {
                EditQstnActivity.startForResult(getActivity(), null, 3);
            } else {
                showPrivilegeTip(privilegeBean.getHit());
            }
        }
    }

    private void showPrivilegeTip(String hit) {
        String title = getResources().getString(R.string.cb_qstn_tip_title);
        // A null or empty hit falls back to the default tip content.
        String content = TextUtils.isEmpty(hit) ? getResources().getString(R.string.cb_qstn_tip_content) : hit;
        String okBtn = getResources().getString(R.string.cb_qstn_tip_ok);

        // Both buttons only dismiss the dialog; the tip offers no other action.
        DialogUtil.DialogCallback confirmListener = new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        };

        DialogUtil.showConfirmDialog(getContext(), title, content, okBtn, true, confirmListener);
    }

    /**
     * The last applied category, always 0..4 after applyFilter; finishUpdate applies it again to
     * pages created later.
     */
    private int filterCategory = 0;

    private void applyFilter(int category) {
        // Out-of-range values reset to 0, the "all" filter; for example, 7 becomes 0 and -1
        // becomes 0.
        if (category < 0 || category > 4) {
            category = 0;
        }
        filterCategory = category;
        // Only pages created so far receive the category here; later pages get it when
        // finishUpdate calls this again.
        if (hotFragment != null) {
            hotFragment.setCategory(category);
        }
        if (newFragment != null) {
            newFragment.setCategory(category);
        }
        if (careFragment != null) {
            careFragment.setCategory(category);
        }
    }

    /**
     * A fixed set of three pages whose fragments are written back into the outer fields, so the
     * outer class always points at the pager's current instances.
     */
    public class ClassBreakPagerAdapter extends FragmentPagerAdapter {

        public ClassBreakPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0:
                    hotFragment = ClassBreakHotFragment.newInstance(1);
                    hotFragment.setScrollListener(scrollListener);
                    fragment = hotFragment;
                    break;
                case 1:
                    newFragment = ClassBreakHotFragment.newInstance(2);
                    newFragment.setScrollListener(scrollListener);
                    fragment = newFragment;
                    break;
                case 2:
                    careFragment = ClassBreakHotFragment.newInstance(3);
                    careFragment.setScrollListener(scrollListener);
                    fragment = careFragment;
                    break;
                default:
                    hotFragment = ClassBreakHotFragment.newInstance(1);
                    hotFragment.setScrollListener(scrollListener);
                    fragment = hotFragment;
                    break;
            }

            return fragment;
        }

        /**
         * Runs after each batch of page changes, so setCategory is called again with the same
         * value on pages that already have it.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Lists created since the filter was picked get it once their views exist.
            applyFilter(filterCategory);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof ClassBreakHotFragment) {
                ClassBreakHotFragment page = (ClassBreakHotFragment) item;
                page.setScrollListener(scrollListener);
                if (position == 1) {
                    newFragment = page;
                } else if (position == 2) {
                    careFragment = page;
                } else {
                    hotFragment = page;
                }
            }
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
