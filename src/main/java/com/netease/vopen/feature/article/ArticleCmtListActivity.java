/*
 * Screen that shows a comment list for one piece of content, with a comment bar for writing a new
 * comment. start() packs the comment type and content id into a nested Bundle. onCreate reads that
 * Bundle back, hosts a CmtListFragment that receives the same Bundle as its arguments, and wires
 * the fragment's callbacks to the hot-comment and comment-detail screens. Opening the comment box
 * and leaving through the title bar are each reported to GalaxyReporter, using the same content id
 * and type.
 */
package com.netease.vopen.feature.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;
import com.netease.vopen.feature.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.feature.timeline.ui.vh.CommentBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

public class ArticleCmtListActivity extends BaseActivity {

    /**
     * Comment type and content id from the launch Bundle, used both by the comment bar and in
     * every analytics report.
     */
    private CmtType cmtType;
    private String contentId;

    protected CmtListFragment cmtListFragment;

    private CommentBar cmtHelper;
    protected TextView titleView;

    /**
     * The extras sit inside a Bundle stored under the "bundle" key rather than directly on the
     * Intent. onCreate and the fragment arguments depend on that nesting.
     */
    public static void start(Context context, String contentId, CmtType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        bundle.putString("content_id", contentId);
        launch(context, bundle);
    }

    private static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ArticleCmtListActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.article_cmt_list_main);

        // This assumes the activity was started through start(); with no "bundle" extra,
        // getBundleExtra returns null and this line throws.
        cmtType = (CmtType) getIntent().getBundleExtra("bundle").getSerializable("type");
        contentId = getIntent().getBundleExtra("bundle").getString("content_id");

        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText("评论");

        // After the activity is recreated, the fragment manager has already restored the list
        // fragment into the container. Reusing it here keeps a second copy from being added on
        // top.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_dtl_layout);
        if (restored instanceof CmtListFragment) {
            cmtListFragment = (CmtListFragment) restored;
        } else {
            cmtListFragment = new CmtListFragment();
            // The fragment gets the whole launch Bundle as its arguments, with the same "type" and
            // "content_id" keys.
            showFragment(cmtListFragment, getIntent().getBundleExtra("bundle"));
        }

        cmtHelper = new CommentBar();
        cmtHelper.bindActivity(this);
        cmtHelper.setCommentType(cmtType);
        cmtHelper.setOnCommentClickListener(new CommentBar.CommentClickListener() {
            @Override
            public void onCommentClick(View view) {
                showCmtView();
            }
        });

        // The list fragment reports clicks through this callback. The activity turns each one into
        // navigation: a non-empty id opens the hot-comment list, and a comment click opens its
        // detail screen.
        cmtListFragment.setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onNumUpdate(String id, CmtNumBean cmtNumBean, CmtType cmtTypeVal) {
                if (!TextUtils.isEmpty(id)) {
                    // A missing count bean opens the hot list with a count of 0 rather than
                    // skipping the navigation.
                    int hotnum = cmtNumBean == null ? 0 : cmtNumBean.getHotCommentNum();
                    HotCmtListActivity.start(ArticleCmtListActivity.this, id, hotnum, cmtTypeVal);
                }
            }

            @Override
            public void onCmtClick(String id, CmtType cmtTypeVal) {
                // Comment ids arrive as strings but the detail screen takes an int, so a
                // non-numeric id throws NumberFormatException here.
                int _id = Integer.parseInt(id);
                NewCmtDetailActivity.start(ArticleCmtListActivity.this, _id, 0, 1, cmtTypeVal);
            }

            @Override
            public void onTextClick(String s) {
            }
        });

    }

    @Override
    public void onBack(View view) {
        // The base class handles the back action first; the back click is then reported with the
        // tag "返回".
        super.onBack(view);

        reportBackClick();
    }

    private void showFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null fragment is ignored without adding anything. A failure in setArguments is only
        // logged, and the fragment is still added to the container.
        if(fragment != null){
            try{
                fragment.setArguments(bundle);
            }catch (Exception e){
                e.printStackTrace();
            }
            fragmentManager.beginTransaction().add(R.id.content_dtl_layout, fragment).commit();
        }
    }

    public void showCmtView() {
        // The reply screen is started for a result with request code 10002, using the stored
        // comment type and content id.
        CmtReplyActivity.gotoActivityForResult(this, "", cmtType, contentId, "", "", false, 10002, "评论列表页");

        reportCommentBoxClick();
    }

    private void reportBackClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = contentId;
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "评论列表页";
        bean._pm = "标题栏";
        bean.tag = "返回";
        GalaxyReporter.reportEntryx(bean);
    }

    private void reportCommentBoxClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = contentId;
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "评论列表页";
        bean._pm = "评论列表";
        bean.tag = "评论框";
        GalaxyReporter.reportEntryx(bean);
    }
}
