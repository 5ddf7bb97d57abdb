package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ag;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.beans.CourseSort;
import com.netease.vopen.types.ContentType;
import com.netease.vopen.view.vpi.TabPageIndicator;

public class BasicSortActivity extends BaseActivity {
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private ag pagerAdapter;

    Intent intent;
    ContentType contentType;
    String[] tabTitles;


    public static void start(Context context, CourseSort courseSort) {
        Intent intent = new Intent(context, BasicSortActivity.class);
        intent.putExtra("content_type", courseSort.templetType.equalsIgnoreCase("TED") ? ContentType.BASIC_SORT_WITH_AD : ContentType.BASIC_SORT);
        intent.putExtra("classify_id", courseSort.id);
        intent.putExtra("classify_type", courseSort.type);
        intent.putExtra("title", courseSort.name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.basic_sort_tab_titles);
        setContentView(R.layout.activity_basic_sort);

        intent = getIntent();
        initViews();
        initData();
    }

    private void initViews() {
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

    }

    private void initData() {
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        contentType = (ContentType) intent.getSerializableExtra("content_type");
        pagerAdapter = new BasicSortPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.initTabs();
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new BasicSortPageChangeListener(this));
        viewPager.setCurrentItem(0);
    }


}
