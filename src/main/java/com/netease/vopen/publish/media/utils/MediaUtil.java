/*
 * Loads the thumbnail of a picked image or video into a Fresco view, resized to the compression
 * sizes stored in MediaCache. Images use their own uri and the image size. Videos use their cover
 * and either the portrait or the landscape video size, chosen by the shape of the attached
 * AlbumFile. Nothing is loaded when the matching width or height is not positive.
 */
package com.netease.vopen.publish.media.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.feature.album.AlbumChoiceListener;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.util.image.ImageLoader;

/**
 * 多媒体文件工具类
 */

public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * 加载媒体resource的封面或者本身
     */
    public static void loadMediaCover(SimpleDraweeView simpleDraweeView, MediaInfoBean mediaInfoBean, boolean loadOriginal) {
        if (mediaInfoBean == null || simpleDraweeView == null) {
            return;
        }
        Uri mMediaURI = null;
        // True for videos only; it makes getMediaWidth and getMediaHeight pick a video size
        // instead of the image size.
        boolean isLongPicture = false;
        //是图片
        if (TextUtils.equals("image", mediaInfoBean.getMediaType())) {
            mMediaURI = mediaInfoBean.getMediaUri();
        } else if (TextUtils.equals("video", mediaInfoBean.getMediaType())) {
            //是视频
            mMediaURI = mediaInfoBean.getCoverUri();
            // A video with no cover falls back to loading its media uri.
            if (mMediaURI == null) {
                mMediaURI = mediaInfoBean.getMediaUri();
            }
            isLongPicture = true;
        }
        // Reached for types other than image and video, or when the chosen uri is null; the view
        // is then left untouched.
        if (mMediaURI == null) {
            return;
        }

        // Example: video size 640x360, portrait size 360x640 and an AlbumFile of 720x1280 give
        // ResizeOptions(360, 640); if the portrait width were 0, nothing would load.
        if(checkConfigValid(mediaInfoBean,isLongPicture)) {
            ImageLoader.loadImage(mMediaURI.toString(), simpleDraweeView,
                    new ResizeOptions(getMediaWidth(mediaInfoBean,isLongPicture), getMediaHeight(mediaInfoBean,isLongPicture)));
        }

    }

    /**
     * 判断配置是否有效
     * @param mediaInfoBean
     * @param isLongPicture
     * @return
     */
    private static boolean checkConfigValid(MediaInfoBean mediaInfoBean,boolean isLongPicture) {
        return (getMediaWidth(mediaInfoBean,isLongPicture) > 0 && getMediaHeight(mediaInfoBean,isLongPicture) > 0);
    }

    private static int getMediaWidth(MediaInfoBean mediaInfoBean,boolean isLongPicture) {
        AlbumChoiceListener config = MediaCache.getInstance().getAlbumMRConfig();
        if (null==config) {
            return 0;
        }
        if (!isLongPicture){
            return config.getImgWidth();
        } else {
            return isLongVideo(mediaInfoBean)?config.getPorVideoWidth():config.getVideoWidth();
        }

    }

    private static int getMediaHeight(MediaInfoBean mediaInfoBean,boolean isLongPicture) {
        AlbumChoiceListener config = MediaCache.getInstance().getAlbumMRConfig();
        if (null==config) {
            return 0;
        }
        if (!isLongPicture) {
            return config.getImgHeight();
        } else {
            return isLongVideo(mediaInfoBean)?config.getPorVideoHeight():config.getVideoHeight();
        }
    }

    /**
     * 视频是否为竖向视频，即视频宽度小于高度
     * @param mediaInfoBean
     * @return
     */
    private static boolean isLongVideo(MediaInfoBean mediaInfoBean){
        AlbumFile albumFile = mediaInfoBean.getAlbumFile();
        // The width must be positive. For example, 1080x1920 is portrait, while 1920x1080 and
        // 0x100 are not. A bean with no AlbumFile counts as landscape.
        return albumFile!=null && albumFile.getVideoWidth()>0 && (albumFile.getVideoWidth() < albumFile.getVideoHeight());
    }

}
