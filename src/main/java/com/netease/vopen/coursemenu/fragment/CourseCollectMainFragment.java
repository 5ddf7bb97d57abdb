/*
 * Shows a user's course menus in two pages, created and stored, which the user switches with two
 * tab views or by swiping. On first view creation it reads the user id from its arguments, decides
 * whether that user is the logged-in one, builds the pager and requests the counts. The network
 * callback writes the counts into the tab labels. For the own user inside MyAllStoreActivity, it
 * also shows or hides that activity's manager view. The pager adapter records the page fragments
 * it creates, and most public methods forward to them only when they exist.
 */
package com.netease.vopen.coursemenu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.coursemenu.view.CourseCollectView;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * main fragment
 */

public class CourseCollectMainFragment extends BaseFragment implements View.OnClickListener,
        CourseCollectView, NetworkCallback {

    private String userId;
    /**
     * True when no user id was given or the id matches the logged-in user. It selects the own-user
     * labels and allows calls into the host activity.
     */
    private boolean isSelf = false;
    /**
     * Cursor from the last successful response, sent back as the next request's cursor.
     */
    private String cursor;

    private View rootView;
    public TextView createTab;
    public TextView storeTab;
    private ViewPager viewPager;
    /**
     * Counts from the last successful response. They decide the tab labels and whether the host's
     * manager view is shown.
     */
    public int storeCount;
    public int createCount;
    /**
     * Set only for the own user when the host is a MyAllStoreActivity, and null otherwise. Every
     * use checks for null, so a null value turns off all calls into the host.
     */
    private MyAllStoreActivity allStoreActivity;

    /**
     * Assigned inside MainPagerAdapter.getItem and null until the pager has built that page, which
     * is why each forwarding method checks for null first.
     */
    private CourseCollectMyCreateFragment createFragment;
    private CourseCollectMyStoreFragment storeFragment;

    /**
     * Passing the id through arguments keeps it across fragment recreation. onCreateView reads it
     * with getString under the same key, which works because the value is a String.
     */
    public static CourseCollectMainFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user_id", userId);
        CourseCollectMainFragment fragment = new CourseCollectMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and kept. Later calls reuse it, so setup and the first counts
        // request run only on the first call.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.course_collect_new_store_frag,container,false);
            if (getArguments() != null) {
                this.userId = getArguments().getString("key_user_id");
                // An empty or missing id is treated as the logged-in user.
                isSelf = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId());
            }
            initViews();

            loadCollectData();
        }

        // A kept view may still be attached to the parent from an earlier view. Detaching it first
        // matters because Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        createTab = (TextView) rootView.findViewById(R.id.course_tab_mycreate_tv);
        storeTab = (TextView) rootView.findViewById(R.id.course_tab_mystore_tv);

        viewPager = (ViewPager) rootView.findViewById(R.id.course_create_store_viewPager);

        // Counts are not known yet, so the tabs start with the plain own-user or other-user
        // labels.
        createTab.setText(isSelf ? "我创建的" : "TA创建的");
        storeTab.setText(isSelf ? "我收藏的" : "TA收藏的");

        if (isSelf) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MyAllStoreActivity) {
                allStoreActivity = (MyAllStoreActivity) activity;
            }
        }

        // The child fragment manager scopes both pages to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page styles its tab and ends editing on the other page. Page 0 calls
                // exitEditMode on the stored page through notifyStoreSelected. Page 1 calls
                // stopEditing on the created page through notifyCreateSelected.
                if (position == 0) {
                    selectCreateTab();
                    notifyStoreSelected();
                } else {
                    selectStoreTab();
                    notifyCreateSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        createTab.setOnClickListener(this);
        storeTab.setOnClickListener(this);
    }

    /**
     * load course stores list
     *
     */
    public void loadCollectData() {

        Map<String, String> map = new HashMap<>();

        // With no saved cursor the request sends an empty value. Otherwise it sends the cursor
        // taken from the last successful response.
        if (TextUtils.isEmpty(cursor)) {
            map.put("cursor", "");
        } else {
            map.put("cursor", cursor);
        }
        // Without an explicit id, the request falls back to the logged-in user's id, which matches
        // the isSelf rule.
        if (TextUtils.isEmpty(userId)) {
            map.put("userId", LoginUserInfo.getUserId());
        } else {
            map.put("userId", userId);
        }
        map.put("pagesize", "20");
        // Request code 100 routes the response to the case 100 branch of networkCallBack. Any
        // pending request with that code from this fragment is cancelled before the new one
        // starts.
        NetworkManager.getInstance().cancelRequest(this, 100);
        NetworkManager.getInstance().startRequest(this, 100, null, ApiUrls.URL_COURSE_COLLECT_LIST, map);

    }

    /**
     * This and the other empty overrides below ignore their events. Counts and labels change only
     * through networkCallBack.
     */
    @Override
    public void onListLoaded(CourseCollectListBean storeListBean, int requestCode, String cursor, Map<String, String> params) {

    }

    @Override
    public void onCollectItems(ArrayList<CourseCollectListBean.CourseCollectItemsBean> storeItems, int requestCode, String cursor) {


    }

    @Override
    public void onListFailed(int reason, String message) {

    }

    @Override
    public void onEmptyResult(int reason, String message) {

    }

    @Override
    public void onNetworkError(int reason, String message) {

    }

    @Override
    public void onServerError(int reason, String message) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onUnknownError(int reason, String message) {

    }

    @Override
    public void onClick(View v) {

        // A tap does what a swipe does and also moves the pager. When the page actually changes,
        // ViewPager also calls onPageSelected, which repeats the same tab-styling and edit-mode
        // calls.
        switch (v.getId()) {
            case R.id.course_tab_mycreate_tv:
                selectCreateTab();
                viewPager.setCurrentItem(0);
                notifyStoreSelected();
                break;
            case R.id.course_tab_mystore_tv:
                // Only a tap on the stored tab is reported to GalaxyReporter; swiping to that page
                // is not reported.
                logGalaxyEntry("课单列表页","我收藏的" ,"我收藏的");
                selectStoreTab();
                viewPager.setCurrentItem(1);
                notifyCreateSelected();
                break;
        }
    }

    /**
     * Changes only the field. The tab label keeps its text until the next response, but the next
     * tab selection already uses the new value.
     */
    public void setStoreCount(int count) {
        this.storeCount = count;
    }

    public void setCreateCount(int count) {
        this.createCount = count;
    }

    private void selectCreateTab() {
        // Only the own user's host activity is touched: its edit state is reset, and its manager
        // view shows only when more than one menu was created. For example, createCount 1 hides
        // the view and 2 shows it.
        if (isSelf && allStoreActivity != null) {
            allStoreActivity.resetEditState();
            if (createCount > 1) {
                allStoreActivity.managerView.setVisibility(View.VISIBLE);
            } else {
                allStoreActivity.managerView.setVisibility(View.GONE);
            }
        }
        // The selected tab gets the green text and highlighted background, and the other tab gets
        // the gray pair.
        createTab.setTextColor(getResources().getColor(R.color.login_green));
        createTab.setBackgroundResource(R.drawable.bg_course_collect_store_tab);
        storeTab.setTextColor(Color.parseColor("#b4b4b4"));
        storeTab.setBackgroundResource(R.drawable.bg_course_collect_store_gray_tab);
    }

    private void selectStoreTab() {
        if (isSelf && allStoreActivity != null) {
            allStoreActivity.resetEditState();
            // On the stored page a single entry is enough to show the manager view, while the
            // created page needs two.
            if (storeCount > 0) {
                allStoreActivity.managerView.setVisibility(View.VISIBLE);
            } else {
                allStoreActivity.managerView.setVisibility(View.GONE);
            }
        }
        createTab.setTextColor(Color.parseColor("#b4b4b4"));
        createTab.setBackgroundResource(R.drawable.bg_course_collect_store_gray_tab);
        storeTab.setTextColor(getResources().getColor(R.color.login_green));
        storeTab.setBackgroundResource(R.drawable.bg_course_collect_store_tab);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {

        switch (requestCode) {
            case 100:
                // Only status 200 updates the cursor and counts. Any other status shows a toast
                // and leaves the cursor, counts and labels as they were.
                if (response.statusCode == 200) {
                    this.cursor = response.cursor;
                    try {
                        // optInt turns a missing count key into 0, so a body without the keys sets
                        // both tabs back to the plain labels.
                        JSONObject jsonObject = new JSONObject(response.body.toString());
                        createCount = jsonObject.optInt("courseListCount", 0);
                        storeCount = jsonObject.optInt("storeCount", 0);
                        if (isSelf) {
                            // For the own user, 0 or 1 created menus hide the manager view, and 1
                            // still puts the count in the label. Two or more show the view with
                            // the counted label; for example, 3 created menus give the counted
                            // label and a visible view.
                            if (createCount == 0 || createCount == 1) {
                                if ( createCount == 1){
                                    createTab.setText(String.format(getActivity().getResources().getString(R.string.course_collect_my_create),"" + createCount));
                                } else {
                                    createTab.setText("我创建的");
                                }
                                if ( allStoreActivity != null ) {
                                    allStoreActivity.managerView.setVisibility(View.GONE);
                                }
                            } else {

                                 if ( allStoreActivity != null ) {
                                    allStoreActivity.managerView.setVisibility(View.VISIBLE);
                                 }
                                createTab.setText(String.format(getActivity().getResources().getString(R.string.course_collect_my_create),"" + createCount));
                            }
                            // The stored label shows the count from 1 upward and the plain text at
                            // 0.
                            if (storeCount == 0) {
                                storeTab.setText("我收藏的");
                            } else {
                                storeTab.setText(String.format(getActivity().getResources().getString(R.string.course_collect_my_store), "" + storeCount));
                            }
                        } else {
                            // Another user's tabs never touch the host view. Each label shows its
                            // count from 1 upward and the plain other-user text at 0.
                            if (createCount == 0) {
                                createTab.setText("TA创建的");
                            } else {
                                createTab.setText(String.format(getActivity().getResources().getString(R.string.course_collect_other_create), "" + createCount));
                            }
                            if (storeCount == 0) {
                                storeTab.setText("TA收藏的");
                            } else {
                                storeTab.setText(String.format(getActivity().getResources().getString(R.string.course_collect_other_store), "" + storeCount));
                            }
                        }
                    } catch (JSONException e) {
                        // A body that does not parse leaves the counts and labels unchanged, but
                        // the cursor has already been taken from the response.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast("");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadError(int reason, String message) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onDeleteSuccess(List<String> deleteIds) {
    }

    @Override
    public void onCancelError(int reason, String message) {

    }

    @Override
    public void onDeleteError(int reason, String message) {

    }

    @Override
    public void onToastError(int reason, String message) {

    }

    @Override
    public void onNotice(String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 200 goes to the created list and 300 to the stored list, reached through the page
        // fields kept by the pager adapter. Without a created page the result is dropped.
        switch (requestCode) {
            case 200:
                // Forwarding also needs the MyAllStoreActivity host, so when viewing another user
                // neither code reaches a page.
                if (allStoreActivity != null && createFragment != null) {
                    createFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            case 300:
                if (allStoreActivity != null && storeFragment != null) {
                    storeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Called by OtherCourseCollectStoreActivity for code 200. Unlike onActivityResult it needs no
     * host activity; it hands the data to handleBackResult on the created page.
     */
    public void passResultToCreate(Intent data) {
        if (createFragment != null) {
            createFragment.handleBackResult(data);
        }
    }

    /**
     * The counts request and the created page's reload both run only once the created page exists.
     */
    public void refreshData() {
        if (createFragment != null) {
            loadCollectData();
            createFragment.reload();
        }
    }

    public void setCreateEditable(boolean isEdit) {
        if (createFragment != null) {
            createFragment.setEditMode(isEdit);
        }
    }

    public void setStoreEditable(boolean isEdit) {
        if (storeFragment != null) {
            storeFragment.setEditMode(isEdit);
        }
    }

    /**
     * Returns 0 while the created page is shown and 1 while the stored page is shown.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Calls stopEditing on the created page. onPageSelected and onClick call this when the stored
     * page is chosen.
     */
    public void notifyCreateSelected() {
        if (createFragment != null) {
            createFragment.stopEditing();
        }
    }

    /**
     * Counterpart of notifyCreateSelected that calls startEditing on the created page.
     */
    public void notifyCreateDeselected() {
        if (createFragment != null) {
            createFragment.startEditing();
        }
    }

    /**
     * Calls exitEditMode on the stored page. onPageSelected and onClick call this when the created
     * page is chosen.
     */
    public void notifyStoreSelected() {
        if (storeFragment != null) {
            storeFragment.exitEditMode();
        }
    }

    /**
     * Counterpart of notifyStoreSelected that calls enterEditMode on the stored page.
     */
    public void notifyStoreDeselected() {
        if (storeFragment != null) {
            storeFragment.enterEditMode();
        }
    }

    /**
     * Forwards to toggleSelectAll on the created page. updateStoreList does the same on the stored
     * page through onSelectAllClicked.
     */
    public void updateCreateList() {
        if (createFragment != null) {
            createFragment.toggleSelectAll();
        }
    }

    public void updateStoreList() {
        if (storeFragment != null) {
            storeFragment.onSelectAllClicked();
        }
    }

    /**
     * Forwards to deleteSelected on the created page. onStoreFragmentVisible likewise calls
     * confirmDelete on the stored page.
     */
    public void onCreateFragmentVisible() {
        if (createFragment != null) {
            createFragment.deleteSelected();
        }
    }

    public void onStoreFragmentVisible() {
        if (storeFragment != null) {
            storeFragment.confirmDelete();
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position that has no existing fragment, so
     * createFragment and storeFragment are set as a side effect. If the manager restores the pages
     * itself, getItem is not called and both fields stay null.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The two pages are fixed: position 0 is created and position 1 is stored.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    createFragment = CourseCollectMyCreateFragment.newInstance(userId);
                    fragment = createFragment;
                    break;

                case 1:
                    storeFragment = CourseCollectMyStoreFragment.newInstance(userId);
                    fragment = storeFragment;
                    break;

                // Any other position also builds a new created page and replaces createFragment.
                default:
                    createFragment = CourseCollectMyCreateFragment.newInstance(userId);
                    fragment = createFragment;
                    break;
            }
            return fragment;
        }
    }

    /**
     * Packs the page, module and tag names into an ENTRYXBean and hands it to GalaxyReporter.
     */
    private void logGalaxyEntry(String pt, String pm,String tag) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = pt;
        entryxBean._pm = pm;
        entryxBean.tag = tag;
        GalaxyReporter.report(entryxBean);
    }

}
