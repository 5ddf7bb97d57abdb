/*
 * Hosts a VoteDetailFragment for one vote activity, under a fixed title and above a vote-type
 * comment input that other code reaches through getCommentLayout(). start() passes the id, title
 * and referring page in the Intent. The activity is registered on EventBus from onCreate to
 * onDestroy; a share event with status "ok" posts the id to the vote-share URL and then notifies
 * the fragment. Activity results are forwarded to the fragment. Stay time, measured from the
 * latest onResume, is reported to Analytics in onPause and to GalaxyReporter in onStop.
 */
package com.netease.vopen.classbreak.community.votedtl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.VoteDetailFragment;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.CmtEditLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class VoteDetailActivity extends BaseActivity {

    private VoteDetailFragment detailFragment;

    public static String extraIdKey = "_id";
    public static String extraTitleKey = "_title";

    private TextView titleView;
    private CmtEditLayout commentLayout;

    /**
     * −1 when the Intent has no id; onPause then skips its retention event.
     */
    private int activityId;
    /**
     * Restamped on every onResume and 0 before the first one. The pause and stop durations are
     * both measured from it.
     */
    private long enterTime;

    public static String extraReferPageKey = "_refer_page";

    public static void start(Context context, int activityId, String title, String referPage) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra(extraIdKey, activityId);
        intent.putExtra(extraTitleKey, title);
        intent.putExtra(extraReferPageKey, referPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        EventBus.getDefault().register(this);
        activityId = getIntent().getIntExtra(extraIdKey, -1);
        titleView = (TextView) findViewById(R.id.mid_title);
        commentLayout = (CmtEditLayout) findViewById(R.id.vote_edit_cmt_layout);
        commentLayout.setCmtType(CmtType.VOTE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.id_fragment_container);
        // After recreation the fragment manager restores the fragment. detailFragment is assigned
        // when a fragment is created here or taken from the restored one.
        if (fragment == null) {
            fragment = createFragment();
            fragmentManager.beginTransaction().add(R.id.id_fragment_container, fragment).commit();
        } else if (fragment instanceof VoteDetailFragment) {
            detailFragment = (VoteDetailFragment) fragment;
        }
        getIntent().getStringExtra(extraTitleKey);
        // The title is always this string resource; the title extra is not shown.
        titleView.setText(R.string.community_qstn_detail);
    }

    /**
     * Stores the new fragment in detailFragment so result forwarding and share callbacks reach it.
     */
    protected Fragment createFragment() {
        detailFragment = VoteDetailFragment.newInstance(getIntent().getIntExtra(extraIdKey, -1), activityId);
        return detailFragment;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null if the container holds a fragment of another type, and then results are not
        // forwarded.
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public boolean hasUsedCommentList() {
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public CmtEditLayout getCommentLayout() {
        return commentLayout;
    }

    /**
     * ***分享问题结果**
     **/
    public void onEventMainThread(ShareEvent event) {
        // Only a share event with status "ok" triggers the request. onShareSuccess runs when the
        // callback arrives, without the response being inspected.
        if (event != null && "ok".equals(event.status)) {
            Map<String, String> params = new HashMap<>();
            params.put("id", activityId + "");
            String url = ApiUrls.URL_VOTE_SHARE;
            NetworkManager.getInstance().startRequest(new NetworkCallback() {
                @Override
                public void onPreExecute(int requestId) {
                }

                @Override
                public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
                    Logger.log("share_VoteDetailActivity", "分享成功");
                    if (detailFragment != null) {
                        detailFragment.onShareSuccess();
                    }
                }

                @Override
                public void onCancelled(int requestId) {
                }
            }, 0, null, url, params, null);
        }
    }

    @Override
    public void onResume() {
        enterTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // E.g. resumed at 10 000 ms and stopped at 25 000 ms reports 15 000 ms.
        long duration = System.currentTimeMillis() - enterTime;
        reportStayDuration(duration);
    }

  /**
   * Sends a fixed page name, type "10" and tag with the given duration.
   */
  public void reportStayDuration(long duration) {
    SUBPAGEBean pageBean = new SUBPAGEBean();
    pageBean._pt = "投票详情页";
    pageBean.type = "10";
    pageBean.tag = "投票";
    GalaxyReporter.reportSubPage(pageBean, duration);
  }

    @Override
    protected void onPause() {
        // The refer page is chosen in order: the push flag gives "push", then the share flag gives
        // "backflow", then the passed extra, which may be null.
        if (enterTime != 0 && activityId != -1) {
            Map<String, String> params = new HashMap<>();
            params.put("pageretentionTime", (System.currentTimeMillis() - enterTime) + "");
            params.put("activityId", activityId + "");
            String referPage;

            if (getIntent().getBooleanExtra("from_push", false)) {
                referPage = "push";
            } else if (getIntent().getBooleanExtra("from_share", false)) {
                referPage = "backflow";
            } else {
                referPage = getIntent().getStringExtra(extraReferPageKey);
            }

            params.put("referpage", referPage);
            Analytics.onEvent(this, "pageRetention_vote", params);
        }
        super.onPause();
    }
}
