/*
 * Static helpers, callable from Java, that put an image into a view: loadImage and setImageUrl
 * both pass the URL to ImageLoader.loadImage, and setImageResource sets a drawable resource
 * directly.
 */
package com.netease.vopen.common.image

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.util.image.ImageLoader

object ImageHelper {

    /**
     * 加载图片
     * @param url 图片的地址
     */
    @JvmStatic
    fun loadImage(simpleDraweeView: SimpleDraweeView, url: String?) {
        ImageLoader.loadImage(simpleDraweeView, url)
    }

    @JvmStatic
    fun setImageResource(imageView: ImageView, resourceId: Int) {
        imageView.setImageResource(resourceId)
    }

    @JvmStatic
    fun setImageUrl(simpleDraweeView: SimpleDraweeView, url: String?) {
        ImageLoader.loadImage(simpleDraweeView, url)
    }
}
