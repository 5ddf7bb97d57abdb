/*
 * Sits between an IVCmtView and a VCmtModle. The view's requests go straight to the model, and
 * each model callback is relayed unchanged to the view. The model is created once in the
 * constructor and held for the presenter's life.
 */
package com.netease.vopen.cmt.vcmt.percenter;

import com.netease.vopen.cmt.vcmt.IVCmtView;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.cmt.vcmt.modle.VCmtModle;

import java.util.List;

public class VCmtPercenter
{
    // 数据模块
    private VCmtModle cmtModle = null;

    // 视图层
    private IVCmtView cmtView = null;

    public VCmtPercenter(IVCmtView view)
    {
        cmtView = view;
        // The relay adds no checks and no thread switching, so view methods run on whatever thread
        // the model's callbacks arrive on.
        cmtModle = new VCmtModle(new VCmtModle.OnVCmtListener()
        {

            @Override
            public void onGetCmtSu(List<VCmtBean> lsit, String cursor, boolean more)
            {
                cmtView.onGetCmtSu(lsit, cursor, more);
            }

            @Override
            public void onGetCmtErr(String msg)
            {
                cmtView.onGetCmtErr(msg);
            }

            @Override
            public void onSendCmtSu()
            {
                cmtView.onSendCmtSu();
            }

            @Override
            public void onSendCmtErr(String msg)
            {
                cmtView.onSendCmtErr(msg);
            }

            @Override
            public void onUpSu()
            {
                cmtView.onUpSu();
            }

            @Override
            public void onUpErr()
            {
                cmtView.onUpErr();
            }

        });
    }

    /**
     * 获取评论列表<br/>
     * 
     * @param contentId
     * @param cursor
     * @param num
     */
    public void getCmtList(int contentId, String cursor, int num)
    {
        cmtModle.getCmtList(contentId, cursor, num);
    }

    /**
     * 发表评论
     * 
     * @param contentId
     * @param content
     */
    public void sendCmt(int contentId, String content)
    {
        cmtModle.sendCmt(contentId, content);
    }

    /**
     * Passes commentId and opt through unchanged; the result arrives later as onUpSu or onUpErr on
     * the view.
     */
    public void up(int commentId, int opt)
    {
        cmtModle.up(commentId, opt);
    }

}
