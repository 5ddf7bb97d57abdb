/*
 * Callbacks that a chat room controller drives: room allocation, the chat list, the input box and
 * the loading, empty and error states.
 */
package com.netease.vopen.feature.article.mvp.view;

import com.netease.vopen.beans.ChatBean;

import java.util.List;

/**
 * 聊天室View接口 (the chat room a ChatroomManager drives)
 */
public interface IChatroomView {

    /**
     * The three MODE values name the room's states: allocating a room, newest comments and history
     * comments.
     */
    int MODE_ALLOCATE_ROOM = 1001;  //状态-分配聊天室
    int MODE_NEW_CHAT = 1002;       //状态-最新评论
    int MODE_HISTORY_CHAT = 1003;   //状态-历史评论
    /**
     * The TYPE values are the errorType argument of showErrorView.
     */
    int TYPE_NET_ERROR = 1;         //网络错误类型
    int TYPE_LOAD_ERROR = 2;        //加载错误类型
    int TYPE_FOOTER_LOAD_ERROR = 3; //底部加载错误类型

    void showAllocateRoomInfo(String tipInfo);

    /**
     * Receives the whole list along with a position and a total count.
     */
    void updateChatList(List<ChatBean> chatList, int nowPosition, int allCount);

    void setInputViewSendText(int position, boolean canSend);

    void clearInputViewContent();

    void hideInputView();

    void goToTopItem();

    void startLoginActivity();

    void showLoadingView(boolean isShow);

    void showErrorView(int errorType);

    void showNoDataView(boolean isShow);
}
