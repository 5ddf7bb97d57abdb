/*
 * Hosts the category screen. onCreate inflates the layout, places an HmSortFragment in
 * id_fragment_container and sets the middle title. The overrides turn off the base toolbar, return
 * true for hasAudioItem and isTransStatusBar, and log an event on search.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.frag.HmSortFragment;
import com.netease.vopen.util.stats.Analytics;

public class AllClassifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_classify);
        FragmentManager fm = this.getSupportFragmentManager();
        // Creation sits inside a try, so a throwing constructor leaves fragment null instead of
        // ending onCreate early.
        try {
            fragment = new HmSortFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment goes into id_fragment_container in this single transaction. Only a fresh
        // start adds a new HmSortFragment; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.id_fragment_container, fragment).commit();
        }
        titleView = (TextView) findViewById(R.id.mid_title);
        titleView.setText(R.string.tab_categroy);
    }

    @Override
    public boolean hasToolbar() {
        // With no base toolbar, the title comes from the mid_title view set in onCreate.
        return false;
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    private HmSortFragment fragment = null;

    private TextView titleView;

    @Override
    protected int getToolbarResource() {
        return R.id.toolbar_actionbar;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AllClassifyActivity.class));
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public void onSearch(View v) {
        super.onSearch(v);
        // The event is logged only after the base search handling has run.
        Analytics.onEvent(AllClassifyActivity.this, "ccp_search_click", null);
    }
}
