/*
 * Fetches comment data for one board id and document id pair over the network and hands each
 * result to a presenter listener. Call setData first, since it sets the ids and clears the lists.
 * The load methods then format a request URL and start a request tagged with a request code, and
 * networkCallBack routes each response by that code. The latest-comment list lives across pages: a
 * refresh replaces it, and load-more appends to it and uses its size as the next offset. Hot
 * comments go straight to the listener without being stored here.
 */
package com.netease.vopen.feature.cmt.ncmt.m;

import android.os.Bundle;

import com.netease.vopen.feature.cmt.ncmt.CmtBean;
import com.netease.vopen.feature.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.feature.cmt.ncmt.p.CmtPrecenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论数据模型，负责请求最新评论、热门评论、点赞和评论数
 * 
 */
public class CmtModle implements NetworkCallback {

    /**
     * Page size for latest comments: it is the limit sent with each request and the threshold for
     * reporting that more pages exist.
     */
    public static final int LOAD_COMMENT_NUMBER = 20;
    /**
     * Request codes tag each request when it is started or cancelled, and networkCallBack switches
     * on them to route the response.
     */
    public static final int REQUEST_NEW_REFRESH_POST = 1;
    public static final int REQUEST_NEW_MORE_POST = 2;
    public static final int REQUEST_HOT_POST = 3;
    public static final int REQUEST_UP = 4;
    public static final int REQUEST_COUNT = 5;

    // 评论文档id和版块id
    private String docId = null;
    private String boradId = null;
    // 最新评论列表
    private List<Map<String, CmtItemBean>> lastPosts = new ArrayList<Map<String, CmtItemBean>>();

    // 最热评论列表
    private List<Map<String, CmtItemBean>> hotPosts = new ArrayList<Map<String, CmtItemBean>>();

    private CmtPrecenter.CmtListsner pListener = null;

    public CmtModle(CmtPrecenter.CmtListsner pListener) {
        this.pListener = pListener;
    }

    /**
     * Clears both lists so a new document never appends to the previous document's pages. It must
     * run before any load, because the URLs are formatted from these ids and a null id would be
     * formatted as the text "null".
     */
    public void setData(String bId, String docId) {
        lastPosts.clear();
        hotPosts.clear();
        this.boradId = bId;
        this.docId = docId;
    }

    public void refreshLastCmt() {
        loadLastCmt(0, REQUEST_NEW_REFRESH_POST);
    }

    public void loadMoreLastCmt() {
        // The offset is the number of comments already held, so after one full page of 20 the next
        // request starts at offset 20.
        loadLastCmt(lastPosts.size(), REQUEST_NEW_MORE_POST);
    }

    /**
     * 加载最新评论
     * 
     * @param offset int 起始偏移量，即目前已加载的评论数
     * @param requestFlag int 请求码
     */
    private void loadLastCmt(int offset, int requestFlag) {
        // Cancels an earlier request with the same code, so a second refresh drops the first one
        // and only the newer response updates the list.
        NetworkManager.getInstance().cancelRequest(this, requestFlag);
        String URL_POST_ALL = "http://comment.api.163.com/api/json/post/list/new/normal/%s/%s/desc/%s/%s/%s/%s/%s";
        // The arguments are board id, document id, offset and page size, followed by three fixed
        // values.
        String url = String.format(URL_POST_ALL, boradId, docId, offset, LOAD_COMMENT_NUMBER, 100, 2, 2);
        NetworkManager.getInstance().startRequest(this, requestFlag, null, url, null);
    }

    public void loadHotCmt() {
        NetworkManager.getInstance().cancelRequest(this, REQUEST_HOT_POST);
        String POST_HOT_URL = "http://comment.api.163.com/api/json/post/list/new/hot/%s/%s/%s/%s/%s/%s/%s";
        // Hot comments always start at offset 0 with a limit of 10 and have no paging.
        String url = String.format(POST_HOT_URL, boradId, docId, 0, 10, 100, 2, 2);
        NetworkManager.getInstance().startRequest(this, REQUEST_HOT_POST, null, url, null);
    }

