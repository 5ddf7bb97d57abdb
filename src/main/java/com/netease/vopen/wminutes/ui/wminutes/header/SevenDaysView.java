/*
 * Shows the seven-day sign-in strip, the consecutive-days count and the top-three study ranking
 * avatars. bindViews wires the horizontal RecyclerView to a SevenDayAdapter and must run before
 * bindData. bindData pads the bean's sign list to seven items, hands the bean to the adapter and
 * fills in the text and avatars. Day taps and rank-layout taps go to the shared
 * StudyDetailListener, with the day item looked up through SevenDaysItemClickListener.
 */
package com.netease.vopen.wminutes.ui.wminutes.header;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.wminutes.ui.wminutes.SevenDayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SevenDaysView implements View.OnClickListener {
    /**
     * Package-visible, as is listener, so SevenDaysItemClickListener can read the bound bean and
     * the callback.
     */
    StudyDetailBean studyDetail;

    public TextView continuousDaysText;

    /**
     * 签到列表
     */
    public RecyclerView signRecycler;
    public SevenDayAdapter signAdapter;

    /**
     * 学习排行
     */
    public RelativeLayout rankLayout;
    public SimpleDraweeView rankImage1, rankImage2, rankImage3, rankImage4;

    StudyDetailListener listener;

    /**
     * The sign list as it stood after the last padding; it is compared by identity, so rebinding
     * the same list does not trim it again.
     */
    private List<StudyDetailBean.SignListBean> paddedList;

    public void bindViews(View rootView) {
        continuousDaysText = (TextView) rootView.findViewById(R.id.wm_seven_days_txt);

        signRecycler = (RecyclerView) rootView.findViewById(R.id.wm_seven_days_recyclerView);
        signRecycler.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(rootView.getContext());
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        signRecycler.setLayoutManager(linearlayoutManager);
        signAdapter = new SevenDayAdapter();
        signRecycler.setAdapter(signAdapter);
        signAdapter.setDayClickListener(new SevenDaysItemClickListener(this));

        rankLayout = (RelativeLayout) rootView.findViewById(R.id.wm_studydetail_rankLayout);
        rankLayout.setOnClickListener(this);
        rankImage4 = (SimpleDraweeView) rootView.findViewById(R.id.wm_studydetail_rank_img04);
        rankImage3 = (SimpleDraweeView) rootView.findViewById(R.id.wm_studydetail_rank_img03);
        rankImage2 = (SimpleDraweeView) rootView.findViewById(R.id.wm_studydetail_rank_img02);
        rankImage1 = (SimpleDraweeView) rootView.findViewById(R.id.wm_studydetail_rank_img01);
    }

    public void bindData(StudyDetailBean studyDetail) {
        // A null argument keeps the previously bound bean, so the view is redrawn from the old
        // data instead of being cleared.
        if (studyDetail != null) {
            this.studyDetail = studyDetail;
        }
        if (this.studyDetail == null) {
            return;
        }
        if (this.studyDetail.getSignList() == null) {
            // Gives the padding below a list to fill; the new empty list is stored back on the
            // bean, so the adapter sees it too.
            this.studyDetail.setSignList(new ArrayList<StudyDetailBean.SignListBean>());
        }
        List<StudyDetailBean.SignListBean> signList = this.studyDetail.getSignList();
        // A full list of seven that was not padded here before drops its oldest entry. That leaves
        // room for one placeholder dated today. Lists longer than seven are left as they are.
        if (signList.size() == 7 && signList != paddedList) {
            signList.remove(0);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // 补足7天的签到项，从今天起逐日往后
        int missingDays = 7 - signList.size();
        // Example: four entries give missingDays 3, so placeholders dated today, tomorrow and the
        // day after are added; a size above seven gives a negative count and the loop does not
        // run.
        for (int i = 0; i < missingDays; i++) {
            // The first placeholder keeps today's date, and each later one moves the calendar
            // forward one day.
            if (i != 0) {
                calendar.add(Calendar.DATE, 1);
            }
            StudyDetailBean.SignListBean bean = new StudyDetailBean.SignListBean();
            // The date number is the yyyyMMdd text parsed as an integer, and it is the only value
            // set on a placeholder.
            bean.setDateNum(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime())));
            signList.add(bean);
        }
        // Remembered so that a later bindData with this same list, now holding seven entries,
        // skips the trimming above.
        paddedList = signList;
        signAdapter.setStudyDetail(this.studyDetail);
        signAdapter.notifyDataSetChanged();
        if (this.studyDetail.getContinuousDays() == 0) {
            continuousDaysText.setText(continuousDaysText.getResources().getString(R.string.w_minutes_consecutive_0_day));
        } else {
            continuousDaysText.setText(continuousDaysText.getResources().getString(R.string.w_minutes_consecutive_days, this.studyDetail.getContinuousDays()));
        }


        // Fewer than three ranking entries leave the avatars untouched, so images from an earlier
        // bind stay on screen.
        if (this.studyDetail.getOrderList() == null || this.studyDetail.getOrderList().size() < 3) {
            return;
        }
        String avatar1 = this.studyDetail.getOrderList().get(0).getPhoto();
        String avatar2 = this.studyDetail.getOrderList().get(1).getPhoto();
        String avatar3 = this.studyDetail.getOrderList().get(2).getPhoto();
        FrescoUtil.loadAnimated(rankImage1, avatar1);
        FrescoUtil.loadAnimated(rankImage2, avatar2);

        FrescoUtil.loadAnimated(rankImage3, avatar3);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wm_studydetail_rankLayout://学习排行
                if (listener != null) {
                    listener.onRankClick(studyDetail);
                }
                break;
        }
    }

    public void setListener(StudyDetailListener listener) {
        this.listener = listener;
    }

}
