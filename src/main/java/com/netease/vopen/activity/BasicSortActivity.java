/*
 * Shows one CourseSort as tabbed pages. The static start method packs the sort's id, type, name
 * and list type into the launching Intent, and onCreate reads them back to set the title and wire
 * a ViewPager, its pager adapter and a tab indicator. A templateType equal to "TED", ignoring
 * case, selects BASIC_SORT_WITH_AD; any other value selects BASIC_SORT.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.beans.CourseSort;
import com.netease.vopen.type.ListType;
import com.netease.vopen.view.vpi.TabPageIndicator;

public class BasicSortActivity extends BaseActivity {
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    Intent intent;
    ListType contentType;
    String[] tabTitles;


    public static void start(Context context, CourseSort courseSort) {
        Intent intent = new Intent(context, BasicSortActivity.class);
        intent.putExtra("content_type", courseSort.templateType.equalsIgnoreCase("TED") ? ListType.BASIC_SORT_WITH_AD : ListType.BASIC_SORT);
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

        // The Intent is kept in a field because initData reads its extras after initViews has
        // looked up the views.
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

        // Read back as the Serializable ListType that start stored; getSerializableExtra returns
        // null when the activity is launched without that extra.
        contentType = (ListType) intent.getSerializableExtra("content_type");
        pagerAdapter = new BasicSortPagerAdapter(this, getSupportFragmentManager());
        // The adapter is set on the pager before the indicator builds its tabs and binds to the
        // pager, so the pages already exist when setViewPager runs.
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.initTabs();
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new BasicSortPageChangeListener(this));
        viewPager.setCurrentItem(0);
    }


}
