/*
 * Shows the group a post will go to and lets the user change it. The label comes from the
 * GoPublishBean group info, styled by whether it is a real group. A tap opens AddGroupActivity
 * with request code 1000 unless the group is locked. The result replaces the group info, redraws
 * the label and asks GroupSignPresenter for sign info. As the GroupSignView, this class receives
 * the reply and passes sign data to the sign bar and topic data to the topic bar through the
 * scheduler. The presenter is created in bindViews and released in onDestroy.
 */
package com.netease.vopen.publish.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.addgroup.AddGroupActivity;
import com.netease.vopen.publish.OpenPublishFragment;
import com.netease.vopen.publish.api.bean.AbsViewZone;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.mvp.GroupSignPresenter;
import com.netease.vopen.publish.mvp.GroupSignView;
import com.netease.vopen.publish.mvp.bean.GroupSign;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 群组区域
 */
public class GroupZone extends AbsViewZone implements GroupSignView {

    private TextView mTvGroupName;
    private TextView mIvGroupMore;
    /**
     * Null until bindViews, which is why requestGroupSignInfo and onDestroy check it first.
     */
    private GroupSignPresenter mGroupSignPresenter;

    public GroupZone(BasePubBiz biz) {
        super(biz);
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_group_layout;
    }

    public View getMaskView() {
        return mTvGroupName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupSignPresenter != null) {
            mGroupSignPresenter.onDestroy();
        }
    }

    @Override
    public void bindViews(View rootView) {
        // The whole zone is the tap target, not only the name text.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
                // 如果前面已经指定过小组了，则不能修改
                if (groupInfo != null && !groupInfo.isCanModify()) {
                    return;
                }
                gotoAddGroup();
            }
        });

        mTvGroupName = rootView.findViewById(R.id.tv_my_join_group_name);
        mIvGroupMore = rootView.findViewById(R.id.tv_group_more);
        // Must exist before initData, because initData may already request sign info.
        mGroupSignPresenter = new GroupSignPresenter(this);
        initData();
    }

    public void initData() {
        GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
        Context context = mTvGroupName.getContext();
        if (groupInfo != null) {
            mTvGroupName.setText(groupInfo.getGroupName());
            // No-group entries get the dark color, tag icon 1 and no sign request. Real groups get
            // the blue color, tag icon 2 and a sign info request.
            if (groupInfo.isNoGroup()) {
                mTvGroupName.setTextColor(context.getResources().getColor(R.color.color_db000000));
                Drawable drawableEnd = context.getResources().getDrawable(R.drawable.icon_group_tag_1);
                mTvGroupName.setCompoundDrawablesWithIntrinsicBounds(drawableEnd, null, null, null);
            } else {
                mTvGroupName.setTextColor(context.getResources().getColor(R.color.color_ff127ffd));
                Drawable drawableEnd = context.getResources().getDrawable(R.drawable.icon_group_tag_2);
                mTvGroupName.setCompoundDrawablesWithIntrinsicBounds(drawableEnd, null, null, null);
                requestGroupSignInfo(groupInfo.getGroupId());
            }
            // A group that cannot be modified also loses the "more" indicator, matching the click
            // handler that ignores taps.
            if (!groupInfo.isCanModify()) {
                mIvGroupMore.setVisibility(View.GONE);
            }
        } else {
            // With no group info at all, the default group text is shown in the no-group style.
            mTvGroupName.setText(context.getText(R.string.biz_publish_default_group));
            Drawable drawableEnd = context.getResources().getDrawable(R.drawable.icon_group_tag_1);
            mTvGroupName.setTextColor(context.getResources().getColor(R.color.color_db000000));
            mTvGroupName.setCompoundDrawablesWithIntrinsicBounds(drawableEnd, null, null, null);
        }
    }

    private void gotoAddGroup() {
        Fragment fragment = mBiz.getController().getFragment();
        Intent intent = new Intent(fragment.getContext(), AddGroupActivity.class);
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean.column = mBiz.getGoBean().getColumn();
        intent.putExtra("key_galaxy_bean", galaxyBean);
        // Request code 1000 must match the check in onActivityResult.
        fragment.startActivityForResult(intent, 1000);

        if (fragment instanceof OpenPublishFragment) {
            ((OpenPublishFragment) fragment).doENTRYXEvent("添加小组");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK
                && data != null) {
            // When the id extra is missing, -2 is used. Like -1, it is treated as no group by
            // updateGroupInfo because it is <= 0.
            int groupId = data.getIntExtra("GROUP_ID", -2); // -1是没有群组的标志
            String groupName = data.getStringExtra("GROUP_NAME");
            updateGroupInfo(groupId, groupName);
        }
    }

    public void updateGroupInfo(int groupId, String groupName) {
        // An empty name leaves the current group, the label and the sign data unchanged.
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        // A new GroupInfo replaces the old one, and only id, name and possibly topic id are set
        // here. Fields of the previous group info are not copied over.
        GoPublishBean.GroupInfo groupInfo = new GoPublishBean.GroupInfo();
        groupInfo.setGroupId(groupId);
        // Example: id -1 gets the placeholder name and topic id 0. Id 57 keeps the returned name.
        if (groupId <= 0) {
            groupInfo.setGroupName("选择要发布的小组");
            groupInfo.setTopicId(0L); //设置没有群组，那么话题永远为空
        } else {
            groupInfo.setGroupName(groupName);
        }
        mBiz.getGoBean().setGroupInfo(groupInfo);
        initData();

        // Requested for every id, including ids <= 0, where requestGroupSignInfo also hides the
        // topic bar.
        requestGroupSignInfo(groupId);
    }


    /**
     * 获取打卡信息
     *
     * @param groupId
     */
    public void requestGroupSignInfo(int groupId) {
        if (mGroupSignPresenter != null) {
            mGroupSignPresenter.requestGroupSign(groupId);
        }
        // No group means no topic bar. The presenter is still asked for that id.
        if (groupId <= 0) {
            mBiz.getScheduler().showTopicBar(false);
        }
    }

    @Override
    public void onGroupSignSuc(GroupSign groupSign) {
        if (groupSign == null) return;
        GoPublishBean goPublishBean = mBiz.getGoBean();
        // The sign bar is updated for every non-null reply, whether or not the group can be
        // modified.
        mBiz.getScheduler().notifyUpdateSignBar(groupSign);

        //话题需要显示
        boolean isVisible = true;
        // The topic bar is updated only when there is no group info or the group can be modified.
        // A locked group keeps its topic bar as it is.
        if (goPublishBean == null || goPublishBean.getGroupInfo() == null
                || goPublishBean.getGroupInfo().isCanModify()) {
            //表示默认的小组，单个条目的入口，允许设置小组
            if (goPublishBean != null && goPublishBean.getIsReEdit() == 1) {
                //证明是二次编辑,参数已经改变了
                mBiz.getGoBean().setIsReEdit(0);
                // During a re-edit, the flag is reset first, so only the first reply keeps the
                // saved topic. If a saved topic id > 0 exists, it overwrites the reply's topic id
                // and name, and isVisible becomes false.
                if (goPublishBean.getGroupInfo() != null && groupSign.getTopicBasicInfo() != null
                        && goPublishBean.getGroupInfo().getTopicId() > 0L) {
                    groupSign.getTopicBasicInfo().setId(goPublishBean.getGroupInfo().getTopicId());
                    groupSign.getTopicBasicInfo().setName(goPublishBean.getGroupInfo().getTopicName());
                    isVisible = false;
                }
            }

            //更新话题
            mBiz.getScheduler().notifyUpdateTopicBar(groupSign.getTopicBasicInfo()
                    , groupSign.getTopicCount(), isVisible);
        }
    }

    @Override
    public void onGroupSignErr(int errcode, String msg) {
        // Error code -1 shows the generic network error string. Any other code shows the server
        // message.
        if (errcode == -1) {
            //网络异常
            ToastUtil.showShortToast(R.string.network_error);
            return;
        }
        ToastUtil.showShortToast(msg);
    }

}
