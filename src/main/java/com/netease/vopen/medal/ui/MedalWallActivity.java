/*
 * Shows a user's medals as a horizontal row of group titles above a grid of every medal, with a
 * slider line marking the current group. onCreate registers as an observer of MedalWallModel and
 * requests the medals of the chosen user. The model's type-0 ChangeEvent arrives in update, and
 * onMedalsLoaded flattens the groups into items and feeds both adapters. Tapping a title scrolls
 * the grid to that group, and a settled grid scroll selects the matching title; both paths share
 * the groups list and the skipNextScroll flag. A delayed handler message places the slider once
 * the titles are laid out.
 */
package com.netease.vopen.medal.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.medal.beans.MedalGroupBean;
import com.netease.vopen.medal.ui.medalwall.ChangeEvent;
import com.netease.vopen.medal.ui.medalwall.MedalGridAdapter;
import com.netease.vopen.medal.ui.medalwall.MedalTitleAdapter;
import com.netease.vopen.medal.ui.medalwall.MedalWallModel;
import com.netease.vopen.util.StatusBarHelper;
import com.netease.vopen.util.ViewUtil;
import com.netease.vopen.widget.SlideLineView;
import com.netease.vopen.wminutes.widget.stickygrid.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 勋章墙主页
 */

public class MedalWallActivity extends BaseActivity implements Observer {

