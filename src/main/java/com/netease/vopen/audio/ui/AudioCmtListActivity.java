/*
 * Hosts AudioCmtDtlFragment between a title bar and a CommentBar at the bottom. start packs the
 * content id, title, description, image and CmtType into a Bundle, stored under the "bundle"
 * extra. onCreate reads the type and id from that Bundle and passes the whole Bundle to the
 * fragment as its arguments, which is how the fragment gets its header data. The fragment reports
 * counts back through CommentNumListener to update the title count. A tap on the bottom bar asks
 * the fragment to open the reply page, and back and comment-box taps are reported.
 */
package com.netease.vopen.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.timeline.ui.vh.CommentBar;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

public class AudioCmtListActivity extends BaseActivity {
    private CmtType cmtType;
    private String contentId;

    private AudioCmtDtlFragment dtlFragment;
    private CommentBar bottomBar;

    protected TextView titleView;
    private TextView countView;

    public static void start(Context context, String contentId, String title, String desc, String img, CmtType cmtType) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate and in AudioCmtDtlFragment.onCreateView.
        bundle.putSerializable("type", cmtType);
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        bundle.putString("img", img);
        bundle.putString("content_id", contentId);
        startWithBundle(context, bundle);
    }

    private static void startWithBundle(Context context, final Bundle bundle) {
        Intent intent = new Intent(context, AudioCmtListActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.netease.vopen.R.layout.article_cmt_list_main);

        // Requires the "bundle" extra that start always sets.
        cmtType = (CmtType) getIntent().getBundleExtra("bundle").getSerializable("type");
        contentId = getIntent().getBundleExtra("bundle").getString("content_id");

        /* title */
        titleView = (TextView) findViewById(com.netease.vopen.R.id.mid_title);
        titleView.setText("评论");
        countView = (TextView) findViewById(com.netease.vopen.R.id.mid_title_count_tv);

        /* content */
        dtlFragment = new AudioCmtDtlFragment();
        // The listener is set before the fragment is added, so it is in place for the first count
        // update.
        dtlFragment.setCallback(new AudioCmtDtlFragment.CommentNumListener() {
            @Override
            public void onCommentNumChanged(CmtNumBean numBean) {
                if (numBean != null) {
                    // Only the common comment count is shown; a null numBean leaves the shown
                    // count unchanged.
                    updateCommentCount(numBean.getCommonCommentNum());
                }
            }
        });
        // The same Bundle serves as the fragment arguments, so the fragment sees title, desc, img
        // and content_id.
        showFragment(dtlFragment, getIntent().getBundleExtra("bundle"));

        /* bottom bar */
        bottomBar = new CommentBar();
        bottomBar.bindActivity(this);
        bottomBar.setCommentType(cmtType);
        bottomBar.setOnCommentClickListener(new CommentBar.CommentClickListener() {
            @Override
            public void onCommentClick(View v) {
                if (dtlFragment != null) {
                    dtlFragment.gotoReplyPage();
                }

                reportCommentBoxClick();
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
        // Back handling runs first, then the click is reported.
        super.onBack(view);

        reportBackClick();
    }

    /**
     * fragment
     */
    private void showFragment(Fragment detailFragment, Bundle bundle) {
        FragmentManager manage = getSupportFragmentManager();

        if (detailFragment != null) {
            try {
                // Any exception from setArguments is printed, and the fragment is still added
                // without the new arguments.
                detailFragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The commit runs later on the main thread, so the fragment's views do not exist when
            // onCreate returns.
            manage.beginTransaction().add(R.id.content_dtl_layout, detailFragment).commit();
        }
    }

    /**
     * update comment count
     */
    private void updateCommentCount(int count) {
        if (countView != null) {
            // A count of 0 hides the label; for example, 12 shows "(12)".
            if (count == 0) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                String countL = "(" + count + ")";
                countView.setText(countL);
            }
        }
    }

    private void reportBackClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = contentId;
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "评论列表页";
        entryxBean._pm = "标题栏";
        entryxBean.tag = "返回";
        GalaxyReporter.reportEntryx(entryxBean);
    }

    private void reportCommentBoxClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = contentId;
        entryxBean.type = String.valueOf(cmtType.getType());
        entryxBean._pt = "评论列表页";
        entryxBean._pm = "评论列表";
        entryxBean.tag = "评论框";
        GalaxyReporter.reportEntryx(entryxBean);
    }

}
