/*
 * Connects a comment view to CmtModle. Calls from the view go through this object to the model.
 * The model's results come back through a CmtListsner that passes each callback to the view with
 * the same arguments. setData must be called before any load. destory cancels outstanding
 * requests.
 */
package com.netease.vopen.cmt.ncmt.p;

import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.m.CmtModle;
import com.netease.vopen.cmt.ncmt.v.ICmtView;

import java.util.List;
import java.util.Map;

public class CmtPrecenter {

    /**
     * Callbacks are delivered straight to this view, so it must stay set while requests are
     * pending.
     */
    public ICmtView view = null;
    private CmtModle cmtModle = null;
    private String boradId = null;
    private String docId = null;
    private CmtListsner cmtListsner = null;

    public CmtPrecenter(ICmtView iCmtView) {
        this.view = iCmtView;
        // The listener must exist before the model is built, because the model keeps the reference
        // it is given; reversing these lines would hand it null.
        initPrecenter();
        cmtModle = new CmtModle(cmtListsner);
    }

    private void initPrecenter(){
        cmtListsner = new CmtListsner() {
            @Override
            public void onLasRefreshSu(CmtBean cBean,
                                       List<Map<String, CmtItemBean>> lastPosts,
                                       boolean hasRefresh) {
                // hasRefresh is true when the refresh returned a full page of 20, so more pages
                // may exist.
                view.onLastRefreshSu(cBean, lastPosts, hasRefresh);
            }

            @Override
            public void onLastRefreshErr() {
                view.onLastRefreshErr();
            }

            @Override
            public void onLasMoreSu(List<Map<String, CmtItemBean>> lastPosts, boolean hasMore) {
                view.onLastMoreSu(lastPosts, hasMore);
            }

            @Override
            public void onLastMoreErr() {
                view.onLastMoreErr();
            }

            @Override
            public void onHotRefreshSu(CmtBean cBean,List<Map<String, CmtItemBean>> hotPosts) {
                view.onHotRefreshSu(cBean,hotPosts);
            }

            @Override
            public void onHotRefreshErr() {
                view.onHotRefreshErr();
            }

            @Override
            public void onCountSU(CmtCount cCount) {
                view.onCountSU(cCount);
            }
        };
    }

    /**
     * 外界给Precenter的接口主要是用于初始化数据
     * @param boardId
     * @param docId
     */
    public void setData(String boardId,String docId){
        this.boradId = boardId;
        this.docId = docId;
        // Besides storing the ids, this empties the model's newest list, so a new document starts
        // paging from zero.
        cmtModle.setData(boardId, docId);
    }

    public void refreshLastCmt(){
        cmtModle.refreshLastCmt();
    }

    public void moreLastCmt(){
        // The model uses its current list size as the offset, so refreshLastCmt should have
        // succeeded first.
        cmtModle.loadMoreLastCmt();
    }

    public void refreshHotCmt(){
        cmtModle.loadHotCmt();
    }

    public void upPost(String cmtId,String vid){
        cmtModle.upPost(cmtId, vid);
    }

    /**
     * 获取评论总数
     */
    public void getCmtCount(){
        cmtModle.getCmtCount();
    }

    public void destory(){
        // Call this when the view goes away, so that no pending response reaches it afterwards.
        cmtModle.cancelNetAll();
    }

    /**
     * Implemented here by the anonymous listener in initPrecenter; the model calls exactly one of
     * these methods per list or count response.
     */
    public interface CmtListsner{

        /**
         * 最新刷新成功
         * @param cBean
         * @param lastPosts
         * @param hasRefresh
         */
        void onLasRefreshSu(CmtBean cBean,List<Map<String, CmtItemBean>> lastPosts,boolean hasRefresh);
        /**
         * 最新刷新失败
         */
        void onLastRefreshErr();
        /**
         * 最新更多成功
         */
        void onLasMoreSu(List<Map<String, CmtItemBean>> lastPosts,boolean hasMore);
        /**
         * 最新更多失败
         */
        void onLastMoreErr();
        /**
         * 热门刷新成功
         * @param cBean
         * @param hotPosts
         */
        void onHotRefreshSu(CmtBean cBean,List<Map<String, CmtItemBean>> hotPosts);
        /**
         * 热门刷新失败
         */
        void onHotRefreshErr();

        /**
         * 评论数目成功
         * @param cmtCount
         */
        void onCountSU(CmtCount cmtCount);

    }

}
