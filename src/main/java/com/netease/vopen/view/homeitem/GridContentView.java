/*
 * Fills one home-page grid cell (cover image, tag, title and count line) from one of four data
 * kinds, each through its own setData overload. Each overload keeps its source object for getData,
 * loads the image, sets the title's line limit and decides whether the tag and count show. It then
 * calls setAdLayout to switch the image between cropped content styling and fitted ad styling.
 * Every overload sets the title line limit, both visibilities and the scale type itself, so a
 * reused cell carries none of them over from its previous data.
 */
package com.netease.vopen.view.homeitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.ad.bean.AdBean;
import com.netease.vopen.R;
import com.netease.vopen.beans.QualityCourse;
import com.netease.vopen.beans.homemodule.HmModuleContent;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.util.AdUtils;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.format.CountFormatter;
import com.netease.vopen.util.image.ImageLoader;

/**
 * (首页Item)网格item view
 */
public class GridContentView extends LinearLayout {

    private SimpleDraweeView iconView;
    private TextView tagView;
    private TextView nameView;
    private TextView viewCountView;

    private int imageWidth;
    private int imageHeight;

    private Context context;
    /**
     * Holds whichever bean was bound last; getData returns it as Object, so callers must check its
     * type before using it.
     */
    private Object data;

    public GridContentView(Context context) {
        this(context, null);
    }

