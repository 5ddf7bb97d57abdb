/*
 * Shows two pages in a ViewPager, one for course lists a user created and one for lists they
 * collected, for either a given user or the logged-in user. On first view creation it reads the
 * user id from the arguments and decides whether the page is the viewer's own. It then builds the
 * tabs and pager and requests both counts as network request 100. The reply arrives in
 * networkCallBack, which stores the counts, rewrites the tab labels and, on the viewer's own page,
 * shows or hides the host activity's edit control. Tab clicks and page swipes both run the same
 * tab-styling and page-editing hooks. The pager adapter sets the two page fields when it builds
 * pages, so every forwarding method does nothing until then.
 */
package com.netease.vopen.feature.coursemenu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.feature.coursemenu.callback.CourseMenuCallback;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCollectMainFragment extends BaseFragment implements
        View.OnClickListener, CourseMenuCallback, NetworkCallback {
    /**
     * Tab labels; their text is first a plain label and is replaced by a count label once counts
     * arrive.
     */
    public TextView mCreateTab;
    public TextView mStoreTab;
    /**
     * 创建的课单个数。
     */
    public int courseListCount;
    /**
     * 收藏的个数。
     */
    public int storeCount;

    /**
     * Cached root view, inflated once and returned again on later onCreateView calls.
     */
    private View rootView;
    private ViewPager viewPager;
    /**
     * 我创建的
     */
    private CourseCollectMyCreateFragment myCreateFragment;
    /**
     * 我收藏的
     */
    private CourseCollectMyStoreFragment myStoreFragment;
    /**
     * 分页游标
     */
    private String cursor;
    // 人物UserId；
    private String userId;
    // 是否为当前登录用户自己的页面；
    private boolean isSelf = false;
    // 我的创建列表的父Activity。
    private MyAllStoreActivity myAllStoreActivity;

    /**
     * The id is stored with putSerializable and read back with getString under the same key. A
     * null or empty id makes the page the logged-in user's own.
     */
    public static CourseCollectMainFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user_id", userId);
        CourseCollectMainFragment fragment = new CourseCollectMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // -------------------------------------------------------------生命周期方法--------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, argument parsing, view setup and the count request run only while no root
        // view is cached, so each happens once per cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.course_collect_new_store_frag, container, false);
            if (getArguments() != null) {
                userId = getArguments().getString("key_user_id");
                // Own page when no id was passed or the id equals the logged-in id; for example ""
                // gives true.
                isSelf = TextUtils.isEmpty(userId) || (userId.equals(LoginUserInfo.getUserId()));
            }
            initViews();
            // Runs after initViews because the reply writes straight into the tab views it finds.
            loadCounts();
        }

        // A reused view may still sit in its old container; Android rejects adding a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        mCreateTab = (TextView) rootView.findViewById(R.id.course_tab_mycreate_tv);
        mStoreTab = (TextView) rootView.findViewById(R.id.course_tab_mystore_tv);
        viewPager = (ViewPager) rootView.findViewById(R.id.course_create_store_viewPager);

        // Placeholder labels until networkCallBack replaces them with counted ones.
        mCreateTab.setText(isSelf ? "我创建的" : "TA创建的");
        mStoreTab.setText(isSelf ? "我收藏的" : "TA收藏的");

        // The host activity is kept only on the viewer's own page; when it stays null, no code
        // here touches the edit control.
        if (isSelf) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MyAllStoreActivity) {
                myAllStoreActivity = (MyAllStoreActivity) activity;
            }
        }

        // The child fragment manager makes both pages children of this fragment.
        viewPager.setAdapter(new CourseCollectPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Showing page 0 calls exitEditMode on the collected page, and showing page 1
                // calls cancelEditing on the created page.
                if (i == 0) {
                    selectCreateTab();
                    onStoreTabShown();
                } else {
                    selectStoreTab();
                    onCreateTabShown();
                }
            }

        });
        mCreateTab.setOnClickListener(this);
        mStoreTab.setOnClickListener(this);
    }

    /**
     * Builds the count query: cursor is "" before any reply, userId falls back to the logged-in
     * id, and pagesize is fixed at 20.
     */
    public void loadCounts() {

        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(cursor)) {
            map.put("cursor", "");
        } else {
            map.put("cursor", cursor);
        }
        if (TextUtils.isEmpty(userId)) {
            map.put("userId", LoginUserInfo.getUserId());
        } else {
            map.put("userId", userId);
        }
        map.put("pagesize", "20");
        // Any pending request 100 is cancelled first, so only the latest reply updates the tabs.
        NetworkManager.getInstance().cancelRequest(this, 100);
        NetworkManager.getInstance().startRequest(this, 100, null, ApiEndpoints.courseListCountUrl, map);
    }

    @Override
    public void onClick(View v) {
        // Clicks do the same work as a swipe. setCurrentItem also fires onPageSelected when the
        // page actually changes, so the styling can run twice. Only the collected tab sends an
        // entry stat.
        switch (v.getId()) {
            case R.id.course_tab_mycreate_tv:
                selectCreateTab();
                viewPager.setCurrentItem(0);
                onStoreTabShown();
                break;
            case R.id.course_tab_mystore_tv:
                sendEntryStat("课单列表页", "我收藏的", "我收藏的");
                selectStoreTab();
                viewPager.setCurrentItem(1);
                onCreateTabShown();
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites the stored count. The next switch to the collected tab uses it to decide
     * edit-control visibility, and the next count reply replaces it.
     */
    public void setStoreCount(int count) {
        this.storeCount = count;
    }

    /**
     * Same as setStoreCount, for the created count used by selectCreateTab.
     */
    public void setCourseListCount(int count) {
        this.courseListCount = count;
    }

    /**
     * setEditState is called on the host before visibility is set. The control shows only for more
     * than one created list: 2 shows it, 1 hides it.
     */
    private void selectCreateTab() {
        // 设置切换事件；
        if (isSelf && myAllStoreActivity != null) {
            myAllStoreActivity.setEditState();
            if (courseListCount > 1) {
                myAllStoreActivity.mEditPattern.setVisibility(View.VISIBLE);
            } else {
                myAllStoreActivity.mEditPattern.setVisibility(View.GONE);
            }
        }
        mCreateTab.setTextColor(getResources().getColor(R.color.login_green));
        mCreateTab.setBackgroundResource(R.drawable.bg_course_collect_store_tab);
        // The inactive tab gets a gray text colour and the gray background.
        mStoreTab.setTextColor(Color.parseColor("#b4b4b4"));
        mStoreTab.setBackgroundResource(R.drawable.bg_course_collect_store_gray_tab);
    }

    /**
     * The threshold here is above zero: a single collected list already shows the edit control.
     */
    private void selectStoreTab() {
        if (isSelf && myAllStoreActivity != null) {
            myAllStoreActivity.setEditState();
            if (storeCount > 0) {
                myAllStoreActivity.mEditPattern.setVisibility(View.VISIBLE);
            } else {
                myAllStoreActivity.mEditPattern.setVisibility(View.GONE);
            }
        }
        mCreateTab.setTextColor(Color.parseColor("#b4b4b4"));
        mCreateTab.setBackgroundResource(R.drawable.bg_course_collect_store_gray_tab);
        mStoreTab.setTextColor(getResources().getColor(R.color.login_green));
        mStoreTab.setBackgroundResource(R.drawable.bg_course_collect_store_tab);
    }

    @Override
    public void networkCallBack(int requestID, Bundle requestInfo, NetResponse netResponse) {

        // Only the count request is handled; other ids are ignored.
        if (requestID == 100) {
            if (netResponse.code == 200) {
                // Saved so the next loadCounts sends this cursor instead of "".
                cursor = netResponse.cursor;
                try {
                    // The data is re-parsed from its string form; a missing key yields 0 for that
                    // count.
                    JSONObject jsonObject = new JSONObject(netResponse.data.toString());
                    this.courseListCount = jsonObject.optInt("courseListCount", 0);
                    this.storeCount = jsonObject.optInt("storeCount", 0);
                    if (isSelf) {
                        // 计算重新赋值；如果没有则不显示；
                        if (courseListCount == 0 || courseListCount == 1) {
                            if (courseListCount == 1 && getActivity() != null) {
                                mCreateTab.setText(String.format(getActivity().getResources().getString(com.netease.vopen.R.string.course_collect_my_create), courseListCount + ""));
                            } else if (courseListCount == 0) {
                                mCreateTab.setText("我创建的");
                            }
                            if (myAllStoreActivity != null) {
                                myAllStoreActivity.mEditPattern.setVisibility(View.GONE);
                            }
                        } else {
                            if (myAllStoreActivity != null) {
                                myAllStoreActivity.mEditPattern.setVisibility(View.VISIBLE);
                            }
                            mCreateTab.setText(String.format(getActivity().getResources().getString(com.netease.vopen.R.string.course_collect_my_create), courseListCount + ""));
                        }

                        // For example, storeCount 3 fills the formatted label with "3"; 0 keeps
                        // the plain label.
                        if (storeCount == 0) {
                            mStoreTab.setText("我收藏的");
                        } else {
                            mStoreTab.setText(String.format(getActivity().getResources().getString(com.netease.vopen.R.string.course_collect_my_store), storeCount + ""));
                        }
                    } else {
                        // 他创建的数量；
                        if (courseListCount == 0) {
                            mCreateTab.setText("TA创建的");
                        } else {
                            mCreateTab.setText(String.format(getActivity().getResources().getString(com.netease.vopen.R.string.course_collect_other_create), courseListCount + ""));
                        }
                        if (storeCount == 0) {
                            mStoreTab.setText("TA收藏的");
                        } else {
                            mStoreTab.setText(String.format(getActivity().getResources().getString(com.netease.vopen.R.string.course_collect_other_store), storeCount + ""));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On a non-200 reply a toast is shown and the counts and cursor stay as they were.
                ToastUtil.showToast("");
            }
        }
    }

    // 将Intent转交给我创建的列表；
    public void passIntentToCreate(Intent intent) {
        if (myCreateFragment != null) {
            myCreateFragment.handleBackResult(intent);
        }
    }

    /**
     * Requests fresh counts and reloads the created list together; both are skipped if the created
     * page was never built.
     */
    public void refreshCreateList() {
        if (myCreateFragment != null) {
            loadCounts();
            myCreateFragment.reload();
        }
    }

    public void setCreateEditMode(boolean editMode) {
        if (myCreateFragment != null) {
            myCreateFragment.setEditMode(editMode);
        }
    }

    public void setStoreEditMode(boolean editMode) {
        if (myStoreFragment != null) {
            myStoreFragment.setEditMode(editMode);
        }
    }

    /**
     * 0 is the created page and 1 the collected page, matching the adapter's positions.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Calls cancelEditing on the created page; it runs when page 1 is selected.
     */
    public void onCreateTabShown() {
        if (myCreateFragment != null) {
            myCreateFragment.cancelEditing();
        }
    }

    /**
     * Calls startEditing on the created page.
     */
    public void onCreateTabHidden() {
        if (myCreateFragment != null) {
            myCreateFragment.startEditing();
        }
    }

    /**
     * Calls exitEditMode on the collected page; it runs when page 0 is selected.
     */
    public void onStoreTabShown() {
        if (myStoreFragment != null) {
            myStoreFragment.exitEditMode();
        }
    }

    /**
     * Calls enterEditMode on the collected page.
     */
    public void onStoreTabHidden() {
        if (myStoreFragment != null) {
            myStoreFragment.enterEditMode();
        }
    }

    /**
     * Forwards to the created page's select-all handler.
     */
    public void refreshCreateData() {
        if (myCreateFragment != null) {
            myCreateFragment.onSelectAllClick();
        }
    }

    /**
     * Toggles select-all on the collected page.
     */
    public void refreshStoreData() {
        if (myStoreFragment != null) {
            myStoreFragment.toggleSelectAll();
        }
    }

    /**
     * Forwards to the created page's delete handler.
     */
    public void resetCreateData() {
        if (myCreateFragment != null) {
            myCreateFragment.onDeleteClick();
        }
    }

    /**
     * Asks the collected page to confirm deletion.
     */
    public void resetStoreData() {
        if (myStoreFragment != null) {
            myStoreFragment.confirmDelete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 200 goes to the created-list fragment and 300 to the collected-list
            // fragment. Both are reached through the page fields kept by the pager adapter. Without
            // a host activity or a created page the result is dropped.
            case 200:
                if (myAllStoreActivity != null && myCreateFragment != null) {
                    myCreateFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 300:
                if (myAllStoreActivity != null && myStoreFragment != null) {
                    myStoreFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A sub-page stat with tag "课单" is sent each time the view is destroyed.
        sendSubPageStat("课单");
    }

    private void sendSubPageStat(String tag) {
        // The stat is skipped when the stay duration is zero or negative; otherwise that duration
        // is reported with the column and page type.
        if (getFragDU() <= 0) {
            return;
        }
        SUBPAGEBean b = new SUBPAGEBean();
        b.column = getFragOuterColumn();
        b._pt = getFragCurrentPt();
        b.tag = tag;
        GalaxyReporter.reportSubpage(b, getFragDU());
    }

    /**
     * CourseCollect的Pager
     */
    public class CourseCollectPagerAdapter extends FragmentPagerAdapter {

        public CourseCollectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call creates a new page and overwrites the matching field, so the forwarding
         * methods reach the page built most recently.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    myCreateFragment = CourseCollectMyCreateFragment.newInstance(userId);
                    return myCreateFragment;
                case 1:
                    myStoreFragment = CourseCollectMyStoreFragment.newInstance(userId);
                    return myStoreFragment;
                // getCount is 2, so only positions 0 and 1 are requested; this branch just mirrors
                // position 0.
                default:
                    myCreateFragment = CourseCollectMyCreateFragment.newInstance(userId);
                    return myCreateFragment;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages: created and collected.
            return 2;
        }
    }

    // ------------------------------------ 埋点 ------------------------------------------
    private void sendEntryStat(String pt, String pm, String tag) {
        // Reports an entry event with the given page, module and tag through GalaxyReporter.
        ENTRYXBean entryBean = new ENTRYXBean();
        entryBean._pt = pt;
        entryBean._pm = pm;
        entryBean.tag = tag;
        GalaxyReporter.reportEntryx(entryBean);
    }

    // ------------------------------------ CourseMenuCallback回调方法 ------------------------------------------
    @Override
    public void onGetCreateCourseCollectSu(CourseCollectListBean obj, int cursor, String cursor_info, Map<String, String> extra) {
    }

    /**
     * The CourseMenuCallback methods below have empty bodies, so any such event delivered to this
     * fragment changes nothing.
     */
    @Override
    public void onGetCreateCourseCollectErr(int errorNo, String errorMessage) {
    }

    @Override
    public void onGetStoreCourseCollectSu(ArrayList<CourseCollectListBean.CourseCollectItemsBean> obj, int cursor, String cursor_info) {
    }

    @Override
    public void onGetStoreCourseCollectErr(int errorNo, String errorMessage) {
    }

    @Override
    public void onCreateNewCourseCollectSu(String msg) {
    }

    @Override
    public void onCreateNewCourseCollectErr(int errorNo, String errorMessage) {
    }

    @Override
    public void onStoreCourseCollectSu() {
    }

    @Override
    public void onStoreCourseCollectErr(int errorNo, String errorMessage) {
    }

    @Override
    public void onCourseAddContentMenueSu(int courseId, String msg) {
    }

    @Override
    public void onCourseAddContentMenueErr(int errorNo, String errorMessage) {
    }

    @Override
    public void onCourseAddContentMutilMenueSu(int courseId, String msg) {
    }

    @Override
    public void onCourseAddContentMutilMenueErr(int errorNo, String errorMessage) {
    }

    @Override
    public void onDeleteCourseMenueSu(List<String> ids) {
    }

    @Override
    public void onDeleteCourseMenueErr(int errorNo, String errorMessage) {
    }

    /**
     * Both NetworkCallback hooks are empty, so starting or cancelling request 100 from loadCounts
     * has no visible effect here.
     */
    @Override
    public void onPreExecute(int method) {
    }

    @Override
    public void onCancelled(int method) {
    }
}
