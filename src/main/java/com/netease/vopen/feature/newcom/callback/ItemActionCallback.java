package com.netease.vopen.feature.newcom.callback;

/**
 * Each action gets only the item position, so the receiver looks up the item itself.
 */
public interface ItemActionCallback {
    /**
     * 顶操作
     * @param pos item位置
     */
    void onItemLike(int pos);

    /**
     * 评论操作
     * @param pos item位置
     */
    void onItemComment(int pos);

    /**
     * 分享操作
     * @param pos item位置
     */
    void onItemShare(int pos);
}
