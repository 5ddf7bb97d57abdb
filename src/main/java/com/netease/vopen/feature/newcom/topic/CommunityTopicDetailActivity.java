/*
 * Shows one topic: a name line and a description line on top and, filling the rest of the screen,
 * a feed fragment for the same topic. start builds the intent; onCreate lays out the views in
 * code, attaches the fragment on a fresh start and requests the topic's basic info, and
 * networkCallBack writes the answer into the two text views. requestTopicBasicInfo can be called
 * again to refresh the header, and onDestroy cancels outstanding requests so no answer reaches a
 * destroyed page.
 */
package com.netease.vopen.feature.newcom.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A topic: its name and description on top, the posts of the topic below
 * (CommunityTopicHostFeedFragment).
 */
public class CommunityTopicDetailActivity extends BaseActivity implements NetworkCallback {

    private static final int REQ_TOPIC_INFO = 1;

    private long topicId;
    private TextView nameView;
    private TextView descView;

    /**
     * Passes the topic id and the reporting bean as extras; FLAG_ACTIVITY_NEW_TASK is added when
     * the context is not an Activity, since Android requires it to start an activity from such a
     * context.
     */
    public static void start(Context context, long topicId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, CommunityTopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing topicId becomes 0 and is used both for the fragment and for the info request.
        topicId = getIntent().getLongExtra("topicId", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(this);
        descView = new TextView(this);
        root.addView(nameView);
        root.addView(descView);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        // Zero height with weight 1 lets the feed container take all the space left under the two
        // text views.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The fragment manager restores its fragments after recreation, so the feed is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            CommunityTopicHostFeedFragment fragment = new CommunityTopicHostFeedFragment();
            Bundle args = new Bundle();
            args.putLong("topicId", topicId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
        requestTopicBasicInfo();
    }

    /**
     * Loads the topic's name and description again (also after the feed below refreshes).
     */
    public void requestTopicBasicInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", String.valueOf(topicId));
        NetworkManager.getInstance().startRequest(this, REQ_TOPIC_INFO, null, ApiEndpoints.topicInfoUrl, params);
    }

    @Override
    public void networkCallBack(int requestId, Bundle extras, NetResponse response) {
        // Only a 200 answer that parses to a bean updates the header; anything else keeps the
        // current text.
        if (requestId == REQ_TOPIC_INFO && response.code == 200) {
            TopicBasicInfo info = response.parseData(TopicBasicInfo.class);
            if (info != null) {
                nameView.setText("#" + info.getName() + "#");
                descView.setText(info.getDesc());
            }
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.getInstance().cancelRequests(this);
    }
}
