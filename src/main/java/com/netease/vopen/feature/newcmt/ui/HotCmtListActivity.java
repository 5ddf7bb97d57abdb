/*
 * A standalone activity for the hot comments of one piece of content. start packs the comment
 * type, content id and count into a Bundle stored under the "bundle" extra. onCreate unpacks it,
 * sets the title and count, and attaches a HotCmtListFragment in content_dtl_layout, reusing a
 * restored one if present. The list callbacks are wired on every creation: item clicks open
 * NewCmtDetailActivity, count updates refresh the header, and the comment bar opens
 * CmtReplyActivity. Back presses and comment-bar taps are reported to GalaxyReporter.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.timeline.ui.vh.CommentBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

public class HotCmtListActivity extends BaseActivity {
    private String contentId;
    private CmtType cmtType;
    private int hotCmtCount;

    private TextView titleView;
    private TextView countView;
    private CommentBar commentBar;

    private HotCmtListFragment hotListFragment;

    /**
     * The keys match the ones HotCmtListFragment receives, because the same Bundle later becomes
     * its arguments.
     */
    public static void start(Context context, String contentId, int count,CmtType cmtType) {
        Bundle bd = new Bundle();
        bd.putSerializable("type", cmtType);
        bd.putString("content_id", contentId);
        bd.putInt("hotCmtCount", count);
        launch(context, bd);
    }


    private static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HotCmtListActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }


    @Override
    protected boolean isTransStatusBar(){
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_cmt_dtl_main);
        // If the extra is missing, the fields keep their defaults: null ids and a count of 0.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            contentId = bundle.getString("content_id");
            cmtType = (CmtType) bundle.getSerializable("type");
            hotCmtCount = bundle.getInt("hotCmtCount");
        }
        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText("热门评论");

        countView = (TextView) findViewById(R.id.mid_title_count_tv);
        updateCount(hotCmtCount);
        // After a restore, the fragment manager has already re-added the list. It is reused here,
        // and the callbacks below are set in both branches so they point at this activity
        // instance.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_dtl_layout);
        if (restored instanceof HotCmtListFragment) {
            hotListFragment = (HotCmtListFragment) restored;
        } else {
            hotListFragment = new HotCmtListFragment();
            showFragment(hotListFragment, getIntent().getBundleExtra("bundle"));
        }
        hotListFragment.setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onCmtClick(String commentId, CmtType cmtType) {
                // parseInt throws NumberFormatException for a non-numeric id; the values 0 and 1
                // are passed on unchanged.
                NewCmtDetailActivity.start(HotCmtListActivity.this, Integer.parseInt(commentId), 0, 1, cmtType);
            }

            @Override
            public void onTextClick(String text) {

            }

            @Override
            public void onNumUpdate(String likeNum, CmtNumBean numBean, CmtType cmtType) {
            }
        });
        hotListFragment.setCmtNumListener(new HotCmtListFragment.CmtNumListener() {
            @Override
            public void onCmtNumUpdated(CmtNumBean bean) {
                hotCmtCount = bean.getHotCommentNum();
                updateCount(hotCmtCount);
            }
        });

        commentBar = new CommentBar();
        commentBar.bindActivity(this);
        commentBar.setCommentType(cmtType);
        commentBar.setOnCommentClickListener(new CommentBar.CommentClickListener() {
            @Override
            public void onCommentClick(View view) {
                showCmtView();
            }
        });

    }

    @Override
    public void onBack(View view) {
        // The base back handling runs first, then the back event is reported.
        super.onBack(view);
        logBackEntry();
    }

    private void showFragment(Fragment fragment, Bundle bundle) {
        FragmentManager manager = getSupportFragmentManager();

        if (fragment != null) {
            try {
                // If setArguments throws, the exception is printed and the fragment is still added
                // with whatever arguments it already had.
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The add is not placed on the back stack, so a back press closes the activity instead
            // of removing the list.
            manager.beginTransaction()
                    .add(R.id.content_dtl_layout, fragment)
                    .commit();
        }
    }


    public void showCmtView() {
        // Opens the reply screen with CmtType.TIMELINE instead of the stored cmtType, using
        // request code 10002; the analytics event follows the launch.
        CmtReplyActivity.gotoActivityForResult(this, "", CmtType.TIMELINE, contentId, "", "", false, 10002,"热门评论页");
        logCommentEntry();
    }

    private void updateCount(int hotCmtCount) {
        if (countView == null) {
            return;
        }
        // Zero hides the header count; for example, 7 is shown as "(7)".
        if (hotCmtCount == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText("(" + hotCmtCount + ")");
        }
    }

    private void logBackEntry() {
        // Back event from the title bar; cmtType must be set, or getType fails.
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = String.valueOf(contentId);
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "热门评论页";
        bean._pm = "标题栏";
        bean.tag = "返回";
        GalaxyReporter.reportEntryx(bean);
    }

    private void logCommentEntry() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = String.valueOf(contentId);
        bean.type = String.valueOf(cmtType.getType());
        bean._pt = "热门评论页";
        bean._pm = "评论列表";
        bean.tag = "评论框";
        GalaxyReporter.reportEntryx(bean);
    }
}
