/*
 * Builds the mixed list for one course's detail page. The rows are an info header, an optional
 * episode directory, an optional related-subscription row and a comment block; when
 * recommendations exist, a recommendation title, one row per recommendation and a closing slogan
 * row follow. getHeaderCount and getItemViewType derive this layout from the DetailBean's lists
 * and the subscribe bean, and getView inflates or reuses a view per type and binds it. Child-view
 * clicks go through small listener objects that hold this adapter and read its listener field at
 * click time.
 */
package com.netease.vopen.video.free;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.v.DetailCmtView;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.video.free.view.DirView;
import com.netease.vopen.video.free.view.InfoView;
import com.netease.vopen.video.free.view.RelatedSubscibeView;
import com.netease.vopen.view.subscribe.SubscribeContentView;

import java.util.List;

public class DetailAdapter extends BaseAdapter {

    /**
     * Package-visible so RelatedSubscribeClickListener can route from this activity.
     */
    Activity activity;
    private LayoutInflater inflater;

    private DetailBean detail = null;
    private VideoBean video = null;

    private CmtBean cmtBean = null;
    private CmtCount cmtCount = null;

    private RelatedSubscribeBean subscribeBean = null;

    private int contentWidth, contentHeight;
    /**
     * Package-visible so the forwarding listener classes can read it at event time; while it is
     * null, their events are dropped.
     */
    DetailActionListener listener = null;

    private List<VopenDbApi.DownloadInfo> cacheList = null;
    private boolean showAll = true;

    @Override
    public Object getItem(int position) {
        return getContentInfo(position);
    }

