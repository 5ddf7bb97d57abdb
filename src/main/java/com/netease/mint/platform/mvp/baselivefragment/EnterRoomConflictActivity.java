/*
 * Shows a screen telling the user they cannot enter a room. The tip text and background image come
 * from the launching intent's extras, and the screen closes when the back view is clicked.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.utils.StringUtils;

/**
 * 进入别的房间时提醒不能进入
 */
public class EnterRoomConflictActivity extends ActivityUtils {

    private TextView tipsView;
    private TextView backView;
    private CustomDraweeView backgroundView;

    private Intent intent;

    //不能进入的提示文案
    private String conflictTips;
    private String avatarBg;

    @Override
    protected void initContentView() {
        setContentView(R.Layout.mint_layout_live_room_cant_enter);
    }

    @Override
    protected void bindViews() {
        tipsView = (TextView) findViewById(R.Id.mint_cant_enter_tips);
        backView = (TextView) findViewById(R.Id.mint_cant_enter_back);
        backgroundView = (CustomDraweeView) findViewById(R.Id.mint_cant_enter_background);
    }

    @Override
    protected void initData() {
        intent = getIntent();
        if (intent != null) {
            conflictTips = intent.getStringExtra("conflict_tips");
            avatarBg = intent.getStringExtra("avatar_bg");
        }
        // Both extras are optional; when one is missing or empty, the layout's own text or image
        // stays in place.
        if (StringUtils.isNotEmpty(conflictTips)) {
            tipsView.setText(conflictTips);
        }
        if (StringUtils.isNotEmpty(avatarBg)) {
            backgroundView.loadUrl(avatarBg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares view instances rather than ids, so only the exact back view bound in bindViews
        // closes the screen.
        if (v == backView) {
            finish();
        }
    }
}
