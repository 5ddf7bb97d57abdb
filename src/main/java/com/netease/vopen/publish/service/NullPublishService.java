package com.netease.vopen.publish.service;

import android.content.Context;
import android.content.Intent;

import com.netease.vopen.feature.album.AlbumCallback;
import com.netease.vopen.feature.album.AlbumChoiceListener;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.chain.PubInterceptor;

import java.util.ArrayList;
import java.util.List;

public class NullPublishService implements IPublishService {
    @Override
    public boolean isPublishing() {
        // Returning false makes an absent publish feature look idle rather than busy, so busy
        // checks never block the caller.
        return false;
    }

    @Override
    public Intent getGotoPublishPageIntent(Context context, GoPublishBean param) {
        // no op
        return null;
    }

    @Override
    public void goPublishPage(Context context,GoPublishBean bean) {
        // no op
    }

    @Override
    public void goPublishPage(Context context, List<PubInterceptor> interceptors, GoPublishBean param) {

    }

    @Override
    public List<PubInterceptor> getNormalInterceptors() {
        // Null rather than an empty list, so code that iterates this result must null-check it
        // first.
        return null;
    }

    @Override
    public void gotoGalleryAlbum(Context context, ArrayList<AlbumFile> albumFileList, int selectedFileIndex, AlbumCallback delegate, AlbumCallback callback) {
        // no op

    }

    @Override
    public void gotoAlbumMultipleChoice(Context context, ArrayList<AlbumFile> albumFileList, AlbumCallback delegate, AlbumCallback callback, AlbumChoiceListener listener) {
        // no op

    }
}
