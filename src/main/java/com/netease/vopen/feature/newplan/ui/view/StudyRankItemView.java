/*
 * One row of a study ranking list: it inflates np_rank_item and, in setData, fills the rank, name,
 * avatar, a study value and an encouragement counter. The rank shows as a number, an icon for
 * places 1–3, or "500+". The value is either the continuous-study string or an hours-and-minutes
 * total. Tapping the encouragement area sends a vote through a lazily created PlanVoteRequest when
 * logged in, or opens login otherwise; a successful vote bumps the counter and plays the Lottie
 * animation. setType picks the highlight or normal colours, but only setData applies them.
 */
package com.netease.vopen.feature.newplan.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.api.PlanVoteRequest;
import com.netease.vopen.feature.newplan.beans.PlanRankInfo;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.image.ImageLoader;

public class StudyRankItemView extends FrameLayout {
    /**
     * Type 0 gives the highlight style; this default and any other value give the normal style.
     */
    private final int defaultType = 2; // 默认类型

    /**
     * Read only inside setData, so call setType before setData.
     */
    private int type = defaultType;

    private View rootView;
    private TextView rankTv;
    private ImageView rankIv;
    private SimpleDraweeView avatarIv;
    private TextView nameTv;
    private TextView contentTv;
    private View bottomLineView;
    private LinearLayout encourageLayout;
    private TextView encourageTv;
    private LottieAnimationView encourageLottie;

    /**
     * The row's current data; a successful vote changes its count and voted flag in place.
     */
    private PlanRankInfo rankInfo;

    public StudyRankItemView(Context context) {
        this(context, null);
    }

    public StudyRankItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.np_rank_item, this);
        rootView = findViewById(R.id.root_view);
        rankTv = findViewById(R.id.rank_tv);
        rankIv = findViewById(R.id.rank_iv);
        avatarIv = findViewById(R.id.avatar_iv);
        nameTv = findViewById(R.id.name_tv);
        contentTv = findViewById(R.id.content_tv);
        bottomLineView = findViewById(R.id.bottom_line_view);
        encourageLayout = findViewById(R.id.encourage_ll);
        encourageTv = findViewById(R.id.encourage_tv);
        encourageLottie = findViewById(R.id.encourage_lottie);
    }

    public void setData(PlanRankInfo info) {
        // A null info is ignored and the row keeps showing the previous data.
        if (info == null) {
            return;
        }
        rankInfo = info;
        // A rank of zero or less shows "500+" whatever resultType is, and so does any rank outside
        // resultType 1.
        if (info.rank <= 0) {// 没有排名
            rankTv.setVisibility(VISIBLE);
            rankTv.setText("500+");
            rankIv.setVisibility(GONE);
        } else if (info.resultType == 1) {//resultType=1表示排进前500
            if (info.rank <= 3) {// 获取前3展示金银铜图标
                rankTv.setVisibility(GONE);
                rankIv.setVisibility(VISIBLE);
                // The rank here is 1–3, so the icon is never null.
                if (getRankIcon(info.rank) != null) {
                    rankIv.setImageDrawable(getRankIcon(info.rank));
                }
            } else {
                rankTv.setVisibility(VISIBLE);
                rankIv.setVisibility(GONE);
                rankTv.setText(String.valueOf(info.rank));
            }
        } else {//未排进前500
            rankTv.setVisibility(VISIBLE);
            rankIv.setVisibility(GONE);
            rankTv.setText("500+");
        }
        nameTv.setText(info.name);
        ImageLoader.load(avatarIv, info.photo);
        avatarIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.startUserHomePage(avatarIv.getContext(), info.userId, null);
            }
        });
        // Under rankType 1, a negative showValue is shown as 0.
        if (info.rankType == 1) {
            long value = 0;
            if (info.showValue >= 0) {
                value = info.showValue;
            }
            contentTv.setText(getResources().getString(R.string.w_minutes_study_rank_continuous, value));
        } else {// 累计学习时长
            // showValue is split into hours and leftover minutes: 5400 gives "1小时30分", 3600 gives
            // "1小时", and anything under 60 gives "未开始学习".
            int hour = (int) info.showValue / 3600;
            int minute = (int) (info.showValue / 60) % 60;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (0 == hour && 0 == minute) {
                ssb.append("未开始学习");
            } else {
                if (hour != 0) {
                    ssb.append(String.valueOf(hour)).append("小时");
                }
                if (minute != 0) {
                    ssb.append(String.valueOf(minute)).append("分");
                }
            }
            contentTv.setText(ssb);
        }
        // Without animation, a voted row jumps straight to the last animation frame.
        updateEncouragement(false);
        encourageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.isLoggedIn()) {
                    getModel().requestVote(info.userId, info.rankType);
                } else {
                    LoginActivity.startActivity(StudyRankItemView.super.getContext());
                }
                // The click is logged whether or not the user is logged in.
                logEncourageClick(info.userId);
            }
        });
        // Colours are set on every call, so a recycled row loses the previous style.
        if (type == 0) {// 高亮样式
            rootView.setBackgroundColor(getResources().getColor(R.color.color_fff5fbf8));
            rankTv.setTextColor(getResources().getColor(R.color.color_ff56bc86));
            contentTv.setTextColor(getResources().getColor(R.color.color_ff56bc86));
        } else {// 普通样式
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
            rankTv.setTextColor(getResources().getColor(R.color.color_4d3c3c43));
            contentTv.setTextColor(getResources().getColor(R.color.color_4d3c3c43));
        }
    }

    /**
     * anim is true only after a successful vote; otherwise the Lottie progress jumps to 1 (voted)
     * or 0 (not voted).
     */
    private void updateEncouragement(boolean anim) {
        if (rankInfo != null) {
            encourageTv.setText(String.valueOf(rankInfo.encouragementCount));
            if (rankInfo.statusVoted == 1) {
                encourageTv.setTextColor(getResources().getColor(R.color.color_fff74343));
                if (anim) {
                    encourageLottie.playAnimation();
                } else {
                    encourageLottie.setProgress(1);
                }
            } else {
                encourageTv.setTextColor(getResources().getColor(R.color.color_993c3c43));
                encourageLottie.setProgress(0);
            }
        }
    }

    private Drawable getRankIcon(int rank) {
        switch (rank) {
            case 1:
                return getResources().getDrawable(R.drawable.icon_sc_rank1);
            case 2:
                return getResources().getDrawable(R.drawable.icon_sc_rank2);
            case 3:
                return getResources().getDrawable(R.drawable.icon_sc_rank3);
            default:
                return null;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One request object per row, created on first click and reused across setData calls.
     */
    private PlanVoteRequest model;

    private PlanVoteRequest getModel() {
        if (model == null) {
            model = new PlanVoteRequest(new PlanVoteRequest.VoteCallback() {
                @Override
                public void onSuccess() {
                    // The reply changes whatever rankInfo the row holds when the reply arrives,
                    // adding one to the count without reloading it from the server.
                    if (rankInfo != null) {
                        rankInfo.encouragementCount++;
                        rankInfo.statusVoted = 1;
                        updateEncouragement(true);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // The server message is shown as a toast; the count and voted state stay
                    // unchanged.
                    ToastUtil.showCenterToast(getContext(), msg);
                }
            });
        }
        return model;
    }

    private void logEncourageClick(String userId) {
        // Reports an encouragement-button click on the ranking page, with the target user id.
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = "排行榜页";
        bean.tag = "鼓励按钮";
        bean.id = userId;
        GalaxyReporter.reportEntryx(bean);
    }
}
