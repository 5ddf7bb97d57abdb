/*
 * Test screen with one button that opens the publish page. A click builds a GoPublishBean with
 * business type 1, source "1" and empty content text. It then passes the bean to
 * Publish.service().goPublishPage together with the button's context.
 */
package com.netease.vopen.feature.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;

public class TestPublishActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TestPublishActivity.class);
        context.startActivity(intent);
    }

    private Button publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_publish_main);
        initViews();
    }

    private void initViews() {
        publishButton = findViewById(R.id.btn00);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh builder is made on every click, so no settings carry over from one click
                // to the next.
                GoPublishBean.Builder builder = new GoPublishBean.Builder();
                builder.setBizzType(1)
                        .setFrom("1")
                        .setContentText("");
                Publish.service().goPublishPage(v.getContext(), builder.build());
            }
        });
    }
}
