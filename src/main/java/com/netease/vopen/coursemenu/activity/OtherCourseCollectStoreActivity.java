/*
 * Shows the course-menu collection screen for the user id passed in the launch intent. start()
 * stores the id under "key_user_id" and onCreate reads it back. initViews then sets the title,
 * wires the back button and places one CourseCollectMainFragment in the content container. Results
 * that arrive with request code 200 are passed to that fragment so its created-list page can
 * handle them.
 */
package com.netease.vopen.coursemenu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.coursemenu.fragment.CourseCollectMainFragment;
import com.netease.vopen.feature.login.account.LoginUserInfo;

/**
 * Shows the course menus of a user
 */

public class OtherCourseCollectStoreActivity extends BaseActivity {
    private ImageView backButton;
    private String userId;
    private TextView titleView;
    private CourseCollectMainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_course_collect_store_layout);
        // Read back under the same key that start() writes. The id must be set before initViews,
        // which compares it with the logged-in id and passes it to the fragment.
        userId = getIntent().getStringExtra("key_user_id");

        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_actionbar);
        titleView = (TextView) findViewById(R.id.mid_title);
        // The own-user title is used when the id equals the logged-in user's id, and the
        // other-user title is used otherwise.
        if(userId.equals(LoginUserInfo.getUserId())){
            titleView.setText("我的课单");
        } else {
            titleView.setText("TA的课单");
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherCourseCollectStoreActivity.this.finish();
            }
        });

        // After recreation the fragment manager may already hold the fragment in the container.
        // Reusing it keeps mainFragment pointing at the live instance instead of adding a second
        // one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content) instanceof CourseCollectMainFragment) {
            mainFragment = (CourseCollectMainFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The new fragment gets the same user id, so its pages load that user's lists.
        mainFragment = CourseCollectMainFragment.newInstance(userId);
        transaction.a(R.id.fl_fragment_content, mainFragment);
        transaction.c();

    }

    public static void start(Context context, String userId) {
        Intent starter = new Intent(context, OtherCourseCollectStoreActivity.class);
        starter.putExtra("key_user_id",userId);
        context.startActivity(starter);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 200:
                // Both branches of initViews assign mainFragment. The intent data is forwarded
                // unchanged, and resultCode is not looked at.
                if (mainFragment != null) {
                    mainFragment.passResultToCreate(data);
                }
                break;
        }
    }
}
