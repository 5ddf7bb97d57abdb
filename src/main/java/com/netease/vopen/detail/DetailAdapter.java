/*
 * Backs the course-detail list as a `ListView` adapter with up to seven row kinds. From the top,
 * rows go: course info, then the directory and related-subscription rows when present, then
 * comments, then a recommendation header, the recommended items and a footer. `getHeadCount` and
 * `getItemViewType` both derive that layout from the same state: the video count, whether a
 * subscription bean is set and whether recommendations exist. `getItem` maps a row back into the
 * recommend list. Row clicks are forwarded to one `OnActionListener`. None of the setters refresh
 * the list, so the caller must call `notifyDataSetChanged` after changing data.
 */
package com.netease.vopen.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.v.DetailCmtView;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.detail.view.DirView;
import com.netease.vopen.detail.view.InfoView;
import com.netease.vopen.detail.view.RelatedSubscibeView;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.date.DateFormatUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageCompressUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

/**
 * 功能 课程详情页Adapter
 *
 */
public class DetailAdapter extends BaseAdapter {
    /**
     * The type constants must stay within 0..6, because `getViewTypeCount` returns 7 and
     * `ListView` requires every returned type to be below that count.
     */
    public final static int VIEW_TYPE_TITLE = 0;

    /**
     * 目录收藏下载
     */
    public final static int VIEW_TYPE_DIR = 1;

    /**
     * 评论
     */
    public final static int VIEW_TYPE_COMMENT = 2;

    /**
     * 相关推荐
     */
    public final static int VIEW_TYPE_RECOMMEND = 3;

    /**
     * 推荐标题
     */
    public final static int VIEW_TYPE_RECOMMEND_TITLE = 4;

    /**
     * 推荐结尾
     */
    public final static int VIEW_TYPE_RECOMMEND_TAIL = 5;

    /**
     * 关联的订阅
     */
    public final static int VIEW_TYPE_RELATED_SUBSCIBE = 6;

    /**
     * Used only for recommend rows, which are inflated against the parent without attaching.
     */
    private LayoutInflater mInflater;

    /**
     * While this is null, `getCount` returns 0, so no other method runs. Every other method
     * dereferences it without a check.
     */
    private DetailBean detailBean = null;

    /**
     * Passed to `DirView` along with the download list on each bind.
     */
    private VideoBean currentVideo = null;

    /**
     * Both comment fields may still be null when the comment row is first bound; they are handed
     * to `DetailCmtView` as they are.
     */
    private CmtBean cmtBean = null;
    private CmtCount cmtCount = null;

    /**
     * A non-null value adds one row to `getHeadCount` and enables the related-subscription row.
     */
    private RelatedSubscribeBean subscibeBean = null;
    Activity mContext;

    /**
     * `width` and `height` are the size requested for recommend thumbnails, at a 2:1 ratio. For
     * example, a 1080 px wide screen requests 1080x540.
     */
    public DetailAdapter(Activity mContext) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        width = DensityUtil.getScreenWidth(this.mContext);
        height = width / 2;
    }

    @Override
    public int getCount() {
        // Total rows are the fixed head rows plus one per recommended item. For example, 3
        // recommendations with no directory and no subscription gives 4 + 3 = 7.
        return detailBean == null ? 0 : getHeadCount() + detailBean.getRecommendList().size();
    }

    /**
     * The result counts the header and footer of the recommend block, even though the footer sits
     * after the items. Example: more than one video, a subscription and recommendations give 2 + 1
     * + 2 + 1 = 6.
     */
    public int getHeadCount() {
        int sum = 2;// 简介、评论
        if (detailBean.getVideoList().size() > 1) {// 目录
            sum += 1;
        }
        if (detailBean.getRecommendList().size() > 0) {// 推荐
            sum += 2; // 推荐标题
        }
        if (subscibeBean != null) {//相关订阅
            sum += 1;
        }
        return sum;
    }

    @Override
    public ContentInfo getItem(int position) {
        ContentInfo contentInfo = null;
        if (getItemViewType(position) == VIEW_TYPE_RECOMMEND) {
            position = position - getHeadCount() + 1;
            return detailBean.getRecommendList().get(position);
        }
        return contentInfo;
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used to tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This matches the seven `VIEW_TYPE_` constants so that recycled views are only reused for
        // the same kind of row.
        return 7;
    }

