/*
 * Connects an ICmtView to a CmtModle. Calls from the view side are forwarded to the model, and the
 * model's results come back through a CmtListsner whose methods each pass the same arguments to
 * the matching view method. The presenter adds no logic of its own, so the order of calls and
 * their rules are those of the model.
 */
package com.netease.vopen.feature.cmt.ncmt.p;

import com.netease.vopen.feature.cmt.ncmt.CmtBean;
import com.netease.vopen.feature.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.feature.cmt.ncmt.m.CmtModle;
import com.netease.vopen.feature.cmt.ncmt.v.ICmtView;

import java.util.List;
import java.util.Map;

public class CmtPrecenter {

    public ICmtView view = null;
    private CmtModle cmtModle = null;
    private String boradId = null;
    private String docId = null;
    private CmtListsner cmtListsner = null;

    public CmtPrecenter(ICmtView view) {
        this.view = view;
        // The listener must exist before the model is built, because the model keeps the reference
        // it gets at construction. In the reverse order the model would hold null, and its first
        // callback would throw NullPointerException.
        initPrecenter();
        cmtModle = new CmtModle(cmtListsner);
    }

    private void initPrecenter() {
        cmtListsner = new CmtListsner() {
            @Override
            public void onLasRefreshSu(CmtBean cmtbean, List<Map<String, CmtItemBean>> lastPosts, boolean moreCmt) {
                view.onLastRefreshSu(cmtbean, lastPosts, moreCmt);
            }

            @Override
            public void onLastRefreshErr() {
                view.onLastRefreshErr();
            }

            @Override
            public void onLasMoreSu(List<Map<String, CmtItemBean>> lastPosts, boolean moreCmt) {
                view.onLastMoreSu(lastPosts, moreCmt);
            }

            @Override
            public void onLastMoreErr() {
                view.onLastMoreErr();
            }

            @Override
            public void onHotRefreshSu(CmtBean cmtbean, List<Map<String, CmtItemBean>> hotPosts) {
                view.onHotRefreshSu(cmtbean, hotPosts);
            }

            @Override
            public void onHotRefreshErr() {
                view.onHotRefreshErr();
            }

            @Override
            public void onCountSU(CmtCount count) {
                view.onCountSU(count);
            }
        };
    }

    /**
     * Call this before any load: the model resets its lists here and takes the ids its request
     * URLs are built from.
     */
    public void setData(String boradId, String docId) {
        this.boradId = boradId;
        this.docId = docId;
        cmtModle.setData(boradId, docId);
    }

    public void refreshLastCmt() {
        cmtModle.refreshLastCmt();
    }

    public void moreLastCmt() {
        cmtModle.loadMoreLastCmt();
    }

    public void refreshHotCmt() {
        cmtModle.loadHotCmt();
    }

    public void upPost(String pi, String ti) {
        cmtModle.upPost(pi, ti);
    }

    public void getCmtCount() {
        cmtModle.getCmtCount();
    }

    /**
     * Cancels every pending request the model started, so it belongs where the view is torn down.
     */
    public void destory() {
        cmtModle.cancelNetAll();
    }

    /**
     * The model-to-presenter contract. It mirrors ICmtView one method for one, and each method is
     * relayed unchanged by the anonymous class above.
     */
    public interface CmtListsner {
        public void onLasRefreshSu(CmtBean cmtbean, List<Map<String, CmtItemBean>> lastPosts, boolean moreCmt);

        public void onLastRefreshErr();

        public void onLasMoreSu(List<Map<String, CmtItemBean>> lastPosts, boolean moreCmt);

        public void onLastMoreErr();

        public void onHotRefreshSu(CmtBean cmtbean, List<Map<String, CmtItemBean>> hotPosts);

        public void onHotRefreshErr();

        public void onCountSU(CmtCount count);
    }
}
