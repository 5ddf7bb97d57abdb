/*
 * Displays one content item as a list row: a thumbnail, a title, an optional description, a type
 * tag and an info line of length, publish time and a type-specific count. It accepts either a
 * SubscribeContent or a ContentInfo, and setData skips the body when given the same object again.
 * setSubscribeMode, called before setData, inflates one of two stubbed sections showing the
 * subscription's logo, name and time, optionally with a subscribe button. Clicks in that section
 * open the subscription's detail screen or subscribe, then notify the OnActionListener. While that
 * section is shown, the info line drops its own time.
 */
package com.netease.vopen.view.subscribe;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

public class SubscribeContentView extends FrameLayout implements View.OnClickListener {

    private View divider;
    private SimpleDraweeView icon;
    private TextView tag;
    private TextView title;
    private TextView desc;
    private TextView time;
    private TextView viewCount;
    private TextView length;
    private View subscribeInfoView;
    private TextView subscribeButton;
    private SimpleDraweeView subscribeIcon;
    private TextView subscribeName;
    private TextView subscribeTime;

    private View infoDivider1;
    private View infoDivider2;

    private int imageWidth;
    private int imageHeight;
    private int subscribeIconSize;

    /**
     * Whether the subscription section is shown; it also makes setInfoViews hide the row's own
     * time.
     */
    private boolean showSubscribe;
    private boolean showSubscribeButton;

    /**
     * Last item bound, a SubscribeContent or a ContentInfo; compared by reference to skip
     * rebinding.
     */
    private Object content;

    private OnActionListener listener;

    public SubscribeContentView(Context context) {
        this(context, null);
    }

