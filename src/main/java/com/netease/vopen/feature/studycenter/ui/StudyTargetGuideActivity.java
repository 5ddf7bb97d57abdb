/*
 * Shows study targets in a four-column grid loaded by TargetGuideManager, and opens the plan guide
 * for the target the user taps, passing on the skip setting. The skip flag from the intent decides
 * whether a back arrow or a skip control is shown, and whether slide animations are used on open
 * and close. The action bar switches between transparent and white as the grid scrolls. The screen
 * closes itself when a StudyPlanEvent reports a successful join or a skip, which lets the plan
 * guide close this screen as well.
 */
package com.netease.vopen.feature.studycenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager;
import com.netease.vopen.feature.studycenter.adapter.TargetGuideAdapter;
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent;
import com.netease.vopen.feature.studycenter.beans.StudyTargetGuideBean;
import com.netease.vopen.feature.studycenter.beans.TargetBean;
import com.netease.vopen.feature.studycenter.guide.TargetGuideCallback;
import com.netease.vopen.feature.studycenter.guide.TargetGuideManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.BVXBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;

import de.greenrobot.event.EventBus;

/**
 * description ： 学习目标引导页
 */
public class StudyTargetGuideActivity extends BaseActivity implements TargetGuideCallback {

    /** 跳过操作引导显示key */
    public static String KEY_SHOW_SKIP = "show_skip";

    private RelativeLayout actionBarLayout;
    private TextView titleText;
    private TextView skipText;
    private ImageView skipImage;
    private View backView;

    private RecyclerView recyclerView;

    private TargetGuideAdapter adapter;

    private boolean showSkip;

    private TargetGuideManager presenter;

    /**
     * Holds the last load result, set even when it is null.
     */
    private StudyTargetGuideBean guideBean;

