package com.netease.vopen.feature.note.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.note.bean.NoteNumBean;

/**
 * My notes: the notes I wrote and the notes I stored, one page each; the title shows how many
 * there are of each.
 */
public class MyNoteActivity extends BaseActivity {

    private TextView titleTv;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_note);
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText("我的笔记");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MyNoteFragment() : new MyStoreNoteFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    /**
     * Shows the counts (null when they could not be loaded: the title stays plain).
     */
    public void updateNoteNum(NoteNumBean bean) {
        if (bean == null || titleTv == null) {
            return;
        }
        titleTv.setText("我的笔记(" + bean.noteCount + ") 收藏(" + bean.storeCount + ")");
    }
}
