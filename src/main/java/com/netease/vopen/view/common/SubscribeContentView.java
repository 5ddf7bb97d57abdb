/*
 * Renders one content card from either a SubscribeContent or a ContentInfo: cover, title,
 * description, type tag, and a meta line of length, time and view count. It can also show a header
 * with the subscribed source and, optionally, a subscribe button. setSubscribeMode decides whether
 * that header exists by inflating one of two view stubs, and it must run before setData for the
 * header to be filled. Both setData overloads store the bound object in one shared field and skip
 * the redraw when the same object is bound again. Clicks on the header or the button reach the
 * listener only while a SubscribeContent is bound.
 */
package com.netease.vopen.view.common;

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
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.subscribe.SubscribeManager2;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

/**
 * 关注内容页的view
 */
public class SubscribeContentView extends FrameLayout implements View.OnClickListener {

    // 关注按钮
    private TextView subscribeButton;

    //icon
    private SimpleDraweeView iconView;

    //tag
    private TextView tagView;

    //标题
    private TextView titleView;

    //副标题
    private TextView descView;

    /**
     * Meta line parts, separated by infoDivider1 and infoDivider2 as setMetaInfo decides.
     */
    private TextView timeView;
    private TextView viewCountView;
    private TextView lengthView;

    //封面图宽高
    private int contentWidth;
    private int contentHeight;

    //是否显示关注信息
    private boolean withSubscribe;

    /**
     * Whether the header includes the subscribe button; it only has an effect when withSubscribe
     * is true.
     */
    private boolean withSubscribeButton;


    private View dividerView;
    /**
     * Root of the inflated header; it stays null until setSubscribeMode inflates a stub, and
     * setSubscribeInfo checks it.
     */
    private View subscribeInfoView;
    private SimpleDraweeView subscribeIconView;
    private TextView subscribeNameView;
    private TextView subscribeTimeView;
    private View infoDivider1;
    private View infoDivider2;

    public SubscribeContentView(Context context) {
        this(context, null);
    }

