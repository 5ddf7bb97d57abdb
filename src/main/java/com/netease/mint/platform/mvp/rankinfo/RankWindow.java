/*
 * Shows a live room's contribution rankings in a dialog with two swipeable pages, the all-time
 * total ranking at pager index 0 and the daily ranking at index 1, each with its own tab title and
 * indicator. Calling show() starts two independent rank requests for roomId. A response with a
 * non-empty list replaces the stored info for its page, and the page list and score line are
 * refilled from that stored info. selectTab keeps the pager position and both tab styles in step,
 * whether it is driven by a title click, a swipe or a refresh. Tapping a row passes that rank's
 * user to the listener, and release() clears every stored list.
 */
package com.netease.mint.platform.mvp.rankinfo;

import android.app.Dialog;
import androidx.fragment.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.callback.LiveRoomView;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomRankInfo;
import com.netease.mint.platform.data.bean.common.Rank;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.view.BaseDialogFragment;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class RankWindow extends BaseDialogFragment implements View.OnClickListener, LiveRoomView {

    /**
     * Zero means no room; loadData then sends neither request and both pages stay empty.
     */
    private int roomId;

    private ViewPager viewPager;
    private View emptyView;
    private TextView totalTitle;
    private TextView totalIndicator;
    private TextView dayTitle;
    private TextView dayIndicator;

    /**
     * Order matters: index 0 must be the total page and index 1 the day page, because
     * onPageSelected and selectTab map positions to tabs by these numbers.
     */
    private List<LinearLayout> pages;
    private LinearLayout totalPage;
    private LinearLayout dayPage;
    private ListView totalList;
    private ListView dayList;
    private RankPagerAdapter<LinearLayout> pagerAdapter;
    private RankListAdapter totalAdapter;
    private RankListAdapter dayAdapter;
    private TextView totalScore;
    private TextView dayScore;

    /**
     * Last response with a non-empty list; an empty response does not overwrite it, so the page
     * keeps showing the earlier ranking.
     */
    private LiveRoomRankInfo totalRankInfo;
    private LiveRoomRankInfo dayRankInfo;

    /**
     * Both adapters hold these exact lists, so they are cleared and refilled in place and never
     * reassigned; notifyDataSetChanged then makes the adapter pick up the new rows.
     */
    private final List<Rank> totalRanks = new ArrayList<>();
    private final List<Rank> dayRanks = new ArrayList<>();

    private ResultCallback listener;

    /**
     * Takes one string argument, the score. It stays empty until initView loads it, and
     * String.format on an empty format yields an empty score line.
     */
    String scoreFormat = "";

    /**
     * Only the room is stored here; views are built later in initView.
     */
    public RankWindow(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Logger.i("dailog,==show");
        // Requests are sent on every show call, after the dialog has been shown.
        loadData();
    }

    public void setListener(ResultCallback l) {
        this.listener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_layout_live_room_rank_popwindow;
    }

    @Override
    public void initView(View mView) {
        Logger.i("dailog,==show");
        // Read before the pages are built, because refreshing a page formats its score line with
        // it.
        scoreFormat = getActivity().getString(R.string.mint_live_room_contribution_score);
        initViews(mView);
        createTotalPage();
        createDayPage();
        setupViewPager();
        // The dialog opens on the total tab, with page 0 current and the total title highlighted.
        selectTab(RankType.TOTAL_RANK);
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.mint_live_room_rank_view_pager);

        emptyView = view.findViewById(R.id.mint_live_room_rank_top_empty);

        totalTitle = (TextView) view.findViewById(R.id.mint_rank_total_title);
        totalIndicator = (TextView) view.findViewById(R.id.mint_rank_total_indicator);

        dayTitle = (TextView) view.findViewById(R.id.mint_rank_day_title);
        dayIndicator = (TextView) view.findViewById(R.id.mint_rank_day_indicator);

        // The empty area outside the panel closes the dialog, and the two titles switch tabs; see
        // onClick.
        emptyView.setOnClickListener(this);
        totalTitle.setOnClickListener(this);
        dayTitle.setOnClickListener(this);
    }

    /**
     * 创建总计页
     */
    public void createTotalPage() {
        // Inflated with no parent; the pager adapter later attaches it as page 0.
        totalPage = (LinearLayout) View.inflate(getContext(), R.layout.mint_live_room_rank_pager_list, null);
        totalScore = (TextView) totalPage.findViewById(R.id.mint_rank_total_score);
        // Both pages inflate the same layout, so each page gives its score view and list new
        // distinct ids to tell the two apart.
        totalScore.setId(R.id.mint_tv_live_room_rank_total_score);

        totalList = (ListView) totalPage.findViewById(R.id.mint_live_room_rank_list);
        totalList.setId(R.id.mint_rc_live_room_rank_total_list);

        totalAdapter = new RankListAdapter(getActivity(), totalRanks);
        totalList.setAdapter(totalAdapter);
        totalList.setDivider(null);

        totalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only Rank items are handled, and a rank with no user is ignored, so a tap never
                // passes null to the listener.
                if (listener != null && parent.getItemAtPosition(position) instanceof Rank) {
                    Rank rank = (Rank) parent.getItemAtPosition(position);
                    if (rank != null && rank.getUser() != null) {
                        listener.callBack(rank.getUser());
                    }
                }
            }
        });
    }

    /**
     * 创建日榜页
     */
    public void createDayPage() {
        dayPage = (LinearLayout) View.inflate(getContext(), R.layout.mint_live_room_rank_pager_list, null);
        // Looked up by the same layout id as the total page's score, then renamed to a
        // day-specific id.
        dayScore = (TextView) dayPage.findViewById(R.id.mint_rank_total_score);
        dayScore.setId(R.id.mint_tv_live_room_rank_day_score);

        dayList = (ListView) dayPage.findViewById(R.id.mint_live_room_rank_list);
        dayList.setId(R.id.mint_rc_live_room_rank_day_list);

        dayAdapter = new RankListAdapter(getActivity(), dayRanks);
        dayList.setAdapter(dayAdapter);
        dayList.setDivider(null);

        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && parent.getItemAtPosition(position) instanceof Rank) {
                    Rank rank = (Rank) parent.getItemAtPosition(position);
                    if (rank != null && rank.getUser() != null) {
                        listener.callBack(rank.getUser());
                    }
                }
            }
        });
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        // The list is reused and cleared, so running this again does not stack duplicate pages.
        if (pages == null) {
            pages = new ArrayList<LinearLayout>();
        }
        pages.clear();
        pages.add(totalPage);
        pages.add(dayPage);

        pagerAdapter = new RankPagerAdapter<LinearLayout>(pages);
        viewPager.setAdapter(pagerAdapter);
        // Swiping keeps the tab titles in step with the page; positions other than 0 and 1 are
        // ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectTab(RankType.TOTAL_RANK);
                } else if (position == 1) {
                    selectTab(RankType.DAY_RANK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void loadData() {
        // Total ranking request; it uses the code of TOTAL_RANK and is skipped when roomId is 0.
        if (roomId != 0)
            ApiClient.getRoomRank(RankType.TOTAL_RANK.getCode(), roomId, new ApiCallback<LiveRoomRankInfo>() {
                @Override
                public void onSuccess(LiveRoomRankInfo rankInfo) {
                    if (rankInfo != null) {
                        // With a null or empty list, a toast shows the server message unless it
                        // equals "success", and the stored info is left as it was.
                        if (rankInfo.getRankList() == null || rankInfo.getRankList().size() == 0) {
                            if (!"success".equals(rankInfo.getMsg()))
                                ToastUtils.show(rankInfo.getMsg());
                        } else {
                            totalRankInfo = rankInfo;
                        }
                        // This also runs for an empty list, so the page redraws from the last
                        // stored info, or shows a score of 0 if there is none. It is skipped once
                        // the dialog is dismissed, since the page reads the fragment's resources.
                        if (isAdded() && !isRemoving())
                            updateTotalPage();
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    ToastUtils.show(msg);
                    // After a failed request, the dialog falls back to the total tab, but only
                    // while the fragment is still attached.
                    if (isAdded() && !isRemoving())
                        selectTab(RankType.TOTAL_RANK);
                }
            });

        if (roomId != 0)
            ApiClient.getRoomRank(RankType.DAY_RANK.getCode(), roomId, new ApiCallback<LiveRoomRankInfo>() {
                @Override
                public void onSuccess(LiveRoomRankInfo rankInfo) {
                    if (rankInfo != null) {
                        if (rankInfo.getRankList() == null || rankInfo.getRankList().size() == 0) {
                            if (!"success".equals(rankInfo.getMsg()))
                                ToastUtils.show(rankInfo.getMsg());
                        } else {
                            dayRankInfo = rankInfo;
                        }
                        // Unlike the total callback, this refreshes the page with no attachment
                        // check and no tab change.
                        updateDayPage();
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    // A failure only shows the message; the day page keeps what it had.
                    ToastUtils.show(msg);
                }
            });
    }


    @Override
    public void onClick(View view) {
        // Views are matched by identity against the three clickable fields set in initViews.
        if (view == emptyView) {
            dismiss();
        } else if (view == totalTitle) {
            selectTab(RankType.TOTAL_RANK);
        } else if (view == dayTitle) {
            selectTab(RankType.DAY_RANK);
        }
    }

    /**
     * 刷新总榜数据
     */
    public void updateTotalPage() {
        // The list is cleared first so rows never pile up across refreshes. With no stored info
        // the score reads "0"; otherwise, for example, an anchor score of 1200 is formatted as
        // scoreFormat with "1200".
        totalRanks.clear();
        if (totalRankInfo != null && totalRankInfo.getRankList() != null) {
            totalRanks.addAll(totalRankInfo.getRankList());
            totalScore.setText(String.format(scoreFormat, "" + totalRankInfo.getAnchorScore()));
        } else {
            totalScore.setText(String.format(scoreFormat, "0"));
        }
        totalAdapter.notifyDataSetChanged();
        // Every total refresh moves the pager back to page 0, even if the day tab was showing.
        selectTab(RankType.TOTAL_RANK);
    }

    /**
     * 刷新日榜数据
     */
    public void updateDayPage() {
        dayRanks.clear();
        if (dayRankInfo != null && dayRankInfo.getRankList() != null) {
            dayRanks.addAll(dayRankInfo.getRankList());
            dayScore.setText(String.format(scoreFormat, "" + dayRankInfo.getAnchorScore()));
        } else {
            dayScore.setText(String.format(scoreFormat, "0"));
        }
        // The current tab is not changed here, so a day refresh never pulls the user away from the
        // total page.
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * 选择排行榜签
     */
    public void selectTab(RankType type) {
        // Each case sets the pager index and both tab styles together, so exactly one tab is
        // highlighted; any other RankType value changes nothing.
        switch (type) {
            case TOTAL_RANK:
                viewPager.setCurrentItem(0);
                setTotalSelected(true);
                setDaySelected(false);
                break;
            case DAY_RANK:
                viewPager.setCurrentItem(1);
                setTotalSelected(false);
                setDaySelected(true);
                break;
        }
    }

    /**
     * 设置总榜选中状态
     */
    public void setTotalSelected(boolean change) {
        // Selected means a blue title, a visible indicator and a highlighted score color;
        // unselected means grey text with the indicator gone.
        if (change) {
            totalTitle.setTextColor(getResources().getColor(R.color.mint_common_blue));
            totalIndicator.setVisibility(View.VISIBLE);
            totalScore.setTextColor(getResources().getColor(R.color.mint_live_room_rank_sore_ffc550));
        } else {
            totalTitle.setTextColor(getResources().getColor(R.color.mint_c333333));
            totalIndicator.setVisibility(View.GONE);
            totalScore.setTextColor(getResources().getColor(R.color.mint_c333333));
        }
    }

    /**
     * 设置日榜选中状态
     */
    public void setDaySelected(boolean show) {
        // Same styling rules as setTotalSelected, applied to the day tab's title, indicator and
        // score.
        if (show) {
            dayTitle.setTextColor(getResources().getColor(R.color.mint_common_blue));
            dayIndicator.setVisibility(View.VISIBLE);
            dayScore.setTextColor(getResources().getColor(R.color.mint_live_room_rank_sore_ffc550));
        } else {
            dayTitle.setTextColor(getResources().getColor(R.color.mint_c333333));
            dayIndicator.setVisibility(View.GONE);
            dayScore.setTextColor(getResources().getColor(R.color.mint_c333333));
        }
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // A touch outside the dialog window cancels it, in addition to the empty-area click
        // handled in onClick.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void release() {

        // The response's own list is emptied before the reference is dropped, and then the
        // adapters' backing lists are cleared; the adapters are not notified here.
        if (totalRankInfo != null) {
            if (totalRankInfo.getRankList() != null) {
                totalRankInfo.getRankList().clear();
            }
            totalRankInfo = null;
        }

        if (dayRankInfo != null) {
            if (dayRankInfo.getRankList() != null) {
                dayRankInfo.getRankList().clear();
            }
            dayRankInfo = null;
        }

        if (totalRanks != null) {
            totalRanks.clear();
        }
        if (dayRanks != null) {
            dayRanks.clear();
        }

    }
}
