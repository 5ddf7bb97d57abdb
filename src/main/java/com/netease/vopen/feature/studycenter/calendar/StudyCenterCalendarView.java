/*
 * Drives the study-center calendar card, made up of a horizontal day strip, a panel with the
 * selected day's study time, that day's plan rows, level progress, the worn medal, the weekly rank
 * and a login overlay. bindCalendar loads the adapter and the summary blocks. A day tap coming
 * back through the adapter listener sets selectedDay and rebuilds the time panel and plan rows.
 * Catch-up signing goes from the sign button through a confirm dialog to SignRequest, whose
 * callback marks the captured day as signed. Exposure and click events are sent to GalaxyReporter,
 * tagged with sessionId.
 */
package com.netease.vopen.feature.studycenter.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.MedalWearInfo;
import com.netease.vopen.beans.StudyLevelInfo;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.databinding.CalendarPlanItemBinding;
import com.netease.vopen.databinding.StudyCenterHeaderCalendarBaseBinding;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.newplan.ui.activity.PlanRankActivity;
import com.netease.vopen.feature.newplan.ui.activity.PlanShareActivity;
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity;
import com.netease.vopen.feature.setting.MyStudyDataActivity;
import com.netease.vopen.feature.studycenter.adapter.CalendarAdapter3;
import com.netease.vopen.feature.studycenter.beans.CalendarBean;
import com.netease.vopen.feature.studycenter.beans.ContentListBean;
import com.netease.vopen.feature.studycenter.beans.StudyCenterCaleandarBean;
import com.netease.vopen.feature.studycenter.mvvm.SignRequest;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.math.RoundingMode;
import java.util.List;

public class StudyCenterCalendarView {

    private final StudyCenterHeaderCalendarBaseBinding binding;
    private final Activity activity;
    /**
     * The day the user last tapped in the strip. It is null until the first tap, and the sign
     * button does nothing while it is null.
     */
    private CalendarBean selectedDay;
    private CalendarAdapter3 adapter;
    private SignRequest signViewModel;
    private LinearLayoutManager layoutManager;
    /**
     * Set by bindCalendar and read by the share and sign handlers. The logged-out branch of
     * bindCalendar leaves it at its last value.
     */
    private StudyCenterCaleandarBean.StudyInfoBean studyInfo;
    /**
     * Captured when a sign is confirmed. The success callback updates this day, which may no
     * longer be the selected one by the time the response arrives.
     */
    private CalendarBean signingDay;
    /**
     * Lets the share-entry exposure be reported once per instance rather than on every tap on
     * today.
     */
    private boolean todayShared = false;
    /**
     * Defaults to the construction time until setSessionId overrides it. It is sent as the id of
     * plan exposure and plan click events so they can be matched.
     */
    private long sessionId = System.currentTimeMillis();

    public StudyCenterCalendarView(Activity activity,
                                   StudyCenterHeaderCalendarBaseBinding binding) {
        this.activity = activity;
        this.binding = binding;
        // The list must be set up first, because setClickListeners registers the day listener on
        // the adapter.
        this.initCalendarList();
        this.setClickListeners();
    }

    private void initCalendarList() {
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        binding.recycler.setLayoutManager(layoutManager);
        adapter = new CalendarAdapter3(activity);
        binding.recycler.setAdapter(adapter);
    }

