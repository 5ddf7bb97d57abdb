/*
 * A ListView adapter that shows a list of ItemBean entries as article blocks: title text, a
 * captioned picture, or body text. getItemViewType maps each bean's type to one of three row
 * kinds. getView then inflates or reuses the matching layout and keeps its views in an
 * ArticleHolder stored as the view tag. Picture rows load through Fresco using the holder's own
 * controller builder and a ProgressImageListener, which hides the row's progress bar once the
 * final image is set. setItems replaces the whole list and redraws, while viewMode, fixed at
 * construction, picks the caption view for picture rows.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.vopen.R;
import com.netease.vopen.beans.ItemBean;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.image.FrescoUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter2 extends BaseAdapter {

    private Context context = null;
    private List<ItemBean> items = new ArrayList();
    /**
     * Caption style for picture rows: 2 shows the intro view, and any other value shows the title
     * view.
     */
    private int viewMode = 1;
    private int imageMaxWidth = 0;

    public ArticleAdapter2(Context context, int viewMode) {
        this.context = context;
        this.viewMode = viewMode;
        // The screen width is capped at 800 px; for example, a 1080 px screen gives 800 and a 720
        // px screen gives 720.
        this.imageMaxWidth = Math.min(DeviceUtil.cachedScreenWidth, 800);
    }

    public int getCount() {
        // A null list, which setItems accepts, counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return this.getItemBean(position);
    }

    public ItemBean getItemBean(int position) {
        // There is no bounds check, so callers must pass positions below getCount.
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so no per-item id is available.
        return 0L;
    }

    public int getItemViewType(int position) {
        // Bean type 3 maps to 0 (title row) and type 2 maps to 1 (picture row); any other type, 1
        // included, stays 2 (content row). These values must stay below getViewTypeCount because
        // ListView uses them to index its recycle pools.
        byte type = 2;
        ItemBean itemBean = this.getItemBean(position);
        if (itemBean.getType() == 3) {
            type = 0;
        } else if (itemBean.getType() != 1 && itemBean.getType() == 2) {
            type = 1;
        }

        return type;
    }

    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType can return.
        return 3;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBean itemBean = this.getItemBean(position);
        ArticleAdapter2.ArticleHolder holder;
        switch (this.getItemViewType(position)) {
            case 0:
                // The layout is inflated and its views looked up only for a fresh view. A recycled
                // convertView comes from the same type pool, so the tag cast below matches.
                if (convertView == null) {
                    convertView = View.inflate(this.context, R.layout.article_img_title_layout, null);
                    holder = new ArticleAdapter2.ArticleHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.article_title);
                    convertView.setTag(holder);
                }

                holder = (ArticleAdapter2.ArticleHolder) convertView.getTag();
                holder.titleView.setText(itemBean.getContent());
                break;
            case 1:
                ArticleAdapter2.ArticleHolder picHolder;
                if (convertView == null) {
                    convertView = View.inflate(this.context, R.layout.article_img_pic_layout, null);
                    picHolder = new ArticleAdapter2.ArticleHolder();
                    picHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_view);
                    picHolder.picTitleView = (TextView) convertView.findViewById(R.id.pic_text_a_view);
                    picHolder.picIntroView = (TextView) convertView.findViewById(R.id.pic_text_i_view);
                    picHolder.progressBar = (LinearLayout) convertView.findViewById(R.id.progressbar);
                    picHolder.imageListener = new ArticleAdapter2.ProgressImageListener();
                    convertView.setTag(picHolder);
                }

                picHolder = (ArticleAdapter2.ArticleHolder) convertView.getTag();
                // Only one of the two caption views is visible at a time; the other is hidden so a
                // recycled row never shows both.
                if (this.viewMode == 2) {
                    picHolder.picTitleView.setVisibility(View.GONE);
                    picHolder.picIntroView.setVisibility(View.VISIBLE);
                    picHolder.picIntroView.setText(itemBean.getContent());
                } else {
                    picHolder.picIntroView.setVisibility(View.GONE);
                    picHolder.picTitleView.setVisibility(View.VISIBLE);
                    picHolder.picTitleView.setText(itemBean.getContent());
                }

                // The spinner is shown again on every bind because an earlier load may have hidden
                // it on this recycled row; the listener hides it when the new image arrives.
                picHolder.progressBar.setVisibility(View.VISIBLE);
                // The bean's scale sets the drawee's aspect ratio, so the row gets its height
                // before the image loads.
                picHolder.imageView.setAspectRatio(itemBean.getScale());
                picHolder.imageListener.setProgressView(picHolder.progressBar);
                picHolder.controllerBuilder.setControllerListener(picHolder.imageListener);
                picHolder.controllerBuilder.setUri(Uri.parse(FrescoUtil.resolveUrl(itemBean.getShowUrl())));
                // Passing the current controller as the old one lets Fresco reuse it when the row
                // is recycled.
                picHolder.controllerBuilder.setOldController(picHolder.imageView.getController());
                picHolder.imageView.setController(picHolder.controllerBuilder.build());
                break;
            case 2:
                if (convertView == null) {
                    convertView = View.inflate(this.context, R.layout.article_img_content_layout, null);
                    holder = new ArticleAdapter2.ArticleHolder();
                    holder.contentView = (TextView) convertView.findViewById(R.id.article_content);
                    convertView.setTag(holder);
                }

                holder = (ArticleAdapter2.ArticleHolder) convertView.getTag();
                holder.contentView.setText(itemBean.getContent());
        }

        return convertView;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Only the fields for the row's kind are filled; the rest stay null. Each holder creates its
     * own controller builder, so rows never share builder state.
     */
    public static class ArticleHolder {
        public TextView titleView = null;
        public TextView contentView = null;
        public TextView picTitleView = null;
        public TextView picIntroView = null;
        public SimpleDraweeView imageView = null;
        public LinearLayout progressBar = null;
        public PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        public ArticleAdapter2.ProgressImageListener imageListener = null;

        public ArticleHolder() {
        }
    }

    /**
     * A Fresco controller listener that hides the view set through setProgressView when the final
     * image is delivered.
     */
    public class ProgressImageListener extends BaseControllerListener {
        public LinearLayout progressView = null;

        public ProgressImageListener() {
        }

        public void setProgressView(LinearLayout progressView) {
            this.progressView = progressView;
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // Fresco hands the image info over as an Object; here it is cast to ImageInfo before
            // being passed on.
            this.onImageReady(id, (ImageInfo) imageInfo, animatable);
        }

        public void onImageReady(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            // The progress view may never have been set, so it is checked before hiding.
            if (this.progressView != null) {
                this.progressView.setVisibility(View.GONE);
            }

        }
    }
}
