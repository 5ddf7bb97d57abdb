/*
 * Holds, in static fields shared by the whole process, the media picked in the album, the media
 * shown on the publish page, the compression sizes and the type of the current pick. The singleton
 * only gives access, and every instance method reads or writes the same statics. The converters
 * move between AlbumFile and MediaInfoBean. They keep the AlbumFile inside each bean so it can be
 * recovered later. clear() resets the lists and the type but keeps the size settings.
 */
package com.netease.vopen.publish.media.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.vopen.feature.album.AlbumChoiceListener;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.util.AlbumFileUtils;
import com.netease.vopen.feature.newcom.bean.PubImageInfo;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.util.CollectionUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存多媒体
 */

public class MediaCache {

    private static final String URI_PRE="content://";

    /**
     * Created lazily in getInstance and holds no state of its own, since all data lives in the
     * static fields.
     */
    private static MediaCache sInstance;
    private static List<MediaInfoBean> sSelectedMediaInfos = new ArrayList<>();//已选择的的媒体文件
    private static  List<MediaInfoBean> sPublishMediaInfos = new ArrayList<>();//已经显示在发布页面的媒体文件
    /**
     * Never reassigned, so the size setters below change this one object, and every reader of
     * getAlbumMRConfig sees the change.
     */
    private static AlbumChoiceListener sConfig = new AlbumChoiceListener();//媒体文件压缩尺寸配置
    private static int sSelectType = MediaConfig.SELECT_TYPE_NONE;//已选择多媒体文件的类型

    private MediaCache() {
    }

    /**
     * synchronized makes concurrent first callers create only one instance; later calls return
     * that same object.
     */
    public static synchronized MediaCache getInstance() {
        if (sInstance == null) {
            sInstance = new MediaCache();
        }
        return sInstance;
    }


    /**
     * 返回已显示在发布页面的媒体文件
     * @return
     */
    public List<MediaInfoBean> getPublishMediaInfos() {
        // Returns the live shared list, not a copy, so changes made through it change the cache.
        return sPublishMediaInfos;
    }

    /**
     * 保存已显示在发布页面的媒体文件
     * @param infos
     */
    public void setPublishMediaInfos(List<MediaInfoBean> infos) {
        // Clears and refills the existing list instead of replacing it. References obtained
        // earlier from getPublishMediaInfos stay valid and see the new contents. The elements are
        // copied by reference.
        sPublishMediaInfos.clear();
        sPublishMediaInfos.addAll(infos);
    }

    /**
     * 返回已选择的媒体文件
     * @return
     */
    public  List<MediaInfoBean> getSelectedMediaInfos() {
        return sSelectedMediaInfos;
    }

    /**
     * 保存选择的媒体文件
     * @param sSelectedMediaInfos
     */
    public void setSelectedMediaInfos(List<MediaInfoBean> sSelectedMediaInfos) {

        // The parameter hides the static field of the same name, so the class prefix is needed to
        // reach the cache; without it the argument list would be cleared and then refilled from
        // itself.
        MediaCache.sSelectedMediaInfos.clear();
        MediaCache.sSelectedMediaInfos.addAll(sSelectedMediaInfos);
    }

    /**
     * 保存图片按什么规格压缩
     * @param width
     * @param height
     */
    public void saveAlbumImgConfig(int width, int height) {
        // Values are stored as given; MediaUtil treats a width or height of 0 or less as not
        // configured and then loads nothing.
        sConfig.setImgWidth(width);
        sConfig.setImgHeight(height);
    }

    /**
     * 保存横向视频按什么规格压缩
     * @param width
     * @param height
     */
    public void saveAlbumVideoConfig(int width, int height) {
        sConfig.setVideoWidth(width);
        sConfig.setVideoHeight(height);
    }

    /**
     * 保存纵向视频按什么规格压缩
     * @param width
     * @param height
     */
    public void saveAlbumPorVideoConfig(int width, int height) {
        sConfig.setPorVideoWidth(width);
        sConfig.setPorVideoHeight(height);
    }

    /**
     * 返回压缩选项
     * @return
     */
    public AlbumChoiceListener getAlbumMRConfig() {
        return sConfig;
    }

    /**
     * 清除选项
     */
    public void clear() {
        sSelectedMediaInfos.clear();
        sPublishMediaInfos.clear();
        // The compression sizes in sConfig are left as they were.
        sSelectType =MediaConfig.SELECT_TYPE_NONE;

    }

