/*
 * Shows the detail page of one vote: it reads the vote id from the launching intent, places a
 * VoteDetailFragment in the container (or reuses the one the system restored), and sets the
 * comment box to vote comments. It listens on EventBus from onCreate until onDestroy; on a
 * successful share it posts the vote id to the share endpoint and then hides the fragment's
 * no-data view. Between onResume and onPause it measures how long the page stayed visible and
 * records that as a retention event. At onStop it sends a subpage report, and it passes activity
 * results on to the fragment.
 */
package com.netease.vopen.feature.classbreak.community.votedtl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.vote.VoteDetailFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.CmtEditLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class VoteDetailActivity extends BaseActivity
{

    /**
     * Intent extra keys shared by start, onCreate, createFragment and onPause.
     */
    public static String _ID = "_id";

    public static String _TITLE = "_title";

    public static String _REFER_PAGE = "_refer_page";

    private CmtEditLayout cmtEditLayout;

    private int voteId;

    private TextView titleView;

    /**
     * Wall-clock millis from the last onResume; it stays 0 until the first resume, and onPause
     * uses that to skip the retention event.
     */
    private long resumeTime;

    /**
     * Set when the fragment is created here or restored by the fragment manager; it stays null if
     * the container holds some other fragment type.
     */
    private VoteDetailFragment fragment;

    /** Opens the vote without a Galaxy bean (older screens and push/message links). */
    public static void start(Context context, int id, String title, String referPage) {
        start(context, id, title, referPage, null);
    }

    /**
     * galaxyBean may be null, as the shorter overload passes it; it is stored under
     * "key_galaxy_bean".
     */
    public static void start(Context context, int id, String title, String referPage, GalaxyBean galaxyBean)
    {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra(_ID, id);
        intent.putExtra(_TITLE, title);
        intent.putExtra(_REFER_PAGE, referPage);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vote_detail);
        EventBus.getDefault().register(this);

        // -1 means the intent carried no id, and onPause then sends no retention event.
        voteId = getIntent().getIntExtra(_ID, -1);
        titleView = (TextView) findViewById(R.id.mid_title);
        cmtEditLayout = (CmtEditLayout) findViewById(R.id.vote_edit_cmt_layout);
        cmtEditLayout.setCmtType(CmtType.VOTE);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.id_fragment_container);
        // After recreation the fragment manager has already re-added the old fragment, so a new
        // one is added only when the container is empty; adding one every time would stack
        // duplicates.
        if (fragment == null)
        {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.id_fragment_container, fragment).commit();
        } else if (fragment instanceof VoteDetailFragment) {
            this.fragment = (VoteDetailFragment) fragment;
        }
        getIntent().getStringExtra(_TITLE);
        titleView.setText(R.string.community_qstn_detail);
        setActCurrentPt("投票详情页");
    }

    protected Fragment createFragment()
    {
        // Both arguments carry the same value, because onCreate has already read voteId from this
        // extra before calling here; the call also sets the fragment field.
        fragment = VoteDetailFragment.newInstance(getIntent().getIntExtra(_ID, -1), voteId);
        return fragment;
    }

    @Override
    public boolean hasToolbar()
    {
        return false;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView()
    {
        return true;
    }

    @Override
    public boolean hasUsedCommentList()
    {
        return true;
    }

    @Override
    protected void onPause()
    {
        // Example: resumed at 1000 and paused at 6000 gives pageretentionTime "5000" for this
        // vote.
        if (resumeTime != 0 && voteId != -1)
        {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("pageretentionTime", System.currentTimeMillis() - resumeTime + "");
            eventMap.put("activityId", voteId + "");
            // The source is chosen in order: a push flag gives "push", else a share flag gives
            // "backflow", else the refer page extra, which may be null.
            String from = getIntent().getBooleanExtra("from_push", false) ? "push"
                    : getIntent().getBooleanExtra("from_share", false) ? "backflow" : getIntent().getStringExtra(
                            _REFER_PAGE);
            eventMap.put("referpage", from);
            OpenEventRecorder.trackEvent(this, "pageRetention_vote", eventMap);
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        resumeTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The duration runs from the last onResume to now and is reported under a fixed page name.
        doSUBPAGEEvent_VoteDtl(System.currentTimeMillis() - resumeTime);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public CmtEditLayout getCmtEditLayout()
    {
        return cmtEditLayout;
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name. Only a share
     * event whose action is "ok" leads to the request.
     */
    public void onEventMainThread(ShareEvent shareEvent)
    {
        if (shareEvent == null || !"ok".equals(shareEvent.action))
            return;
        Map<String, String> sendMap = new HashMap<>();
        sendMap.put("id", voteId + "");
        String url = ApiEndpoints.classBreakShareUrl;
        NetworkCallback callback = new NetworkCallback()
        {

            @Override
            public void onPreExecute(int what)
            {
            }

            @Override
            public void onCancelled(int what)
            {
            }

            @Override
            public void networkCallBack(int type, Bundle bundle, NetResponse netResponse)
            {
                // The response body is not read; any completed callback counts as the share being
                // recorded.
                UiLog.logInfo("share_VoteDetailActivity", "分享成功");
                // fragment stays null if no detail fragment was created or restored, which is why
                // it is checked here.
                if (fragment != null) fragment.hideNoData();
            }
        };
        NetworkManager.getInstance().startRequestWithParams(callback, 0, null, url, sendMap, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the detail fragment only when one is held.
        if (fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isTransStatusBar()
    {
        return true;
    }

    @Override
    public void onBack(View view)
    {
        onBackPressed();
    }


    /**
     * The parameter is the visible duration in millis, not a timestamp, and it is passed straight
     * to GalaxyReporter with the fixed page fields.
     */
    public void doSUBPAGEEvent_VoteDtl(long resumeTime)
    {
        SUBPAGEBean bean = new SUBPAGEBean();
        bean._pt = "投票详情页";
        bean.type = "10";
        bean.tag = "投票";
        GalaxyReporter.reportSubpage(bean, resumeTime);
    }
}
