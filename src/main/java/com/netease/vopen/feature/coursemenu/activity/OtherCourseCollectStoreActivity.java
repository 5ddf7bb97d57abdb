/*
 * Shows one user's course lists in a single CourseCollectMainFragment, built for the user id from
 * the intent. The title depends on whether that id matches the logged-in user. After recreation
 * the fragment already in the container is reused rather than added again. Request code 200
 * results are forwarded to it.
 */
package com.netease.vopen.feature.coursemenu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectMainFragment;
import com.netease.vopen.feature.login.account.LoginUserInfo;

public class OtherCourseCollectStoreActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private CourseCollectMainFragment collectFragment;
    private String userId;


    /**
     * The id goes under "key_user_id", which onCreate reads back.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, OtherCourseCollectStoreActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActCurrentPt("收藏页");
        setContentView(R.layout.activity_other_course_collect_store_layout);
        userId = getIntent().getStringExtra("key_user_id");
        initViews();

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_actionbar);
        titleView = (TextView) findViewById(R.id.mid_title);
        String mUserId = LoginUserInfo.getUserId();
        // Compares the intent's id with the logged-in id to pick the title.
        if (userId.equals(mUserId)){
            titleView.setText("我的课单");
        }else {
            titleView.setText("TA的课单");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager has restored the fragment, and reusing it avoids
        // stacking a second copy in the same container.
        if (fm.findFragmentById(R.id.fl_fragment_content) instanceof CourseCollectMainFragment) {
            collectFragment = (CourseCollectMainFragment) fm.findFragmentById(R.id.fl_fragment_content);
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();



        // Built with the intent's user id, not the logged-in user's id.
        collectFragment = CourseCollectMainFragment.newInstance(userId);

        ft.add(R.id.fl_fragment_content,collectFragment);
        ft.commit();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 is handled, and its data is forwarded even when it is null.
        switch (requestCode) {
            case 200:
                if (collectFragment != null){
                    collectFragment.passIntentToCreate(data);
                }
                break;
        }
    }

}
