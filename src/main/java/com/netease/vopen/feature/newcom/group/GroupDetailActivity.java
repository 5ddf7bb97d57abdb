/*
 * Hosts the group feed screen, with a custom action bar above a GroupDetailFeedFragment that
 * receives the launching bundle, including the group id, as its arguments. The bar's views are
 * exposed through getters, and its publish, more and join taps are forwarded to the fragment.
 * updateActionBar and setToolsBarAlpha let outside code refresh the bar's text and fade it in or
 * out. The fragment gets the first chance at back presses.
 */
package com.netease.vopen.feature.newcom.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcom.addgroup.beans.GroupBasicInfo;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class GroupDetailActivity extends BaseActivity {

    /**
     * Key of the group id inside the "bundle" extra, which becomes the fragment's arguments.
     */
    public static final String PARAMS_GROUP_ID = "groupId";

    private ViewGroup actionBarLayout;
    private TextView groupNameTv;
    private TextView groupMemberTv;
    private TextView groupActionTv;
    private ImageView groupMoreIv;
    private TextView publishBtn;
    private ViewGroup fullContainer;
    private GroupDetailFeedFragment feedFragment;

    public ViewGroup getActionBarLayout() {
        return actionBarLayout;
    }

    public TextView getGroupNameTv() {
        return groupNameTv;
    }

    public TextView getGroupMemberTv() {
        return groupMemberTv;
    }

    public TextView getGroupActionTv() {
        return groupActionTv;
    }

    public ImageView getGroupMoreIv() {
        return groupMoreIv;
    }

    public ViewGroup getFullContainer() {
        return fullContainer;
    }

    @Deprecated
    public static void start(Context context, int groupId) {
        start(context, groupId, null);
    }

    /**
     * The group id goes into a nested bundle stored as the "bundle" extra, while the analytics
     * bean travels as its own "key_galaxy_bean" extra.
     */
    public static void start(Context context, int groupId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("bundle", bundle);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        bundle.putInt(PARAMS_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the "bundle" extra there is no group to show, so the activity closes at once;
        // super.onCreate is still called first because Android requires it before onCreate
        // returns.
        if (getIntent() == null || getIntent().getBundleExtra("bundle") == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        bindViews();
        feedFragment = new GroupDetailFeedFragment();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        addFragment(feedFragment, bundle);
        adapterStatusBarHeight(actionBarLayout, true, false);
        // The page name 小组列表页 matches the _pt that buildEntryBean writes, so reported events carry
        // this page.
        setActCurrentPt("小组列表页");
    }

    private void bindViews() {
        actionBarLayout = (ViewGroup) findViewById(R.id.action_bar_layout);
        groupNameTv = (TextView) findViewById(R.id.tv_group_name);
        groupMemberTv = (TextView) findViewById(R.id.tv_group_members);
        groupMoreIv = (ImageView) findViewById(R.id.group_more_iv);
        publishBtn = (TextView) findViewById(R.id.community_publish_btn);
        // Publishing asks the fragment to open its publish flow with false, then reports a 发布 tap
        // event.
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedFragment != null) {
                    feedFragment.goPublish(false);
                }
                GroupDetailActivity.this.reportGalaxy(buildEntryBean("发布"));
            }
        });
        groupMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedFragment != null)
                    feedFragment.onMoreClick();
            }
        });
        groupActionTv = (TextView) findViewById(R.id.group_action_tv);

        groupActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedFragment != null)
                    feedFragment.onJoinClick();
            }
        });


        fullContainer = (ViewGroup) findViewById(R.id.group_full_screen_content);
    }



    /**
     * Copies the column from the outer analytics bean when the activity has one, and otherwise
     * leaves it unset.
     */
    private ENTRYXBean buildEntryBean(String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        if (getActOuterGalaxy() != null) {
            bean.column = getActOuterGalaxy().column;
        }
        bean.tag = tag;
        bean._pt = "小组列表页";
        return bean;
    }

    /**
     * Swallows any exception so a failed report cannot break the click that triggered it.
     */
    private void reportGalaxy(ENTRYXBean bean) {
        try {
            GalaxyReporter.reportEntryx(bean);
        } catch (Exception e) {

        }
    }

    /**
     * A failure while setting arguments is only logged, and the fragment is still committed into
     * fragment_layout, replacing any fragment already there.
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        if (null != fragment) {
            try {
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fm.beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    /**
     * Alpha 0 hides the bar and turns the light status bar off, and exactly 1 turns it on. Values
     * in between keep the bar visible and leave the status bar style unchanged. At 0.618 or above
     * onAlphaHigh runs and below it onAlphaLow, so 0.7 is high and 0.5 is low.
     */
    public void setToolsBarAlpha(float alpha) {
        actionBarLayout.setAlpha(alpha);
        if (alpha == 0) {
            actionBarLayout.setVisibility(View.GONE);
            StatusBarUtil.applyLightStatusBar(this, false);
        } else {
            actionBarLayout.setVisibility(View.VISIBLE);
            if (alpha == 1f) {
                StatusBarUtil.applyLightStatusBar(this, true);
            }
        }

        if (alpha >= 0.618) {
            onAlphaHigh();
        } else {
            onAlphaLow();
        }
    }

    private void onAlphaHigh() {
    }

    private void onAlphaLow() {
    }

    /**
     * Null info leaves the bar unchanged. The member count shows as count + 名成员, such as 12名成员,
     * and the action reads 去打卡 for members and 加入 otherwise.
     */
    public void updateActionBar(GroupBasicInfo info) {
        if (info == null)
            return;
        groupNameTv.setText(info.getTitle());
        groupMemberTv.setText(info.getPartIns() + "名成员");
        if (info.hasJoinedGroup()) {
            groupActionTv.setText("去打卡");
        } else {
            groupActionTv.setText("加入");
        }

    }

    /**
     * If the fragment's onBackPressed returns true the press is consumed and the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {
        if (feedFragment != null) {
            if (feedFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
