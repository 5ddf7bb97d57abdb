/*
 * Lays out the information header of a free course detail page: title, play and episode counts,
 * class labels, date and institution line, collapsible intro, status badge and author row.
 * bindData fills the header and picks the intro's starting state through introLines. The expand
 * button then shows the full intro followed by a clickable span, and tapping that span folds the
 * intro back to the introLines state. Status and author taps go to OnFreeInfoClickListener through
 * a shared 550 ms click filter. Expand and collapse taps are reported with the GalaxyBean and the
 * page id from the last bindData.
 */
package com.netease.vopen.feature.video.free.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.netease.vopen.R;
import com.netease.vopen.databinding.BaseClassifyPlanBinding;
import com.netease.vopen.util.ClickFilter;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.text2.LineCounter;

import java.util.List;

public class FreeInfoView extends LinearLayout {
    private Context context;
    private int linkColor = Color.parseColor("");
    /**
     * Description from the last bindData, with null turned into an empty string; an empty value
     * makes setIntroText do nothing.
     */
    private String introText;
    /**
     * Appended after the fully expanded intro; tapping it returns the intro to its introLines
     * state.
     */
    private SpannableString clickableTitle;
    private BaseClassifyPlanBinding binding;

    /**
     * bindData only ever sets 0 or 1; the multi-line branch in updateIntroLines is reached only if
     * introLines is set to 2 or more.
     */
    private int introLines = 0;//0:隐藏,1:单行,大于等于2多行
    private GalaxyBean galaxyBean;
    /**
     * One filter is shared by the status text and the author row, so a tap on either within 550 ms
     * of the last accepted tap is dropped.
     */
    private ClickFilter clickThrottle = new ClickFilter(550);

    /**
     * onMoreClick fires from the status text, and onItemClick receives the author id set in
     * setAuthor.
     */
    public interface OnFreeInfoClickListener {
        public void onMoreClick();

        public void onItemClick(String planId);
    }