    /**
     * Scroll offset in pixels, converted from 35dp, for the action bar switch.
     */
    private int scrollThreshold = DeviceUtil.dpToPxApp(35);

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate and reads the intent directly, because
        // the showSkip field has not been read yet.
        applyEnterTransition();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_target_guide);
        if (getIntent() != null) {
            showSkip = getIntent().getBooleanExtra(KEY_SHOW_SKIP, false);
        }
        initViews();
        initPresenter();
        adapterStatusBarHeight(actionBarLayout, true, true);
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        actionBarLayout = findViewById(R.id.actionbar_layout);
        titleText = findViewById(R.id.title_tv);

        skipImage = findViewById(R.id.skip_iv);
        skipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuide();
            }
        });
        skipText = findViewById(R.id.skip_tv);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuide();
            }
        });

        backView = findViewById(R.id.back_iv);
        // With skip shown, the back arrow is hidden; without it, the back arrow is the way out.
        if (showSkip) {
            backView.setVisibility(View.GONE);
            skipImage.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.VISIBLE);
            skipImage.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.recycler_view);
        // A 32dp bottom padding with clipping off lets the last row scroll clear of the bottom
        // edge.
        recyclerView.setPadding(0, 0, 0, DeviceUtil.dpToPxApp(32));
        recyclerView.setClipToPadding(false);
        adapter = new TargetGuideAdapter(this, null);
        adapter.setClickListener(adapterListener);
        adapter.setColumn(getOuterColumn());
        recyclerView.setAdapter(adapter);

        CommonGridLayoutManager gridLayoutManager = new CommonGridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为2的条目占一列，其余占满整行
                int type = adapter.getItemViewType(position);
                // Four type-2 items fit in one row of 4 spans; every other type takes the full
                // row.
                if (type == 2) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The grid manager is read through the linear API to find the first visible row.
                boolean isPast = isScrolledPastThreshold((LinearLayoutManager) recyclerView.getLayoutManager());
                if (isPast) {
                    updateActionBar(true);
                } else {
                    updateActionBar(false);
                }
            }
        });

        // Start in the transparent state before any scroll happens.
        updateActionBar(false);
    }

    private TargetGuideAdapter.OnTargetClickListener adapterListener = new TargetGuideAdapter.OnTargetClickListener() {
        @Override
        public void onTargetClick(TargetBean bean) {
            if (bean == null) {
                return;
            }
            // 统计
            reportTargetClick(bean);
            // 跳转
            IntentLauncher.startStudyPlanGuide(StudyTargetGuideActivity.this, bean.targetId, showSkip, getActOuterGalaxy());
        }
    };

    private void reportTargetClick(TargetBean targetBean) {
        ENTRY_CLKBean clkBean = new ENTRY_CLKBean();
        clkBean.tag = "计划引导页选择目标";
        clkBean.column = getOuterColumn();
        clkBean.id = String.valueOf(targetBean.targetId);
        GalaxyReporter.reportEntryClick(clkBean);
    }

    private void updateActionBar (boolean isShow) {
        if (isShow) {
            actionBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
            titleText.setVisibility(View.VISIBLE);
            if (showSkip) {
                skipText.setVisibility(View.VISIBLE);
                skipImage.setVisibility(View.GONE);
            }
        } else {
            actionBarLayout.setBackgroundColor(getResources().getColor(R.color.trans));
            titleText.setVisibility(View.GONE);
            if (showSkip) {
                skipText.setVisibility(View.GONE);
                skipImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isScrolledPastThreshold(LinearLayoutManager linearLayoutManager) {
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // Any first visible row past position 0 counts as past; otherwise the first row's top
        // offset decides, e.g. a top of -40 against a threshold of 30 gives true.
        if (firstPosition > 0) {
            return true;
        }
        int firstViewTop = linearLayoutManager.findViewByPosition(firstPosition).getTop();
        return Math.abs(firstViewTop) >= scrollThreshold;
    }

    private void initPresenter() {
        presenter = new TargetGuideManager(this);
        presenter.loadTargetGuide();
    }

    private void closeGuide() {
        // Closes only this screen; unlike the plan guide's skip, no event is posted.
        finish();
    }

    @Override
    public void targetGuideSuc(StudyTargetGuideBean bean) {
        guideBean = bean;
        if (bean == null) {
            return;
        }
        bindTitle(bean);
        loadTargets(bean);
    }

    private void bindTitle(StudyTargetGuideBean bean) {
        titleText.setText(bean.title);
    }

    private void loadTargets(StudyTargetGuideBean bean) {
        adapter.setData(bean);
    }

    @Override
    public void targetGuideErr(int code, String msg) {
        // Load errors only show the message; the grid stays empty.
        ToastUtil.showShortToast(msg);
    }

    /**
     * 计划加入结果回调
     * @param event event
     */
    public void onEventMainThread(StudyPlanEvent event) {
        // There is no sender check here: any join success or skip event closes this screen,
        // including those from the plan guide it opened.
        if (event == null) {
            return;
        }
        if (event.type == StudyPlanEvent.EVENT_JOIN_SUCCESS) {
            finish();
        } else if (event.type == StudyPlanEvent.EVENT_SKIP) {
            finish();
        }
    }

    private void reportPageExit() {
        BVXBean bvxBean = new BVXBean();
        bvxBean.column = getOuterColumn();
        bvxBean._pt = "计划引导页";
        GalaxyReporter.reportBvx(bvxBean, getDU());
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        reportPageExit();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // super.finish runs first, and the override then replaces the default closing animation
        // when skip mode is on.
        super.finish();
        applyExitTransition();
    }

    private void applyEnterTransition() {
        if (getIntent() != null) {
            final boolean showSkip = getIntent().getBooleanExtra(KEY_SHOW_SKIP, false);
            if (showSkip) {
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
            }
        }
    }

    private void applyExitTransition() {
        // The flag is read again from the intent, matching the value used in applyEnterTransition.
        if (getIntent() != null) {
            final boolean showSkip = getIntent().getBooleanExtra(KEY_SHOW_SKIP, false);
            if (showSkip) {
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
            }
        }
    }
}
