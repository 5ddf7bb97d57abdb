/*
 * Shows a full-screen study poster chosen by an int type passed in the launching Intent, and
 * closes itself when the poster is dismissed. The static shareToday and shareWeek helpers pack
 * type 100 or 101 and the figures under string keys. onCreate reads the type through
 * loadShareType, and then one show method runs. It builds the poster holder from the layout's
 * ViewStub, attaches the dismiss listener and hands over the figures read back from the same
 * Intent. Dismissal calls the overridden finish, which plays a fade-out.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newplan.ui.vh.MyDataPosterVH;

/**
 * 分享页面
 *
 * A simple {@link Activity} subclass.
 */
public class PlanShareActivity extends BaseActivity {

    /**
     * Poster type: 100 is today, 101 is week and 102 is course. loadShareType overwrites it in
     * onCreate, and any other value makes the switch show no poster.
     */
    private int shareType = 100;
    private MyDataPosterVH posterView;

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * 页面跳转传参
     * @param context
     * @param todayStudyDuration
     * @param totalStudyDays
     */
    public static void shareToday(Context context, int todayStudyDuration, int totalStudyDays,
                                  int totalStudyDuration, String pt){
        // Type 100. Each figure goes under its own key, so showTodayPoster can read it back with a
        // default of 0; pt is passed through as given.
        Intent intent = new Intent(context, PlanShareActivity.class);
        intent.putExtra("mDataModel", 100);
        intent.putExtra("todayStudyDuration", todayStudyDuration);
        intent.putExtra("totalStudyDays", totalStudyDays);
        intent.putExtra("totalStudyDuration", totalStudyDuration);
        intent.putExtra("pt", pt);

        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 页面跳转传参
     * @param context
     * @param todayStudyDuration
     * @param totalStudyDays
     */
    public static void shareWeek(Context context, int todayStudyDuration, int totalStudyDays,
                                  int totalDays, String pt){
        Intent intent = new Intent(context, PlanShareActivity.class);
        // Type 101. The keys differ from the parameter names: todayStudyDuration is stored as
        // totalStudyDuration and totalDays as totalCourses, and those keys are what showWeekPoster
        // reads.
        intent.putExtra("mDataModel", 101);
        intent.putExtra("totalCourses", totalDays);
        intent.putExtra("totalStudyDays", totalStudyDays);
        intent.putExtra("totalStudyDuration", todayStudyDuration);
        intent.putExtra("pt", pt);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called in onCreate so the fade animations replace the default transition used to open
        // this screen.
        overridePendingTransition(R.anim.fade_in_500, R.anim.fade_out_500);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_share_main);
        loadShareType();
        switch (shareType) {
            case 100:
                showTodayPoster();
                break;
            case 101:
                showWeekPoster();
                break;
            case 102:
                showCoursePoster();
                break;
        }
    }

    private void loadShareType() {
        Intent intent = getIntent();
        shareType = intent.getIntExtra("mDataModel", 100);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition is a fade-out with no enter
        // animation for the screen beneath.
        overridePendingTransition(0, R.anim.fade_out_500);
    }

    /**
     * Shared by all three poster types. Dismissing the poster closes this screen through the
     * overridden finish and its fade.
     */
    MyDataPosterVH.OnPosterDismissListener posterListener = new MyDataPosterVH.OnPosterDismissListener() {
        @Override
        public void onDismiss() {
            finish();
        }
    };

    private void showTodayPoster() {
        // Reuses the holder if one exists, because a ViewStub can be replaced by its layout only
        // once.
        if(posterView==null) {
            posterView = new MyDataPosterVH.Builder().setViewStub((ViewStub) findViewById(R.id.my_data_my_poster)).build();
        }
        posterView.setDismissListener(posterListener);
        posterView.showTodayDone(getIntent().getIntExtra("todayStudyDuration", 0), getIntent().getIntExtra("totalStudyDays", 0),
                getIntent().getIntExtra("totalStudyDuration", 0), getIntent().getStringExtra("pt"));
    }

    private void showWeekPoster() {
        if(posterView==null) {
            posterView = new MyDataPosterVH.Builder().setViewStub((ViewStub) findViewById(R.id.my_data_my_poster)).build();
        }
        posterView.setDismissListener(posterListener);
        // Argument order follows showRecord: the value stored as totalStudyDuration, then study
        // days, then the value stored as totalCourses.
        posterView.showRecord(getIntent().getIntExtra("totalStudyDuration", 0),
                getIntent().getIntExtra("totalStudyDays", 0), getIntent().getIntExtra("totalCourses", 0),
                getIntent().getStringExtra("pt"));
    }

    private void showCoursePoster() {
        if(posterView==null) {
            posterView = new MyDataPosterVH.Builder().setViewStub((ViewStub) findViewById(R.id.my_data_my_poster)).build();
        }
        posterView.setDismissListener(posterListener);
        // Type 102 reads course fields (courseType, img, content, desc) that neither static helper
        // here puts in the Intent. Absent string extras come back null and courseType comes back
        // 0.
        posterView.showCourse(
                getIntent().getIntExtra("courseType", 0),
                getIntent().getStringExtra("img"),
                getIntent().getStringExtra("content"),
                getIntent().getStringExtra("desc"),
                getIntent().getStringExtra("pt"));
    }

}
