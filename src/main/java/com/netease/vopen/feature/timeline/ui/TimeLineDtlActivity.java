/*
 * Hosts TimeLineDtlFragment for one timeline post, with a CommentBar whose comment button opens
 * the reply screen. Every start overload packs its arguments into one Bundle stored under the
 * "bundle" extra. onCreate reads the content type and id from it and hands the same bundle to the
 * fragment as its arguments. Back and comment clicks are reported to GalaxyReporter with the
 * content id and type.
 */
package com.netease.vopen.feature.timeline.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.timeline.ui.vh.CommentBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class TimeLineDtlActivity extends BaseActivity {
    private CmtType cmtType;
    private String contentId;
    private CommentBar titleBar;
    private TimeLineDtlFragment fragment;
    public static final String TAG_PT = "动态详情页";

    /**
     * Opens the detail without raising the keyboard.
     */
    public static void start(Context context, int timeline_id, GalaxyBean galaxyBean) {
        start(context, timeline_id, false, galaxyBean);
    }

    /**
     * Unlike the other overloads, stores cmt_id as a string under "current_cmt" and passes no
     * GalaxyBean.
     */
    @Deprecated
    public static void start(Context context, int timeline_id, int cmt_id, boolean show_soft) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", CmtType.TIMELINE);
        bundle.putSerializable("current_cmt", String.valueOf(cmt_id));
        bundle.putString("content_id", String.valueOf(timeline_id));
        bundle.putBoolean(TimeLineDtlFragment.SHOW_SOFT_KEY, show_soft);
        launch(context, bundle);
    }

    /**
     * show_soft is read by TimeLineDtlFragment, which opens the reply screen as soon as the post
     * is bound; galaxyBean rides along under "back_to_main".
     */
    public static void start(Context context, int timeline_id, boolean show_soft, GalaxyBean galaxyBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", CmtType.TIMELINE);
        bundle.putString("content_id", String.valueOf(timeline_id));
        bundle.putBoolean(TimeLineDtlFragment.SHOW_SOFT_KEY, show_soft);
        bundle.putParcelable("back_to_main", galaxyBean);
        launch(context, bundle);
    }

    /**
     * onCreate expects its arguments inside this one "bundle" extra; an Intent built any other way
     * leaves bundle null and onCreate fails on its first read.
     */
    private static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TimeLineDtlActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActCurrentPt(TAG_PT);

        setContentView(R.layout.timeline_dtl_main);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        cmtType = (CmtType) bundle.getSerializable("type");
        contentId = bundle.getString("content_id");

        // After re-creation the fragment manager already holds the old fragment in this container,
        // so it is reused instead of adding a second copy on top.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_dtl_layout);
        if (restored instanceof TimeLineDtlFragment) {
            fragment = (TimeLineDtlFragment) restored;
        } else {
            fragment = new TimeLineDtlFragment();
            addFragment(fragment, getIntent().getBundleExtra("bundle"));
        }

        titleBar = new CommentBar();
        titleBar.bindActivity(this);
        titleBar.setCommentType(CmtType.TIMELINE);
        // The comment button opens the reply screen through the fragment, then reports the click.
        titleBar.setOnCommentClickListener(new CommentBar.CommentClickListener() {
            @Override
            public void onCommentClick(View btn) {
                if (fragment != null) {
                    fragment.reportFragmentStay();
                }

                trackCommentClick();

            }
        });
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        trackBackClick();
    }

    /**
     * A failure from setArguments is printed and the fragment is still added.
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment != null) {
            try {
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragmentManager.beginTransaction().add(R.id.content_dtl_layout, fragment).commit();
        }
    }


    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    /**
     * cmtType comes from the intent bundle and must be present for getType; both reports tag the
     * page as the comment list page, not TAG_PT.
     */
    private void trackBackClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = contentId;
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "评论列表页";
        bean._pm = "标题栏";
        bean.tag = "返回";
        GalaxyReporter.reportEntryx(bean);
    }

    private void trackCommentClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = contentId;
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "评论列表页";
        bean._pm = "评论列表";
        bean.tag = "评论框";
        GalaxyReporter.reportEntryx(bean);
    }

}
