/*
 * Receives the result of an ad image load and, when a cached image arrives, shows its bitmap in
 * the image view of the row holder it was built with.
 */
package com.netease.vopen.adapter;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.image.CachedImage;

class AdImageCallback implements ResponseListener {

    final CourseListAdapter  outer;
    final CourseListAdapter.CourseViewHolder  holder;

    AdImageCallback (CourseListAdapter outer, CourseListAdapter.CourseViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }
    
    @Override
    public void onResponse(CachedImage arg0) {
        // A null result leaves the row's current image as it was.
        if (arg0 != null) {
            holder.image.setImageBitmap(arg0.bitmap);
        }
    }

}
