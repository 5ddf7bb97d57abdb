package com.netease.mint.platform.mvp.gallery.core;

import android.content.Intent;
import android.widget.GridView;

import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.mvp.gallery.album.AlbumInfo;

import java.util.List;

/**
 * The gallery screen and its presenter: albums scanned from the phone, shown in a grid, and the cropped
 * picture uploaded.
 */
public interface GalleryContract {
    interface View {
        void releasePresenter();

        /** The upload's answer; null where it failed. */
        void onUploadResult(NetFileInfo fileInfo);
    }

    interface Presenter {
        void setErrorCallback(ResultCallback<String> callback);

        void scanGallery();

        /** Shows the album's pictures in the grid (null: all pictures). */
        void showAlbum(GridView gridView, AlbumInfo album);

        List<AlbumInfo> getAlbums();

        Intent getCaptureIntent();

        void uploadFile(String path, UploadFileType type);

        void release();
    }
}