    /**
     * 更新选中多媒体文件的类型
     * @param selectedList
     */
    public void updateSelectType(List<MediaInfoBean> selectedList){
        // Only the first element decides the type, so a mixed list takes the type of its first
        // entry. A first entry that is neither "image" nor "video" leaves the previous type
        // unchanged.
        if (AlbumFileUtils.isNotEmpty(selectedList)) {
            if (TextUtils.equals("image", selectedList.get(0).getMediaType())) {
                MediaCache.getInstance().setSelectType(MediaConfig.SELECT_TYPE_IMAGE);
            } else if (TextUtils.equals("video", selectedList.get(0).getMediaType())) {
                MediaCache.getInstance().setSelectType(MediaConfig.SELECT_TYPE_VEDIO);
            }
        } else {
            MediaCache.getInstance().setSelectType(MediaConfig.SELECT_TYPE_NONE);
        }
    }

    public int getSelectType() {
        return sSelectType;
    }

    public void setSelectType(int mSelectType) {
        MediaCache.sSelectType = mSelectType;
    }


    /**
     * 转为基础类型list
     * @param mediaInfos
     * @return
     */
    public ArrayList<AlbumFile> convert2BaseMedias(List<MediaInfoBean> mediaInfos){
        ArrayList<AlbumFile> albumFiles = new ArrayList<>();
        // Empty input, as CollectionUtils2 judges it, gives a new empty list rather than null.
        if(CollectionUtils2.isEmpty(mediaInfos)){
            return albumFiles;
        }
        for (MediaInfoBean mediaInfo: mediaInfos){
            // Each bean contributes the AlbumFile it carries, so the result keeps the input's
            // order and size.
            albumFiles.add(mediaInfo.getAlbumFile());
        }
        return albumFiles;
    }

    /**
     * 转为业务bean类型list
     * @param albumFiles
     * @return
     */
    public List<MediaInfoBean> convert2ReaderMedias(List<AlbumFile> albumFiles){
        List<MediaInfoBean> mediaInfos = new ArrayList<>();
        if(CollectionUtils2.isEmpty(albumFiles)){
            return mediaInfos;
        }

        for (AlbumFile mediaFile: albumFiles){
            // A null element becomes a null entry, because convert2MediaInfo returns null for it.
            mediaInfos.add(convert2MediaInfo(mediaFile));
        }
        return mediaInfos;
    }

    /**
     * 转化为基础bean
     * @param pubImageInfo
     * @return
     */
    public MediaInfoBean convert2MediaInfo(PubImageInfo pubImageInfo) {
        if (pubImageInfo == null) {
            return null;
        }
        // Media and cover point to the same file uri, and the duration is 0. No size,
        // dimensions or album file are set.
        MediaInfoBean mediaInfoBean = new MediaInfoBean();
        mediaInfoBean.setFilePath(pubImageInfo.imagePath);//os file path
        mediaInfoBean.setMediaUri(Uri.fromFile(new File(pubImageInfo.imagePath)));
        mediaInfoBean.setCoverUri(Uri.fromFile(new File(pubImageInfo.imagePath)));//封面
        // Selection is forced to true here rather than read from the source.
        mediaInfoBean.setMediaType("image");
        mediaInfoBean.setMediaDuration(0L);
        mediaInfoBean.setSelected(true);
        return mediaInfoBean;
    }

    /**
     * 转化为base bean
     * @param albumFile
     * @return
     */
    public MediaInfoBean convert2MediaInfo(AlbumFile albumFile) {
        if (albumFile == null) {
            return null;
        }
        MediaInfoBean mediaInfoBean = new MediaInfoBean();
        mediaInfoBean.setMediaUri(albumFile.getPathUri());
        mediaInfoBean.setFilePath(albumFile.getFilePath());
        // Media type code 1 means image, and every other code is treated as video; for example
        // code 3 gives "video", with the thumbnail as cover.
        mediaInfoBean.setMediaType((albumFile.getMediaType()==1)?"image":"video");
        Uri cover = albumFile.getMediaType()==1?albumFile.getPathUri():albumFile.getThumbPathUri();
        // Falls back to the file's own uri when a video has no thumbnail, so the cover is null
        // only if getPathUri is.
        mediaInfoBean.setCoverUri(cover == null ? albumFile.getPathUri() : cover);//封面
        mediaInfoBean.setMediaDuration(albumFile.getDuration());
        mediaInfoBean.setSelected(albumFile.isChecked());
        mediaInfoBean.setMediaSize(albumFile.getSize());
        // Images and videos keep their sizes in different AlbumFile fields, so the same type test
        // picks which pair to copy.
        if (albumFile.getMediaType()==1) {
            mediaInfoBean.setMediaWidth(albumFile.getWidth());
            mediaInfoBean.setMediaHeight(albumFile.getHeight());
        } else {
            mediaInfoBean.setMediaWidth(albumFile.getVideoWidth());
            mediaInfoBean.setMediaHeight(albumFile.getVideoHeight());
        }
        // Keeps the source object so convert2BaseMedias can return it and MediaUtil.isLongVideo
        // can read the video size from it.
        mediaInfoBean.setAlbumFile(albumFile);
        return mediaInfoBean;
    }



}
