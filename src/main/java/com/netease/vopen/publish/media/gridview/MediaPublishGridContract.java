/*
 * Pairs a public presenter interface with a package-private view interface for the publish media
 * grid. The view forwards taps to the presenter, and the presenter pushes list changes and the end
 * of a selection back to the view.
 */
package com.netease.vopen.publish.media.gridview;

import android.content.Context;

import com.netease.vopen.publish.media.bean.MediaInfoBean;

import java.util.List;

public class MediaPublishGridContract {
    public interface IMediaPublishGridPresenter {
        void onItemClick(Context context, int position);

        void onDeleteClick(MediaInfoBean info);

        void onAddClick(Context context);

        void onEditClick(Context context, MediaInfoBean info, int position);

        boolean isVideoType();
    }

    interface IMediaPublishGridView {
        MediaPublishGridAdapter createMediaPublishGridAdapter();

        List<MediaInfoBean> getPublishMediaInfos();

        void setPublishMediaInfos();

        void setDataAndNotify(List<MediaInfoBean> data, int selectType);

        void notifyItemRemoved(int position, int selectType);

        void onMediaSelectFinished(boolean empty);
    }
}
