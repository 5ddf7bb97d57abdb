/*
 * Loads the newest and hottest comments, sends upvotes and fetches the comment total for one
 * board/document pair over HTTP, and reports each result to a presenter listener. setData must run
 * first, because every URL is built from boradId and docId, and it also empties the cached newest
 * list. Each request goes through NetworkManager with an action code. networkCallBack switches on
 * that code, parses a CmtBean and treats a null bean or a code other than "1" as failure. The
 * newest list is kept here across pages: a refresh replaces it, a load-more appends to it, and its
 * size is the next offset.
 */
package com.netease.vopen.cmt.ncmt.m;

import android.os.Bundle;

import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.p.CmtPrecenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmtModle implements NetworkCallback{

    /**
     * 刷新更新
     */
    public static final int REQUEST_NEW_REFRESH_POST = 1;
    /**
     * 刷新更多更新
     */
    public static final int REQUEST_NEW_MORE_POST = 2;
    /**
     * 刷新热门更新
     */
    public static final int REQUEST_HOT_POST = 3;
    /**
     * 点赞
     */
    public static final int REQUEST_UP = 4;
    /**
     * 获取评论数
     */
    public static final int REQUEST_COUNT = 5;

    /**
     * Null until setData runs; String.format writes a null as the text "null", so a load before
     * setData puts "null" into the URL path.
     */
    private String docId = null;

    private String boradId = null;

    /**
     * 最新评论的集合需要自己存储维护
     */
    private List<Map<String, CmtItemBean>> lastPosts = new ArrayList<Map<String, CmtItemBean>>();
    /**
     * 热门评论的集合
     */
    private List<Map<String, CmtItemBean>> hotPosts = new ArrayList<Map<String, CmtItemBean>>();
    /**
     * 缺省加载的内容数目
     */
    public static final int LOAD_COMMENT_NUMBER = 20;

    /**
     * Every response is reported by calling this directly, so it must be set before any response
     * arrives.
     */
    private CmtPrecenter.CmtListsner pListener = null;

    public CmtModle(CmtPrecenter.CmtListsner pListener) {
        this.pListener = pListener;
    }

    /**
     * 给C层提供的接口主要用于初始化model数据
     * @param boradId
     * @param docId
     */
    public void setData(String boradId,String docId){
        // Emptying the list here makes the next loadMoreLastCmt start at offset 0 for the new
        // document.
        lastPosts.clear();
        hotPosts.clear();
        this.boradId = boradId;
        this.docId = docId;
    }

    public void refreshLastCmt(){
        loadLastCmt(0, REQUEST_NEW_REFRESH_POST);
    }

    public void loadMoreLastCmt(){
        // The offset is the number of items already held. After a full refresh of 20 and one full
        // page of 20, the next request asks from offset 40.
        loadLastCmt(lastPosts.size(), REQUEST_NEW_MORE_POST);
    }

    private void loadLastCmt(int offset,int action) {

        // Cancelling the same action first keeps only the newest refresh or page in flight.
        // Refresh and load-more use different codes, so one does not cancel the other.
        NetworkManager.getInstance().cancelRequest(this, action);
        // The placeholders are filled in order: board, document, offset, the page size of 20, then
        // three fixed values.
        String strUrl = String.format(
                "http://comment.api.163.com/api/json/post/list/new/normal/%s/%s/desc/%s/%s/%s/%s/%s",
                boradId, docId, offset, LOAD_COMMENT_NUMBER, 100, 2, 2);
        NetworkManager.getInstance().startRequest(this,
                action,
                null, strUrl, null);
    }

    public void loadHotCmt(){
        NetworkManager.getInstance().cancelRequest(this, REQUEST_HOT_POST);
        // Same layout as the newest-list URL, but always offset 0 and a count of 10, so hot
        // comments are never paged.
        String strUrl = String.format(
                "http://comment.api.163.com/api/json/post/list/new/hot/%s/%s/%s/%s/%s/%s/%s",
                boradId, docId, 0, 10, 100, 2, 2);
        NetworkManager.getInstance().startRequest(this,
                REQUEST_HOT_POST,
                null, strUrl, null);
    }

    public void upPost(String cmtId,String vid){
        String strUrl = null;
        // If cmtId already contains vid it is used as the last segment as-is; otherwise vid and
        // "_" are prefixed. With vid "V1", cmtId "55" gives ".../video_bbs/V1_55", and cmtId
        // "V1_55" gives the same path. A null vid makes contains throw.
        if(cmtId.contains(vid)){
            strUrl = String.format("%s%s%s%s"
                    ,"http://comment.news.163.com/reply/upvote/","video_bbs","/",cmtId);
        }else{
            strUrl = String.format("%s%s%s%s%s%s"
                    ,"http://comment.news.163.com/reply/upvote/","video_bbs","/",vid,"_",cmtId);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("referer", "http://v.163.com");
        // Upvotes are not cancelled first, so several can be in flight at once; their responses
        // match no case in networkCallBack.
        NetworkManager.getInstance().startRequestWithHeaders(this, REQUEST_UP, null, strUrl, null, headers);
    }

    public void getCmtCount(){
        // No error callback exists for the count: a non-200 response is dropped without telling
        // the listener.
        String strUrl = String.format(
                "http://comment.api.163.com/api/json/thread/total/%s/%s",
                boradId, docId);
        NetworkManager.getInstance().startRequest(this,
                REQUEST_COUNT,
                null, strUrl, null);
    }

    @Override
    public void onPreExecute(int requestType) {

    }

    @Override
    public void networkCallBack(int requestType, Bundle reqInfo, NetResponse response) {
        switch (requestType){
            case REQUEST_NEW_REFRESH_POST:
                switch (response.status) {
                    case HttpURLConnection.HTTP_OK:
                        CmtBean cBean = response.parseData(CmtBean.class);
                        // Success needs the exact string "1" in code; anything else reports an
                        // error and leaves lastPosts unchanged.
                        if(cBean == null || !"1".equals(cBean.code)){
                            pListener.onLastRefreshErr();
                            return;
                        }
                        // If the bean has no posts, lastPosts keeps its previous contents and
                        // those are reported as the refresh result.
                        if(cBean != null && cBean.getPosts() != null){
                            lastPosts.clear();
                            // lastPosts now refers to the list getPosts returned, and later
                            // load-more pages are appended to it.
                            lastPosts = cBean.getPosts();
                        }
                        // The flag tells whether another page may exist: 12 items gives false, 20
                        // gives true.
                        if(lastPosts.size() < LOAD_COMMENT_NUMBER){
                            pListener.onLasRefreshSu(cBean, lastPosts, false);
                        }else {
                            pListener.onLasRefreshSu(cBean, lastPosts, true);
                        }
                        break;
                    default:
                        pListener.onLastRefreshErr();
                        break;

                }
                break;
            case REQUEST_NEW_MORE_POST:
                switch (response.status) {
                    case HttpURLConnection.HTTP_OK:
                        CmtBean cBean = response.parseData(CmtBean.class);
                        if(cBean == null || !"1".equals(cBean.code)){
                            pListener.onLastMoreErr();
                            return;
                        }
                        boolean hasMore = false;
                        if(cBean != null && cBean.getPosts() != null){
                            // hasMore depends only on the size of this page. A page of 20 gives
                            // true, 7 gives false, and missing posts leave it false.
                            lastPosts.addAll(cBean.getPosts());
                            if( cBean.getPosts().size() < LOAD_COMMENT_NUMBER){
                                hasMore = false;
                            }else{
                                hasMore = true;
                            }
                        }
                        // The whole accumulated list is passed, not just the new page.
                        pListener.onLasMoreSu(lastPosts, hasMore);
                        break;
                    default:
                        pListener.onLastMoreErr();
                        break;
                }
                break;
            case REQUEST_HOT_POST:
                switch (response.status) {
                    case HttpURLConnection.HTTP_OK:
                        CmtBean cBean = response.parseData(CmtBean.class);
                        if(cBean == null || !"1".equals(cBean.code)){
                            pListener.onHotRefreshErr();
                            return;
                        }
                        // An empty or missing post list is replaced by a new empty list, so the
                        // listener never receives null posts.
                        if(cBean != null && cBean.getPosts() != null && cBean.getPosts().size() > 0){
                            pListener.onHotRefreshSu(cBean, cBean.getPosts());
                        }else {
                            pListener.onHotRefreshSu(cBean, new ArrayList<Map<String, CmtItemBean>>());
                        }
                        break;
                    default:
                        pListener.onHotRefreshErr();
                        break;
                }
                break;
            case REQUEST_COUNT:
                switch (response.status) {
                    case HttpURLConnection.HTTP_OK:
                        // Unlike the list cases there is no code or null check here, so whatever
                        // parseData returns is passed on.
                        CmtCount cCount = response.parseData(CmtCount.class);
                        pListener.onCountSU(cCount);
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestType) {

    }

    public void cancelNetAll(){
        // Cancels every request started with this callback, whatever its action code; the
        // presenter's destory uses it.
        NetworkManager.getInstance().cancelAllRequests(this);
    }
}