    public FreeInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FreeInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attached to this LinearLayout, so the inflated layout becomes its child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.free_detail_info_title_layout, this, true);
        binding.expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandIntro();
                reportClick("");
            }
        });
        // Needed so the ClickableSpan appended to the intro text receives taps; without a link
        // movement method the span would not respond.
        binding.introTv.setMovementMethod(LinkMovementMethod.getInstance());
        binding.statusTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickThrottle.isFiltered(v)) {
                    return;
                }
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        clickableTitle = new SpannableString("");
        // The span draws in linkColor without an underline. Its click re-applies the collapsed
        // state: with introLines 0 the intro is hidden again, and with 1 it returns to one
        // ellipsized line.
        clickableTitle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                updateIntroLines();
                reportClick("");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, 1, clickableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private OnFreeInfoClickListener listener;

    /**
     * Status 1 shows the layout with the icon and white text, status 2 shows it without the icon
     * and with a different background, and any other value hides the whole status layout.
     */
    public void setStatus(int status) {
        if (status == 1) {
            binding.statusLayout.setVisibility(View.VISIBLE);
            binding.statusIcon.setVisibility(View.VISIBLE);
            binding.statusTv.setText("");
            binding.statusTv.setTextColor(context.getResources().getColor(R.color.white));
            binding.statusLayout.setBackground(context.getDrawable(R.drawable.bg_round_4db87f_4));
        } else if (status == 2) {
            binding.statusLayout.setVisibility(View.VISIBLE);
            binding.statusIcon.setVisibility(View.GONE);
            binding.statusTv.setText("");
            binding.statusTv.setTextColor(Color.parseColor(""));
            binding.statusLayout.setBackground(context.getDrawable(R.drawable.bg_stroke_43b478_4));
        } else {
            binding.statusLayout.setVisibility(View.GONE);
        }
    }

    private String pageId;

    /**
     * Binds every field of the header in one pass and resets the intro to its collapsed state. For
     * playCount 5000 and totalPNumber 12, the count line holds TextUtil.formatCountAlt(5000), a
     * dot separator and video_course_num formatted with 12. The episode part is added only when
     * totalPNumber is greater than 1.
     */
    public void bindData(String title, int totalPNumber, List<String> classLabels, int playCount, String playCreateDate, String instDesc, String description, String id) {
        this.pageId = id;
        binding.titleTv.setText(title);

        StringBuilder stringBuilder = new StringBuilder();
        if (playCount <= 0) {
            stringBuilder.append("");
        } else {
            stringBuilder.append(TextUtil.formatCountAlt(playCount));
            stringBuilder.append("");
        }
        if (totalPNumber > 1) {
            stringBuilder.append(context.getResources().getString(R.string.vopen_sc_dot));
            stringBuilder.append(context.getResources().getString(R.string.video_course_num, totalPNumber));
        }
        binding.countTv.setText(stringBuilder.toString());
        boolean showClassLabels = false;
        boolean showInfo = false;

        // Cleared first so that binding again does not pile up labels from an earlier call.
        binding.classifyContainer.removeAllViews();
        if (CollectionUtils2.isEmpty(classLabels)) {
            binding.classifyContainer.setVisibility(GONE);
        } else {
            binding.classifyContainer.setVisibility(VISIBLE);
            showClassLabels = true;
            for (String label : classLabels) {
                // Inflated against the container for its layout params but not attached; the
                // tag_name view is then added to the container.
                TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.video_dtl_info_classify_item, binding.classifyContainer, false).findViewById(R.id.tag_name);
                tvTag.setText(label);
                binding.classifyContainer.addView(tvTag);
            }
        }
        StringBuilder stringBuilder1 = new StringBuilder();
        if (!TextUtils.isEmpty(playCreateDate)) {
            stringBuilder1.append(playCreateDate);
            showInfo = true;
        }
        if (!TextUtils.isEmpty(instDesc)) {
            // The dot separator goes in only when a date precedes the institution text.
            if (!TextUtils.isEmpty(playCreateDate)) {
                stringBuilder1.append(context.getResources().getString(R.string.vopen_sc_dot));
            }
            stringBuilder1.append("");
            stringBuilder1.append(instDesc);
            showInfo = true;
        }
        binding.infoTv.setText(stringBuilder1.toString());

        introText = description == null ? "" : description;
        // When labels or the info line are shown, the intro starts hidden (state 0) and only the
        // expand button is offered. When neither is shown, the intro goes straight to one
        // ellipsized line (state 1). In both cases the button shows only for a non-empty
        // description.
        if (showClassLabels || showInfo) {
            introLines = 0;
            binding.infoLayout.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(description)) {
                binding.expandBtn.setVisibility(GONE);
            } else {
                binding.expandBtn.setVisibility(VISIBLE);
            }
            binding.introTv.setVisibility(GONE);
        } else {
            introLines = 1;
            binding.infoLayout.setVisibility(GONE);
            if (TextUtils.isEmpty(description)) {
                binding.expandBtn.setVisibility(GONE);
            } else {
                binding.expandBtn.setVisibility(VISIBLE);
                updateIntroLines();
            }
        }
    }

    /**
     * Always ends by showing the expand button, even in state 0, where the intro itself is hidden.
     */
    private void updateIntroLines() {

        if (introLines <= 0) {
            binding.introTv.setVisibility(GONE);
        } else if (introLines == 1) {
            binding.introTv.setSingleLine(true);
            setIntroText(false);
        } else {
            binding.introTv.setMaxLines(introLines);
            setIntroText(false);
        }
        binding.expandBtn.setVisibility(VISIBLE);
    }

    /**
     * Hides the button and lifts the line limit before setting the text with the trailing span, so
     * the whole description is shown.
     */
    private void expandIntro() {
        binding.expandBtn.setVisibility(GONE);
        binding.introTv.setMaxLines(Integer.MAX_VALUE);
        binding.introTv.setSingleLine(false);
        setIntroText(true);
    }

    /**
     * With plusMore the clickable span is appended; without it the plain text is shown, ellipsized
     * at the end. Empty text returns early and leaves the visibility of introTv unchanged.
     */
    private void setIntroText(boolean plusMore) {
        if (TextUtils.isEmpty(introText)) {
            return;
        }
        if (plusMore) {
            // Posted so that introTv has a measured width before its lines are counted.
            binding.introTv.post(new Runnable() {
                @Override
                public void run() {
                    SpannableStringBuilder builder = new SpannableStringBuilder(introText);
                    SpannableStringBuilder builder2 = new SpannableStringBuilder(introText);
                    builder2.append(clickableTitle);
                    int lines1 = LineCounter.countLines(binding.introTv.getWidth(), builder2, binding.introTv);
                    int lines2 = LineCounter.countLines(binding.introTv.getWidth(), introText, binding.introTv);
                    // Adding the span changed the line count, for example from 3 lines to 4, so a
                    // line break is inserted first and the span starts on its own line. If the
                    // count stays the same, the span is appended inline.
                    if (lines1 > lines2) {
                        builder.append("\n");
                    }
                    builder.append(clickableTitle);
                    binding.introTv.setText(builder);
                }
            });
        } else {
            binding.introTv.setText(introText);
            binding.introTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        binding.introTv.setVisibility(VISIBLE);
    }

    /**
     * An empty author id hides the row. Otherwise it loads the avatar and name, and a throttled
     * tap passes the id to onItemClick.
     */
    public void setAuthor(final String authorId, String authorPic, String authorName) {
        if (TextUtils.isEmpty(authorId)) {
            binding.authorLayout.setVisibility(GONE);
        } else {
            binding.authorLayout.setVisibility(VISIBLE);
            ImageLoader.loadImage(binding.authorAvatarIv, authorPic);
            binding.authorNameTv.setText(authorName);
            binding.authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickThrottle.isFiltered(v)) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(authorId);
                    }
                }
            });
        }
    }

    public void setListener(OnFreeInfoClickListener listener) {
        this.listener = listener;
    }

    public void setGalaxyBean(GalaxyBean galaxyBean) {
        this.galaxyBean = galaxyBean;
    }

    /**
     * The column and _pt come from the GalaxyBean only when one has been set. The id is the page
     * id from the last bindData, so it is null before the first bind.
     */
    private void reportClick(String tag) {
        ENTRYXBean xBean = new ENTRYXBean();
        if (galaxyBean != null) {
            xBean.column = galaxyBean.column;
            xBean._pt = galaxyBean._pt;
        }
        xBean.tag = tag;
        xBean.id = pageId;
        GalaxyReporter.reportEntryx(xBean);
    }
}
