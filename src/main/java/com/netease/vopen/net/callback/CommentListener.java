/*
 * Receives comment-related request outcomes from any thread and replays them as typed callbacks on
 * the thread whose Looper was current when the listener was created. notifyError and notifySuccess
 * post a message to the inner handler. handleMessage unpacks that message, and dispatchError or
 * dispatchSuccess then picks a callback by request type. Every callback here is empty, so a
 * subclass only receives the events it overrides. A request type that is not listed in a dispatch
 * switch reaches no callback and is dropped silently.
 */
package com.netease.vopen.net.callback;

import android.os.Handler;
import android.os.Message;

import com.netease.vopen.beans.CommentBuildingListInfo;
import com.netease.vopen.beans.CommentCount;
import com.netease.vopen.beans.OneWholeCommentBuildingInfo;
import com.netease.vopen.beans.PostCommentStatus;
import com.netease.vopen.beans.RecommAppInfo;
import com.netease.vopen.beans.UiEventTransport;

import java.util.List;

public class CommentListener {

    public void onPostCommentStatus(int commentIdUnsign, PostCommentStatus status) {
    }

    public void  onUiEvent(int commentIdUnsign, UiEventTransport uetOrig) {

    }


    public void onCommentStatusError(int commentIdUnsign, int errorCode, String errStr) {
    }

    public void onPostCommentError(int commentIdUnsign, int errorCode, String errStr) {
    }

    public void onRecommAppsLoaded(int commentIdUnsign, List<RecommAppInfo> apps) {
    }

    public void onRecommError(int commentIdUnsign, int errorCode, String errStr) {
    }

    public void onCommentListLoaded(int commentIdUnsign, CommentBuildingListInfo cbli) {
    }

    public void onCommentListError(int commentIdUnsign, int errorCode, String errStr) {
    }

    public void onCommentBuildingLoaded(int commentIdUnsign, CommentBuildingListInfo cbli) {
    }

    public void onCommentBuildingError(int commentIdUnsign, int errorCode, String errStr) {
    }

    public void onWholeCommentLoaded(int commentIdUnsign, OneWholeCommentBuildingInfo owcbi) {
    }

    public void onWholeCommentError(int commentIdUnsign, int errorCode, String errStr) {
    }

    public void onCommentCount(int commentIdUnsign, CommentCount cc) {
    }

    public void onCommentCountError(int commentIdUnsign, int errorCode, String errStr) {
    }

    /**
     * Receives the String payload on success of request type 21; onStringFailed gets type 22 and
     * onStringResult gets type 23. In each case what carries the comment id passed to
     * notifySuccess.
     */
    public void onStringLoaded(int what, String result) {
    }

    public void onStringFailed(int what, String result) {
    }

    public void onStringResult(int what, String result) {
    }

    public void onLikeError(int what, int errorCode, String errStr) {
    }

    public void onReplyError(int what, int errorCode, String errStr) {
    }

    public void onCommentDeleteError(int commentIdUnsign, int errorCode, String errStr) {
    }

    /**
     * Called on success of request type 24 with the comment id in measureUnsign. The payload
     * object is not passed on.
     */
    public void onComplete(int measureUnsign) {
    }

    /**
     *  封装handler 发送消息类型
     */


    private void dispatchError(int requestType, int commentIdUnsign, int errorCode, String errStr) {

        // Maps a request type to its error callback. Type 11 appears only in dispatchSuccess, so
        // an error reported for type 11 reaches no callback.
        switch (requestType) {
            case 19:
                onCommentStatusError(commentIdUnsign, errorCode, errStr);
                break;
            case 25:
                onRecommError(commentIdUnsign, errorCode, errStr);
                break;
            case 32:
                onCommentCountError(commentIdUnsign, errorCode, errStr);
                break;
            case 18:
                onWholeCommentError(commentIdUnsign, errorCode,errStr);
                break;
            case 17:
                onCommentBuildingError(commentIdUnsign, errorCode, errStr);
                break;
            case 16:
                onCommentListError(commentIdUnsign, errorCode, errStr);
                break;
            case 21:
                onPostCommentError(commentIdUnsign, errorCode, errStr);
                break;
            case 22:
                onLikeError(commentIdUnsign, errorCode, errStr);
                break;
            case 23:
                onReplyError(commentIdUnsign, errorCode, errStr);
                break;
            case 24:
                onCommentDeleteError(commentIdUnsign, errorCode, errStr);
                break;
        }

    }

    /**
     * Casts obj to the payload type that each request type carries. A payload of the wrong type
     * throws ClassCastException on the handler thread rather than at the notifySuccess call site.
     */
    private void dispatchSuccess(int requestType, int commentIdUnsign, Object obj) {

        switch (requestType) {
            case 19:
                onPostCommentStatus(commentIdUnsign, (PostCommentStatus)obj);
                break;
            case 25:
                onRecommAppsLoaded(commentIdUnsign, (List<RecommAppInfo>)obj);
                break;
            case 32:
                onCommentCount(commentIdUnsign, (CommentCount)obj);
                break;
            case 18:
                onWholeCommentLoaded(commentIdUnsign, (OneWholeCommentBuildingInfo)obj);
                break;
            case 17:
                onCommentBuildingLoaded(commentIdUnsign, (CommentBuildingListInfo)obj);
                break;
            case 16:
                onCommentListLoaded(commentIdUnsign, (CommentBuildingListInfo)obj);
                break;
            case 21:
                onStringLoaded(commentIdUnsign, (String)obj);
                break;
            case 22:
                onStringFailed(commentIdUnsign, (String)obj);
                break;
            case 23:
                onStringResult(commentIdUnsign, (String)obj);
                break;
            case 11:
                onUiEvent(commentIdUnsign, (UiEventTransport)obj);
                break;
            case 24:
                onComplete(commentIdUnsign);
                break;

        }

    }

    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case 1:
                    // A what of 1 is an error and 2 is a success. notifyError packs the error as
                    // Object[]{errStr, errorCode}, so index 1 is unboxed to the code and index 0
                    // is the message, in reverse of the parameter order.
                    dispatchError(message.arg1, message.arg2, (Integer)(((Object[])message.obj)[1]) ,(String)(((Object[])message.obj)[0]));

                    break;
                case 2:
                    dispatchSuccess(message.arg1, message.arg2, message.obj);
                    break;
                default:
                    break;
            }

            super.handleMessage(message);
        }
    }

    /**
     * Uses the no-argument Handler constructor, which binds to the constructing thread's Looper.
     * Creating a CommentListener on a thread without a Looper therefore throws, and every callback
     * runs on that thread.
     */
    Handler handler = new UiHandler();

    /**
     * Callable from a background thread: arg1 holds the request type, arg2 the comment id, and the
     * callback runs later on the handler's thread.
     */
    public void notifyError(int requestType, int commentIdUnsign, int errorCode, String errStr) {

        handler.obtainMessage(1,
                requestType, commentIdUnsign, new Object[]{errStr, errorCode}).sendToTarget();
    }

    public void notifySuccess(int requestType, int commentIdUnsign, Object obj) {

        handler.obtainMessage(2, requestType, commentIdUnsign,obj).sendToTarget();

    }

}