    public GridContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_grid_content, this);
        setOrientation(LinearLayout.VERTICAL);

        iconView = (SimpleDraweeView) findViewById(R.id.icon_iv);
        tagView = (TextView) findViewById(R.id.tag_tv);
        nameView = (TextView) findViewById(R.id.name_tv);
        viewCountView = (TextView) findViewById(R.id.view_count_tv);
        // The image spans the screen width minus three horizontal margins, e.g. a 1080 px screen
        // with 32 px margins gives 984 px.
        imageWidth = DisplayUtil.getScreenWidth(context) - 3 * context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Height keeps a 1.666 width-to-height ratio: 984 / 1.666 ≈ 590.6, and the int cast
        // truncates it to 590 px.
        imageHeight = (int) (imageWidth / 1.666);
    }

    public void setData(HmModuleContent moduleContent) {
        data = moduleContent;

        // 设置图片
        ImageLoader.loadResizedImage(iconView, moduleContent.imgUrl, imageWidth, imageHeight);

        // 设置其他信息
        nameView.setMaxLines(1);
        // Module content titles get one line, while the two course overloads allow two.
        nameView.setText(moduleContent.title);
        tagView.setBackgroundResource(R.drawable.grid_content_tag_bg);
        // setContentInfo chooses the tag label and the count text from contentType.
        setContentInfo(moduleContent);
        setAdLayout(false);
    }

    public void setData(PayCourseBean.CourseInfoBean mViewData) {
        data = mViewData;
        String url = mViewData.getImageHorizontalUrl();
        // Only URLs ending in .jpg, .jpeg or .gif go through the resized loader at the cell size;
        // an empty URL, a .png, or a URL with a query string after the extension is loaded as
        // given.
        if (!TextUtils.isEmpty(url) && (url.endsWith(".jpg")
                || url.endsWith(".jpeg") || url.endsWith(".gif"))) {
            ImageLoader.loadResizedImage(iconView, mViewData.getImageHorizontalUrl(), imageWidth, imageHeight);
        } else {
            // 设置图片
            ImageLoader.loadImage(iconView, url);
        }
        nameView.setMaxLines(2);
        nameView.setText(mViewData.getTitle());
        // Paid courses show neither tag nor count, and GONE means neither takes any space in the
        // layout.
        tagView.setVisibility(GONE);
        viewCountView.setVisibility(GONE);
        setAdLayout(false);
    }

    public void setData(QualityCourse topic) {
        data = topic;
        String url = topic.imgUrl;
        if (!TextUtils.isEmpty(url) && (url.endsWith(".jpg")
                || url.endsWith(".jpeg") || url.endsWith(".gif"))) {
            ImageLoader.loadResizedImage(iconView, topic.imgUrl, imageWidth, imageHeight);
        } else {
            // 设置图片
            ImageLoader.loadImage(iconView, url);
        }

        nameView.setMaxLines(2);
        nameView.setText(topic.title);
        tagView.setVisibility(VISIBLE);
        tagView.setBackgroundResource(R.drawable.grid_content_tag_bg);
        // Two codes map to each tag here: 141 or 2 gives the video label, 142 or 6 the audio
        // label, and any other value, 0 included, the mixed label.
        if (topic.contentType == 141 || topic.contentType == 2) {
            tagView.setText(R.string.content_type_video);
        } else if (topic.contentType == 142 || topic.contentType == 6) {
            tagView.setText(R.string.content_type_audio);
        } else {
            tagView.setText(R.string.content_type_mixing);
        }
        viewCountView.setVisibility(GONE);
        setAdLayout(false);
    }

    public void setData(AdBean adBean) {
        data = adBean;

        // 设置图片
        ImageLoader.displayImage(iconView, AdUtils.getImageUrl(adBean));

        // 设置其他信息
        nameView.setMaxLines(1);
        nameView.setText(adBean.getTitle());
        tagView.setVisibility(VISIBLE);
        tagView.setBackgroundResource(R.drawable.hm_ad_tag_bg);
        tagView.setText(R.string.course_item_promotion);
        // INVISIBLE rather than GONE keeps the count line's space, left empty.
        viewCountView.setVisibility(INVISIBLE);
        setAdLayout(true);
    }

    public Object getData() {
        return data;
    }

    /**
     * Shows the tag, hides the count text while viewCount is 0 (INVISIBLE, so its space stays),
     * then picks one count format and one tag label by contentType. The number is first passed
     * through CountFormatter and then put into the chosen string resource.
     */
    private void setContentInfo(HmModuleContent moduleContent) {
        // 标签
        tagView.setVisibility(VISIBLE);

        // 看过人数
        if (moduleContent.viewCount == 0) {
            viewCountView.setVisibility(INVISIBLE);
        } else {
            viewCountView.setVisibility(VISIBLE);
        }
        int count = moduleContent.viewCount;
        switch (moduleContent.contentType) {
            case 6:
                viewCountView.setText(context.getString(R.string.listen_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_audio);
                break;
            case 2:
                viewCountView.setText(context.getString(R.string.view_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_video);
                break;
            case 4:
                viewCountView.setText(context.getString(R.string.read_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_article);
                break;
            case 3:
                viewCountView.setText(context.getString(R.string.read_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_topic);
                break;
            case 5:
                viewCountView.setText(context.getString(R.string.read_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_atlas);
                break;
            case 11:
                viewCountView.setText(context.getString(R.string.view_count, CountFormatter.formatCount(count)));
                // For this type a liveStatus of 1 shows the in-progress live label; any other
                // status shows the plain live label.
                if (moduleContent.liveStatus == 1) {
                    tagView.setText(R.string.live_ing);
                } else {
                    tagView.setText(R.string.content_type_live);
                }
                break;
            case 10:
                viewCountView.setText(context.getString(R.string.break_join_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_vote);
                break;
            case 9:
                viewCountView.setText(context.getString(R.string.break_join_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_mark);
                break;
            case 8:
                viewCountView.setText(context.getString(R.string.break_join_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_talk);
                break;
            case 12:
                viewCountView.setText(context.getString(R.string.break_join_count, CountFormatter.formatCount(count)));
                tagView.setText(R.string.content_type_activity);
                break;
            // This type formats subCount, but visibility was decided above from viewCount, so the
            // line stays hidden whenever viewCount is 0, whatever subCount is.
            case 88:
                viewCountView.setText(context.getString(R.string.subscribe_count, CountFormatter.formatCount(moduleContent.subCount)));
                tagView.setText(R.string.content_type_subscribe);
                break;
            // Unlisted types still get a view-count line but hide the tag entirely.
            default:
                viewCountView.setText(context.getString(R.string.view_count, CountFormatter.formatCount(count)));
                tagView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Ads get the bg_black_corners background with FIT_CENTER, so the whole image shows and the
     * background fills any gaps. Content gets a transparent background with CENTER_CROP, which
     * fills the cell and crops the overflow.
     */
    private void setAdLayout(boolean isAd) {
        if (isAd) {
            iconView.setBackgroundResource(R.drawable.bg_black_corners);
            iconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            iconView.setBackgroundColor(getResources().getColor(R.color.trans));
            iconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

}
