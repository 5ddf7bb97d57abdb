/*
 * Shows a group's idea feed as text, image, course, video or topic-card rows, picking a row kind
 * from each item's mode flags and building a matching custom view and holder. Holders bind each
 * item into its view and pass the adapter in as the action and video callback. Item actions come
 * back here as idea ids, which are looked up in the list and passed to the share callback, the
 * menu presenter or the vote callback set from outside. Video state events and player commands are
 * relayed to two externally set targets. The adapter registers with EventBus when it is built and
 * updates matching items when idea-detail events arrive, until unregisterEventBus is called.
 */
package com.netease.vopen.feature.newcom.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.databinding.CommunityFeedBaseBinding;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.newcom.bean.FeedImage;
import com.netease.vopen.feature.newcom.bean.FeedVideo;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.callback.GroupIdeaCallback;
import com.netease.vopen.feature.newcom.callback.ItemActionCallback;
import com.netease.vopen.feature.newcom.callback.VideoHost;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.GroupIdeaMenuPresenter;
import com.netease.vopen.feature.newcom.group.item.BaseGroupFeedView;
import com.netease.vopen.feature.newcom.group.item.CourseGroupFeedView;
import com.netease.vopen.feature.newcom.group.item.GroupImageFeedView;
import com.netease.vopen.feature.newcom.group.item.GroupVideoFeedView;
import com.netease.vopen.feature.newcom.group.item.TextGroupFeed;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.newcom.widget.VideoItem;
import com.netease.vopen.feature.newcom.widget.VideoPosition;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupIdeaFeedAdapter extends BaseRecyclerAdapter<GroupIdeaFeedInfo>
        implements VideoStateListener, ItemActionCallback, FeedVideoPlayer {

    /**
     * Receives video state callbacks (start, pause, full screen) relayed from video rows. It is
     * set by setFeedVideoListener, and the relays are skipped while it is null.
     */
    private VideoStateListener videoController;

    private FeedCardCallback groupFeedInteractive;
    /**
     * Receives player commands relayed from video rows and is set by setVideoPlayer. While it is
     * null, commands do nothing and the getters return 0.
     */
    private FeedVideoPlayer feedVideoListener;
    /**
     * Created on first use by getMenuPresenter and reused for every later menu.
     */
    private GroupIdeaMenuPresenter groupDetailHelper;

    /**
     * Analytics context handed to every custom feed view. Each bind and each video id reads its
     * _pt without a null check, so it must be non-null.
     */
    private final GalaxyBean galaxyBean;
    /**
     * Receives share requests from onItemAction; while it is null those requests are dropped.
     */
    private GroupIdeaCallback groupFeedActon;

    public GroupIdeaFeedAdapter(Context context, List<GroupIdeaFeedInfo> data, GalaxyBean galaxyBean) {
        super(context, data);
        this.galaxyBean = galaxyBean;
        // Registration starts event delivery at once, and it lasts until the owner calls
        // unregisterEventBus.
        EventBus.getDefault().register(this);
    }

    // View types: 0 text, 1 image, 2 video, 3/4 course, 5 topic card
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts from a text feed view so that any viewType not matched below still gets a text
        // row, matching the fallback in createViewHolder.
        View feedView = new TextGroupFeed(context);
        if (viewType == 0) {
            feedView = new TextGroupFeed(context);
        } else if (viewType == 3 || viewType == 4) {
            feedView = new CourseGroupFeedView(context);
        } else if (viewType == 1) {
            feedView = new GroupImageFeedView(context);
        } else if (viewType == 2) {
            feedView = new GroupVideoFeedView(context);
        } else if (viewType == 5) {
            // The topic card is inflated against parent to get its layout params but is not
            // attached, since RecyclerView attaches the returned view itself.
            feedView = LayoutInflater.from(context).inflate(R.layout.item_community_feed_topic, parent, false);
        }
        // Only the custom feed views take the analytics bean; the inflated topic card layout is
        // not a BaseGroupFeedView.
        if (feedView instanceof BaseGroupFeedView) {
            ((BaseGroupFeedView) feedView).setOutGalaxBean(galaxyBean);
        }
        // createViewHolder switches on the same viewType values, and each holder casts the view to
        // the class created here. The two branch lists must stay in step, or the cast throws
        // ClassCastException.
        return createViewHolder(viewType, feedView);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order and the first true flag wins, so an item with both the
        // pure-text and image flags gets 0. Course items always get 3 here. Example: not text, not
        // course, image true gives 1, which builds a GroupImageFeedView. Null items and items with
        // no flag set fall back to 0.
        GroupIdeaFeedInfo info = getItem(position);
        if (info == null) {
            return 0;
        }
        if (info.isPureTextMode()) {
            return 0;
        } else if (info.isCourseMode()) {
            return 3;
        } else if (info.isImageMode()) {
            return 1;
        } else if (info.isVideoMode()) {
            return 2;
        } else if (info.isTopicMode()) {
            return 5;
        }
        return 0;
    }

    @Override
    public int getItemLayoutId(int position) {
        return 0;
    }

    /**
     * Maps a viewType to its holder; unknown types fall back to the text holder.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        if (viewType == 0) {
            return new TextFeedViewHolder(view);
        } else if (viewType == 3 || viewType == 4) {
            return new CourseFeedViewHolder(view);
        } else if (viewType == 1) {
            return new ImageFeedViewHolder(view);
        } else if (viewType == 2) {
            return new VideoFeedViewHolder(view);
        } else if (viewType == 5) {
            return new TopicCardViewHolder(view);
        }
        return new TextFeedViewHolder(view);
    }

    /**
     * Feed views call this with an idea id. The list is scanned for the first item with that id,
     * and that item is passed to the share callback. No match, or no callback, does nothing.
     */
    @Override
    public void onItemAction(int ideaId) {
        if (dataList == null) {
            return;
        }
        for (GroupIdeaFeedInfo item : dataList) {
            if (item == null) {
                continue;
            }
            if (item.getIdeaId() == ideaId) {
                if (groupFeedActon != null) {
                    groupFeedActon.share(item);
                }
                return;
            }
        }
    }

    /**
     * Resolves the idea id the same way as onItemAction, then shows the more-options dialog for
     * the first match through the lazily created presenter.
     */
    @Override
    public void onItemMenu(int ideaId) {
        if (dataList == null) {
            return;
        }
        for (GroupIdeaFeedInfo item : dataList) {
            if (item == null) {
                continue;
            }
            if (item.getIdeaId() == ideaId) {
                getMenuPresenter().showMoreDialog(item);
                return;
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted IdeaDetailEvent while the adapter is
     * registered. The type of event.data depends on the event: a user id string for follow
     * changes, a two-element Integer list for comment counts, and an Integer idea id for the rest.
     * Any other payload type makes the cast throw.
     */
    public void onEventMainThread(IdeaDetailEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            // Clears the follow flag on every item by that user, not just the first one.
            case EVENT_CANCEL_CARE:
                String uuid = (String) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo ideaFeedInfo = dataList.get(i);
                    if (ideaFeedInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(ideaFeedInfo.getUserId(), uuid)) {
                        if (ideaFeedInfo.isFollow()) {
                            ideaFeedInfo.setFollow(false);
                        }
                    }
                }
                break;
            // Sets the follow flag on every item by that user; items already followed are left as
            // they are.
            case EVENT_ADD_CARE:
                uuid = (String) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo ideaFeedInfo = dataList.get(i);
                    if (ideaFeedInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(ideaFeedInfo.getUserId(), uuid)) {
                        if (!ideaFeedInfo.isFollow()) {
                            ideaFeedInfo.setFollow(true);
                        }
                    }
                }
                break;
            case EVENT_CMT_CHANGE:
                if (event != null) {
                    // The payload is [ideaId, commentCount]. For example, [42, 7] sets idea 42's
                    // comment count to 7 and redraws the whole list. Lists of any other size are
                    // ignored, and only the first item with that id is updated.
                    ArrayList<Integer> list = (ArrayList<Integer>) event.data;
                    if (list != null && list.size() == 2) {
                        int ideaId = list.get(0);
                        int commentCount = list.get(1);
                        for (GroupIdeaFeedInfo feedInfo : dataList) {
                            if (feedInfo != null && feedInfo.getIdeaId() == ideaId) {
                                feedInfo.setComments(commentCount);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            case EVENT_VOTE_ADD:
                // Adds one thumb and marks the item voted, so 3 becomes 4, then redraws just that
                // row.
                int ideaId = (int) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo itemInfo = dataList.get(i);
                    if (itemInfo != null && itemInfo.getIdeaId() == ideaId) {
                        itemInfo.setThumbs(itemInfo.getThumbs() + 1);
                        itemInfo.setVote(true);
                        notifyItemChanged(i);
                        break;
                    }
                }
                break;
            case EVENT_VOTE_DEL:
                ideaId = (int) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo itemInfo = dataList.get(i);
                    if (itemInfo != null && itemInfo.getIdeaId() == ideaId) {
                        int tempCount = itemInfo.getThumbs();
                        // A count already at 0 or below ends the whole handler without changes, so
                        // the count never goes below 0. Otherwise 1 becomes 0 and the vote flag is
                        // cleared.
                        if (tempCount <= 0) {
                            return;
                        }
                        itemInfo.setThumbs(itemInfo.getThumbs() - 1);
                        itemInfo.setVote(false);
                        notifyItemChanged(i);
                        break;
                    }
                }
                break;
            case EVENT_DEL_IDEA_DTL:
                ideaId = (int) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo itemInfo = dataList.get(i);
                    if (itemInfo == null) {
                        continue;
                    }
                    if (itemInfo.getIdeaId() == ideaId) {
                        // Removes only the first match. notifyItemRemoved lets RecyclerView shift
                        // the later rows, whose stored positions are updated only when they are
                        // bound again.
                        dataList.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
                break;
            case EVENT_IDEA_GOOD:
                ideaId = (int) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo itemInfo = dataList.get(i);
                    if (itemInfo == null) {
                        continue;
                    }
                    if (itemInfo.getIdeaId() == ideaId) {
                        // Marks the item only when it is not already marked, so the row is redrawn
                        // only on a real change.
                        if (itemInfo.getIsSetGreat() == 0) {
                            itemInfo.setGreat(1);
                            notifyItemChanged(i);
                        }
                        break;
                    }
                }
                break;
            case EVENT_IDEA_NOTICE:
                ideaId = (int) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo itemInfo = dataList.get(i);
                    if (itemInfo == null) {
                        continue;
                    }
                    if (itemInfo.getIdeaId() == ideaId) {
                        // Pins the item only when it is not already pinned, so the row is redrawn
                        // only on a change.
                        if (!itemInfo.isSetTop()) {
                            itemInfo.setTop(1);
                            notifyItemChanged(i);
                        }
                        break;
                    }
                }
                break;
            case EVENT_IDEA_UN_NOTICE:
                ideaId = (int) event.data;
                for (int i = 0; i < dataList.size(); i++) {
                    GroupIdeaFeedInfo itemInfo = dataList.get(i);
                    if (itemInfo == null) {
                        continue;
                    }
                    if (itemInfo.getIdeaId() == ideaId) {
                        // Unpins only a pinned item; items that are already unpinned are left
                        // without a redraw.
                        if (itemInfo.isSetTop()) {
                            itemInfo.setTop(0);
                            notifyItemChanged(i);
                        }
                        break;
                    }
                }
            default:
        }
    }

    /**
     * Builds the presenter on the first menu request with this adapter's context and analytics
     * bean, then reuses it.
     */
    private GroupIdeaMenuPresenter getMenuPresenter() {
        if (groupDetailHelper == null) {
            groupDetailHelper = new GroupIdeaMenuPresenter(context, galaxyBean);
        }
        return groupDetailHelper;
    }

    /**
     * Holder for plain text rows; the view passed in must be a TextGroupFeed.
     */
    private class TextFeedViewHolder extends BaseViewHolder<GroupIdeaFeedInfo> {
        private TextGroupFeed textView;
        private GroupIdeaFeedInfo feedInfo;

        public TextFeedViewHolder(View view) {
            super(view);
            textView = (TextGroupFeed) view;
        }

        @Override
        public void bind(int position, GroupIdeaFeedInfo ideaFeedInfo) {
            if (ideaFeedInfo == null) {
                return;
            }
            feedInfo = ideaFeedInfo;
            // The position and current time are stored on the item itself on every bind, so they
            // reflect the latest bind rather than when the item was loaded.
            ideaFeedInfo.setPosition(position);
            feedInfo.setEVRefreshTime(System.currentTimeMillis());
            // Callbacks are set before binding so that the view's item actions reach this
            // adapter's ItemActionCallback methods, which look the idea up by id.
            textView.setGroupFeedInteractive(groupFeedInteractive);
            textView.setGroupFeedActon(GroupIdeaFeedAdapter.this);
            textView.bindFeed(ideaFeedInfo, galaxyBean._pt);
            textView.bindTopic(ideaFeedInfo.getDescription(), true, false,
                    ideaFeedInfo.getTopicId(), ideaFeedInfo.getTopicName(),
                    ideaFeedInfo.getTopicType());
            textView.bindSign(ideaFeedInfo.getTotalSign(), ideaFeedInfo.getContinuitySign(),
                    ideaFeedInfo.isGoodContent(), ideaFeedInfo.isSign(), galaxyBean._pt);
            textView.bindZan(ideaFeedInfo.getThumbs(), ideaFeedInfo.hasZan(), ideaFeedInfo.getComments(), 0);
            textView.setData(feedInfo);
        }
    }

    /**
     * Holder for image rows; it follows the same binding steps as the text holder and adds the
     * image list.
     */
    private class ImageFeedViewHolder extends BaseViewHolder<GroupIdeaFeedInfo> {
        private GroupImageFeedView imageView;
        private GroupIdeaFeedInfo feedInfo;

        public ImageFeedViewHolder(View view) {
            super(view);
            imageView = (GroupImageFeedView) view;
        }

        @Override
        public void bind(int position, GroupIdeaFeedInfo ideaFeedInfo) {
            if (ideaFeedInfo == null) {
                return;
            }
            feedInfo = ideaFeedInfo;
            ideaFeedInfo.setPosition(position);
            feedInfo.setEVRefreshTime(System.currentTimeMillis());
            imageView.setGroupFeedInteractive(groupFeedInteractive);
            imageView.setGroupFeedActon(GroupIdeaFeedAdapter.this);
            imageView.bindFeed(ideaFeedInfo, galaxyBean._pt);
            imageView.bindTopic(ideaFeedInfo.getDescription(), true, false,
                    ideaFeedInfo.getTopicId(), ideaFeedInfo.getTopicName(),
                    ideaFeedInfo.getTopicType());
            imageView.bindSign(ideaFeedInfo.getTotalSign(), ideaFeedInfo.getContinuitySign(),
                    ideaFeedInfo.isGoodContent(), ideaFeedInfo.isSign(), galaxyBean._pt);
            imageView.bindZan(ideaFeedInfo.getThumbs(), ideaFeedInfo.hasZan(), ideaFeedInfo.getComments(), 0);
            // Images are converted to VideoPosition entries carrying url, width and height before
            // the view receives them.
            imageView.setImages(buildImageWidgets(ideaFeedInfo.getImgList()));
            imageView.setData(ideaFeedInfo);
        }

        /**
         * Returns a new list that is never null: it is empty for a null or empty input. Null
         * images are skipped, so 3 images with one null give 2 entries in their original order.
         */
        private List<VideoPosition> buildImageWidgets(List<FeedImage> imageList) {
            List<VideoPosition> result = new ArrayList<>();
            if (CollectionUtils2.isEmpty(imageList)) {
                return result;
            }
            for (FeedImage image : imageList) {
                if (image == null) {
                    continue;
                }
                VideoPosition position = new VideoPosition();
                position.setUrl(image.getImgUrl());
                position.setWidth(image.getWidth());
                position.setHeight(image.getHeight());
                result.add(position);
            }
            return result;
        }
    }

    /**
     * Holder for course rows (viewType 3 or 4); it adds the course info to the shared binding
     * steps.
     */
    private class CourseFeedViewHolder extends BaseViewHolder<GroupIdeaFeedInfo> {
        private CourseGroupFeedView courseView;
        private GroupIdeaFeedInfo feedInfo;

        public CourseFeedViewHolder(View view) {
            super(view);
            courseView = (CourseGroupFeedView) view;
        }

        @Override
        public void bind(int position, GroupIdeaFeedInfo ideaFeedInfo) {
            if (ideaFeedInfo == null) {
                return;
            }
            feedInfo = ideaFeedInfo;
            ideaFeedInfo.setPosition(position);
            feedInfo.setEVRefreshTime(System.currentTimeMillis());
            courseView.setGroupFeedInteractive(groupFeedInteractive);
            courseView.setGroupFeedActon(GroupIdeaFeedAdapter.this);
            courseView.bindFeed(ideaFeedInfo, galaxyBean._pt);
            courseView.bindTopic(ideaFeedInfo.getDescription(), true, false,
                    ideaFeedInfo.getTopicId(), ideaFeedInfo.getTopicName(),
                    ideaFeedInfo.getTopicType());
            courseView.bindSign(ideaFeedInfo.getTotalSign(), ideaFeedInfo.getContinuitySign(),
                    ideaFeedInfo.isGoodContent(), ideaFeedInfo.isSign(), galaxyBean._pt);
            courseView.bindZan(ideaFeedInfo.getThumbs(), ideaFeedInfo.hasZan(), ideaFeedInfo.getComments(), 0);
            courseView.setCourse(ideaFeedInfo.getCourseInfo());
            courseView.setData(feedInfo);
        }
    }

    /**
     * Holder for video rows; besides the shared steps, it wires the adapter in as both the video
     * state listener and the player.
     */
    private class VideoFeedViewHolder extends BaseViewHolder<GroupIdeaFeedInfo> {
        private GroupVideoFeedView videoView;
        private GroupIdeaFeedInfo feedInfo;

        public VideoFeedViewHolder(View view) {
            super(view);
            videoView = (GroupVideoFeedView) view;
        }

        @Override
        public void bind(int position, GroupIdeaFeedInfo ideaFeedInfo) {
            if (ideaFeedInfo == null) {
                return;
            }
            feedInfo = ideaFeedInfo;
            ideaFeedInfo.setPosition(position);
            feedInfo.setEVRefreshTime(System.currentTimeMillis());
            // State changes from this row go through onVideoStart and the other relays to
            // videoController.
            videoView.setVideoController(GroupIdeaFeedAdapter.this);
            videoView.setGroupFeedInteractive(groupFeedInteractive);
            videoView.setGroupFeedActon(GroupIdeaFeedAdapter.this);
            videoView.bindFeed(ideaFeedInfo, galaxyBean._pt);
            videoView.bindTopic(ideaFeedInfo.getDescription(), true, false,
                    ideaFeedInfo.getTopicId(), ideaFeedInfo.getTopicName(),
                    ideaFeedInfo.getTopicType());
            videoView.bindSign(ideaFeedInfo.getTotalSign(), ideaFeedInfo.getContinuitySign(),
                    ideaFeedInfo.isGoodContent(), ideaFeedInfo.isSign(), galaxyBean._pt);
            videoView.bindZan(ideaFeedInfo.getThumbs(), ideaFeedInfo.hasZan(), ideaFeedInfo.getComments(), 0);
            // A null video on the item yields a null VideoItem, which bindVideo receives as is.
            VideoItem videoItem = buildVideoInfo(ideaFeedInfo.getVideoInfo(), ideaFeedInfo.getIdeaId());
            videoView.bindVideo(videoItem);
            // Player commands from this row go through play, pause and the other relays to
            // feedVideoListener.
            videoView.setFeedVideoListener(GroupIdeaFeedAdapter.this);
            videoView.setData(ideaFeedInfo);
        }
    }

    /**
     * Holder for topic card rows, bound through data binding instead of a custom feed view.
     */
    private class TopicCardViewHolder extends BaseViewHolder<GroupIdeaFeedInfo> {
        private GroupIdeaFeedInfo feedInfo;
        private final CommunityFeedBaseBinding binding;

        public TopicCardViewHolder(View view) {
            super(view);
            // The listener is set once per holder and reads feedInfo at click time, so it acts on
            // whichever item was bound last. Before any bind, a click does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedInfo != null) {
                        // Reporting errors are swallowed so a failed report never stops the topic
                        // page from opening. The offset is the row's current layout position.
                        try {
                            GalaxyReporter.reportRcc(buildTopicRcc(feedInfo.getTopicId(), getLayoutPosition()));
                        } catch (Exception e) {
                        }
                        CommunityTopicDetailActivity.start(context, feedInfo.getTopicId(), galaxyBean);
                    }
                }
            });
            // The binding is null when the view has no data-binding layout, and each use below
            // checks for that.
            binding = (CommunityFeedBaseBinding) DataBindingUtil.bind(view);
            if (binding != null) {
                binding.joinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPublishPage();
                    }
                });
            }
        }

        @Override
        public void bind(int position, GroupIdeaFeedInfo ideaFeedInfo) {
            // A null item returns early and leaves feedInfo pointing at the previously bound item.
            if (ideaFeedInfo == null) {
                return;
            }
            feedInfo = ideaFeedInfo;
            if (binding != null) {
                binding.titleTv.setText(ideaFeedInfo.getTopicName());
                // The score is converted to text by string concatenation, because setText with an
                // int would be read as a resource id.
                binding.hotTv.setText("" + ideaFeedInfo.getScore());
                binding.infoTv.setText(ideaFeedInfo.getDescription());
            }
        }

        /**
         * Builds the publish request. When a topic is bound, it first logs the entry and attaches
         * the group and topic with canModify set to false. Without a bound item, the page opens
         * with no group info.
         */
        private void openPublishPage() {
            GoPublishBean.Builder builder = new GoPublishBean.Builder();
            builder.setFrom("2")
                    .setContentText("");
            builder.setPt("话题列表页");
            builder.setMediaShareType(211);
            if (feedInfo != null) {
                ENTRYXBean entryxBean = new ENTRYXBean();
                entryxBean.column = galaxyBean.column;
                entryxBean._pt = galaxyBean._pt;
                entryxBean._pm = "话题推荐";
                entryxBean.id = "" + feedInfo.getTopicId();
                entryxBean.tag = "参与话题";
                logEntry(entryxBean);
                GoPublishBean.GroupInfo groupInfo = new GoPublishBean.GroupInfo();
                groupInfo.setGroupId(feedInfo.getGroupId());
                groupInfo.setGroupName(feedInfo.getGroupName());
                groupInfo.setTopicId(feedInfo.getTopicId());
                groupInfo.setTopicName(feedInfo.getTopicName());
                groupInfo.setCanModify(false);
                builder.setGroupInfo(groupInfo);
            }
            Publish.service().goPublishPage(context, builder.build());
        }

        /**
         * Report errors are swallowed so that logging never blocks opening the publish page.
         */
        private void logEntry(ENTRYXBean bean) {
            try {
                GalaxyReporter.reportEntryx(bean);
            } catch (Exception e) {
            }
        }

        /**
         * Column and _pt are copied only when galaxyBean is set. The id and offset become strings,
         * so id 15 at offset 3 gives "15" and "3".
         */
        private RCCBean buildTopicRcc(long id, int offset) {
            RCCBean rccBean = new RCCBean();
            if (galaxyBean != null) {
                rccBean.column = galaxyBean.column;
                rccBean._pt = galaxyBean._pt;
            }
            rccBean._pm = "话题推荐";
            rccBean.id = "" + id;
            rccBean.offset = String.valueOf(offset);
            return rccBean;
        }
    }

    /**
     * Returns null when the item has no video. The video id joins the idea id and _pt with an
     * underscore, so idea 42 with _pt "P" gives "42_P". TextUtils.isEmpty treats a null _pt like
     * an empty one, so both give "42_" rather than "42_null".
     */
    private VideoItem buildVideoInfo(FeedVideo feedVideo, int ideaId) {
        if (feedVideo == null) {
            return null;
        }
        VideoItem info = new VideoItem();
        info.setSourceId(feedVideo.getVideoUrl());
        info.setDuration(feedVideo.getDuration());
        info.setCoverUrl(feedVideo.getVideoCover());
        info.setWidth(feedVideo.getWidth());
        info.setHeight(feedVideo.getHeight());
        if (TextUtils.isEmpty(galaxyBean._pt)) {
            info.setVideoId(ideaId + "_");
        } else {
            info.setVideoId(ideaId + "_" + galaxyBean._pt);
        }
        return info;
    }

    public void setGroupFeedInteractive(FeedCardCallback groupFeedInteractive) {
        this.groupFeedInteractive = groupFeedInteractive;
    }

    public void setGroupFeedActon(GroupIdeaCallback groupFeedActon1) {
        this.groupFeedActon = groupFeedActon1;
    }

    /**
     * Stores the player that receives play, pause, stop, release and seek, and answers the state
     * queries.
     */
    public void setVideoPlayer(FeedVideoPlayer videoPlayer) {
        this.feedVideoListener = videoPlayer;
    }

    /**
     * Despite its name, this stores videoController, the target of onVideoStart, onVideoPause and
     * the full-screen relays.
     */
    public void setFeedVideoListener(VideoStateListener feedVideoListener) {
        this.videoController = feedVideoListener;
    }

    /**
     * Finds the first item with the id and asks the callback to set the opposite of its current
     * vote; the item itself is not changed here. An empty list, no match or no callback does
     * nothing.
     */
    @Override
    public void toggleZan(int ideaId) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        boolean zan;
        for (GroupIdeaFeedInfo feedInfo : dataList) {
            if (feedInfo != null && feedInfo.getIdeaId() == ideaId) {
                zan = feedInfo.hasZan();
                if (groupFeedInteractive != null) {
                    groupFeedInteractive.onVoteClick(feedInfo, !zan);
                }
                return;
            }
        }
    }

    /**
     * Each VideoStateListener method forwards unchanged to videoController and is silently dropped
     * while it is null.
     */
    @Override
    public void onVideoStart(String url, VideoHost host, String ideaId) {
        if (videoController != null) {
            videoController.onVideoStart(url, host, ideaId);
        }
    }

    @Override
    public void onVideoPause() {
        if (videoController != null) {
            videoController.onVideoPause();
        }
    }

    @Override
    public void onFullScreen(VideoHost host) {
        if (videoController != null) {
            videoController.onFullScreen(host);
        }
    }

    @Override
    public void onExitFullScreen(VideoHost host) {
        if (videoController != null) {
            videoController.onExitFullScreen(host);
        }
    }

    /**
     * Each FeedVideoPlayer method forwards unchanged to feedVideoListener; with none set, commands
     * do nothing.
     */
    @Override
    public void play(String url, VideoHost host, String iDeaId) {
        if (feedVideoListener != null) {
            feedVideoListener.play(url, host, iDeaId);
        }
    }

    @Override
    public void pause() {
        if (feedVideoListener != null) {
            feedVideoListener.pause();
        }
    }

    @Override
    public void stop() {
        if (feedVideoListener != null) {
            feedVideoListener.stop();
        }
    }

    @Override
    public void release() {
        if (feedVideoListener != null) {
            feedVideoListener.release();
        }
    }

    /**
     * Without a player, position, duration and playback state all read as 0.
     */
    @Override
    public int getCurrentPosition() {
        if (feedVideoListener != null) {
            return feedVideoListener.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (feedVideoListener != null) {
            return feedVideoListener.getDuration();
        }
        return 0;
    }

    @Override
    public void seekTo(long positionMs) {
        if (feedVideoListener != null) {
            feedVideoListener.seekTo(positionMs);
        }
    }

    @Override
    public int getPlaybackState() {
        if (feedVideoListener != null) {
            return feedVideoListener.getPlaybackState();
        }
        return 0;
    }

    @Override
    public void attachPlayerView(PlayerView playerView) {
    }

    /**
     * Pairs with the registration in the constructor. Until this is called, EventBus keeps a
     * reference to this adapter and keeps delivering events to it.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
