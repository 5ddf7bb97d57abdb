/*
 * Lets the user create a topic in one group: a form built in code takes a name and a description,
 * and the OK button sends them with the group id to the topic-creation endpoint. networkCallBack
 * closes the page when the server answers 200 and otherwise shows the server's message, if there
 * is one, as a toast.
 */
package com.netease.vopen.feature.newcom.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a topic in a group (extra groupId): name and description are posted to
 * ApiEndpoints.topicMakeUrl; the page closes on success.
 */
public class CreateTopicActivity extends BaseActivity implements NetworkCallback {

    private static final int REQ_MAKE_TOPIC = 1;

    private int groupId;
    private EditText nameView;
    private EditText descView;

    /**
     * The group id and reporting bean travel as extras; a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start the page.
     */
    public static void start(Context context, int groupId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, CreateTopicActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("galaxy", galaxyBean);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing groupId becomes 0 and is sent as "0".
        groupId = getIntent().getIntExtra("groupId", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameView = new EditText(this);
        nameView.setHint("#");
        descView = new EditText(this);
        Button submit = new Button(this);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeTopic();
            }
        });
        layout.addView(nameView);
        layout.addView(descView);
        layout.addView(submit);
        setContentView(layout);
    }

    private void makeTopic() {
        // The name is trimmed first, so a name of only spaces counts as empty and no request is
        // sent.
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("name", name);
        // The description may be empty; it is trimmed and sent as it is.
        params.put("description", descView.getText().toString().trim());
        NetworkManager.getInstance().startRequest(this, REQ_MAKE_TOPIC, null, ApiEndpoints.topicMakeUrl, params);
    }

    @Override
    public void networkCallBack(int requestId, Bundle extras, NetResponse response) {
        // Answers to any other request id are ignored.
        if (requestId != REQ_MAKE_TOPIC) {
            return;
        }
        if (response.code == 200) {
            finish();
        } else if (!TextUtils.isEmpty(response.message)) {
            ToastUtils.showToast(response.message);
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
