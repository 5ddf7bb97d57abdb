package com.netease.vopen.feature.newcom.callback;

/**
 * Each action gets only the item position, so the receiver looks up the item itself.
 */
public interface ItemActionCallback {
    /**
     * 分享操作
     * @param ideaId 想法id
     */
    void onItemAction(int ideaId);

    /**
     * 更多菜单
     * @param ideaId 想法id
     */
    void onItemMenu(int ideaId);

    /**
     * 顶操作
     * @param ideaId 想法id
     */
    void toggleZan(int ideaId);
}