    public SubscribeContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_subscribe_content, this);
        dividerView = findViewById(R.id.divider);
        iconView = (SimpleDraweeView) findViewById(R.id.icon_iv);
        tagView = (TextView) findViewById(R.id.tag_tv);
        titleView = (TextView) findViewById(R.id.title_tv);
        descView = (TextView) findViewById(R.id.desc_tv);
        timeView = (TextView) findViewById(R.id.time_tv);
        viewCountView = (TextView) findViewById(R.id.view_count_tv);
        lengthView = (TextView) findViewById(R.id.length_tv);
        infoDivider1 = findViewById(R.id.info_divider_1);
        infoDivider2 = findViewById(R.id.info_divider_2);
        // Cover size is the window width minus both horizontal margins, at about 16:9: a 1080
        // window with 32px margins gives 1016 x 571.
        contentWidth = DeviceUtil.getWindowWidth(context) - getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
        contentHeight = (int) (contentWidth / 1.778);
        // Pixel size requested for the subscribed source's logo in the header.
        iconSize = getResources().getDimensionPixelSize(R.dimen.content_list_subscribe_icon_size_big);
    }

    @Override
    public void onClick(View v) {
        // These ids belong to the header's logo and name, the only views given this listener
        // besides the button. While a ContentInfo is bound, every click does nothing.
        int id = v.getId();
        if (id == R.id.icon_iv || id == R.id.name_tv) {
            if (content != null && content instanceof SubscribeContent) {
                if (actionListener != null) {
                    actionListener.onContentClick(((SubscribeContent) content));
                }
            }
        } else if (id == R.id.subscribe_btn) {
            if (content != null && content instanceof SubscribeContent) {
                // Subscribing casts the view's context to Activity, so this view must live in an
                // Activity; the listener is told afterwards.
                SubscribeManager2.subscribe(((SubscribeContent) content).getSubscribeId(),
                        ((SubscribeContent) content).getSubscribeName(), (Activity) getContext(), true);
                if (actionListener != null) {
                    actionListener.onSubscribeClick(((SubscribeContent) content));
                }
            }
        }
    }

    /**
     * Inflating a stub removes it from the hierarchy, so a second call with withSubscribe true
     * finds no stub. Call this once per view, before setData.
     */
    public void setSubscribeMode(boolean withSubscribe, boolean withSubscribeButton) {
        this.withSubscribe = withSubscribe;
        this.withSubscribeButton = withSubscribeButton;
        if (withSubscribe) {
            if (withSubscribeButton) {
                subscribeInfoView = ((ViewStub) findViewById(R.id.subscribe_info_with_sub_btn_view_stub)).inflate();
                subscribeButton = (TextView) findViewById(R.id.subscribe_btn);
                subscribeButton.setOnClickListener(this);
            } else {
                subscribeInfoView = ((ViewStub) findViewById(R.id.subscribe_info_view_stub)).inflate();
            }
            subscribeIconView = (SimpleDraweeView) subscribeInfoView.findViewById(R.id.icon_iv);
            subscribeNameView = (TextView) subscribeInfoView.findViewById(R.id.name_tv);
            subscribeTimeView = (TextView) subscribeInfoView.findViewById(R.id.time_tv);

            subscribeIconView.setOnClickListener(this);
            subscribeNameView.setOnClickListener(this);
        }
    }

    /**
     * Logo edge length in pixels, read from resources in initView.
     */
    private int iconSize;


    /**
     * Last bound item, either a SubscribeContent or a ContentInfo. It is compared by identity to
     * skip rebinding and is read by onClick.
     */
    private Object content;

    public void setData(SubscribeContent subscribeContent) {
        // The header refresh runs before the same-object check, so a change in subscription state
        // on a rebound item still updates the button.
        setSubscribeInfo(subscribeContent);

        // Identity, not equality: a new object with equal fields is always redrawn.
        if (content == subscribeContent) {
            //数据相同就不再刷新ui
            return;
        }

        this.content = subscribeContent;
        setImage(subscribeContent.image);
        setTitle(subscribeContent.contentTitle);
        setDesc(subscribeContent.contentDesc);
        setContentTypeTag(subscribeContent.subscribeContentType, subscribeContent.liveStatus);
        setMetaInfo(subscribeContent.quantity, subscribeContent.publishTime, subscribeContent.viewCount, subscribeContent.subscribeContentType);
    }

    public void setData(ContentInfo contentInfo) {
        // Same identity rule as the SubscribeContent overload.
        if (content != null && content == contentInfo) {
            //数据相同就不再刷新ui
            return;
        }

        this.content = contentInfo;
        setImage(contentInfo.picUrl);
        setTitle(contentInfo.title);
        setDesc(contentInfo.description);
        setContentTypeTag(contentInfo.rtype, contentInfo.liveStatus);
        setMetaInfo(contentInfo.quantity, contentInfo.publishTime, contentInfo.viewcount, contentInfo.rtype);
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * The item has one divider line; it shows when the list wants a divider above or below it.
     */
    public void setDividerMode(boolean showTop, boolean showBottom) {
        dividerView.setVisibility(showTop || showBottom ? VISIBLE : GONE);
    }

    /**
     * Receives content and subscribe clicks. It may be null, in which case the button still
     * subscribes but no one is notified.
     */
    private OnActionListener actionListener;

    private void setSubscribeInfo(SubscribeContent subscribeContent) {
        if (withSubscribe && subscribeInfoView != null) {
            // The logo is requested as an iconSize square. The publish time is shown here, and
            // setMetaInfo hides it from the meta line in this mode.
            ImageLoader.load(subscribeIconView, ImageUtils.buildImageUrlDefault(subscribeContent.subscribeLogo, iconSize, iconSize));
            subscribeNameView.setText(subscribeContent.subscribeName);
            subscribeTimeView.setText(TimeFormatUtil.formatRelativeTimeShort(subscribeContent.publishTime));
            if (withSubscribeButton && subscribeButton != null) {
                // The button hides once the source is subscribed (isSubscribe 1) and shows for any
                // other value.
                subscribeButton.setVisibility(subscribeContent.isSubscribe == 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void setImage(String url) {
        // The cover is loaded at the precomputed card size, whatever the source image's size.
        ImageLoader.load(iconView, url, contentWidth, contentHeight);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setDesc(String desc) {
        // Null or empty descriptions collapse the view so the layout closes the gap.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

    }

    /**
     * 根据内容类型和直播状态设置标签
     *
     * @param type
     * @param liveStatus
     */
    private void setContentTypeTag(int type, int liveStatus) {
        //default
        tagView.setTextColor(getResources().getColor(R.color.content_list_desc_color));
        // Types not listed get an empty tag text; the color was reset to the default above.
        switch (type) {
            // Types 1 and 2 share the video tag and types 13 and 6 the audio tag. Type 11 shows
            // the red living tag when liveStatus is 1 and the plain live tag otherwise.
            case 1:
            case 2: //视频
                tagView.setText(R.string.content_type_video_tag);
                break;
            case 11:
                if (liveStatus == 1) { //正在直播
                    tagView.setTextColor(getResources().getColor(R.color.text_red));
                    tagView.setText(R.string.content_type_living_tag);
                } else {
                    tagView.setText(R.string.content_type_live_tag);
                }
                break;
            case 3:  //h5
                tagView.setText(R.string.content_type_h5_tag);
                break;
            case 4:  //文章
                tagView.setText(R.string.content_type_article_tag);
                break;
            case 5:  //图集
                tagView.setText(R.string.content_type_atlas_tag);
                break;
            case 13:
            case 6: //音频
                tagView.setText(R.string.content_type_audio_tag);
                break;
            default:
                tagView.setText("");
                break;
        }
    }

    /**
     * Each shown item gets a divider before it only if an earlier item is shown. For example,
     * length "12:30", a subscribe header and 500 views show the length, hide the time and
     * divider1, then show divider2 and the count.
     */
    private void setMetaInfo(String length, long publishTime, int viewCount, int contentType) {

        //视频长度
        boolean lengthValid = false;
        if (!TextUtils.isEmpty(length)) {
            lengthValid = true;
            lengthView.setVisibility(View.VISIBLE);
            lengthView.setText(length);
        } else {
            lengthView.setVisibility(View.GONE);
        }

        boolean timeValid = false;
        if (!withSubscribe) { //有关注信息时不显示时间
            timeValid = true;
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeFormatUtil.formatRelativeTimeShort(publishTime));
            // The first divider appears only between a shown length and the time.
            infoDivider1.setVisibility(lengthValid ? View.VISIBLE : View.GONE);
        } else {
            infoDivider1.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        }


        // Zero or negative counts hide both the count and the divider before it.
        if (viewCount > 0) {
            viewCountView.setVisibility(View.VISIBLE);
            setViewCount(viewCount, contentType);
            infoDivider2.setVisibility((lengthValid || timeValid) ? View.VISIBLE : View.GONE);
        } else {
            viewCountView.setVisibility(View.GONE);
            infoDivider2.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the count label by content type: 2 and 11 view, 3, 4 and 5 read, 6 listen, 8, 9, 10
     * and 12 join, and anything else view. Type 13, tagged as audio, therefore gets the view
     * label.
     */
    private void setViewCount(int viewCount, int contentType) {
        switch (contentType) {
            case 2:
            case 11:
                viewCountView.setText(getResources().getString(R.string.view_count, TextUtil.formatCountAlt(viewCount)));
                break;
            case 3:
            case 5:
            case 4:
                viewCountView.setText(getResources().getString(R.string.read_count, TextUtil.formatCountAlt(viewCount)));
                break;
            case 6:
                //音频
                viewCountView.setText(getResources().getString(R.string.listen_count, TextUtil.formatCountAlt(viewCount)));
                break;
            case 8:
            case 9:
            case 10:
                viewCountView.setText(getResources().getString(R.string.break_join_count, TextUtil.formatCountAlt(viewCount)));
                break;
            case 12:
                viewCountView.setText(getResources().getString(R.string.break_join_count, TextUtil.formatCountAlt(viewCount)));
                break;
            default:
                viewCountView.setText(getResources().getString(R.string.view_count, TextUtil.formatCountAlt(viewCount)));
                break;
        }
    }

    /**
     * Replaces any earlier listener; null turns callbacks off.
     */
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 监听接口， ui点击
     */
    public interface OnActionListener {
        /**
         * Called with the bound SubscribeContent when the header logo or name is tapped.
         */
        void onContentClick(IBaseSubscribe stableContentInfo);

        /**
         * Called after the subscribe request has been started from the button.
         */
        void onSubscribeClick(IBaseSubscribe stableContentInfo);
    }
}
