/*
 * Handles taps on the publish media grid by working on the shared lists in the MediaCache
 * singleton. Preview and add open album screens through the publish service, edit opens the image
 * editor, and delete removes an item from the publish list. Each album or editor result is
 * converted to MediaInfoBean, written back into the cache, reported to the view and then used to
 * reset the cache's select type. Every call to the view is guarded because the view reference may
 * be null.
 */
package com.netease.vopen.publish.media.gridview;

import bolts.Task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.netease.sdk.editor.EditorCallback;
import com.netease.vopen.feature.album.AlbumCallback;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.AlbumLauncher;
import com.netease.vopen.feature.album.util.AlbumFileUtils;
import com.netease.vopen.feature.album.util.DurationFormatter;
import com.netease.vopen.service.ServiceLocator;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.publish.media.utils.MediaCache;
import com.netease.vopen.publish.service.IPublishService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MediaPublishGridPresenter implements MediaPublishGridContract.IMediaPublishGridPresenter {
    private MediaPublishGridContract.IMediaPublishGridView mView;

    public MediaPublishGridPresenter(MediaPublishGridContract.IMediaPublishGridView view) {
        mView = view;
    }

    /**
     * 预览图片、视频
     *
     * @param position 点击位置
     */
    @Override
    public void onItemClick(Context context, int position) {
        // Nothing happens for a context that is not an Activity. Renumbering first carries the
        // current grid order into the beans handed to the gallery.
        if (context instanceof Activity) {
            sortPublishMediaInfos();
            List<MediaInfoBean> infos = MediaCache.getInstance().getPublishMediaInfos();
            // The gallery opens at the tapped position. The first callback receives the album
            // files kept after preview, and the second receives a string message.
            ServiceLocator
                    .instance(IPublishService.class)
                    .gotoGalleryAlbum(context, MediaCache.getInstance().convert2BaseMedias(infos),
                            position,
                            new AlbumCallback<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(ArrayList<AlbumFile> result) {
                                    // The converted result replaces both the selected list and the
                                    // publish list in the cache.
                                    List<MediaInfoBean> mediaInfoBeans = MediaCache.getInstance().convert2ReaderMedias(result);
                                    MediaCache.getInstance().setSelectedMediaInfos(mediaInfoBeans);
                                    MediaCache.getInstance().setPublishMediaInfos(mediaInfoBeans);
                                    // The flag is true when the returned list still has items.
                                    if (mView != null) {
                                        //预览并删除素材后，判断是否重新调整按钮的显隐状态
                                        mView.onMediaSelectFinished(!AlbumFileUtils.isEmpty(mediaInfoBeans));
                                    }

                                    //必须重置选中状态
                                    MediaCache.getInstance().updateSelectType(mediaInfoBeans);
                                }
                            }, new AlbumCallback<String>() {
                                @Override
                                public void onAction(String message) {
                                    // If a selection remains in the cache, the select type is set
                                    // back to 1.
                                    if (!AlbumFileUtils.isEmpty(MediaCache.getInstance().getSelectedMediaInfos()))
                                        MediaCache.getInstance().setSelectType(1);
                                }
                            });
        }
    }

    /**
     * 删除选中的媒体文件
     *
     * @param info 删除的媒体文件信息
     */
    @Override
    public void onDeleteClick(MediaInfoBean info) {
        // Running through UI_THREAD_EXECUTOR puts the removal on the main thread, where the view
        // can update the grid.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<MediaInfoBean> data = MediaCache.getInstance().getPublishMediaInfos();
                // The index is taken before removal because it is the row the view must drop.
                // indexOf and remove find the bean through MediaInfoBean.equals, so id, type and
                // URI must match.
                int index = data.indexOf(info);
                boolean hasRemoved = false;
                if (index >= 0) {
                    // The removed bean gets sort 0 so it no longer carries a position.
                    info.setSort(0);
                    hasRemoved = data.remove(info);
                }

                // When the last item goes, the select type is reset to 1 before the view is
                // notified, so the notifyItemRemoved call below passes type 1.
                if (hasRemoved && data.isEmpty()) {
                    MediaCache.getInstance().setSelectType(1);
                    if (mView != null)
                        mView.onMediaSelectFinished(true);
                }

                if (hasRemoved && mView != null) {
                    // For example, under type 2, deleting the fifth of nine items passes index 4
                    // and leaves eight in the list.
                    mView.notifyItemRemoved(index, MediaCache.getInstance().getSelectType());
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 添加图片、视频
     */
    @Override
    public void onAddClick(Context context) {
        // Works like the preview path but opens multiple-choice album selection with the cache's
        // album config, and both callbacks update the cache the same way.
        if (context instanceof Activity) {
            sortPublishMediaInfos();
            List<MediaInfoBean> infos = MediaCache.getInstance().getPublishMediaInfos();
            ServiceLocator
                    .instance(IPublishService.class)
                    .gotoAlbumMultipleChoice(context, MediaCache.getInstance().convert2BaseMedias(infos),
                            new AlbumCallback<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(ArrayList<AlbumFile> result) {
                                    List<MediaInfoBean> mediaInfoBeans = MediaCache.getInstance().convert2ReaderMedias(result);
                                    MediaCache.getInstance().setSelectedMediaInfos(mediaInfoBeans);
                                    MediaCache.getInstance().setPublishMediaInfos(mediaInfoBeans);
                                    if (mView != null)
                                        mView.onMediaSelectFinished(!AlbumFileUtils.isEmpty(mediaInfoBeans));
                                    //必须重置选中状态
                                    MediaCache.getInstance().updateSelectType(mediaInfoBeans);
                                }
                            }, new AlbumCallback<String>() {
                                @Override
                                public void onAction(String message) {
                                    if (!AlbumFileUtils.isEmpty(MediaCache.getInstance().getSelectedMediaInfos()))
                                        MediaCache.getInstance().setSelectType(1);
                                }
                            }, MediaCache.getInstance().getAlbumMRConfig());
        }
    }

    /**
     * 编辑图片
     */
    @Override
    public void onEditClick(final Context context, MediaInfoBean info, final int position) {
        if (context instanceof Activity) {
            // info must carry an AlbumFile with a file path. onFinish receives the edited bitmap,
            // and onCancel leaves everything unchanged.
            AlbumLauncher.edit(context, info.getAlbumFile().getFilePath(), new EditorCallback() {
                @Override
                public void onFinish(Bitmap bitmap) {
                    // The edit targets the selected list, not the publish list. The position is
                    // checked against that list before the bitmap is turned into an AlbumFile
                    // through a callback.
                    final List<MediaInfoBean> datas = MediaCache.getInstance().getSelectedMediaInfos();
                    if (position >= 0 && position < datas.size()) {
                        DurationFormatter.format(context, bitmap,
                                new AlbumCallback<AlbumFile>() {
                                    @Override
                                    public void onAction(AlbumFile result) {
                                        MediaInfoBean mediaInfoBean = MediaCache.getInstance().convert2MediaInfo(result);
                                        // The list read before formatting is changed in place at
                                        // the edited position and then stored as the publish list.
                                        datas.set(position, mediaInfoBean);
                                        MediaCache.getInstance().setPublishMediaInfos(datas);
                                        if (mView != null)
                                            mView.onMediaSelectFinished(!AlbumFileUtils.isEmpty(datas));
                                        //必须重置选中状态
                                        MediaCache.getInstance().updateSelectType(datas);
                                    }
                                });
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public boolean isVideoType() {
        // Select type 3 counts as video mode.
        return MediaCache.getInstance().getSelectType() == 3;
    }

    /**
     * 按当前顺序为元素设置排序序号
     */
    private void sortPublishMediaInfos() {
        List<MediaInfoBean> infos = MediaCache.getInstance().getPublishMediaInfos();
        // Sort numbers follow list order starting at 1; for example, three items get 1, 2 and 3.
        for (int i = 1; i <= infos.size(); i++) {
            infos.get(i - 1).setSort(i);
        }
    }
}
