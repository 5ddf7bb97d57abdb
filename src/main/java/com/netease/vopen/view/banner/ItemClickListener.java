/*
 * Holds one page's pager position and item. On click it maps the position to a list index through
 * the banner and passes both to the item listener, if one is set.
 */
package com.netease.vopen.view.banner;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final FlyBanner.BannerAdapter adapter;
    final int position;
    final Object object;

    ItemClickListener(FlyBanner.BannerAdapter adapter, int position, Object object) {
        this.adapter = adapter;
        this.position = position;
        this.object = object;
    }

    @Override
    public void onClick(View v) {
        if(adapter.getBanner().onItemClickListener != null){
            adapter.getBanner().onItemClickListener.onItemClick(adapter.getBanner().getRealPosition(position), object);
        }
    }
}
