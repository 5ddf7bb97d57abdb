/*
 * Shows the courses of one classification, with a radio group switching between newest and hottest
 * order. The intent supplies the classification id, type and title. The list fragment is declared
 * in the layout and is found by id. selectTab forwards the choice to the fragment's loadCourse,
 * and only when the tab actually changes.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.netease.vopen.R;
import com.netease.vopen.frag.CourseListFragment;

public class CourseListActivity extends BaseActivity {

    private static final String KEY_CLASSIFY_ID = "key_classify_id";

    private static final String KEY_CLASSIFY_TYPE = "key_classify_type";

    private static final String KEY_TITLE = "key_title";

    private String classifyId;

    private int classifyType;

    private RadioGroup typeGroup;

    private CourseListFragment courseFragment;

    public static void start(Context context,String classifyId, int classifyType,String title) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(KEY_CLASSIFY_ID, classifyId);
        intent.putExtra(KEY_CLASSIFY_TYPE, classifyType);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        readIntent();
        initViews();
        bindListeners();
    }

    private void initViews() {
        typeGroup = (RadioGroup)findViewById(R.id.type_rg);
        // The fragment comes from the layout, so it must be found here before bindListeners calls
        // selectTab.
        courseFragment = (CourseListFragment)getSupportFragmentManager()
                .findFragmentById(R.id.frag_course_list);
    }

    private void bindListeners() {
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.newest_rb:
                        selectTab(0);
                        break;
                    case R.id.hottest_rb:
                        selectTab(1);
                        break;
                }
            }
        });
        // Loads the newest tab at start; currentTab begins at -1, so this first call always
        // reaches loadCourse.
        selectTab(0);
    }

    private void readIntent() {
        String title = getIntent().getStringExtra(KEY_TITLE);
        classifyId = getIntent().getStringExtra(KEY_CLASSIFY_ID);
        // Classification type defaults to 5 when the extra is absent.
        classifyType = getIntent().getIntExtra(KEY_CLASSIFY_TYPE, 5);
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * Index of the loaded tab: 0 newest, 1 hottest, -1 before the first load.
     */
    private int currentTab = -1;

    void selectTab(int index) {
        if (index != currentTab) {
            currentTab = index;
            // Tab 0 is sent as order 1 and any other tab as 2; choosing the already loaded tab
            // again sends nothing.
            courseFragment.loadCourse(classifyId, classifyType,currentTab==0 ? 1 : 2);
        }
    }
}
