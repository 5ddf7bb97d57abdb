/*
 * Binds one community post or question to its row views and routes taps on those views to a
 * CommunityAdapter2.ItemActionListener. The constructor looks up every child view once and
 * registers this object as their click listener; bind then fills them from a QstnItemBean and
 * stores that bean and its index, which onClick and the image-grid callback read later. Follow
 * state comes first from a follow map, which can be replaced from outside and overrides the bean's
 * own flag. Collapse state and follow state are written back into the bean, so binding the same
 * bean again restores them.
 */
package com.netease.vopen.feature.classbreak.community;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.beans.QstnItemBean;
import com.netease.vopen.feature.classbreak.community.ideadtl.VerticalImageSpan;
import com.netease.vopen.feature.classbreak.community.image.BaseNineGridLayout;
import com.netease.vopen.feature.classbreak.community.image.NineGridLayout;
import com.netease.vopen.feature.classbreak.widget.CircleImageViewWithIcon;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.ArrayList;
import java.util.HashMap;

public class QstnItemViewHolder implements View.OnClickListener, BaseNineGridLayout.OnNineGridImageClickListener {

    Context context;
    NineGridLayout imageGrid;
    /**
     * Keyed by user id; true means followed. bind consults it before the bean's own isFollow flag
     * and writes the result back into the bean.
     */
    private HashMap<String, Boolean> followMap = new HashMap<>();
    private CommunityAdapter2.ItemActionListener listener = null;
    private View itemView;
    CircleImageViewWithIcon avatar;
    TextView nicknameView;
    ImageView topIcon;
    TextView timeView;
    TextView careButton;
    ExpandableLayout2 contentView;
    LinearLayout imageContainer;
    RelativeLayout topicLayout;
    TextView topicView1;
    TextView topicView2;
    TextView commentCountView;
    LottieAnimationView voteIcon;
    TextView voteCountView;
    TextView reportView;
    /**
     * Text layout width handed to the expandable content view: window width minus 70dp.
     */
    int contentWidth;

    public QstnItemViewHolder(View view, CommunityAdapter2.ItemActionListener l) {
        // A null view leaves every field null, so bind and onClick would fail on this holder.
        if (view == null) return;
        context = view.getContext();
        itemView = view;
        listener = l;

        // From here on itemView is the community_item child rather than the root passed in; its
        // own click is handled by the community_item case in onClick.
        itemView = view.findViewById(R.id.community_item);

        contentWidth = DeviceUtil.getWindowWidth(context) - DeviceUtil.dpToPx(context, 70);
        avatar = itemView.findViewById(R.id.community_item_comment_avatar_sdv);
        nicknameView = itemView.findViewById(R.id.item_user_nickname_tv);
        topIcon = itemView.findViewById(R.id.item_top_iv);
        timeView = itemView.findViewById(R.id.item_time_tv);
        careButton = itemView.findViewById(R.id.item_care_btn);
        contentView = itemView.findViewById(R.id.community_item_content_tv);
        imageContainer = itemView.findViewById(R.id.community_image_container);
        topicLayout = itemView.findViewById(R.id.community_item_topic_layout);
        topicView1 = itemView.findViewById(R.id.item_qstn_detail_topic_tv01);
        topicView2 = itemView.findViewById(R.id.item_qstn_detail_topic_tv02);
        commentCountView = itemView.findViewById(R.id.community_item_comment_count_tv);
        voteIcon = itemView.findViewById(R.id.community_item_vote_tag_iv);
        voteCountView = itemView.findViewById(R.id.community_item_vote_count_tv);
        reportView = itemView.findViewById(R.id.jubao_view);

        avatar.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        careButton.setOnClickListener(this);
        contentView.setOnClickListener(this);
        topicView1.setOnClickListener(this);
        topicView2.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        voteIcon.setOnClickListener(this);
        voteCountView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        // The report view may be absent from the layout, so it is the only child checked for null
        // before use.
        if(reportView != null) {
            reportView.setOnClickListener(this);
        }
    }

    /**
     * Set on each bind; onClick forwards these to the listener, so clicks before the first bind
     * pass a null item and position 0.
     */
    QstnItemBean item;
    int position;

