/*
 * Connects an IStoreView to a StoreModel. Calls from the view pass straight to the model, and the
 * model's results come back through an anonymous StoreCallback that forwards them to the view.
 * Item changes are forwarded with isDir false and directory changes with isDir true. After
 * onDestroy, storeModel is null, so storeToFavorite and storeDirectory must not be called again.
 */
package com.netease.vopen.mvp.precenter;

import android.content.Context;

import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.mvp.modle.StoreModel;
import com.netease.vopen.mvp.view.IStoreView;

public class StorePresenter {

    public StorePresenter(IStoreView storeView) {
        this.storeView = storeView;
        storeModel = new StoreModel(new StoreCallback() {
            @Override
            public void onStoreStateChanged(boolean isStore) {
                // storeView is cleared in onDestroy, so every forward checks for null first.
                if (null != StorePresenter.this.storeView) {
                    StorePresenter.this.storeView.onStoreStatusChanged(isStore, false);
                }
            }

            @Override
            public void onStoreFailed(String msg) {
                if (null != StorePresenter.this.storeView) {
                    StorePresenter.this.storeView.onStoreFailed(msg);
                }
            }

            @Override
            public void onDirStoreStateChanged(boolean isStore) {
                if (null != StorePresenter.this.storeView) {
                    StorePresenter.this.storeView.onStoreStatusChanged(isStore, true);
                }
            }
        });
    }

    private StoreModel storeModel;
    private IStoreView storeView;

    /**
     * 收藏/取消收藏 audio
     *
     * @param bean bean
     */
    public void storeToFavorite(Context context, IMediaBean bean) {
        storeModel.storeToFavorite(context, bean);
    }

    /**
     * 收藏/取消收藏 目录
     *
     * @param bean bean
     */
    public void storeDirectory(IDetailBean bean) {
        storeModel.storeDiretory(bean);
    }

    /**
     * Destroys the model first so it unregisters from NetworkManager, then drops both references.
     */
    public void onDestroy() {
        if (null != storeModel) {
            storeModel.onDestroy();
        }
        storeModel = null;
        storeView = null;
    }

    /**
     * Contract the model reports through: item state changes, failures from either kind of
     * operation with a message for display, and directory state changes.
     */
    public interface StoreCallback {
        void onStoreStateChanged(boolean isStore);

        void onStoreFailed(String msg);

        void onDirStoreStateChanged(boolean isStore);
    }
}
