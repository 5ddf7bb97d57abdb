/*
 * Contract between chat-room logic and its screen. The logic tells the view when to show
 * allocation tips, update the list, toggle the input's send state, clear or hide input, scroll to
 * the top, open login, and show loading, error or empty states. Mode and error-type codes are
 * shared as interface constants.
 */
package com.netease.vopen.mvp.view;

import com.netease.vopen.beans.ChatBean;

import java.util.List;

/**
 * Project com.netease.vopen.mvp.view
 * Function 聊天室View接口
 */
public interface IChatroomView {

    public static final int MODE_ALLOCATE_ROOM = 1001;  //状态-分配聊天室
    /**
     * Interface fields are implicitly public static final, so this constant behaves exactly like
     * its neighbours despite the shorter declaration.
     */
    int MODE_NEW_CHAT = 1002;           //状态-最新评论
    public static final int MODE_HISTORY_CHAT = 1003;   //状态-历史评论
    /**
     * The TYPE_ codes are the values meant for showErrorView's errorType argument.
     */
    public static final int TYPE_NET_ERROR = 1;             //网络错误类型
    public static final int TYPE_LOAD_ERROR = 2;            //加载错误类型
    public static final int TYPE_FOOTER_LOAD_ERROR = 3;     //底部加载错误类型

    /**
     * 展示聊天室分配的信息提示
     */
    void showAllocateRoomInfo(String tipInfo);

    /**
     * 更新Adapter数据
     */
    void updateChatList(List<ChatBean> chatList, int nowPosition, int allCount);

    /**
     * 设置输入框发送为可发送或不可发送
     */
    void setInputViewSendText(int position, boolean canSend);

    /**
     * 清空输入框内容
     */

    void clearInputViewContent();

    /**
     * 隐藏键盘
     */
    void hideInputView();

    /**
     * 跳到顶部的ITEM
     */
    void goToTopItem();

    /**
     * 跳转至登录页面
     */
    void startLoginActivity();

    /**
     * Shows the loading view when isShow is true and hides it when false.
     */
    void showLoadingView(boolean isShow);

    /**
     * 展示错误View
     *
     * @param errorType 错误类型 1 网络错误 2 页面错误
     */
    void showErrorView(int errorType);

    /**
     * 展示（无数据暂无评论View）
     */
    void showNoDataView(boolean isShow);

}