    public SubscribeContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_subscribe_content, this);

        divider = findViewById(R.id.divider);
        icon = (SimpleDraweeView) findViewById(R.id.icon_iv);
        tag = (TextView) findViewById(R.id.tag_tv);
        title = (TextView) findViewById(R.id.title_tv);
        desc = (TextView) findViewById(R.id.desc_tv);
        time = (TextView) findViewById(R.id.time_tv);
        viewCount = (TextView) findViewById(R.id.view_count_tv);
        length = (TextView) findViewById(R.id.length_tv);

        infoDivider1 = findViewById(R.id.info_divider_1);
        infoDivider2 = findViewById(R.id.info_divider_2);

        int width = DeviceUtil.getContextScreenWidth(context);
        // Thumbnail size is the screen width minus both horizontal margins, with height width /
        // 1.778. For example, a 1080 px screen with 48 px margins gives 984 by 553.
        imageWidth = width - getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
        imageHeight = (int) (imageWidth / 1.778);
        subscribeIconSize = getResources().getDimensionPixelSize(R.dimen.content_list_subscribe_icon_size_big);
    }

    @Override
    public void onClick(View v) {
        // Only the subscription section's icon and name and the subscribe button register this
        // listener; the row's own icon_iv gets no listener here.
        switch (v.getId()) {
            case R.id.icon_iv:
            case R.id.name_tv:
                // Clicks do nothing unless the bound item is a SubscribeContent.
                if (content == null || !(content instanceof SubscribeContent)) {
                    return;
                }
                SubscribeDetailActivity.start(getContext(), ((SubscribeContent) content).subscribeId);
                if (listener != null) {
                    listener.onContentClick((SubscribeContent) content);
                }
                break;

            case R.id.subscribe_btn:
                if (content == null || !(content instanceof SubscribeContent)) {
                    return;
                }
                // getContext() must be an Activity, or the cast throws. The listener hears of the
                // click only after the subscribe call is made.
                SubscribeHelper.subscribe((Activity) getContext(), 101, (SubscribeContent)content);
                if (listener != null) {
                    listener.onSubscribeClick((SubscribeContent) content);
                }
                break;
        }
    }

    /**
     * Call once, before setData: each stub can be inflated only once, and setSubscribeInfo does
     * nothing until the section exists. The button variant also registers the subscribe button for
     * clicks.
     */
    public void setSubscribeMode(boolean showSubscribe, boolean showSubscribeButton) {
        this.showSubscribe = showSubscribe;
        this.showSubscribeButton = showSubscribeButton;

        if (this.showSubscribe) {
            if (this.showSubscribeButton) {
                subscribeInfoView = ((ViewStub) findViewById(R.id.subscribe_info_with_sub_btn_view_stub)).inflate();
                subscribeButton = (TextView) findViewById(R.id.subscribe_btn);
                subscribeButton.setOnClickListener(this);
            } else {
                subscribeInfoView = ((ViewStub) findViewById(R.id.subscribe_info_view_stub)).inflate();
            }

            subscribeIcon = (SimpleDraweeView) subscribeInfoView.findViewById(R.id.icon_iv);
            subscribeName = (TextView) subscribeInfoView.findViewById(R.id.name_tv);
            subscribeTime = (TextView) subscribeInfoView.findViewById(R.id.time_tv);

            subscribeIcon.setOnClickListener(this);
            subscribeName.setOnClickListener(this);
        }
    }

    public void setData(SubscribeContent content) {
        // Runs before the identity check, so the subscription name, time and button state refresh
        // even for the same object; the body below is set only for a new object.
        setSubscribeInfo(content);
        if (this.content != content) {
            this.content = content;
            setImage(content.image);
            setTitle(content.contentTitle);
            setDesc(content.contentDesc);
            setTypeTag(content.subscribeContentType, content.liveStatus);
            setInfoViews(content.quantity, content.publishTime, content.viewCount, content.subscribeContentType);
        }
    }

    public void setData(ContentInfo content) {
        // Uses the same reference check as the other overload; a ContentInfo never fills the
        // subscription section.
        if (this.content == null || this.content != content) {
            this.content = content;
            setImage(content.picUrl);
            setTitle(content.title);
            setDesc(content.description);
            setTypeTag(content.rtype, content.liveStatus);
            setInfoViews(content.quantity, content.publishTime, content.viewcount, content.rtype);
        }
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    private void setSubscribeInfo(SubscribeContent content) {
        if (!showSubscribe || subscribeInfoView == null) {
            return;
        }
        // The logo is requested square, at the big subscription icon size.
        FrescoUtil.loadAnimated(subscribeIcon, BitmapUtils.buildImageUrl(content.subscribeLogo, subscribeIconSize, subscribeIconSize));
        subscribeName.setText(content.subscribeName);
        subscribeTime.setText(TimeFormatUtil.formatRelativeTimeOrClock(content.publishTime));

        if (showSubscribeButton && subscribeButton != null) {
            // The button hides when isSubscribe is 1 and shows for any other value.
            subscribeButton.setVisibility(content.isSubscribe == 1 ? GONE : VISIBLE);
        }
    }

    private void setImage(String url) {
        FrescoUtil.loadThumbnail(icon, url, imageWidth, imageHeight);
    }

    private void setTitle(String text) {
        title.setText(text);
    }

    private void setDesc(String text) {
        if (!TextUtils.isEmpty(text)) {
            desc.setText(text);
            desc.setVisibility(VISIBLE);
        } else {
            desc.setVisibility(GONE);
        }
    }

    private void setTypeTag(int type, int liveStatus) {
        // Reset first, because a row reused after a live item may still have the red colour.
        tag.setTextColor(getResources().getColor(R.color.content_list_desc_color));
        // Each type code picks the tag string named in its case. Only type 11 with liveStatus 1
        // turns red, and unknown types clear the tag.
        switch (type) {
            case 11:
                if (liveStatus == 1) {
                    tag.setTextColor(getResources().getColor(R.color.text_red));
                    tag.setText(R.string.content_type_living_tag);
                } else {
                    tag.setText(R.string.content_type_live_tag);
                }
                break;

            case 2:
                tag.setText(R.string.content_type_video_tag);
                break;

            case 6:
                tag.setText(R.string.content_type_audio_tag);
                break;

            case 3:
                tag.setText(R.string.content_type_h5_tag);
                break;

            case 5:
                tag.setText(R.string.content_type_atlas_tag);
                break;

            case 4:
                tag.setText(R.string.content_type_article_tag);
                break;

            default:
                tag.setText("");
                break;
        }
    }

    private void setInfoViews(String length, long pubTime, int count, int type) {
        // has records whether the length is shown, so the dividers appear only between visible
        // parts.
        boolean has = false;
        if (!TextUtils.isEmpty(length)) {
            has = true;
            this.length.setVisibility(VISIBLE);
            this.length.setText(length);
        } else {
            this.length.setVisibility(GONE);
        }

        // In subscription mode the time appears in the subscription section, so here the time and
        // its divider are hidden.
        if (!showSubscribe) {
            time.setVisibility(VISIBLE);
            time.setText(TimeFormatUtil.formatRelativeTimeOrClock(pubTime));

            // The first divider sits between length and time, so it needs a length.
            infoDivider1.setVisibility(has ? VISIBLE : GONE);
        } else {
            infoDivider1.setVisibility(GONE);
            time.setVisibility(GONE);
        }
        // A count of 0 or less hides the count and its divider. For example, subscription mode
        // with no length and 120 views shows only the count, with both dividers hidden.
        if (count > 0) {
            viewCount.setVisibility(VISIBLE);
            setViewCount(count, type);

            // Without the time view, the second divider only separates length and count
            infoDivider2.setVisibility(!showSubscribe || has ? VISIBLE : GONE);
        } else {
            viewCount.setVisibility(GONE);
            infoDivider2.setVisibility(GONE);
        }
    }

    /**
     * Types 8, 9, 10 and 12 use the break_join_count string, 3 to 5 the read count and 6 the
     * listen count; 11, 2 and any other type use the view count.
     */
    private void setViewCount(int count, int type) {
        switch (type) {
            case 11:
            case 2:
                viewCount.setText(getResources().getString(R.string.view_count, StringUtils.formatCount(count)));
                break;
            case 3:
            case 4:
            case 5:
                viewCount.setText(getResources().getString(R.string.read_count, StringUtils.formatCount(count)));
                break;
            case 6:
                viewCount.setText(getResources().getString(R.string.listen_count, StringUtils.formatCount(count)));
                break;
            case 8:
            case 9:
            case 10:
                viewCount.setText(getResources().getString(R.string.break_join_count, StringUtils.formatCount(count)));
                break;
            case 12:
                viewCount.setText(getResources().getString(R.string.break_join_count, StringUtils.formatCount(count)));
                break;
            default:
                viewCount.setText(getResources().getString(R.string.view_count, StringUtils.formatCount(count)));
                break;
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks fire only from clicks in the subscription section, after the navigation or
     * subscribe call, and receive the bound SubscribeContent.
     */
    public interface OnActionListener {
        void onContentClick(IBaseSubscribe content);
        void onSubscribeClick(IBaseSubscribe content);
    }
}
