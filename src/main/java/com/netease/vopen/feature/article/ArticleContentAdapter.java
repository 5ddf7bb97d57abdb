/*
 * Backs a list view that shows an article as a sequence of ItemBean rows, each drawn as a title, a
 * captioned picture or a body text row. getItemViewType maps each bean's type to one of three
 * layouts. getView inflates that layout only when no recycled view is given, and stores the found
 * views in a ViewHolder2 tag for reuse. Picture rows load through Fresco, and a per-holder
 * listener hides the row's progress layout once the final image is set. setItems swaps in a whole
 * new list and refreshes the view.
 */
package com.netease.vopen.feature.article;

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
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleContentAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Replaced as a whole by setItems and may become null that way, which getCount treats as an
     * empty list.
     */
    private List<ItemBean> items = new ArrayList();
    /**
     * Chooses which caption view picture rows use: 2 selects the alternate view, and any other
     * value, including the default 1, selects the standard one.
     */
    private int displayMode = 1;
    private int maxImageWidth = 0;

    @Override
    public Object getItem(int paramInt) {
        return getBean(paramInt);
    }

    public ArticleContentAdapter(Context context, int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
        // Screen width capped at 800; for example, a 1080-wide screen gives 800 and a 720-wide
        // screen gives 720.
        maxImageWidth = Math.min(DeviceUtil.screenWidth, 800);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public ItemBean getBean(int paramInt) {
        return items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return 0;
    }

    /**
     * Maps bean type to layout index: type 3 gives 0 (title), type 2 gives 1 (picture), and type 1
     * or any other value gives 2 (text), so an unknown type 5 renders as plain text.
     */
    @Override
    public int getItemViewType(int paramInt) {
        ItemBean bean = null;
        int result = 0;
        bean = getBean(paramInt);

        if (bean.getType() == 3) {
            result = 0;
        } else if (bean.getType() == 1) {
            result = 2;
        } else if (bean.getType() == 2) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * Must equal the number of distinct indices getItemViewType returns (0, 1, 2), so the list
     * hands each row a recycled view of its own layout only.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
        ViewHolder2 holder = null;
        ItemBean bean = getBean(paramInt);
        // ListView passes only a convertView of the same view type, which is why each case reads
        // its holder fields without checking which layout built the view.
        int viewType = getItemViewType(paramInt);
        switch (viewType) {
            case 0:
                // title
                if (convertView == null) {

                    convertView = View.inflate(context, R.layout.article_img_title_layout,
                            null);
                    holder = new ViewHolder2();
                    holder.titleView = (TextView) convertView.findViewById(R.id.article_title);
                    convertView.setTag(holder);

                }
                // The holder is read back from the tag for both fresh and recycled views, so the
                // binding below runs the same way in either case.
                holder = (ViewHolder2) convertView.getTag();

                holder.titleView.setText(bean.getContent());

                break;
            case 1:

                // pic
                if (convertView == null) {

                    convertView = View.inflate(context, R.layout.article_img_pic_layout,
                            null);

                    holder = new ViewHolder2();

                    holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_view);
                    holder.picTextAView = (TextView) convertView.findViewById(R.id.pic_text_a_view);
                    holder.picTextIView = (TextView) convertView.findViewById(R.id.pic_text_i_view);
                    holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progressbar);

                    // One listener per holder, kept across recycling and pointed at the row's
                    // progress layout again on each bind.
                    holder.imageListener = new ProgressHidingListener();

                    convertView.setTag(holder);

                }
                holder = (ViewHolder2) convertView.getTag();

                // display mode 2 shows the caption in the alternate text view
                if (displayMode == 2) {
                    holder.picTextAView.setVisibility(View.GONE);
                    holder.picTextIView.setVisibility(View.VISIBLE);
                    holder.picTextIView.setText(bean.getContent());
                } else {
                    holder.picTextIView.setVisibility(View.GONE);
                    holder.picTextAView.setVisibility(View.VISIBLE);
                    holder.picTextAView.setText(bean.getContent());
                }
                // Shown again on every bind because a recycled row may have had it hidden by the
                // listener for an earlier image.
                holder.progressLayout.setVisibility(View.VISIBLE);
                // Applies the bean's scale as the view's width-to-height ratio, so the row takes
                // its final size before the image arrives.
                holder.imageView.setAspectRatio(bean.getScale());
                holder.imageListener.setProgressBar(holder.progressLayout);
                holder.controllerBuilder.setControllerListener(holder.imageListener);
                holder.controllerBuilder.setUri(Uri.parse(bean.getShowUrl()));
                // Passing the current controller lets Fresco reuse it for the new URI rather than
                // building a fresh one for every bind.
                holder.controllerBuilder.setOldController(holder.imageView.getController());
                holder.imageView.setController(holder.controllerBuilder.build());
                break;

            case 2:

                // text
                if (convertView == null) {

                    convertView = View.inflate(context, R.layout.article_img_content_layout,
                            null);
                    holder = new ViewHolder2();

                    holder.contentView = (TextView) convertView
                            .findViewById(R.id.article_content);

                    convertView.setTag(holder);

                }
                holder = (ViewHolder2) convertView.getTag();

                holder.contentView.setText(bean.getContent());

                break;

        }

        return convertView;
    }

    public void setItems(List<ItemBean> paramList) {
        // Stores the caller's list itself, so later edits to that list appear only after another
        // notifyDataSetChanged.
        items = paramList;
        notifyDataSetChanged();
    }

    /**
     * Holds views for all three layouts; each row fills only the fields its own layout has and
     * leaves the rest null.
     */
    public static class ViewHolder2 {

        public TextView titleView, contentView;
        public TextView picTextAView, picTextIView;
        public SimpleDraweeView imageView;
        public LinearLayout progressLayout;

        public ViewHolder2() {
        }

        /**
         * Each holder gets its own builder, reused for every image that row loads.
         */
        public PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();

        public ProgressHidingListener imageListener;

    }

    /**
     * Non-static inner class, so each instance also keeps a reference to its adapter.
     */
    public class ProgressHidingListener extends BaseControllerListener {

        public LinearLayout progressBar = null;

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            hideProgress(id, (ImageInfo) imageInfo, animatable);
        }

        public void setProgressBar(LinearLayout progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Keeps the base listener behaviour, then hides the layout if one was set; before
         * setProgressBar is called, only the base call runs.
         */
        public void hideProgress(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
