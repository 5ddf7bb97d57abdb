/*
 * Publish flow for group posts. initViewZones builds six view areas. The scheduler gets five of
 * them, and getBizViews pairs all six with their layout containers. On publish, the group, signing
 * flag, text and any cached media are gathered into a ReaderPublishParam. That param then goes to
 * the media upload path or the plain upload path.
 */
package com.netease.vopen.publish.biz;

import android.widget.EditText;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.CourseInfo2;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.bean.Register;
import com.netease.vopen.publish.api.interfaces.IController;
import com.netease.vopen.publish.api.interfaces.IScheduler;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.publish.media.utils.MediaCache;
import com.netease.vopen.publish.upload.ReaderPublishManager;
import com.netease.vopen.publish.upload.bean.ReaderPublishParam;
import com.netease.vopen.publish.util.EditUtils;
import com.netease.vopen.publish.zone.CenterZone;
import com.netease.vopen.publish.zone.EnterZone;
import com.netease.vopen.publish.zone.GroupZone;
import com.netease.vopen.publish.zone.SignZone;
import com.netease.vopen.publish.zone.ToolZone;
import com.netease.vopen.publish.zone.TopicZone;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.NetworkUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * com.netease.vopen.publish.biz.GroupPubBiz
 */

public class GroupPubBiz extends BasePubBiz {
    /**
     * Zone fields stay null until initViewZones runs; the methods below dereference them.
     */
    private SignZone mSignZone;
    private GroupZone mGroupZone;
    private CenterZone mCenterZone;
    private ToolZone mToolZone;
    private EnterZone mEnterZone;
    private TopicZone mTopicZone;

    public GroupPubBiz(GoPublishBean goBean, IController controller) {
        super(goBean, controller);
    }

    /**
     * Must run before initScheduler and getBizViews, since both read these fields. Called earlier,
     * they would pass or register nulls.
     */
    @Override
    public void initViewZones() {
        //ViewZones
        mGroupZone = new GroupZone(this);
        mSignZone = new SignZone(this);
        mCenterZone = new CenterZone(this);
        mToolZone = new ToolZone(this);
        mEnterZone = new EnterZone(this);
        mTopicZone = new TopicZone(this);
    }

    @Override
    public IScheduler initScheduler() {
        // GroupZone is not handed to the scheduler, so no scheduler call can reach it.
        return new Scheduler(mSignZone, mCenterZone, mEnterZone, mToolZone, mTopicZone);
    }

    @Override
    public List<Register> getBizViews() {
        // Each Register ties a container view id to the zone whose view fills it.
        List<Register> viewRegisters = new ArrayList<>();
        viewRegisters.add(new Register(R.id.group_zone_container, mGroupZone));
        viewRegisters.add(new Register(R.id.sign_zone_container, mSignZone));
        viewRegisters.add(new Register(R.id.center_zone_container, mCenterZone));
        viewRegisters.add(new Register(R.id.tool_zone_container, mToolZone));
        viewRegisters.add(new Register(R.id.enter_zone_container, mEnterZone));
        viewRegisters.add(new Register(R.id.topic_zone_container, mTopicZone));
        return viewRegisters;
    }

    @Override
    public boolean isContentEmpty() {
        // Emptiness depends only on the center editor zone.
        return mCenterZone.isContentEmpty();
    }

    @Override
    public boolean recommendPublish() {
        // A recommended publish runs the same path as a normal publish.
        return publish();
    }

    @Override
    public void checkPublishStatus() {
    }

    @Override
    public EditText getEditText() {
        if (mCenterZone != null) {
            return mCenterZone.getEditView();
        }
        return null;
    }

    /**
     * Returns false only when there is no network connection. Otherwise it hands the param to the
     * upload manager and returns true right away, before the upload itself finishes.
     */
    private boolean publish() {
        if (!NetworkUtil2.isConnected()) {
            ToastUtil.showShortToast(R.string.network_error);
            return false;
        }
        String circleId = null;
        if (mGoBean.getGroupInfo() != null) {
            circleId = String.valueOf(mGoBean.getGroupInfo().getGroupId());
        }
        // The boolean sign state becomes an int flag: on gives 1, off gives 0.
        int sign = getScheduler().isSigning() ? 1 : 0;
        String content = EditUtils.getContent(mCenterZone.getContentEdit());

        // Media list and selection type come from the shared MediaCache singleton, not from this
        // page's bean; only the media branch uses them.
        List<MediaInfoBean> mediaInfoBeen = MediaCache.getInstance().getPublishMediaInfos();
        int mediaType = MediaCache.getInstance().getSelectType();
        // The media check goes through the scheduler, which asks CenterZone and answers false if
        // that zone is null.
        if (getScheduler().hasMedia()) {
            ReaderPublishParam param = new ReaderPublishParam()
                    .setBizzType(mGoBean.getBizzType())
                    .setFrom(mGoBean.getFrom())
                    .setContentText(content)
                    .setGroupInfo(mGoBean.getGroupInfo())
                    .setSigning(sign)
                    .setMediaInfos(mediaInfoBeen)
                    .setPubImageInfo(mGoBean.getCustomImageInfo())
                    .setSelectType(mediaType);
            ReaderPublishManager.getInstance().publishWithMedia(param);
        } else {
            // Course info is attached only to posts without media; media posts instead carry the
            // custom image info and media type.
            CourseInfo2 courseInfo = mGoBean.getCourseInfo();
            ReaderPublishParam param = new ReaderPublishParam()
                    .setBizzType(mGoBean.getBizzType())
                    .setFrom(mGoBean.getFrom())
                    .setContentText(content)
                    .setCourseInfo(courseInfo)
                    .setGroupInfo(mGoBean.getGroupInfo())
                    .setSigning(sign);
            ReaderPublishManager.getInstance().publishWithNormal(param);
        }
        return true;
    }
}