    private void setClickListeners() {
        binding.timeShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged even when no data has arrived yet, but sharing only happens
                // once studyInfo is set.
                sendEntryClick("学习日历去分享");
                if (studyInfo != null) {
                    // The long durations are narrowed to int for the share page.
                    PlanShareActivity.shareToday(activity, (int) studyInfo.todayDuration, (int)
                            studyInfo.totalStudyDays, (int) studyInfo.totalDuration, "学习中心");
                }
            }
        });

        binding.timeModifyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyTimeSettingsActivity.start(activity);
            }
        });

        binding.timeSignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is ignored until data is bound and a day has been tapped.
                if (studyInfo != null && selectedDay != null) {
                    // Only studyType 3 goes on; updateTodayStatus shows that state as "去补卡" and
                    // shows 2 as already signed.
                    if (selectedDay.studyType != 3)
                        return;
                    // The check uses today's totals from studyInfo, not the selected day's. For
                    // example, with a target of 1800 and 2000 studied today, the confirm dialog
                    // opens; with 900 studied, only the tip is shown.
                    if (studyInfo.todayDuration >= studyInfo.targetDuration) {
                        // For month 3 and day 5 this gives "3月5日", which is inserted into the
                        // sc_sign_tip1 text.
                        String issueDate = selectedDay.month + "月" + selectedDay
                                .day + "日";
                        DialogTool.showCloseableLayoutDialog(activity, String.format
                                (activity.getResources().getString(R.string.sc_sign_tip1),
                                        issueDate), "", "确认", "再想想", new DialogTool
                                .OnSureCancelListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                                // The day is captured before the request so the callback marks the
                                // right day even if the user taps another day meanwhile.
                                signingDay = selectedDay;
                                getSignViewModel().sign(signingDay.dateNum);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, false);

                    } else {
                        DialogTool.showTipDialog(activity, activity.getResources().getString(R
                                .string.sc_sign_tip), "知道了", new DialogTool.OnSureCancelListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }

        });

        binding.wminuteRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEntryLog("查看学习数据", "学习成长模块");
                // Logged-out users are sent to login instead of the data page. The rank and medal
                // handlers below follow the same pattern.
                if (LoginHelper.isLoggedIn()) {
                    MyStudyDataActivity.start(activity, null);
                } else {
                    LoginActivity.startActivity(activity);
                }
            }
        });

        adapter.setOnDayClickListener(new CalendarAdapter3.OnDayClickListener() {
            @Override
            public void onDayClick(CalendarBean bean, int position, int todayIndex) {
                sendEntryLog("日历", "学习日历");
                // selectedDay is stored before the panel is redrawn, so the sign handler acts on
                // the day now shown.
                selectedDay = bean;
                updateTodayStatus(position, bean, todayIndex);
                updatePlanList(position, bean);
            }
        });

        binding.timeWeekRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEntryLog("排行榜", "学习成长模块");
                if (LoginHelper.isLoggedIn()) {
                    PlanRankActivity.start(activity, 0);
                } else {
                    LoginActivity.startActivity(activity);
                }
            }
        });

        binding.loginRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLoginClick();
                LoginActivity.startActivity(activity);
            }
        });

        binding.medalRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEntryLog("勋章", "学习成长模块");
                if (LoginHelper.isLoggedIn()) {
                    // medalsUrl is a format string filled with the current user id.
                    String url = String.format(ApiEndpoints.medalsUrl, LoginUserInfo.getUserId());
                    // The browser is started with the application context rather than the
                    // activity.
                    BrowserActivity.start(VopenApplicationLike.context(), url, "我的勋章", false, (BrowserActivity.BrowserMode) null);
                } else {
                    LoginActivity.startActivity(activity);
                }
            }
        });
    }

    /**
     * Created lazily and reused. Its callback marks the day that was selected when the sign was
     * confirmed.
     */
    private SignRequest getSignViewModel() {
        if (signViewModel == null) {
            signViewModel = new SignRequest(new SignRequest.SignCallback() {
                @Override
                public void onSuccess() {
                    // signingDay is only set in onSure, so the guard covers a success that arrives
                    // without a confirmed day.
                    if (signingDay != null) {
                        // The day is marked signed in memory, so the strip and any later
                        // updateTodayStatus for this day show it as signed without a reload.
                        signingDay.studyType = 2;
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        // The button is only updated when the signed day is still the selected
                        // one; otherwise the current day's panel must stay as it is.
                        if (signingDay != selectedDay)
                            return;
                        // 更新补卡状态
                        binding.timeSignTv.setSelected(true);
                        binding.timeSignTv.setText("已补卡");
                        binding.timeSignTv.setTextColor(activity.getResources().getColor(R.color
                                .pay_b2b2b2));
                    }
                }

                // On failure nothing changes, so the day stays at studyType 3 and the button still
                // reads "去补卡".
                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
        return signViewModel;
    }

    /**
     * Only the sign request is released; the adapter and listeners are not touched.
     */
    public void release() {
        if (signViewModel != null) {
            signViewModel.release();
        }
    }

    public void setSessionId(long id) {
        sessionId = id;
    }

    /**
     * When logged out or given null data, the strip is hidden and the level, medal and rank blocks
     * are reset to placeholders. Both paths end by syncing the login overlay.
     */
    public void bindCalendar(@Nullable StudyCenterCaleandarBean data) {
        if (!LoginHelper.isLoggedIn() || data == null) {
            binding.calendarLl.setVisibility(View.GONE);
            updateLevelInfo(null, 0, 0, 0);
            updateMedalInfo(null, 0);
            // -1 stands in for "no rank"; when logged out updateRankText shows "--" for any value.
            updateRankText(-1);
        } else {
            binding.calendarLl.setVisibility(View.VISIBLE);
            // The field is refreshed for the click handlers, even when the new value is null.
            studyInfo = data.studyInfo;
            List<CalendarBean> calendars = data.dateList;
            // A null date list leaves the adapter holding the previous days.
            if (calendars != null) {
                adapter.setData(calendars);
                // Posting waits until the list has laid out the new items, so the first visible
                // position and its view can be found.
                binding.recycler.post(new Runnable() {
                    @Override
                    public void run() {
                        int startIndex = layoutManager.findFirstVisibleItemPosition();
                        if (startIndex >= 0) {
                            View startView = layoutManager.findViewByPosition(startIndex);
                            if (startView != null) {
                                int todayIndex = adapter.getTodayIndex();
                                if (todayIndex != -1) {
                                    // The target is the item three places before today, so today
                                    // ends up as the fourth visible item.
                                    todayIndex -= 3;
                                    int left = startView.getLeft();
                                    // The distance is the first visible item's left edge plus the
                                    // width of the items between it and the target, assuming all
                                    // items share getItemWidth. With start 0, left -20, today 10
                                    // and width 100, target 7 gives scrollBy(-20 + 700) = 680,
                                    // which brings item 7 to the left edge.
                                    binding.recycler.scrollBy(left + adapter.getItemWidth() * (todayIndex - startIndex), 0);
                                }
                            }
                        }
                    }
                });
            }

            // This local refers to the same object just stored in the field.
            StudyCenterCaleandarBean.StudyInfoBean studyInfo = data.studyInfo;
            if (studyInfo != null) {
                // 更新学习成长模块
                updateLevelInfo(studyInfo.studyLevelInfo, studyInfo.weekDuration, studyInfo
                        .continuousStudyDays, studyInfo.totalDuration);

                // 更新勋章
                updateMedalInfo(studyInfo.medalWearInfo, studyInfo.medalCount);

                // 更新排行
                updateRankText(studyInfo.weekDurationRank);
            }
        }
        updateLoginViews();
    }

    /**
     * The branch is picked by position against todayIndex: equal means today, after a known today
     * means the future, and anything else, including an unknown today (-1), is treated as the
     * past.
     */
    private void updateTodayStatus(int position, CalendarBean item, int todayIndex) {
        if (item == null)
            return;
        if (position == todayIndex) {
            // 今日
            binding.timeTitleTv.setText("今日学习时长");
            binding.timeSignTv.setVisibility(View.GONE);
            // Once the target is reached, the progress ring and edit icon are replaced by a
            // finished icon and the share entry.
            if (item.studyDuration >= item.targetDuration) {
                binding.timeProgress.setVisibility(View.GONE);
                binding.timeModifyIv.setVisibility(View.GONE);
                binding.timeShareTv.setVisibility(View.VISIBLE);
                binding.timeFinishIv.setVisibility(View.VISIBLE);
                binding.timeFinishIv.setImageResource(R.drawable.icon_sc_finish);
                // 有分钟数时的进度文案
                binding.timeTv.setText(TextUtil.highlightKeywordsColor(activity, "##" + item.studyDuration / 60 +
                        "##" + "/" + item.targetDuration / 60, activity.getResources().getColor
                        (R.color.color_db43b478)));
                // 分享入口曝光
                if (!todayShared) {
                    sendEntryShow("学习日历去分享");
                }
                // The flag is set after the first completed-today render, so later taps on today
                // send no further share exposure.
                todayShared = true;
            } else {
                binding.timeProgress.setVisibility(View.VISIBLE);
                binding.timeModifyIv.setVisibility(View.VISIBLE);
                binding.timeShareTv.setVisibility(View.GONE);
                binding.timeFinishIv.setVisibility(View.GONE);
                // 有分钟数时的进度文案
                binding.timeTv.setText(TextUtil.highlightKeywordsColor(activity, "##" + item.studyDuration / 60 +
                        "##" + "/" + item.targetDuration / 60, activity.getResources().getColor
                        (R.color.color_db43b478)));
                // 进度条
                binding.timeProgress.setStartPoint(-90);
                binding.timeProgress.setStrokeCap(Paint.Cap.ROUND);
                // Progress is a percentage of the target; 900 studied against 1800 gives 50.
                binding.timeProgress.setProgress((int) (item.studyDuration * 100 / item
                        .targetDuration));
            }
        } else if (todayIndex != -1 && position > todayIndex) {
            // 未来
            binding.timeTitleTv.setText("当日学习计划");
            binding.timeSignTv.setVisibility(View.GONE);
            binding.timeProgress.setVisibility(View.VISIBLE);
            binding.timeModifyIv.setVisibility(View.VISIBLE);
            binding.timeShareTv.setVisibility(View.GONE);
            binding.timeFinishIv.setVisibility(View.GONE);
            // 有分钟数时的进度文案
            binding.timeTv.setText("0/" + item.targetDuration / 60);
            binding.timeProgress.setProgress(0);

        } else {
            // 过去
            binding.timeTitleTv.setText("当日学习计划");
            binding.timeSignTv.setVisibility(View.GONE);
            binding.timeModifyIv.setVisibility(View.GONE);
            binding.timeShareTv.setVisibility(View.GONE);
            binding.timeProgress.setVisibility(View.GONE);
            // Past days never show the progress ring or edit icon; they only show a finished or
            // unfinished mark.
            if (item.studyDuration >= item.targetDuration) {
                binding.timeFinishIv.setVisibility(View.VISIBLE);
                binding.timeFinishIv.setImageResource(R.drawable.icon_sc_finish);
                // 有分钟数时的进度文案
                binding.timeTv.setText(TextUtil.highlightKeywordsColor(activity, "##" + item.studyDuration / 60 +
                        "##" + "/" + item.targetDuration / 60, activity.getResources().getColor
                        (R.color.color_db43b478)));

            } else {
                binding.timeFinishIv.setVisibility(View.VISIBLE);
                binding.timeFinishIv.setImageResource(R.drawable.icon_sc_unfinish);
                binding.timeTv.setText(item.studyDuration / 60 + "/" + item.targetDuration / 60);
                // Only unfinished past days show the sign button: 3 shows it as active, 2 as done,
                // and any other type leaves it hidden from the reset above.
                if (item.studyType == 3) {
                    binding.timeSignTv.setVisibility(View.VISIBLE);
                    binding.timeSignTv.setSelected(false);
                    binding.timeSignTv.setText("去补卡");
                    binding.timeSignTv.setTextColor(activity.getResources().getColor(R.color
                            .white));
                } else if (item.studyType == 2) {
                    binding.timeSignTv.setVisibility(View.VISIBLE);
                    binding.timeSignTv.setSelected(true);
                    binding.timeSignTv.setText("已补卡");
                    binding.timeSignTv.setTextColor(activity.getResources().getColor(R.color
                            .pay_b2b2b2));
                }
            }
        }
    }

    private void updatePlanList(int position, CalendarBean item) {
        if (item == null)
            return;
        // Old rows are removed so repeated taps rebuild the list instead of appending to it.
        binding.planLl.removeAllViews();
        if (item.contents != null) {
            // An empty list hides the container and the loop adds nothing.
            binding.planLl.setVisibility(item.contents.size() > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < item.contents.size(); i++) {
                final ContentListBean bean = item.contents.get(i);
                // Null entries are skipped but still count toward i, which is used as the reported
                // offset and for the first-row styling.
                if (bean == null)
                    continue;
                // attachToParent is true, so each row is appended to planLl as it is inflated.
                CalendarPlanItemBinding rowBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                        R.layout.sc_calendar_plan_item, binding.planLl, true);
                // The first row gets no divider and the non-rect corner icon; later rows get the
                // rect variant.
                if (i == 0) {
                    rowBinding.dividerView.setVisibility(View.GONE);
                }
                // The row's title view shows subTitle and its subtitle view shows title.
                rowBinding.titleTv.setText(bean.subTitle);
                rowBinding.subtitleTv.setText(bean.title);
                // Rows of type 250 are live rows and all other types are plan rows. Live rows are
                // clickable only for liveStatus 0 (not started, with start time), 1 (live) and 3
                // (replay). Status 2, 4 and 6 only show a label, and any other status shows just
                // the titles.
                if (bean.contentType == 250) {
                    // 直播
                    if (i == 0) {
                        rowBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_live);
                    } else {
                        rowBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_live_rect);
                    }
                    if (bean.liveStatus == 0L) {
                        rowBinding.leftTv.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setVisibility(View.VISIBLE);
                        rowBinding.leftTv.setText(TimeUtil.formatHourMinute(bean.liveStartTime) + "开播：");
                        rowBinding.leftTv.setTextColor(activity.getResources().getColor(R.color
                                .color_fff84d4d));
                        rowBinding.rightTv.setText("未开始");
                        bindPlanClick(rowBinding.rootLayout, bean, i);
                    } else if (bean.liveStatus == 1L) {
                        rowBinding.arrowIv.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setVisibility(View.VISIBLE);
                        rowBinding.liveLottie.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setText("直播中");
                        rowBinding.rightTv.setTextColor(activity.getResources().getColor(R.color
                                .color_fff84d4d));
                        bindPlanClick(rowBinding.rootLayout, bean, i);
                    } else if (bean.liveStatus == 2L) {
                        rowBinding.rightTv.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setText("回放生成中…");
                        rowBinding.rightTv.setTextColor(activity.getResources().getColor(R.color
                                .color_ff56bc86));
                    } else if (bean.liveStatus == 3L) {
                        rowBinding.rightTv.setVisibility(View.VISIBLE);
                        rowBinding.arrowIv.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setText("查看回放");
                        rowBinding.rightTv.setTextColor(activity.getResources().getColor(R.color
                                .color_ff333333));
                        bindPlanClick(rowBinding.rootLayout, bean, i);
                    } else if (bean.liveStatus == 4L) {
                        rowBinding.rightTv.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setText("暂无直播回放");
                    } else if (bean.liveStatus == 6L) {
                        rowBinding.rightTv.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setText("直播回放失效");
                    }
                } else {
                    // 计划课
                    if (i == 0) {
                        rowBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_plan);
                    } else {
                        rowBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_plan_rect);
                    }
                    rowBinding.leftTv.setVisibility(View.VISIBLE);
                    rowBinding.leftTv.setText("所属计划：");
                    rowBinding.leftTv.setTextColor(activity.getResources().getColor(R.color
                            .color_43b478));
                    // Plan rows can be opened only on the current day. Every other day, past or
                    // future, shows "未开始" and has no click.
                    if (item.isCurrentDay == 1) {
                        // 今日
                        rowBinding.arrowIv.setVisibility(View.VISIBLE);
                        bindPlanClick(rowBinding.rootLayout, bean, i);
                    } else {
                        rowBinding.rightTv.setVisibility(View.VISIBLE);
                        rowBinding.rightTv.setText("未开始");
                    }
                }
                // An exposure is sent for each drawn row on every rebuild, so tapping the same day
                // again reports its rows again.
                sendCalendarItemShow(bean, i);
            }
        } else {
            binding.planLl.setVisibility(View.GONE);
        }
    }

    /**
     * Each click sends the plan click event and then dispatches action type 6 for the content,
     * with a Galaxy bean naming the study center as column and page.
     */
    private void bindPlanClick(View rootLayout, ContentListBean bean, int i) {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null)
                    return;
                sendPlanClick(bean, i);
                GalaxyBean galaxyBean = GalaxyBean.obtain();
                galaxyBean.column = "学习中心";
                galaxyBean._pt = "学习中心";
                VActionManager.dispatchAction(activity, ActionBeanFactory.create
                        (6, bean, galaxyBean));
            }
        });
    }

    private void updateLevelInfo(@Nullable StudyLevelInfo info, long weekDuration, long
            continuousStudyDays, long totalDuration) {
        // The second line is always filled in: week minutes and the streak in days. For example,
        // weekDuration 3600 gives 60.
        binding.wminuteLine2Tv.setText(TextUtil.highlightKeywordsColor(activity, String.format(activity.getString(R
                        .string.sc_wminute_line2), (int) (weekDuration / 60)
                , (int) (continuousStudyDays)),
                activity.getResources().getColor(R.color.color_ff4dbc84)));
        if (info == null) {
            // Without level info, a fixed local placeholder image is loaded and the first line
            // uses "x" and level 1, with zero progress.
            ImageLoader.load(binding.wminuteLevelSdv, "res:///2131232339");
            binding.wminuteLine1Tv.setText(TextUtil.highlightKeywordsColor(activity, String.format(activity
                    .getString(R.string.sc_wminute_line1), "x", 1), activity.getResources()
                    .getColor(R.color.color_ff4dbc84)));
            binding.wminuteProgress.setCurrentProgress(0);
            return;
        }
        ImageLoader.load(binding.wminuteLevelSdv, info.currentLevelImg);
        // Equal current and next levels are treated as the top level, which shows total minutes
        // and rank percent without highlighting. The int cast applies before dividing, so 7260
        // gives 121.
        if (info.currentLevel == info.nextLevel) {
            // 最高级，显示排名
            binding.wminuteLine1Tv.setText(String.format(activity.getString(R.string
                            .sc_wminute_line1_1),
                    ((int) totalDuration / 60), String.valueOf(info.rankPercent)));
        } else {
            // 未到最高级
            binding.wminuteLine1Tv.setText(TextUtil.highlightKeywordsColor(activity, String.format(activity
                    .getString(R.string.sc_wminute_line1), String.valueOf((int) ((info
                    .nextTargetDurationGap -
                    info.currentStudyDuration) / 60)), info.nextLevel), activity.getResources()
                    .getColor(R.color.color_ff4dbc84)));
        }
        // A zero gap is shown as full so the division below is never by zero. Otherwise 2400
        // against 6000 gives 40.
        if (info.nextTargetDurationGap == 0) {
            binding.wminuteProgress.setCurrentProgress(100);
        } else {
            binding.wminuteProgress.setCurrentProgress(info.currentStudyDuration * 100 /
                    info.nextTargetDurationGap);
        }
    }

    // 更新勋章信息
    private void updateMedalInfo(@Nullable MedalWearInfo medal, long medalCount) {
        // There are four states: logged out and no medals share the same empty card; medals but
        // none worn shows the count with a prompt; and a worn medal shows its image, name and
        // wearer count.
        if (!LoginHelper.isLoggedIn()) {
            // 未登录
            binding.medalTitleTv.setText("解锁勋章");
            binding.medalNullRl.setVisibility(View.VISIBLE);
            binding.medalRl.setVisibility(View.GONE);
            binding.medalNullTv.setText("开始学习，解锁专属徽章");
            ImageLoader.load(binding.medalNullSdv, "res:///2131232046");
        } else if (medalCount == 0) {
            // 暂无勋章
            binding.medalTitleTv.setText("解锁勋章");
            binding.medalNullRl.setVisibility(View.VISIBLE);
            binding.medalRl.setVisibility(View.GONE);
            binding.medalNullTv.setText("开始学习，解锁专属徽章");
            ImageLoader.load(binding.medalNullSdv, "res:///2131232046");
        } else if (medal == null) {
            // 有勋章但未佩戴
            binding.medalTitleTv.setText("我的勋章(" + medalCount + ")");
            binding.medalNullRl.setVisibility(View.VISIBLE);
            binding.medalRl.setVisibility(View.GONE);
            binding.medalNullTv.setText("快去选一个勋章佩戴吧！");
            ImageLoader.load(binding.medalNullSdv, "res:///2131232046");
        } else {
            binding.medalTitleTv.setText("我的勋章(" + medalCount + ")");
            binding.medalNullRl.setVisibility(View.GONE);
            binding.medalRl.setVisibility(View.VISIBLE);
            ImageLoader.load(binding.medalSdv, medal.medalImg);
            binding.medalTv.setText(medal.medalName);
            int totalUse = medal.totalUse;
            String totalUseText;
            // Large counts are shortened. For example, 12345 becomes formatDecimalMode of 1.2345
            // followed by "w", 1500 becomes 1.5 followed by "k", and 999 is shown as it is.
            if (totalUse >= 10000) {
                totalUseText = TextUtil.formatDecimalMode(totalUse / 10000D, RoundingMode.HALF_UP) + "w";
            } else if (totalUse >= 1000) {
                totalUseText = TextUtil.formatDecimalMode(totalUse / 1000D, RoundingMode.HALF_UP) + "k";
            } else {
                totalUseText = String.valueOf(totalUse);
            }
            binding.medalTotaluseTv.setText(TextUtil.highlightKeywordsColor(activity, "有##" + totalUseText + "##人佩戴",
                    activity.getResources().getColor(R.color.color_ff4dbc84)));
        }
    }

    // 更新排行
    private void updateRankText(long rank) {
        if (LoginHelper.isLoggedIn()) {
            // A rank of 0 while logged in is shown as "500+"; any other value is shown as its int
            // value.
            if (rank == 0)
                binding.timeWeekRankTv.setText("500+");
            else {
                binding.timeWeekRankTv.setText(String.valueOf((int) rank));
            }
        } else {
            binding.timeWeekRankTv.setText("--");
        }
    }

    // 未登录时显示引导登录
    private void updateLoginViews() {
        // The overlay and its login entry are shown together and hidden together, based on the
        // login state at the time of the call.
        if (LoginHelper.isLoggedIn()) {
            binding.loginShadow.setVisibility(View.GONE);
            binding.loginRoot.setVisibility(View.GONE);
        } else {
            binding.loginShadow.setVisibility(View.VISIBLE);
            binding.loginRoot.setVisibility(View.VISIBLE);
        }
    }

    // 埋点
    private void sendEntryLog(String tag, String pm) {
        // Entry events always name the study center as column and page; each caller supplies the
        // module and tag.
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.column = "学习中心";
        xBean._pt = "学习中心";
        xBean._pm = pm;
        xBean.tag = tag;
        GalaxyReporter.reportEntryx(xBean);
    }

    // 曝光
    private void sendEntryShow(String tag) {
        // Share-entry exposure events carry only the tag.
        ENTRY_SHOWBean showBean = new ENTRY_SHOWBean();
        showBean.tag = tag;
        GalaxyReporter.reportEntryShow(showBean);
    }

    // 点击
    private void sendEntryClick(String tag) {
        ENTRY_CLKBean showBean = new ENTRY_CLKBean();
        showBean.tag = tag;
        GalaxyReporter.reportEntryClick(showBean);
    }

    // 计划曝光
    private void sendCalendarItemShow(ContentListBean bean, int offset) {
        EVBean evBean = new EVBean();
        evBean.column = "学习中心";
        evBean._pt = "学习中心";
        evBean._pm = "学习日历";
        // The session id ties plan exposures to the same session as plan clicks, which send it as
        // rid.
        evBean.id = sessionId + "";
        // With a null bean, type and id are left unset and only the offset is sent.
        if (bean != null) {
            evBean.types = bean.contentType + "";
            evBean.ids = bean.typeInfo;
        }
        evBean.offsets = offset + "";
        GalaxyReporter.reportEv(evBean);
    }

    // 计划点击
    private void sendPlanClick(ContentListBean bean, int offset) {
        RCCBean rccBean = new RCCBean();
        rccBean.column = "学习中心";
        rccBean._pt = "学习中心";
        rccBean._pm = "学习日历";
        // The same session id is sent here as rid so plan clicks can be matched to the exposures
        // sent by sendCalendarItemShow.
        rccBean.rid = sessionId + "";
        if (bean != null) {
            rccBean.type = bean.contentType + "";
            rccBean.id = bean.getContentId();
        }
        rccBean.offset = offset + "";
        GalaxyReporter.reportRcc(rccBean);
    }

    // 未登录点击
    private void sendLoginClick() {
        // Records that the login overlay was tapped before LoginActivity opens.
        LoginBean loginBean = new LoginBean();
        loginBean.action = "进入登录页";
        loginBean.plat = "学习中心";
        GalaxyReporter.reportLogin(loginBean);
    }

}