    public DetailAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Content width is the screen width minus the horizontal margin on both sides, and the
        // height keeps a 2.3 to 1 ratio. For example, a 1080 px screen with 32 px margins gives
        // 1016 by 441, because the cast drops the fraction of 441.7.
        contentWidth = DeviceUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
        contentHeight = (int) (contentWidth / 2.3);
    }

    @Override
    public int getCount() {
        // Total rows are the header rows plus one per recommendation; the slogan is already
        // counted among the headers.
        return (detail == null) ? 0 : getHeaderCount() + detail.getRecommendList().size();
    }

    /**
     * Counts every row that is not a recommendation. Info and comment rows are always counted, the
     * directory when there are at least two videos, the title and slogan together when any
     * recommendation exists, and the related-subscription row when its list is non-empty. Requires
     * a non-null detail.
     */
    public int getHeaderCount() {
        int count = 2;

        if (detail.getVideoList().size() > 1) {
            count++;
        }
        if (detail.getRecommendList().size() > 0) {
            count += 2;//+slogan
        }
        if (subscribeBean != null && subscribeBean.getSubscribeList() != null && !subscribeBean.getSubscribeList().isEmpty()) {
            count++;
        }
        return count;
    }

    public ContentInfo getContentInfo(int position) {
        ContentInfo info = null;
        // Rows of any other type return null.
        if (getItemViewType(position) == 3) {
            // The slogan is counted in the header count but sits after the recommendations, hence
            // the added one. For example, with several videos, subscriptions and three
            // recommendations the header count is 6, so positions 5 to 7 map to indices 0 to 2.
            int index = position - getHeaderCount() + 1;
            info = detail.getRecommendList().get(index);
        }
        return info;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the type values 0 to 6 that getItemViewType returns.
        return 7;
    }

    /**
     * 0信息 1目录 2评论 3相关推荐 4推荐标题 5标语 6相关订阅
     */
    @Override
    public int getItemViewType(int position) {
        // Rows run in this order: info, the directory when there are several videos, related
        // subscriptions when present, comments, then the recommendation title, the recommendations
        // and the slogan. For example, with one video, no subscriptions and three recommendations
        // the count is 7, and positions 0 to 6 give types 0, 2, 4, 3, 3, 3, 5.
        int type = 1;

        if (position == 0) {
            type = 0;
        } else if (position == 1) {
            type = hasMultipleVideos() ? 1 : (hasSubscribes() == true ? 6 : 2);  //判断本列表中是否有多个视频,以决定排位
        } else if (position == 2) {
            type = (hasMultipleVideos() && hasSubscribes()) ? 6 : ((!hasSubscribes() && !hasMultipleVideos()) ? 4 : 2);
        } else if (position == 3) {
            type = (hasMultipleVideos() && hasSubscribes()) ? 2 : ((!hasMultipleVideos() && !hasSubscribes()) ? 3 : 4);
        } else if (position == 4) {
            // Position 4 is the title only when both optional rows are present; otherwise it
            // already falls in the recommendation range, or is the slogan when it is the last row.
            type = (hasMultipleVideos() && hasSubscribes()) ? 4 : ((detail.getRecommendList().size() > 0 && position == this.getCount() - 1) ? 5 : 3);
        } else {
            // From position 5 on, every row is a recommendation except the last row, which is the
            // slogan when recommendations exist.
            type = (detail.getRecommendList().size() > 0 && position == this.getCount() - 1) ? 5 : 3;
        }

        return type;
    }

    private boolean hasMultipleVideos() {
        return detail.getVideoList().size() > 1 ? true : false;
    }

    private boolean hasSubscribes() {
        // False when the bean, its list or the list's entries are absent.
        return subscribeBean == null || subscribeBean.getSubscribeList() == null || subscribeBean.getSubscribeList().size() == 0 ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        // The list hands back a recycled view only for a position of the same view type, so the
        // casts in each branch hold.
        switch (type) {
            case 0:
                view = (convertView == null) ? InfoView.inflate(activity, R.layout.detail_info_title_layout, null) : convertView;
                ((InfoView) view).bind(detail.getTitle(), detail.getTags(),
                        detail.getSchool(), detail.getDirector(), detail.getDescription(), subscribeBean);
                break;

            case 1:
                // New forwarding listeners are attached on every bind and replace those of a
                // reused view.
                view = (convertView == null) ? DirView.inflate(activity, R.layout.detail_info_dirall_layout, null) : convertView;
                ((DirView) view).bind(detail, video, cacheList, showAll);
                ((DirView) view).setOnStoreAllListener(new StoreAllClickListener(this));
                ((DirView) view).setOnChooseMoreListenr(new MoreClickListener(this));
                ((DirView) view).setOnChooseVideoListsner(new VideoChooseListener(this));
                break;

            case 2:
                // The listener, comment data and count are set on every bind, so a reused view
                // shows the current cmtBean and cmtCount.
                view = (convertView == null) ? DetailCmtView.inflate(activity, R.layout.detail_cmt_layout, null) : convertView;
                ((DetailCmtView) view).setOnActionListsner(new CmtActionListener(this));
                ((DetailCmtView) view).setData(cmtBean);
                ((DetailCmtView) view).setCmtCount(cmtCount);
                break;

            case 3:
                // The divider is hidden once, when the view is created; reused views keep that
                // setting.
                if (convertView == null) {
                    view = new SubscribeContentView(activity);
                    ((SubscribeContentView) view).setDividerVisibility(View.GONE);
                } else {
                    view = convertView;
                }
                ContentInfo info = getContentInfo(position);
                ((SubscribeContentView) view).setData(info);
                // A fresh click listener captures this row's ContentInfo, so a reused view never
                // keeps the previous row's item.
                view.setOnClickListener(new RecommendClickListener(this, info));
                break;

            case 4:
                // The title and slogan rows are static layouts with nothing to bind.
                view = (convertView == null) ? View.inflate(activity, R.layout.detail_recommend_title, null) : convertView;
                break;

            case 5:
                view = (convertView == null) ? View.inflate(activity, R.layout.layout_slogon, null) : convertView;
                break;

            case 6:
                view = (convertView == null) ? RelatedSubscibeView.inflate(activity, R.layout.related_subscibe_layout, null) : convertView;
                ((RelatedSubscibeView) view).setData(subscribeBean);
                ((RelatedSubscibeView) view).setOnItemClickListener(new RelatedSubscribeClickListener(this));
                break;

            default:
                view = convertView;
                break;
        }
        return view;
    }

    /**
     * Only stores the listener; the forwarding classes read it on each event.
     */
    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stored for the comment row's next bind; the list is not refreshed here.
     */
    public void setCmtBean(CmtBean cmtBean) {
        this.cmtBean = cmtBean;
    }

    /**
     * Stored for the comment row's next bind; the list is not refreshed here.
     */
    public void setCmtCount(CmtCount cmtCount) {
        this.cmtCount = cmtCount;
    }

    /**
     * Replaces the detail, the current video and the download list used by the directory row,
     * without refreshing the list.
     */
    public void setData(DetailBean detail, VideoBean video, List<VopenDbApi.DownloadInfo> cacheList, boolean showAll) {
        this.cacheList = cacheList;
        this.detail = detail;
        this.video = video;
        this.showAll = showAll == false;
    }

    /**
     * A non-empty subscribe list adds the related-subscription row, which shifts the comment row
     * and every later row down by one.
     */
    public void setSubscribeBean(RelatedSubscribeBean subscribeBean) {
        this.subscribeBean = subscribeBean;
    }

    /**
     * Callbacks the host receives for clicks in the detail list, each reached through one of the
     * forwarding listener classes.
     */
    public interface DetailActionListener {
        void onContentClick(ContentInfo info);

        void onCmtClick();

        void onVideoChoose(VideoBean video);

        void onMoreClick();

        void onUp(CmtItemBean cmtBean, View parent);

        void onReplay(String repled);

        void onToCmtClick();

        void onStoreAllClick();
    }

}