//排布：简介  目录/订阅/评论 目录/订阅/评论  推荐
    @Override
    public int getItemViewType(int position) {
        // Position 1 falls back to the comment row when neither the directory nor the subscription
        // is shown. Positions 2 to 4 move down by one for each optional row present.
        int type = VIEW_TYPE_COMMENT;
        if (position == 0) {
            type = VIEW_TYPE_TITLE;
        } else if (position == 1) {
            if (showDir()) {
                type = VIEW_TYPE_DIR;
            } else if (showRelatedSubscibe()) {
                type = VIEW_TYPE_RELATED_SUBSCIBE;
            }
        } else if(position == 2){
            // With neither optional row, position 2 is the recommend header. It is only reached
            // when recommendations exist, because otherwise `getCount` is 2.
            if (showDir() && showRelatedSubscibe()) {
                type = VIEW_TYPE_RELATED_SUBSCIBE;
            } else if (showRelatedSubscibe() || showDir()){
                        type = VIEW_TYPE_COMMENT;
            } else {
                type = VIEW_TYPE_RECOMMEND_TITLE;
            }

        }else if (position == 3){
            if (showDir() && showRelatedSubscibe()) {
                type = VIEW_TYPE_COMMENT;
            } else if (showRelatedSubscibe() ||showDir()){
                type = VIEW_TYPE_RECOMMEND_TITLE;
            } else {
                type = VIEW_TYPE_RECOMMEND;
            }
        }else if(position == 4 && showDir() && showRelatedSubscibe()){
            type = VIEW_TYPE_RECOMMEND_TITLE;
        } else if (detailBean.getRecommendList().size() > 0 && position == getCount() - 1) {
            type = VIEW_TYPE_RECOMMEND_TAIL;
        } else {
            type = VIEW_TYPE_RECOMMEND;
        }
        return type;
    }

    /**
     * This uses the same `> 1` rule as `getHeadCount`, so a single-video course shows no directory
     * row.
     */
    private boolean showDir() {
        return detailBean.getVideoList().size() > 1;
    }

    private boolean showRelatedSubscibe() {
        return subscibeBean != null;
    }

    private int width;
    private int height;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casting `convertView` to a concrete row class relies on `ListView` handing back only
        // views recycled for the same type.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_TITLE: {
                InfoView infoView;
                if (convertView == null) {
                    infoView = (InfoView) InfoView.inflate(mContext, R.layout.detail_info_title_layout, null);
                } else {
                    infoView = (InfoView) convertView;
                }
                infoView.setInfo(detailBean.getTitle(), detailBean.getTags(), detailBean.getSchool(), detailBean.getDirector(),
                        detailBean.getDescription());
                return infoView;
            }
            case VIEW_TYPE_DIR: {
                DirView dirView;
                if (convertView == null) {
                    dirView = (DirView) DirView.inflate(mContext, R.layout.detail_info_dirall_layout, null);
                } else {
                    dirView = (DirView) convertView;
                }
                // Data and all three listeners are re-attached on every bind, because a recycled
                // `DirView` keeps whatever it was given before.
                dirView.setData(detailBean, currentVideo, downLoadInfoList, resetDirUI);
                dirView.setOnStoreAllListener(new DirView.OnStoreAllListener() {
                    @Override
                    public void onStoreAll() {
                        if (actionListener != null) {
                            actionListener.onStoreAllListener();
                        }
                    }
                });
                dirView.setOnChooseMoreListenr(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onToDirChooseListsner();
                        }
                    }
                });
                dirView.setOnChooseVideoListsner(new DirView.OnChooseVideoListsner() {

                    @Override
                    public void onChooseVideoListsner(VideoBean bean) {
                        if (actionListener != null) {
                            actionListener.onChooseVideoListener(bean);
                        }
                    }
                });
                return dirView;
            }
            case VIEW_TYPE_COMMENT: {
                DetailCmtView commentView;
                if (convertView == null) {
                    commentView = (DetailCmtView) DetailCmtView.inflate(mContext, R.layout.detail_cmt_layout, null);
                } else {
                    commentView = (DetailCmtView) convertView;
                }
                commentView.setOnActionListsner(new DetailCmtView.OnActionListener() {
                    @Override
                    public void onToCmtListsner() {
                        if (actionListener != null) {
                            actionListener.onToCmtPageListsner();
                        }
                    }

                    @Override
                    public void onCmtListener() {
                        if (actionListener != null) {
                            actionListener.onCmtListsener();
                        }
                    }

                    @Override
                    public void onReplayListener(String cmtId) {
                        if (actionListener != null) {
                            actionListener.onReplayListener(cmtId);
                        }
                    }

                    @Override
                    public void onUpListsner(CmtItemBean cmtBean, View view) {
                        // An up-vote is forwarded only if the comment is not already marked as
                        // up-voted.
                        if (actionListener != null && !cmtBean.isHasUp()) {
                            actionListener.onUpListener(cmtBean, view);
                        }
                    }
                });
                commentView.setData(cmtBean);
                commentView.setCmtCount(cmtCount);
                return commentView;
            }
            case VIEW_TYPE_RECOMMEND: {
                // Recommend rows keep their subviews in a `ViewHolder` stored as the view's tag,
                // which `bindView` reads back.
                if (convertView == null) {
                    convertView = newView(parent);
                }
                bindView(convertView, position);
                break;
            }
            case VIEW_TYPE_RECOMMEND_TITLE: {
                if (convertView == null) {
                    // The header and footer layouts have no data, so they are inflated once and
                    // reused unchanged.
                    convertView = View.inflate(mContext,
                            R.layout.detail_recommend_title, null);
                }
                break;
            }
            case VIEW_TYPE_RECOMMEND_TAIL: {
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.detail_recommend_tail, null);
                }
                break;
            }
            case VIEW_TYPE_RELATED_SUBSCIBE:
                RelatedSubscibeView relatedSubscibeView;
                if (convertView == null) {
                    relatedSubscibeView = (RelatedSubscibeView) RelatedSubscibeView.inflate(mContext, R.layout.related_subscibe_layout, null);
                } else {
                    relatedSubscibeView = (RelatedSubscibeView) convertView;
                }
                // Tapping an item or the avatar logs a tracking event through `EventTracker`
                // before navigating.
                relatedSubscibeView.setData(subscibeBean);
                relatedSubscibeView.setOnItemClickListener(new RelatedSubcibeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RelatedSubscribeBean.SubscribeListEntity subscibe) {
                        EventTracker.onEvent(VopenApp.appContext, "cdp_otherContent_click", null);
                        VActionManager.performAction(mContext, subscibe);
                    }
                });
                relatedSubscibeView.setAvatarClickListener(new RelatedSubscibeView.OnAvatarClickListener() {
                    @Override
                    public void onAvatarClick(RelatedSubscribeBean bean) {
                        EventTracker.onEvent(VopenApp.appContext, "cdp_subID_click", null);
                        // The avatar click opens the subscription page by the bean's
                        // `subscribeId`.
                        SubscribeDetailActivity.start(mContext, bean.getSubscribeId());
                    }
                });
                return relatedSubscibeView;
        }
        return convertView;
    }

    /**
     * Looks up every subview once and stores the holder in the view tag. It also sets visibility
     * that `bindView` never changes, so only the collect button shows in the operation bar.
     */
    private View newView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_content, parent, false);
        final ViewHolder heHolder = new ViewHolder();
        heHolder.iconIv = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
        heHolder.typeLayout = (FrameLayout) view.findViewById(R.id.type_layout);
        heHolder.typeSingleLayout = (LinearLayout) view.findViewById(R.id.type_layout_single);
        heHolder.typeSingleIv = (ImageView) view.findViewById(R.id.type_iv_single);
        heHolder.typeWithTextLayout = (LinearLayout) view.findViewById(R.id.type_layout_with_text);
        heHolder.typeIv = (ImageView) view.findViewById(R.id.type_iv);
        heHolder.typeInfoTv = (TextView) view.findViewById(R.id.type_info_tv);
        heHolder.tagTv = (TextView) view.findViewById(R.id.tag_tv);
        heHolder.timeTv = (TextView) view.findViewById(R.id.time_tv);
        heHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
        heHolder.introTv = (TextView) view.findViewById(R.id.intro_tv);
        heHolder.countTv = (TextView) view.findViewById(R.id.count_tv);

        heHolder.operationLayout = (LinearLayout) view.findViewById(R.id.operation_layout);
        heHolder.operationLineView = view.findViewById(R.id.operation_line_view);
        heHolder.shareIv = (ImageView) view.findViewById(R.id.share_iv);
        heHolder.collectIv = (ImageView) view.findViewById(R.id.collect_iv);
        heHolder.collectAnimIv = (SimpleDraweeView) view.findViewById(R.id.collect_anim_iv);

        // The collect animation is loaded through Fresco from a drawable resource and set to
        // auto-play. It stays hidden until `ViewHolder.setStoreAnim` shows it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.collect).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        heHolder.collectAnimIv.setController(controller);

        heHolder.operationLayout.setVisibility(View.VISIBLE);
        heHolder.shareIv.setVisibility(View.GONE);
        heHolder.operationLineView.setVisibility(View.GONE);
        heHolder.typeLayout.setVisibility(View.VISIBLE);
        view.setTag(heHolder);
        return view;
    }

    /**
     * Every field is overwritten on each call, including clearing values in else branches, so
     * nothing from a recycled row carries over.
     */
    private void bindView(View view, final int position) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        ContentInfo item = getItem(position);
        // A non-empty `quantity` selects the icon-with-text badge; otherwise the icon-only badge
        // is shown.
        if (!TextUtils.isEmpty(item.quantity)) {
            holder.typeSingleLayout.setVisibility(View.GONE);
            holder.typeWithTextLayout.setVisibility(View.VISIBLE);
            holder.typeIv.setImageResource(R.drawable.icon_video);
            holder.typeInfoTv.setText(item.quantity);
        } else {
            holder.typeSingleLayout.setVisibility(View.VISIBLE);
            holder.typeWithTextLayout.setVisibility(View.GONE);
            holder.typeSingleIv.setImageResource(R.drawable.icon_video);
        }

        if (!TextUtils.isEmpty(item.picUrl)) {
            Uri uri = Uri.parse(ImageCompressUtil.getResizedUrl(item.picUrl, width, height));
            holder.iconIv.setImageURI(uri);
        } else {
            // An empty URI replaces any image left from a recycled row when the item has no
            // picture.
            holder.iconIv.setImageURI(Uri.parse(""));
        }

        if (!TextUtils.isEmpty(item.courseType)) {
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.setText(item.courseType);
        } else {
            holder.tagTv.setVisibility(View.GONE);
        }

        // This requires the tag view's background to be a `GradientDrawable`. Its colour is set on
        // every bind, even while the tag is hidden.
        GradientDrawable drawable = (GradientDrawable) holder.tagTv.getBackground();
        // A colour string is parsed only if `StringUtils.isColor` accepts it, which keeps
        // `Color.parseColor` away from malformed values. Other input falls back to the default tag
        // colour.
        if (!TextUtils.isEmpty(item.tagBgColor) && StringUtils.isColor(item.tagBgColor)) {
            drawable.setColor(Color.parseColor(item.tagBgColor));
        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.normal_tag_bg_color));
        }

        // The publish time is shown as year/month/day, for example 2020/01/31.
        holder.timeTv.setText(DateFormatUtil.format(item.publishTime, "yyyy/MM/dd"));
        holder.titleTv.setText(item.title);
        holder.introTv.setText(item.description);
        holder.countTv.setText(mContext.getString(R.string.view_count, StringUtils.formatCount(item.viewcount)));

        if (item.isStore(mContext)) {
            holder.collectIv.setImageResource(R.drawable.collect_true);
        } else {
            holder.collectIv.setImageResource(R.drawable.collect_false);
        }

        // Both click handlers capture this row's position and look up the item again when clicked.
        // The holder is passed along so the listener can run the collect animation.
        holder.collectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentInfo rec = getItem(position);
                if (actionListener != null) {
                    actionListener.onStoreRecommend(rec, holder);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentInfo rec = getItem(position);
                if (actionListener != null) {
                    actionListener.onClickRecommend(rec);
                }
            }
        });
    }

    @SuppressWarnings("ALL")
    public class ViewHolder {
        private SimpleDraweeView iconIv;
        private FrameLayout typeLayout;
        private LinearLayout typeSingleLayout;
        private ImageView typeSingleIv;
        private LinearLayout typeWithTextLayout;
        private ImageView typeIv;
        private TextView typeInfoTv;
        private TextView tagTv;
        private TextView timeTv;
        private TextView titleTv;
        private TextView introTv;
        private TextView countTv;

        private LinearLayout operationLayout;
        private View operationLineView;
        private ImageView shareIv;
        ImageView collectIv;
        SimpleDraweeView collectAnimIv;

        /**
         * Shows the collected icon and plays the animation. The button stays disabled for 700 ms
         * to ignore repeat taps, then the animation is hidden and the button re-enabled.
         */
        public void setStoreAnim() {
            collectIv.setImageResource(R.drawable.collect_true);
            collectAnimIv.setVisibility(View.VISIBLE);
            collectIv.setEnabled(false);
            collectAnimIv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    collectAnimIv.setVisibility(View.GONE);
                    collectIv.setEnabled(true);
                }
            }, 700);
        }

        /**
         * Sets the collect icon without the animation or disabling the button.
         */
        public void setStoreUI(boolean isStore) {
            collectIv.setImageResource(isStore ? R.drawable.collect_true : R.drawable.collect_false);
        }
    }

    /**
     * Every forwarded event checks this for null, so rows work with no listener set.
     */
    OnActionListener actionListener = null;


    /**
     * 设置操作回调
     */
    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    private List<DownloadInfo> downLoadInfoList = null;
    /**
     * Passed to `DirView` on each bind.
     */
    private boolean resetDirUI = true;

    /**
     * Replaces the data for the comment row only.
     */
    public void setCmtBean(CmtBean cmtBean) {
        this.cmtBean = cmtBean;
    }

    public void setCmtCount(CmtCount cmtCount) {
        this.cmtCount = cmtCount;
    }

    /**
     * The stored `resetDirUI` is the inverse of the argument, so passing true gives `DirView`
     * false on the next bind.
     */
    public void setData(DetailBean detailBean, VideoBean currentVideo, List<DownloadInfo> downloadInfoList, boolean resetDirUI) {
        this.downLoadInfoList = downloadInfoList;
        this.detailBean = detailBean;
        this.currentVideo = currentVideo;
        this.resetDirUI = !resetDirUI;
    }

    /**
     * Updates only the current video and downloads and keeps the existing `detailBean`. It also
     * sets `resetDirUI` to false, which is what `setData(..., true)` also stores.
     */
    public void setData(VideoBean videoBean, List<DownloadInfo> downLoadList) {
        this.downLoadInfoList = downLoadList;
        this.currentVideo = videoBean;
        this.resetDirUI = false;
    }

    /**
     * Passing null removes the subscription row and shifts the rows after it up by one.
     */
    public void setRelatedSubscibe(RelatedSubscribeBean subscibeBean){
        this.subscibeBean = subscibeBean;
    }

    /**
     * Receives every user action from the detail rows; the adapter itself only routes events to
     * it.
     */
    public interface OnActionListener {
        void onChooseVideoListener(VideoBean videoBean);

        void onStoreAllListener();

        void onToDirChooseListsner();

        void onStoreRecommend(ContentInfo contentInfo, ViewHolder viewHolder);

        void onClickRecommend(ContentInfo contentInfo);

        void onToCmtPageListsner();

        void onUpListener(CmtItemBean cmtBean, View view);

        void onCmtListsener();

        void onReplayListener(String text);
    }
}
