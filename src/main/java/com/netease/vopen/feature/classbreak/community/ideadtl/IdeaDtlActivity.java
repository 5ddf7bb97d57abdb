/*
 * Shows one idea's detail by hosting IdeaDtlFragment in content_dtl_layout. start packs the idea
 * id, comment type and reply-box flag into a "bundle" extra that becomes the fragment's arguments.
 * onCreate finishes at once when that extra is missing. The activity only binds its title bar,
 * edit bar and full-screen views and hands them out, and it passes each back press to the fragment
 * first.
 */
package com.netease.vopen.feature.classbreak.community.ideadtl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.CommunityEditLayout;

/**
 * 想法详情
 * Hosts IdeaDtlFragment. The title bar, bottom edit bar and full-screen video container are
 * exposed through getters, which the fragment reads when its view is created.
 */
public class IdeaDtlActivity extends BaseActivity {

    private ViewGroup titleAvatarNameLayout;
    private SimpleDraweeView titleAvatar;
    private TextView titleName;
    private TextView signTv;
    private ImageView groupMembersIcon;
    private TextView titleCareBtn;
    private TextView midTitle;
    private CommunityEditLayout cmtEditLayout;
    private LinearLayout groupRightLl;
    private SimpleDraweeView groupRightIv;
    private TextView groupRightTv;
    private ViewGroup fullContainer;

    /**
     * Either restored by the fragment manager or created in onCreate; it is null only when
     * onCreate finished early because the bundle was missing.
     */
    private IdeaDtlFragment fragment;

    /**
     * Convenience form that does not open the reply box.
     */
    public static void start(Context context, int ideaId, GalaxyBean galaxyBean) {
        start(context, ideaId, false, galaxyBean);
    }

    /**
     * All arguments travel in the "bundle" extra (the push for type 235 builds the same one); it
     * becomes the fragment's arguments. showSoft opens the reply box once the page is shown.
     */
    public static void start(Context context, int ideaId, boolean showSoft, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, IdeaDtlActivity.class);
        Bundle bundle = new Bundle();
        // The comment type is fixed to COMMUNITY_IDEA and the id is sent as a string, so idea 42
        // becomes content_id "42".
        bundle.putSerializable("type", CmtType.COMMUNITY_IDEA);
        bundle.putString("content_id", String.valueOf(ideaId));
        bundle.putBoolean(IdeaDtlFragment.SHOW_SOFT_KEY, showSoft);
        intent.putExtra("bundle", bundle);
        // The statistics bean goes beside the bundle rather than inside it, so it is not part of
        // the fragment's arguments.
        intent.putExtra(KEY_GALAXY_BEAN, galaxyBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate still runs before finish because an Activity must call through to it;
        // without the bundle there is nothing for the fragment to show.
        if (getIntent() == null || getIntent().getBundleExtra("bundle") == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_dtl);
        // Views are bound before the fragment is added, so the getters already return them when
        // the fragment asks.
        bindViews();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the restored fragment is kept, so two fragments never stack.
        Fragment restored = fm.findFragmentById(R.id.content_dtl_layout);
        if (restored instanceof IdeaDtlFragment) {
            fragment = (IdeaDtlFragment) restored;
        } else {
            fragment = new IdeaDtlFragment();
            // A fresh fragment gets the intent's bundle directly, so any key that start adds to
            // the bundle reaches the fragment's arguments.
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            // commit only schedules the transaction, so the fragment is attached after onCreate
            // returns rather than here.
            fm.beginTransaction().replace(R.id.content_dtl_layout, fragment).commit();
        }
        setActCurrentPt("想法详情页");
    }

    private void bindViews() {
        midTitle = (TextView) findViewById(R.id.mid_title);
        titleAvatarNameLayout = (ViewGroup) findViewById(R.id.idea_title_avatar_name);
        titleAvatar = (SimpleDraweeView) findViewById(R.id.idea_title_avatar);
        titleName = (TextView) findViewById(R.id.idea_title_nickname);
        signTv = (TextView) findViewById(R.id.idea_title_sign);
        groupMembersIcon = (ImageView) findViewById(R.id.idea_group_members_iv);
        titleCareBtn = (TextView) findViewById(R.id.idea_title_care_tv);
        groupRightLl = (LinearLayout) findViewById(R.id.idea_group_right_ll);
        groupRightIv = (SimpleDraweeView) findViewById(R.id.idea_group_right_iv);
        groupRightTv = (TextView) findViewById(R.id.idea_group_right_tv);
        cmtEditLayout = (CommunityEditLayout) findViewById(R.id.idea_community_edit_layout);
        // The casts assume the layout's view types; an id bound to a different view type throws
        // ClassCastException here at startup.
        fullContainer = (ViewGroup) findViewById(R.id.idea_full_screen_content);
    }

    @Override
    public void onBackPressed() {
        // The fragment first leaves full-screen video.
        if (fragment != null && fragment.onBackPressed()) {
            // The fragment handled the press, so the activity stays open.
            return;
        }
        super.onBackPressed();
    }

    /**
     * These BaseActivity hooks report that this screen has no toolbar, uses a transparent status
     * bar and uses the comment list.
     */
    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasUsedCommentList() {
        return true;
    }

    /**
     * Each getter returns a view bound in bindViews, and all of them are null before onCreate has
     * run.
     */
    public ViewGroup getTitleAvatarNameLayout() {
        return titleAvatarNameLayout;
    }

    public SimpleDraweeView getTitleAvatar() {
        return titleAvatar;
    }

    public TextView getTitleName() {
        return titleName;
    }

    public TextView getSignTv() {
        return signTv;
    }

    public ImageView getGroupMembersIcon() {
        return groupMembersIcon;
    }

    public TextView getTitleCareBtn() {
        return titleCareBtn;
    }

    public TextView getMidTitle() {
        return midTitle;
    }

    public CommunityEditLayout getCmtEditLayout() {
        return cmtEditLayout;
    }

    public LinearLayout getGroupRightLl() {
        return groupRightLl;
    }

    public SimpleDraweeView getGroupRightIv() {
        return groupRightIv;
    }

    public TextView getGroupRightTv() {
        return groupRightTv;
    }

    public ViewGroup getFullContainer() {
        return fullContainer;
    }
}