    public void bind(QstnItemBean bean, final int index) {
        if (bean == null) return;
        this.item = bean; this.position = index;
        // Tags the row with its index so the listener can recover it from the view.
        itemView.setTag(index);

        int itemType = bean.getCommunityItemType();
        // The avatar's tag holds the last URL loaded, so a rebind with the same URL skips
        // reloading the image.
        if (!TextUtils.equals((String) avatar.getTag(), bean.getUserAvatar())) {
            avatar.setImageUrl(bean.getUserAvatar());
            avatar.setTag(bean.getUserAvatar());
        }

        // User type 0 shows no badge; any other type shows the VIP icon.
        avatar.setSmallImageSrc(bean.getUserType() == 0 ? 0 : R.drawable.icon_vip);

        // An empty user name falls back to a fixed default nickname.
        String name = TextUtils.isEmpty(bean.userName) ? "爱学习的示例网友" : bean.userName;
        nicknameView.setText(name);
        timeView.setText(TimeUtil.getFriendlyTime(bean.dbCreateTime));
        topIcon.setVisibility(bean.isTop == 1 ? View.VISIBLE : View.GONE);

        String userId = bean.getUserId();
        // A map entry wins over the bean: with userId mapped to false, isFollow becomes 0 and the
        // follow button shows, even if the bean said 1.
        if(followMap.containsKey(userId)) {
            Boolean myFollow = followMap.get(userId);
            if(myFollow) {
                bean.isFollow = 1;
                showCared(careButton);
            } else {
                bean.isFollow = 0;
                showCare(careButton);
            }
        } else if(bean.isFollow == 0) {
            // Without a map entry and not yet followed, the button shows only when the author is
            // not the logged-in user.
            if(!TextUtils.equals(userId, LoginUserInfo.getUserId())) {
                showCare(careButton);
            } else {
                careButton.setVisibility(View.GONE);
            }
        } else {
            // Already followed according to the bean alone: the button is hidden, not shown in its
            // followed style.
            careButton.setVisibility(View.GONE);
        }

        // Type 1 is a question: its title gets the icon span; other types show plain text.
        if (itemType == 1) {
            if (TextUtils.isEmpty(bean.title)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);

                String content = bean.title;
                // The icon is drawn at 28x16dp and captured by both the full text span and the
                // collapse decorator below.
                Drawable drawableQ = contentView.getResources().getDrawable(R.drawable.icon_community_item_qstn_3x);
                drawableQ.setBounds(0, 0,
                        DeviceUtil.dpToPx(context, 28),
                        DeviceUtil.dpToPx(context, 16));
                SpannableString span = new SpannableString("" + bean.title);
                // The first two characters are drawn as the question icon
                VerticalImageSpan imgSpan = new VerticalImageSpan(drawableQ, 2);
                span.setSpan(imgSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The collapsed text is a separate CharSequence, so the icon span is laid again
                // over its first two characters or the collapsed view would show them as plain
                // text.
                contentView.setOnDecorateCollapseCsListener(new ExpandableLayout2.OnDecorateCollapseCsListener() {
                    @Override
                    public void onDecorateCollapseCs(CharSequence cs) {
                        if (cs != null) {
                            SpannableString collapse = new SpannableString(cs);
                            VerticalImageSpan imgSpanC =
                                    new VerticalImageSpan(drawableQ, 2);
                            collapse.setSpan(imgSpanC, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            contentView.setCollapsedCs(collapse);
                        }
                    }
                });
                // The bean's collapsed flag picks the initial state, so a row keeps its expansion
                // when scrolled away and rebound.
                contentView.setContent(span, contentWidth, bean.isCollapsed());
                contentView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
                    @Override
                    public void onExpandStateChanged(boolean exp) {
                        // Stores the new state in the bean; only a collapse notifies the listener,
                        // with the content view and the index captured at bind time.
                        bean.setCollapsed(!exp);
                        if (!exp) {
                            if (listener != null) {
                                listener.onItemExtraAction(contentView, index, item);
                            }
                        }
                    }
                });
            }
        } else {
            String description;
            // Type 6 shows its description; every other non-question type shows its title.
            if(bean.type == 6) {
                description = bean.description;
            } else {
                description = bean.title;
            }
            if (TextUtils.isEmpty(description)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                // Clears any decorator left from an earlier question bind, so plain text never
                // receives the question icon span.
                contentView.setOnDecorateCollapseCsListener(null);
                contentView.setContent(description, contentWidth, bean.isCollapsed());
                contentView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
                    @Override
                    public void onExpandStateChanged(boolean exp) {
                        bean.setCollapsed(!exp);
                        if (!exp) {
                            if (listener != null) {
                                listener.onItemExtraAction(contentView, index, item);
                            }
                        }
                    }
                });
            }
        }

        // Null or empty topic lists hide the whole topic row.
        if (bean.topics == null || bean.topics.size() == 0) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            Drawable topicDrawable = context.getResources().getDrawable(R.drawable.ic_community_topic);
            topicDrawable.setBounds(0, 0, DeviceUtil.dpToPx(context, 9),
                    DeviceUtil.dpToPx(context, 9));
            // Sizes one and two fill the text views; any other size leaves them as they were, with
            // the row still visible.
            if (bean.topics.size() == 1) {
                topicView1.setCompoundDrawables(topicDrawable, null, null, null);
                topicView1.setText(" " + bean.topics.get(0).title);
                topicView1.setVisibility(View.VISIBLE);
                topicView2.setVisibility(View.GONE);
            }
            if (bean.topics.size() == 2) {
                topicView1.setVisibility(View.VISIBLE);
                topicView1.setCompoundDrawables(topicDrawable, null, null, null);
                topicView1.setText(" " + bean.topics.get(0).title);
                topicView2.setVisibility(View.VISIBLE);
                topicView2.setCompoundDrawables(topicDrawable, null, null, null);
                topicView2.setText(" " + bean.topics.get(1).title);
            }
        }

        // Cleared on every bind so a grid from an earlier bean never stays in the container.
        imageContainer.removeAllViews();
        if (bean != null && bean.getImageBeans() != null) {
            // A fresh grid is built per bind, tagged with the index and reporting image taps back
            // to this holder.
            imageGrid = new NineGridLayout(context);
            imageGrid.setTag(index);
            imageGrid.setNineGridImageClickListener(this);
            // An empty title makes the grid use the description instead.
            imageGrid.setTitle(TextUtils.isEmpty(bean.title) ? bean.description : bean.title);
            ArrayList<ImageBean> list = new ArrayList<>();
            list.addAll(bean.getImageBeans());
            imageGrid.setImageBeans(list);
            // Grid width is the display width minus 31dp.
            imageGrid.setTotalWidth(DeviceUtil.getDisplayWidth(context) - DeviceUtil.dpToPx(context, 31));
            imageGrid.refresh();
            // The container height is copied from the grid's layout params, which is read after
            // refresh.
            imageContainer.getLayoutParams().height = imageGrid.getLayoutParams().height;
            imageContainer.addView(imageGrid);
        }

        // Zero answers show empty text for either item type; other counts go through
        // formatCountAlt.
        if(bean.answerCount == 0) {
            if(itemType == 1) {
                commentCountView.setText("");
            } else {
                commentCountView.setText("");
            }
        } else {
            commentCountView.setText(TextUtil.formatCountAlt(bean.answerCount));
        }

        // A voted bean shows the highlighted thumb icon; the like count is shown even when zero.
        voteIcon.setImageResource(bean.isVote() ? R.drawable.up_cmt_h_1 : R.drawable.up_cmt_new_n_1);
        voteCountView.setText(TextUtil.formatCountAlt((bean.getLikeCount())));
    }

    /**
     * Image taps from the grid are cast to ImageBean and passed on through dispatchImageClick.
     */
    @Override
    public void onNineGridImageClicked(View view, int position, BaseImageBean imageBean, ArrayList imageBeans) {
        dispatchImageClick(view, position, (ImageBean) imageBean, imageBeans);
    }

    @Override
    public void onClick(View v) {
        // Name, avatar and time open the author; topic views pass slot 0 or 1; content and comment
        // taps are also logged.
        switch (v.getId()) {
            case R.id.item_user_nickname_tv:
            case R.id.community_item_comment_avatar_sdv:
            case R.id.item_time_tv:
                if(listener != null) {
                    listener.onItemTap(v, item);
                }
                break;
            // Follow taps are forwarded through onItemLongPress together with the bound position.
            case R.id.item_care_btn:
                if(listener != null) {
                    listener.onItemLongPress(v, position, item);
                }
                break;
            case R.id.community_item_content_tv:
                if(listener != null) {
                    listener.onItemToggle(v, item, false);
                }
                logClick(String.valueOf(item.id), String.valueOf(item.getType()), "");
                break;
            case R.id.community_item_comment_count_tv:
                if(listener != null) {
                    // With no answers yet, the listener is asked to focus input; for example
                    // answerCount 0 gives autoFocus true, while 3 gives false.
                    boolean autoFocus = item.getAnswerCount() == 0;
                    listener.onItemToggle(v, item, autoFocus);
                }
                logClick(String.valueOf(item.id), String.valueOf(item.getType()), "");
                break;
            case R.id.community_item_vote_tag_iv:
            case R.id.community_item_vote_count_tv:
                if(listener != null) {
                    // Passes the vote icon and count views so the listener can update them for
                    // this row.
                    listener.onFilterClick(voteIcon, voteCountView, position, item);
                }
                break;
            case R.id.item_qstn_detail_topic_tv01:
                if(listener != null) {
                    listener.onItemIndexTap(v, item, 0);
                }
                break;
            case R.id.item_qstn_detail_topic_tv02:
                if(listener != null) {
                    listener.onItemIndexTap(v, item, 1);
                }
                break;
            case R.id.jubao_view:
                if(listener != null) {
                    listener.onItemSecondaryTap(v, item);
                }
                break;
            // A tap on the row itself opens the item the same way as the content text, but without
            // logging.
            case R.id.community_item:
                if(listener != null) {
                    listener.onItemToggle(v, item, false);
                }
                break;
        }
    }

    /**
     * Followed style: grey text and followed background, with 5dp left and 1dp right padding.
     */
    public void showCared(TextView care) {
        if(care == null) return;
        care.setVisibility(View.VISIBLE);
        care.setClickable(true);
        care.setText(R.string.community_qstn_has_care);
        care.setTextColor(context.getResources().getColor(R.color.community_d8d8d8));
        care.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);
        care.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_community_item_has_care));
        Drawable has = care.getContext().getResources().getDrawable(R.drawable.icon_community_has_care);
        care.setCompoundDrawablesWithIntrinsicBounds(has, null, null, null);
        care.setPadding(DeviceUtil.dpToPx(context, 5), 0, DeviceUtil.dpToPx(context, 1), 0);
    }

    /**
     * Not-followed style: green text, the add icon with 3dp gap and 8dp padding on both sides.
     */
    public void showCare(TextView care) {
        if(care == null) return;
        care.setVisibility(View.VISIBLE);
        care.setClickable(true);
        care.setText(R.string.community_qstn_care);
        care.setTextColor(context.getResources().getColor(R.color.community_43B478));
        care.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.52f);
        care.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_community_item_care));
        Drawable care_d = care.getContext().getResources().getDrawable(R.drawable.icon_community_add_care);
        care.setCompoundDrawablesWithIntrinsicBounds(care_d, null, null, null);
        care.setCompoundDrawablePadding(DeviceUtil.dpToPx(context, 3));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) care.getLayoutParams();
        int pdd = DeviceUtil.dpToPx(context, 8);
        care.setPadding(pdd, 0, pdd, 0);
    }

    /**
     * Replaces the default empty map; bind reads it on each call, so new entries apply from the
     * next bind.
     */
    public void setFollowMap(HashMap<String, Boolean> followMap) {
        this.followMap = followMap;
    }

    /**
     * Reports an entry click with empty _pt and _pm fields; both click cases pass an empty tag.
     */
    public void logClick(String id, String type, String tag) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = id;
        entryxBean.type = type;
        entryxBean._pt = "";
        entryxBean._pm = "";
        entryxBean.tag = tag;
        GalaxyReporter.reportEntryx(entryxBean);
    }

    /**
     * Without a listener, image taps are dropped.
     */
    public void dispatchImageClick(View view, int pos, ImageBean bean, ArrayList<ImageBean> list) {
        if (listener != null) {
            listener.onImageClick(view, pos, bean, list);
        }
    }
}
