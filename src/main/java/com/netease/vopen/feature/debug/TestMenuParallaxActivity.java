/*
 * Shows a collapsing app-bar header over a 1000-row list, with a background image that moves at
 * its own offset, and lets the user pull the header down to stretch it. onCreate inflates the
 * layout, binds the views, fills the list and then wires the listeners, in that order. The
 * background starts shifted up by headerMaxOffset, which is read from its initial negative top
 * margin. The scroll listener and both pull callbacks all rewrite that margin from this same base.
 * A back-to-top control fades in when the app bar collapses and fades out when it expands again.
 */
package com.netease.vopen.feature.debug;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.netease.vopen.R;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.view.coordinator.PullCoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class TestMenuParallaxActivity extends BaseActivity {

    public static final String TAG = "TestMenuParallaxActivity";
    /**
     * Positive distance the background sits above its parent at rest, e.g. a top margin of -150
     * gives 150; it also serves as the pull limit.
     */
    private int headerMaxOffset = 0;
    /**
     * Height of the header as declared in the layout, the base to which the pull distance is
     * added.
     */
    private int headerHeight = 0;

    public static final void startActivity(Context context) {
        Intent intent = new Intent(context, TestMenuParallaxActivity.class);
        context.startActivity(intent);
    }

    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private LinearLayout backTopLayout;
    private SimpleDraweeView headerBackground;
    private RelativeLayout headerLayout;
    private PullCoordinatorLayout coordinatorLayout;
    private LinearLayout titleBarLayout;
    private Toolbar toolbar;

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_parallax);
        // initViews must run first because the two later steps dereference the fields it fills.
        initViews();
        initRecyclerView();
        setupListeners();
    }

    private void initViews() {
        appBarLayout = findViewById(R.id.plan_appbar_layout);
        recyclerView = findViewById(R.id.recycler_view);
        backTopLayout = findViewById(R.id.back_top_ll);
        headerBackground = findViewById(R.id.header_background_sdv);
        headerLayout = findViewById(R.id.plan_header_layout);
        coordinatorLayout = findViewById(R.id.plan_coordinator_layout);
        toolbar = findViewById(R.id.toolbar_actionbar);
        titleBarLayout = findViewById(R.id.title_bar_layout);

        adapterStatusBarHeight(toolbar, false, true);
        adapterStatusBarHeight(titleBarLayout, true, false);
    }

    private void initRecyclerView() {
        // Both null checks keep an existing manager or adapter, so running this again does not
        // replace them.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        if (recyclerView.getAdapter() == null) {
            // Only the loop that builds the strings "0" to "999" is timed, under the key
            // "forEach_1000"; setting the adapter is outside the measurement.
            TimeUtil.recordStartTime(TAG, "forEach_1000");
            // The adapter starts without a list; the rows arrive through setDataList.
            ItemAdapter adapter = new ItemAdapter(this, null);
            ArrayList<String> testData = new ArrayList<>();
            for (int i = 0; i < 1000; i++) {
                testData.add("" + i);
            }
            TimeUtil.recordEndTime(TAG, "forEach_1000");
            adapter.setDataList(testData);
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupListeners() {
        // Hidden until the app bar first collapses.
        backTopLayout.setVisibility(View.GONE);
        backTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the app bar and scrolling the list are separate actions, so both are
                // needed to return the whole screen to its top.
                appBarLayout.setExpanded(true, true);
                recyclerView.scrollToPosition(0);
            }
        });

        // The callbacks read headerMaxOffset when they run, so the value assigned further down in
        // this method is the one they see.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int scrollY) {
                if (state == State.EXPANDED) {
                    // 滚动状态变为展开
                    UiLog.logInfo(TAG, "State.EXPANDED verticalOffset = " + scrollY);
                    logExpandedState();
                    toggleBackToTop(false);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headerBackground.getLayoutParams();
                    // Expanded means the background goes back to its rest margin, with no scroll
                    // offset.
                    params.topMargin = - headerMaxOffset;
                    headerBackground.setLayoutParams(params);
                } else if (state == State.COLLAPSED) {
                    // 滚动状态变为折叠
                    UiLog.logInfo(TAG, "State.COLLAPSED verticalOffset = " + scrollY);
                    onTabCollapsed();
                } else {
                    // 滚动中状态
                    UiLog.logInfo(TAG, "State.IDLE verticalOffset = " + scrollY);
                    logIdleState(appBarLayout, scrollY);
                    // For example, with headerMaxOffset 150 and scrollY 40 the margin becomes
                    // -110, moving the background down 40 px from rest.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            headerBackground.getLayoutParams();
                    // headerBackground 的滚动逻辑
                    params.topMargin = - headerMaxOffset + scrollY;
                    headerBackground.setLayoutParams(params);
                }
            }
        });

        // The value comes from layout params, so the XML value is available straight after
        // setContentView with no layout pass. The background's parent must be a RelativeLayout, or
        // the cast throws ClassCastException.
        headerMaxOffset = - ((RelativeLayout.LayoutParams)
                headerBackground.getLayoutParams()).topMargin;
        // The header must have a fixed height in the layout; a match_parent or wrap_content height
        // would show up here as a negative constant and skew the pull arithmetic.
        headerHeight = headerLayout.getLayoutParams().height;

        // With headerMaxOffset as the pull limit, a pull of exactly that size brings the
        // background's top margin to zero.
        coordinatorLayout.setMaxPullHeight(headerMaxOffset);

        coordinatorLayout.setReadyListener(new PullCoordinatorLayout.OnReadyPullListener() {
            @Override
            public boolean isReady() {
                return true;
            }
        });

        coordinatorLayout.addPullListener(new PullCoordinatorLayout.OnPullListener() {
            @Override
            public void onPullHeight(int height) {
                // The header grows by the pull distance and the background slides down by the same
                // amount. For example, headerHeight 600, pull 80 and offset 150 give a height of
                // 680 and a margin of -70.
                CollapsingToolbarLayout.LayoutParams params =
                        (CollapsingToolbarLayout.LayoutParams) headerLayout.getLayoutParams();
                params.height = height + headerHeight;
                headerLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams backGroundParams =
                        (RelativeLayout.LayoutParams) headerBackground.getLayoutParams();
                backGroundParams.topMargin = - headerMaxOffset + height;
                headerBackground.setLayoutParams(backGroundParams);
            }

            @Override
            public void onPullFinished() {
                // Restores the background to its rest margin once the pull ends.
                RelativeLayout.LayoutParams backGroundParams =
                        (RelativeLayout.LayoutParams) headerBackground.getLayoutParams();
                backGroundParams.topMargin = - headerMaxOffset;
                headerBackground.setLayoutParams(backGroundParams);
            }
        });
    }

    /**
     * Logs whether the app bar can still scroll up and down; used only for diagnostics.
     */
    private void logExpandedState() {
        UiLog.logInfo(this.TAG, "setTabExpanded: negative = " + appBarLayout.canScrollVertically(-1)
                + " positive = " + appBarLayout.canScrollVertically(1));
    }

    private void onTabCollapsed() {
        // Collapsing is the only state that shows the back-to-top control.
        toggleBackToTop(true);

        UiLog.logInfo(TAG, "setTabCollapsed: negative = "
                + appBarLayout.canScrollVertically(-1) + " positive = "
                + appBarLayout.canScrollVertically(1));
    }

    private void logIdleState(AppBarLayout layout, int verticalOffset) {
        UiLog.logInfo(TAG, "setTagIDLE: negative = " + appBarLayout.canScrollVertically(-1)
                + " positive = " + appBarLayout.canScrollVertically(1));
    }

    /**
     * Each call installs a new listener on the view's one ViewPropertyAnimator, replacing the
     * previous one. The Boolean is unboxed, so callers must pass a non-null value.
     */
    private void toggleBackToTop(Boolean show) {
        UiLog.logInfo(TAG, "toggleBackToTop show = " + show);
        if (show) {
            // Alpha is reset to 0 first, so the fade always starts from fully transparent. The
            // view is made visible only when the animation actually starts.
            backTopLayout.setAlpha(0);
            backTopLayout.animate()
                    .setDuration(300)
                    .alpha(1)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            backTopLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // do nothing
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // do nothing
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // do nothing
                        }
                    }).start();
        } else {
            // Fades out from whatever alpha the view has now, then sets GONE at the end so the
            // hidden control takes no space or clicks.
            backTopLayout.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // do nothing
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (backTopLayout != null) {
                                backTopLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // do nothing
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // do nothing
                        }
                    }).start();
        }
    }

    /**
     * Inner adapter; each row inflates the item layout and shows its string as text.
     */
    public class ItemAdapter extends BaseRecyclerAdapter<String> {

        public ItemAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.activity_menu_parallax_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
            return new ItemViewHolder(view);
        }

        public class ItemViewHolder extends BaseViewHolder<String> {

            private TextView titleView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // The text view is looked up once per holder and reused on every bind.
                titleView = itemView.findViewById(R.id.text_tv);
            }

            @Override
            public void bind(int position, String data) {
                titleView.setText(data);
            }
        }
    }
}
