/*
 * Forwards favorite and directory store requests to a StoreModel and reports its results to an
 * IStoreView. The callback built in the constructor maps both kinds of state change onto one view
 * method, passing false as the second argument for a single item and true for a directory.
 */
package com.netease.vopen.feature.article.mvp.precenter;

import android.content.Context;

import com.netease.vopen.feature.article.mvp.modle.StoreModel;
import com.netease.vopen.mvp.view.IStoreView;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;

@Deprecated
public class StorePresenter {
    private IStoreView storeView;
    private StoreModel storeModel;

    public StorePresenter(IStoreView storeView) {
        this.storeView = storeView;
        StoreCallback callback = new StoreCallback() {
            @Override
            public void onStoreStateChanged(boolean ok) {
                // Each callback checks the view through StorePresenter.this, so results arriving
                // after onDestroy are dropped instead of reaching a released view.
                if (StorePresenter.this.storeView != null) {
                    StorePresenter.this.storeView.onStoreStatusChanged(ok, false);
                }
            }

            @Override
            public void onStoreFailed(String msg) {
                if (StorePresenter.this.storeView != null) {
                    StorePresenter.this.storeView.onStoreFailed(msg);
                }
            }

            @Override
            public void onDirStoreStateChanged(boolean ok) {
                if (StorePresenter.this.storeView != null) {
                    StorePresenter.this.storeView.onStoreStatusChanged(ok, true);
                }
            }
        };
        storeModel = new StoreModel(callback);
    }

    public void storeToFavorite(Context context, IMediaBean mediaBean) {
        storeModel.storeToFavorite(context, mediaBean);
    }

    public void storeDirectory(IDetailBean detailBean) {
        storeModel.storeDiretory(detailBean);
    }

    /**
     * Must be the last call on this presenter, since both the model and view references are set to
     * null here.
     */
    public void onDestroy() {
        if (storeModel != null) {
            storeModel.onDestroy();
        }
        storeModel = null;
        storeView = null;
    }


    public interface StoreCallback {
        void onStoreStateChanged(boolean ok);

        void onStoreFailed(String msg);

        void onDirStoreStateChanged(boolean ok);
    }
}