    // views
    private TextView titleView = null;
    private RecyclerView recyclerView = null;
    private MedalTitleAdapter groupAdapter = null;
    private SlideLineView slider;
    private StickyGridHeadersGridView gridView = null;
    private MedalGridAdapter gridAdapter = null;
    private ViewStub netErrStub;
    private View netErrView;
    // data
    private MedalWallModel medalModel = new MedalWallModel();
    /**
     * Whose medals are shown; falls back to the logged-in user when the intent carries none.
     */
    private String userId;
    private String nickName;
    /**
     * True when userId matches the logged-in user; it picks the title text and whether the grid
     * shows progress.
     */
    private boolean isSelf = false;
    /**
     * Display width in pixels, passed to the title adapter as its title width.
     */
    private int screenWidth;
    /**
     * Groups as received from the model, in display order; scrollToGroup and onGridScrolled both
     * index into it.
     */
    private ArrayList<MedalGroupBean> groups = new ArrayList<>();
    /**
     * All items of all groups, flattened in group order; grid item clicks index into it by
     * position.
     */
    private ArrayList<MedalGroupBean.ItemsBean> items = new ArrayList<>();
    /**
     * Set by onGridScrolled; while it is set, the next scrollToGroup call only clears it and moves
     * nothing.
     */
    private boolean skipNextScroll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_wall);
        // The observer is added before requestMedals so the result is not missed, and readIntent
        // runs first because initTitle and the request need userId and isSelf.
        medalModel.addObserver(this);
        readIntent();
        initViews();
        initTitle();
        medalModel.requestMedals(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending slider message so the handler does not touch views after the activity is
        // destroyed.
        handler.removeMessages(0);
        medalModel.deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores notifications that do not carry a ChangeEvent. Type 0 is the result of
        // loadMedals.
        if (arg == null || !(arg instanceof ChangeEvent)) {
            return;
        }
        ChangeEvent data = (ChangeEvent) arg;
        int type = data.what;
        int status = data.arg1;
        // args[0] is read before the switch, so every ChangeEvent this activity receives needs
        // at least one arg.
        Object value = data.args[0];
        switch (type) {
            case 0:
                // arg1 is the load status, where 1 means success, and args[0] is the group list.
                onMedalsLoaded(status, (List<MedalGroupBean>) value);
                break;
        }
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public void initStatusBar() {
        StatusBarHelper.setStatusBarDarkMode(this, isLightStatusBar());
        // isTransStatusBar returns true here, so the status bar is always made transparent.
        if (isTransStatusBar()) {
            StatusBarHelper.setTransparentStatusBar(this, isLightStatusBar());
        }
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // The toolbar is transparent with a white back icon and an empty title, because the
        // medal_wall_toolbar_title view shows the title instead.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.left_back_white);
        setTitleText("");
    }

    private void readIntent() {
        Intent in = getIntent();
        userId = in.getStringExtra("userId");
        nickName = in.getStringExtra("nickName");
        // A missing or empty userId means the logged-in user's own wall.
        if (TextUtils.isEmpty(userId)) {
            userId = LoginUserInfo.getUserId();
        }
        if (userId.equals(LoginUserInfo.getUserId())) {
            isSelf = true;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    // init views

    private void initViews() {
        titleView = (TextView) findViewById(R.id.medal_wall_toolbar_title);
        recyclerView = (RecyclerView) findViewById(R.id.medal_wall_RecyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Titles sit in a single sideways-scrolling row.
        recyclerView.setLayoutManager(layoutManager);

        groupAdapter = new MedalTitleAdapter();
        groupAdapter.setGroups(groups);
        recyclerView.setAdapter(groupAdapter);
        // A tapped title scrolls the grid to that group.
        groupAdapter.setOnTitleClickListener(new MedalTitleAdapter.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v, int position) {
                scrollToGroup(position);
            }
        });

        gridView = (StickyGridHeadersGridView) findViewById(R.id.medal_wall_gridview);
        gridView.setAreHeadersSticky(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the flattened item list are ignored.
                if (items.size() > position) {
                    MedalBean item = items.get(position);
                    // Passes the item and the on-screen bounds of its image view to
                    // MedalDetailActivity.
                    MedalDetailActivity.launch(MedalWallActivity.this, item, ViewUtil.getViewRect(view.findViewById(R.id.mdl_wall_item_image)));
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest first visible position reported by onScroll, read when scrolling stops.
            int firstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state triggers the title update, so the selection changes once per
                // settled scroll rather than on every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    onGridScrolled(firstVisible);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
            }
        });

        gridAdapter = new MedalGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        ViewCompat.setNestedScrollingEnabled(gridView, true);

        slider = (SlideLineView) findViewById(R.id.medal_wall_slider);
        // Hidden until the delayed handler message places it under the first title.
        slider.setVisibility(View.INVISIBLE);

        // The error view is inflated from this stub on the first failed load.
        netErrStub = (ViewStub) findViewById(R.id.net_err_view_stub);
    }

    private void initTitle() {
        if (isSelf) {
            titleView.setText(R.string.medal_my_title);
        } else {
            // For another user, the nickname from the intent is formatted into the title string.
            titleView.setText(String.format(getResources().getString(R.string.medal_other_title), nickName));
        }
    }

    // data
    private void onMedalsLoaded(int status, List<MedalGroupBean> medals) {
        // Any status other than 1 shows the retry view. On success both lists are cleared first,
        // so a reload replaces the data rather than appending to it.
        if (status == 1) {
            groups.clear();
            items.clear();
            if (medals != null && medals.size() != 0) {
                // drop special items whose status is 0
                for (int i = 0; i < medals.size(); i++) {
                    MedalGroupBean group = medals.get(i);
                    // Walks backwards so that removing an item does not shift the next unchecked
                    // item past the loop index.
                    for (int j = group.getItems().size() - 1; j >= 0; j--){
                        MedalGroupBean.ItemsBean item = group.getItems().get(j);
                        if (item.getSpecialType() == 1 && item.getStatus() == 0) {
                            group.getItems().remove(item);
                        }
                    }
                }
                groups.addAll(medals);
                for (int i = 0; i < medals.size(); i++) {
                    MedalGroupBean group = medals.get(i);
                    for (int j = 0; j < group.getItems().size(); j++) {
                        MedalGroupBean.ItemsBean item = group.getItems().get(j);
                        // Each item records its group's id as it is flattened.
                        item.setGroupId(group.getId());
                        items.add(item);
                    }
                }

                groupAdapter.setGroups(groups);
                groupAdapter.setTitleWidth(screenWidth);
                groupAdapter.notifyDataSetChanged();

                gridAdapter.setItems(items);
                // Progress is shown only on the user's own wall.
                gridAdapter.setShowProgress(isSelf);
                gridAdapter.notifyDataSetChanged();

                // The 300 ms delay gives the title list time to lay out its children, which the
                // handler reads through getChildAt(0).
                handler.sendEmptyMessageDelayed(0, 300);
            }
        } else {
            // Inflated only once; later failures just make the existing view visible again.
            if (netErrView == null) {
                netErrView = netErrStub.inflate();
                netErrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the error view hides it and repeats the request for the same
                        // user.
                        netErrView.setVisibility(View.GONE);
                        medalModel.requestMedals(userId);
                    }
                });
            }
            netErrView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the grid to group p. Each earlier group adds its item count, and p * 3 more positions
     * are added, with the sum rounded up to a multiple of 3. For example, p = 2 after groups of 4
     * and 4 items gives ceil((6 + 8) / 3) * 3 = 15. Group 0 maps to position 0.
     */
    private void scrollToGroup(int p) {
        int scroll = 0;
        // If a grid scroll has just set this flag, the call consumes it without moving the grid or
        // the slider.
        if (skipNextScroll) {
            skipNextScroll = false;
        } else {
            if (p != 0) {
                int preHeaderCount = 0;
                for (int i = 0; i < p; i++) {
                    preHeaderCount += groups.get(i).getItems().size();
                }
                scroll = (int) Math.ceil((p * 3 + preHeaderCount) / 3f) * 3;
            }
            gridView.setSelection(scroll);
            updateSlider(p);
        }
    }

    /**
     * Selects title p and moves the slider. With at most 3 groups, it uses child p if that many
     * children are attached. With more, the list scrolls to position p - 1 (or 0 when p is below
     * 2) and the slider goes to child p - 1 (or child 0).
     */
    private void updateSlider(int p) {
        if (groupAdapter.getItemCount() <= 3) {
            groupAdapter.setSelectedIndex(p);
            groupAdapter.notifyDataSetChanged();
            if (recyclerView.getChildCount() > p) {
                View group = recyclerView.getChildAt(p).findViewById(R.id.mdl_wall_title_item_name);
                slider.animateToView(group);
            }
        } else {
            groupAdapter.setSelectedIndex(p);
            groupAdapter.notifyDataSetChanged();
            if (p > 1) {
                recyclerView.scrollToPosition(p - 1);
                View group = recyclerView.getChildAt(p - 1).findViewById(R.id.mdl_wall_title_item_name);
                slider.animateToView(group);
            } else {
                recyclerView.scrollToPosition(0);
                View group = recyclerView.getChildAt(0).findViewById(R.id.mdl_wall_title_item_name);
                slider.animateToView(group);
            }
        }
    }

    /**
     * Maps a grid position back to a group index. Each group spans its item count plus 2
     * positions, and the first group whose running total exceeds firstVisible is chosen. For
     * example, groups of 4 and 5 items give totals 6 and 13, so firstVisible 8 falls in group 1.
     * Position 0, or one past every total, gives group 0, and groups with null items are skipped.
     */
    private void onGridScrolled(int firstVisible) {
        int group = 0;
        if (firstVisible > 0) {
            int preHeaderCount = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getItems() != null) {
                    preHeaderCount += 3 + groups.get(i).getItems().size() - 1;
                    if (firstVisible < preHeaderCount) {
                        group = i;
                        break;
                    }
                }
            }
        }
        // Flags the next scrollToGroup call to be skipped before the title selection changes.
        skipNextScroll = true;
        updateSlider(group);
    }

    /**
     * Created with the activity, so it runs on the activity's thread; message 0 is sent 300 ms
     * after a successful load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    slider.setVisibility(View.VISIBLE);
                    if (recyclerView.getChildCount() > 0) {
                        View child = recyclerView.getChildAt(0);
                        View view = child.findViewById(R.id.mdl_wall_title_item_name);
                        // Places the slider under the first title's name view, then asks the list
                        // to lay out again.
                        slider.setFirstPosition(view);
                        recyclerView.requestLayout();
                    }
                    break;
            }
        }
    };
}
