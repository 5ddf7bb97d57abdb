/*
 * Working IPublishService. Opening the publish page runs a PubChain over interceptors, by default
 * a login check followed by the step that goes to the page. The intent builder refuses, with a
 * toast, while ReaderPublishManager still holds a publish. That busy state lives in the
 * ReaderPublishManager singleton, not in this class, and album requests pass straight through to
 * AlbumLauncher.
 */
package com.netease.vopen.publish.service;

import android.content.Context;
import android.content.Intent;

import com.netease.vopen.R;
import com.netease.vopen.feature.album.AlbumCallback;
import com.netease.vopen.feature.album.AlbumChoiceListener;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.AlbumLauncher;
import com.netease.vopen.publish.OpenPublishActivity;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.chain.PubInterceptor;
import com.netease.vopen.publish.interceptor.CheckLoginPublishInterceptor;
import com.netease.vopen.publish.interceptor.GoPublishInterceptor;
import com.netease.vopen.publish.interceptor.PubChain;
import com.netease.vopen.publish.upload.ReaderPublishManager;
import com.netease.vopen.publish.util.PublishUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishService implements IPublishService {

    @Override
    public boolean isPublishing() {
        return ReaderPublishManager.getInstance().hasPublish();
    }

    @Override
    public Intent getGotoPublishPageIntent(Context context, GoPublishBean param) {
        if (context == null) return null;

        // 判断当前是否正在上传
        if (isPublishing()) {
            PublishUtil.showToastShort(R.string.biz_publish_publishing);
            return null;
        }


        return OpenPublishActivity.getIntent(context, param);
    }

    @Override
    public void goPublishPage(Context context, GoPublishBean bean) {
        if (context == null) return;

        // Each call builds a fresh default list, so interceptor instances are never shared between
        // two navigations.
        goPublishPage(context, getNormalInterceptors(), bean);
    }


    @Override
    public void goPublishPage(Context context,List<PubInterceptor> interceptors, GoPublishBean param) {

        // A null context or null list silently does nothing; an empty list gives PubChain an
        // iterator with no elements.
        if (context != null && interceptors != null) {
            new PubChain().proceed(interceptors.iterator(), context, param);
        }
    }

    @Override
    public List<PubInterceptor> getNormalInterceptors() {
        List<PubInterceptor> list = new ArrayList<>();
        // The login check is added first, so it comes before GoPublishInterceptor in the iterator
        // given to PubChain.
        list.add(new CheckLoginPublishInterceptor());
        list.add(new GoPublishInterceptor());
        return list;
    }


    @Override
    public void gotoGalleryAlbum(Context context, ArrayList<AlbumFile> albumFileList, int selectedFileIndex, AlbumCallback delegate, AlbumCallback callback) {

        AlbumLauncher.gallery(context, albumFileList, selectedFileIndex, delegate, callback);
    }

    @Override
    public void gotoAlbumMultipleChoice(Context context, ArrayList<AlbumFile> albumFileList, AlbumCallback delegate, AlbumCallback callback, AlbumChoiceListener listener) {
        AlbumLauncher.multipleChoice(context, albumFileList, delegate, callback, listener);
    }
}
