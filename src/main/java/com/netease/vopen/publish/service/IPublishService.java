/*
 * Contract for the publish feature, looked up as a service. It reports whether an upload is
 * running and builds or opens the publish page, either through the default interceptor list or
 * through a list the caller supplies. It also opens the album picker in gallery mode or in
 * multiple-choice mode.
 */
package com.netease.vopen.publish.service;

import android.content.Context;
import android.content.Intent;

import com.netease.vopen.feature.album.AlbumCallback;
import com.netease.vopen.feature.album.AlbumChoiceListener;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.service.IService;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.chain.PubInterceptor;

import java.util.ArrayList;
import java.util.List;

public interface IPublishService extends IService {

    boolean isPublishing();

    //跳转到发布页
    Intent getGotoPublishPageIntent(Context context, GoPublishBean param);

    void goPublishPage(Context context,final GoPublishBean bean);

    /**
     * Lets a caller run its own interceptor list in place of the one getNormalInterceptors builds;
     * the order of the list is the order handed to the chain.
     */
    void goPublishPage(Context context,List<PubInterceptor> interceptors, GoPublishBean param);

    List<PubInterceptor> getNormalInterceptors();

    //跳转到相册
    void gotoGalleryAlbum(Context context, ArrayList<AlbumFile> albumFileList, int selectedFileIndex, AlbumCallback delegate, AlbumCallback callback);

    //跳转到相册多选
    void gotoAlbumMultipleChoice(Context context, ArrayList<AlbumFile> albumFileList, AlbumCallback delegate, AlbumCallback callback, AlbumChoiceListener listener);
}
