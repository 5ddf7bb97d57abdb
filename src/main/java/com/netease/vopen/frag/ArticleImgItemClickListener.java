/*
 * Routes taps in the owning fragment's article list. A recommendation row opens the video detail
 * screen. An item that passes the type checks opens a picture viewer over the fragment's image URL
 * list. The listener reads the fragment's merged adapter, article type and image list, so all
 * three must be set before the list can be tapped.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.beans.ItemBean;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.video.free.VDetail;

class ArticleImgItemClickListener implements AdapterView.OnItemClickListener{

    final ArticleImgFragment fragment;

    ArticleImgItemClickListener(ArticleImgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 1 turns the list position into an adapter index and skips one leading row,
        // so tapping position 1 reads adapter item 0.
        Object object = fragment.mergeAdapter.getItem(position - 1);
        if (object != null) {
            if (object instanceof RecomendBean) {
                RecomendBean recomendBean = (RecomendBean) object;
                VDetail.startWithVideo(fragment.getActivity(), recomendBean.plid, recomendBean.rid);
            } else if (object instanceof ItemBean) {
                ItemBean itemBean = (ItemBean) object;
                if (fragment.articleType != 1 && itemBean.getType() == 2) {
                    // The viewer opens at the index of this item's URL in imageUrls; indexOf gives
                    // -1 when that URL is not in the list.
                    int index = fragment.imageUrls.indexOf(itemBean.getShowUrl());
                    PictureViewActivity.startPreviewList(fragment.getActivity(), index, fragment.imageUrls);
                }
            }
        }
    }
}