    /**
     * If pi contains ti, the target is pi alone; otherwise it is ti, "_" and pi joined, so pi
     * "abc" with ti "x" ends the URL with "x_abc". A referer header goes with the request, and its
     * response is ignored in networkCallBack.
     */
    public void upPost(String pi, String ti) {
        String url;
        final String HEADER_REFERER = "http://v.163.com";
        final String HEADER_REFERER_NAME = "referer";
        if (pi.contains(ti)) {
            url = String.format("%s%s%s%s", "http://comment.news.163.com/reply/upvote/", "video_bbs", "/", pi);
        } else {
            url = String.format("%s%s%s%s%s%s", "http://comment.news.163.com/reply/upvote/", "video_bbs", "/", ti, "_", pi);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put(HEADER_REFERER_NAME, HEADER_REFERER);

        NetworkManager.getInstance().startRequestWithHeaders(this, REQUEST_UP, null, url, null, map);
    }


    /**
     * 获得评论条数
     */
    public void getCmtCount() {
        String GET_CMT_COUNT = "http://comment.api.163.com/api/json/thread/total/%s/%s";
        String url = String.format(GET_CMT_COUNT, boradId, docId);
        // Earlier count requests are not cancelled, so repeated calls can each end in onCountSU.
        NetworkManager.getInstance().startRequest(this, REQUEST_COUNT, null, url, null);
    }

    @Override
    public void networkCallBack(int pRequestcode, Bundle pRequestArgs, NetResponse pResponse) {
        // Each comment branch requires HTTP 200 and a parsed body whose code is "1"; anything else
        // ends in that branch's error callback.
        int requestCode = pRequestcode;
        switch (requestCode) {
        // 最新刷新请求
            case REQUEST_NEW_REFRESH_POST:
                if (pResponse.status == 200) {
                    CmtBean cmtbean = pResponse.parseData(CmtBean.class);
                    if (cmtbean == null || !"1".equals(cmtbean.code)) {
                        pListener.onLastRefreshErr();
                        return;
                    }
                    // When the parsed posts are null, the previous list is kept and reported
                    // again.
                    if (cmtbean != null && cmtbean.getPosts() != null) {
                        lastPosts.clear();
                        lastPosts = cmtbean.getPosts();
                    }
                    // More pages are assumed when a full page arrived: 20 items gives true and 15
                    // gives false.
                    pListener.onLasRefreshSu(cmtbean, lastPosts, lastPosts.size() >= LOAD_COMMENT_NUMBER);
                } else {
                    pListener.onLastRefreshErr();
                }
                break;
            case REQUEST_NEW_MORE_POST:
                if (pResponse.status == 200) {
                    CmtBean cmtbean = pResponse.parseData(CmtBean.class);
                    if (cmtbean == null || !"1".equals(cmtbean.code)) {
                        pListener.onLastMoreErr();
                        return;
                    }
                    boolean moreCmt = false;
                    if (cmtbean != null && cmtbean.getPosts() != null) {
                        lastPosts.addAll(cmtbean.getPosts());
                        // The more flag is judged on this page's size, not on the grown total.
                        if (cmtbean.getPosts().size() >= LOAD_COMMENT_NUMBER) {
                            moreCmt = true;
                        }
                    }
                    pListener.onLasMoreSu(lastPosts, moreCmt);
                } else {
                    pListener.onLastMoreErr();
                }
                break;
            case REQUEST_HOT_POST:
                if (pResponse.status == 200) {
                    CmtBean cmtbean = pResponse.parseData(CmtBean.class);
                    if (cmtbean == null || !"1".equals(cmtbean.code)) {
                        pListener.onHotRefreshErr();
                        return;
                    }
                    // Missing or empty hot posts are reported as a new empty list, so the listener
                    // never gets null here.
                    if (cmtbean != null && cmtbean.getPosts() != null && cmtbean.getPosts().size() > 0) {
                        pListener.onHotRefreshSu(cmtbean, cmtbean.getPosts());
                    } else {
                        pListener.onHotRefreshSu(cmtbean, new ArrayList<Map<String, CmtItemBean>>());
                    }
                } else {
                    pListener.onHotRefreshErr();
                }
                break;
            case REQUEST_UP:
                // Upvote responses call no listener, so success and failure look the same to the
                // view.
                break;
            case REQUEST_COUNT:
                // A non-200 count response sends nothing, and a 200 response passes the parse
                // result on as it is, which DetailCmtView.setCmtCount treats as hidden when null.
                if (pResponse.status == 200) {
                    CmtCount cmtCount = pResponse.parseData(CmtCount.class);
                    pListener.onCountSU(cmtCount);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int pRequestcode) {

    }

    @Override
    public void onPreExecute(int pRequestcode) {

    }

    /**
     * Cancels every request this model started, whatever its code.
     */
    public void cancelNetAll() {
        NetworkManager.getInstance().cancelAll(this);
    }

}
