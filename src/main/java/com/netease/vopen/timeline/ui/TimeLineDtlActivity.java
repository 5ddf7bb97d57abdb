/*
 * Opens the timeline detail page. The static launchers pack the comment type, the content id, an
 * optional current comment id and the keyboard flag into a Bundle, and place it under the "bundle"
 * extra, which onCreate reads back. onCreate reuses a TimeLineDtlFragment that the FragmentManager
 * restored, or adds a new one with that same Bundle as its arguments. It then attaches a
 * CmtInputBar whose action click opens the reply screen through the fragment. Back clicks and
 * comment-bar clicks are reported to GalaxyReporter with the content id and the comment type.
 */
package com.netease.vopen.timeline.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.timeline.ui.vh.CmtInputBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

/**
 * 描述：时间线 详情 Activity
 */


public class TimeLineDtlActivity extends BaseActivity {

    private String contentId;
    // 评论类型
    private CmtType cmtType;

    private TimeLineDtlFragment fragment;
    private CmtInputBar actionHelper;

    /**
     * 进入时间线评论页，但是不展示评论软键盘
     */
    public static void launch(Context mContext, int contentId) {
        // Delegates with showSoftKeyboard false, so no current comment id is put in the bundle.
        launchShowingKeyboard(mContext, contentId, false);
    }


    /**
     * 进入时间线评论页，并带上当前评论id
     *
     * @param showSoftKeyboard 是否要展示评论软键盘
     */
    public static void launchWithComment(Context mContext, int contentId, int cmtId, boolean showSoftKeyboard) {
        Bundle b = new Bundle();
        b.putSerializable("type", CmtType.TIMELINE);
        // The comment id goes in as a String through putSerializable under "current_cmt", so a
        // reader must fetch it as a serializable String.
        b.putSerializable("current_cmt", String.valueOf(cmtId));
        // The numeric id is stored as a String, and the fragment later turns it back into an int
        // with Integer.parseInt.
        b.putString("content_id", String.valueOf(contentId));
        b.putBoolean(TimeLineDtlFragment.SHOW_SOFT_KEY, showSoftKeyboard);
        startActivity(mContext, b);
    }

    /**
     * 进入时间线评论页
     *
     * @param showSoftKeyboard 是否要展示评论软键盘
     */
    public static void launchShowingKeyboard(Context mContext, int contentId, boolean showSoftKeyboard) {
        Bundle b = new Bundle();
        b.putSerializable("type", CmtType.TIMELINE);
        b.putString("content_id", String.valueOf(contentId));
        b.putBoolean(TimeLineDtlFragment.SHOW_SOFT_KEY, showSoftKeyboard);
        startActivity(mContext, b);
    }

    /**
     * Every launcher funnels through here, and onCreate expects the "bundle" extra set here to be
     * present.
     */
    private static void startActivity(Context mContext, Bundle b) {
        Intent intent = new Intent(mContext, TimeLineDtlActivity.class);
        intent.putExtra("bundle", b);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timeline_dtl_main);

        // cmtType and contentId are kept because both report methods read them; cmtType comes from
        // the bundle and is not fixed here.
        cmtType = (CmtType) getIntent().getBundleExtra("bundle").getSerializable("type");
        contentId = getIntent().getBundleExtra("bundle").getString("content_id");

        // After recreation the FragmentManager has already restored the fragment into the
        // container, so checking first avoids adding a second copy on top of it.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_dtl_layout);
        if (restored instanceof TimeLineDtlFragment) {
            fragment = (TimeLineDtlFragment) restored;
        } else {
            fragment = new TimeLineDtlFragment();
            attachFragment(fragment, getIntent().getBundleExtra("bundle"));
        }

        actionHelper = new CmtInputBar();
        actionHelper.attachTo(this);
        // The bar's type is always TIMELINE, whatever type the bundle carried.
        actionHelper.setCmtType(CmtType.TIMELINE);
        actionHelper.setActionClickListener(new CmtInputBar.ActionClickListener() {
            @Override
            public void onActionClick(View view) {
                if (fragment != null) {
                    fragment.openCommentReply();
                }

                reportCommentClick();
            }
        });

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public void onBack(View view) {
        // The parent handles the back action first, and only then is the click reported.
        super.onBack(view);

        reportBackClick();
    }


    /**
     * Arguments are set before the add transaction is committed, so the fragment can read them in
     * onViewCreated.
     */
    private void attachFragment(Fragment fragment, Bundle bundle) {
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


    /**
     * Both report methods share the page name and differ only in the module and the tag.
     */
    private void reportBackClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = contentId;
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "评论列表页";
        bean._pm = "标题栏";
        bean.tag = "返回";

        GalaxyReporter.reportEntryX(bean);
    }

    private void reportCommentClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = contentId;
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "评论列表页";
        bean._pm = "评论列表";
        bean.tag = "评论框";

        GalaxyReporter.reportEntryX(bean);
    }

}
