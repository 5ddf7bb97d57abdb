/*
 * Shows the sign bar with total and consecutive sign-in days for the current group. The bar starts
 * hidden, and initData shows it only for bizzType 1. notifyUpdateSignBar merges a GroupSign reply
 * into the shared group info, storing sign counts and the group template. It then tells the
 * scheduler whether the tool bar should be visible.
 */
package com.netease.vopen.publish.zone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.bean.SignInfo;
import com.netease.vopen.publish.api.bean.AbsViewZone;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.mvp.bean.GroupSign;

/**
 * 打卡区域
 */
public class SignZone extends AbsViewZone {

    //打卡部分
    private TextView mTvSignContent;
    private TextView mTvSignClose;
    private View mRootView;

    public SignZone(BasePubBiz biz) {
        super(biz);
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_sign_bar_layout;
    }

    @Override
    public void bindViews(View rootView) {
        mRootView = rootView;
        mTvSignContent = rootView.findViewById(R.id.tv_sign_content);
        mTvSignClose = rootView.findViewById(R.id.tv_sign_close);
        // Hidden first, then initData decides visibility from bizzType.
        mRootView.setVisibility(View.GONE);
        initData();
    }

    public void initData() {
        GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
        Context context = mRootView.getContext();
        // updateView returns at once for a null group info, so the bar text keeps its layout
        // default.
        updateView(groupInfo);
        //或者根据业务进行隐藏/显示
        if (mBiz.getGoBean().getBizzType() == 1) {
            showSignBar(true);
        } else {
            showSignBar(false);
        }
    }

    public void updateView(GoPublishBean.GroupInfo groupInfo) {
        if (groupInfo == null) return;
        Context context = mRootView.getContext();
        // Ids <= -1 mean no group, so only the plain label is shown with no counts.
        if (groupInfo.getGroupId() <= -1) {
            mTvSignContent.setText("打卡");
        } else {
            // Missing sign info, or both counts zero, is shown as 1 and 1. The format takes total
            // days first, then consecutive days.
            if (groupInfo.getSignInfo() == null
                    || (groupInfo.getSignInfo().getContinuityDays() == 0
                    && groupInfo.getSignInfo().getTotalDays() == 0)
                    ) {
                mTvSignContent.setText(context.getResources().getString(R.string.biz_publish_sign
                        , "1", "1"));
            } else {
                mTvSignContent.setText(context.getResources().getString(R.string.biz_publish_sign
                        , "" + groupInfo.getSignInfo().getTotalDays(),
                        "" + groupInfo.getSignInfo().getContinuityDays()));
            }
        }
    }

    public void showSignBar(boolean open) {
        mRootView.setVisibility(open ? View.VISIBLE : View.GONE);
    }



    /**
     * 更新打卡数据
     *
     * @param groupSign
     */
    public void notifyUpdateSignBar(GroupSign groupSign) {
        GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
        if (groupInfo == null) return;
        // For no group, only the label is redrawn. The tool bar is hidden only when no template is
        // stored, and nothing from the reply is merged.
        if (groupInfo.isNoGroup()) {
            //说明小组已经没有了
            updateView(groupInfo);
            //如果没有小组模板才进行消失
            if (TextUtils.isEmpty(groupInfo.getGroupModel())) {
                mBiz.getScheduler().showToolBar(false);
            }
            return;
        }
        GroupSign.GroupSignInfo groupSignInfo = groupSign.getGroupSignInfo();

        SignInfo signInfo = new SignInfo();
        // A missing sign record counts as 1 total and 1 consecutive day, matching what updateView
        // shows.
        if (groupSignInfo == null) {
            //认为用户没有打卡，则默认是1次
            signInfo.setTotalDays(1);
            signInfo.setContinuityDays(1);
        } else {
            signInfo.setTotalDays(groupSignInfo.getTotalSign());
            signInfo.setContinuityDays(groupSignInfo.getContinuitySign());
        }
        groupInfo.setSignInfo(signInfo);

        // A null template clears the stored template. Otherwise the group id is replaced with the
        // template's group id, and the template text is stored.
        GroupSign.GroupTemplateInfo groupTemplateInfo = groupSign.getGroupTemplateInfo();
        if (groupTemplateInfo == null) {
            groupInfo.setGroupModel("");
        } else {
            groupInfo.setGroupId(groupTemplateInfo.getGroupId());
            groupInfo.setGroupModel(groupTemplateInfo.getContent());
        }
        updateView(groupInfo);

        // The tool bar is shown only when a template exists and the scheduler reports that signing
        // is on.
        if (TextUtils.isEmpty(groupInfo.getGroupModel()) || !mBiz.getScheduler().isSigning()) {
            mBiz.getScheduler().showToolBar(false);
        } else {
            mBiz.getScheduler().showToolBar(true);
        }
    }

}
