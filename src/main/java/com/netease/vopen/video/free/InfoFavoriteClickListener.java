/*
 * Toggles the favorite state of the current single video. Signed out, it changes the local
 * database, the bean's flag and the store icon immediately. Signed in, it hands off to the
 * fragment's request methods.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;

class InfoFavoriteClickListener implements View.OnClickListener {
    final InfoFragment fragment;

    InfoFavoriteClickListener(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        if (null != fragment.detailBean) {
            if (!VopenApp.isLoggedIn()) {
                // Adding also calls addStoreRequest with plid and mid, and passes 1 to
                // showStoreResult, where the collection favorite in InfoActionCallback passes 2.
                if (!fragment.videoBean.isIsStore()) {
                    DbUtils.collectVideo(fragment.getActivity(), fragment.videoBean);
                    fragment.videoBean.setIsStore(true);
                    fragment.updateStoreIcon(fragment.videoBean.isIsStore());
                    fragment.showStoreResult(1);
                    AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_favorite_click", null);
                    fragment.addStoreRequest(fragment.videoBean.plid, fragment.videoBean.mid);
                } else {
                    // Removal is keyed by mid alone and sends no request.
                    DbUtils.removeVideoCollect(fragment.getActivity(),
                            fragment.videoBean.getMid());
                    fragment.videoBean.setIsStore(false);
                    fragment.updateStoreIcon(fragment.videoBean.isIsStore());
                    ToastUtils.showShortToastRes(R.string.cancel_store_single_success);
                    AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_favoriteCancel_click", null);
                }
            } else {
                // Signed in, nothing is changed locally: an unstored video goes to
                // requestStoreState and a stored one goes to requestStoreCheck.
                if (!fragment.videoBean.isIsStore()) {
                    fragment.requestStoreState();
                } else {
                    fragment.requestStoreCheck();
                }
            }
        }
    }

}
