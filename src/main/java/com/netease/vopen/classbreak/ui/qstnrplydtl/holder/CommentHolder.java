/*
 * Fills the header view of a comment with its author, time, vote state, text, first image and the
 * reply/vote sort tabs. bindView must run first: it looks up the child views, computes the image
 * size limits and builds a CommentSortTabs whose callbacks go through CommentTabForwarder and
 * CommentLoadingForwarder. bindComment then fills those views and stores the comment, which the
 * small click listener classes read from the comment field at tap time and pass to the
 * CommentActionListener. The three listener fields are read only when an event fires, so their
 * setters may be called before or after bindView.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.classbreak.ui.qstndtl.detail.SortHolder;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.system.DeviceUtil;

public class CommentHolder {

    private View itemView;

    /**
     * The last comment passed to bindComment. It is package-private so the click listeners can
     * read it.
     */
    CommentBean comment;
    public SimpleDraweeView avatar;
    public TextView name;
    public TextView time;
    public LinearLayout likeContainer;
    public ImageView likeIcon;
    public TextView likeCount;
    public LinearLayout contentContainer;
    public TextView tuwenText;
    public SimpleDraweeView tuwenImage;

    /**
     * Created in bindView. Tab and loading events reach this holder through the forwarder classes.
     */
    CommentSortTabs sortTabs;

    /**
     * Upper limits for the attached image, set by computeImageSize.
     */
    private int imageMaxWidth, imageMaxHeight;
    private void computeImageSize(Context context) {
        // The width is the screen width less one horizontal margin on each side, and the height is
        // two thirds of that. For example, a 1080 px screen with 48 px margins gives 984 by 656.
        imageMaxWidth = DeviceUtil.getContextScreenWidth(VopenApp.appContext) - 2 * context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        imageMaxHeight = (int) (imageMaxWidth * 2 / 3f);
    }

    public void bindView(View itemView) {
        this.itemView = itemView;
        // The sizes are computed once here, before any image is bound.
        computeImageSize(itemView.getContext());

        avatar = (SimpleDraweeView) itemView.findViewById(R.id.cmt_base_avatar);
        name = (TextView) itemView.findViewById(R.id.cmt_base_name);
        time = (TextView) itemView.findViewById(R.id.cmt_base_time);
        likeContainer = (LinearLayout) itemView.findViewById(R.id.like_container);
        // The like listener is attached once here rather than on every bind, since it reads the
        // comment at tap time.
        likeContainer.setOnClickListener(new LikeClickListener(this));
        likeIcon = (ImageView) itemView.findViewById(R.id.cmt_base_action_like);
        likeCount = (TextView) itemView.findViewById(R.id.cmt_base_like_count);
        contentContainer = (LinearLayout) itemView.findViewById(R.id.content);
        tuwenText = (TextView) itemView.findViewById(R.id.tuwen_content_tv);
        tuwenImage = (SimpleDraweeView) itemView.findViewById(R.id.tuwen_img);

        sortTabs = new CommentSortTabs();
        sortTabs.bindViews(itemView.findViewById(R.id.cb_qstn_rply_dtl_header_sort_layout));
        sortTabs.setLoadingListener(new CommentLoadingForwarder(this));
        sortTabs.setTabListener(new CommentTabForwarder(this));
    }

    public final void bindComment(CommentBean bean) {
        // A null bean leaves every view and the stored comment as they were.
        if (bean == null) {
            return;
        }

        comment = bean;

        FrescoUtil.loadAnimated(avatar, comment.getUserPhoto());
        // New listener objects are made on each bind. They hold only this holder, not the bean.
        avatar.setOnClickListener(new AvatarClickListener(this));

        name.setText(comment.getUserName());
        name.setOnClickListener(new NameClickListener(this));

        String _time = TimeFormatUtils.formatRelativeTime(comment.getDbCreateTime());
        time.setText(_time);

        // like
        if (comment.getVoteCount() == 0) {
            // A zero count is removed from the layout with GONE. Other counts are formatted by
            // StringUtils.formatCount.
            likeCount.setVisibility(View.GONE);
        } else {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(StringUtils.formatCount(comment.getVoteCount()));
        }
        if (comment.isIsVote()){
            likeIcon.setImageResource(R.drawable.ic_time_line_like_press);
            likeCount.setTextColor(itemView.getResources().getColor(R.color.classbreak_77b991));
        }else {
            likeIcon.setImageResource(R.drawable.ic_time_line_like_default);
            likeCount.setTextColor(itemView.getResources().getColor(R.color.classbreak_b2b2b2));
        }

        // content
        if (TextUtils.isEmpty(comment.getContent())) {
            // Empty or null text hides the text view, and no content click listener is attached in
            // that case.
            tuwenText.setVisibility(View.GONE);
        } else {
            tuwenText.setVisibility(View.VISIBLE);
            tuwenText.setText(comment.getContent());
            tuwenText.setOnClickListener(new ContentClickListener(this));
        }

        // image
        if (comment.getImageList() != null && !comment.getImageList().isEmpty()) {
            // Only the first image in the list is shown.
            CommentBean.ImageListBean bean1 = comment.getImageList().get(0);
            if (bean1 != null) {
                tuwenImage.setVisibility(View.VISIBLE);
                // scale so that the longer side of the image fits imageMaxHeight
                double ratio = (double) imageMaxHeight / Math.max(bean1.getWidth(), bean1.getHeight());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tuwenImage.getLayoutParams();
                // For example, a 1200 by 800 image with imageMaxHeight 656 gives a ratio of
                // 656/1200, so the view becomes 656 by 437 px.
                int width = (int) (bean1.getWidth() * ratio);
                int height = (int) (bean1.getHeight() * ratio);
                params.width = width;
                params.height = height;
                tuwenImage.setLayoutParams(params);
                // buildImageUrl gets the same scaled width and height as the layout params.
                String url = BitmapUtils.buildImageUrl(bean1.getImgUrl(), (int) (bean1.getWidth() * ratio), (int) ((bean1.getHeight() * ratio)));
                FrescoUtil.loadAnimated(tuwenImage, url);
            } else {
                tuwenImage.setVisibility(View.GONE);
            }
            // The image click listener is set whenever the list is non-empty, even when the first
            // entry was null and the view is hidden.
            tuwenImage.setOnClickListener(new ImageClickListener(this));
        } else {
            tuwenImage.setVisibility(View.GONE);
        }

        // The tabs get the same comment, so their labels show its reply and vote counts.
        sortTabs.bindComment(comment);
    }

    /**
     * Only changes how the tabs are highlighted. No tab listener is called.
     */
    public void selectSortTab(int tab) {
        sortTabs.selectTab(tab);
    }

    public View getView() {
        return itemView;
    }

    /**
     * Callback fields. Each is read by a forwarder or a click listener when an event fires.
     */
    CommentActionListener actionListener;
    CommentSortTabs.SortTabListener sortListener;
    SortHolder.SortListener loadingListener;

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSortTabListener(CommentSortTabs.SortTabListener listener) {
        this.sortListener = listener;
    }

    public void setLoadingListener(SortHolder.SortListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public interface CommentActionListener {
        public void onAvatarClick(CommentBean bean);
        public void onNameClick(CommentBean bean);
        public void onLikeClick(CommentBean bean);
        public void onImageClick(CommentBean bean);
        public void onContentClick(CommentBean bean);
    }
}
