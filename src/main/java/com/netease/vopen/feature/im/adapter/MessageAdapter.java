/*
 * Binds chat messages to rows of a list view in three layouts: text bubbles on the left, text
 * bubbles on the right, and topic cards on the left. A fallback row is used for message types it
 * cannot show. getItemViewType picks the layout from the message type and from whether the sender
 * is the logged-in user. getView inflates or reuses a row by that type and fills it. Rich-text
 * link ranges become tappable spans that open the in-app browser. Taps on the failure icon of the
 * user's own messages reach the host through the resend listener.
 */
package com.netease.vopen.feature.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.im.types.MessageType;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
    /**
     * Messages in display order, top row first: prependMessages inserts at index 0 and addMessage
     * appends, and every position passed to getView indexes straight into this list.
     */
    private List<IMMessage> messages = new ArrayList<IMMessage>();

    private int padding;

    private LayoutInflater inflater;
    /**
     * Serves as the context for inflating rows and as the starting point for the browser, user
     * home page and card actions opened from row clicks.
     */
    private Activity activity;

    /**
     * Implemented by the host screen to resend a message; the adapter keeps at most one, set
     * through setMessageClickListener, and calls it from the failure icon.
     */
    public interface OnMessageResendListener {
        /**
         * 重发消息回调接口
         */
        void onResend(IMMessage message);
    }

    /**
     * One instance is created per right-side row view and attached to its failure icon once; each
     * bind re-points it at the message now shown, so a recycled row resends its current message.
     */
    private class ResendClickListener implements View.OnClickListener {

        private IMMessage message = null;

        @Override
        public void onClick(View view) {
            if (messageClickListener != null) {
                messageClickListener.onResend(message);
            }
        }

        public void setMessage(IMMessage message) {
            this.message = message;
        }
    }

    /**
     * Caches the child views of one inflated row, stored as the row's default tag. Only the fields
     * used by that row's layout are filled: left text rows have no progress bar, fail icon or card
     * views, and right rows have no card views.
     */
    public static class MessageViewHolder {

        public TextView timeView = null;

        public TextView titleView = null;

        public TextView contentView = null;

        public ProgressBar progressBar = null;

        public ImageView failIcon = null;

        public ResendClickListener resendListener = null;
        private SimpleDraweeView avatarView = null;

        private SimpleDraweeView coverView = null;

        private LinearLayout cardLayout = null;

        private LinearLayout linkLayout = null;
    }

    public MessageAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Row padding of 12dp converted to pixels once, at construction.
        this.padding = DeviceUtil.dpToPxApp(12);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public IMMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows carry no stable identity.
        return 0;
    }


    /**
     * Row layout codes returned by getItemViewType and stored under the R.id.chat_type tag of each
     * inflated row.
     */
    public static final int ITEM_TYPE_UNSUPPORT = 0;

    public static final int ITEM_TYPE_TEXT = 1;

    public static final int ITEM_TYPE_TEXT_R = 2;

    private static final int ITEM_TYPE_CARD_LEFT = 3;

    /**
     * Sender wins over type: a TOPIC from the logged-in user still gets the right-hand text
     * bubble, and only a TOPIC from someone else becomes a card. For example, a RICH_TEXT from
     * another user maps to ITEM_TYPE_TEXT (1), a TOPIC from another user maps to
     * ITEM_TYPE_CARD_LEFT (3), and any type outside TEXT, RICH_TEXT and TOPIC maps to
     * ITEM_TYPE_UNSUPPORT (0).
     */
    @Override
    public int getItemViewType(int position) {
        IMMessage message = getMessage(position);
        if (message.getMsgType() == MessageType.TEXT || message.getMsgType() == MessageType.RICH_TEXT || message.getMsgType() == MessageType.TOPIC) {
            if (TextUtils.equals(message.getFromUserId(), LoginUserInfo.getUserId())) {
                return ITEM_TYPE_TEXT_R;
            } else if (message.getMsgType() == MessageType.TOPIC) {
                return ITEM_TYPE_CARD_LEFT;
            } else {
                return ITEM_TYPE_TEXT;
            }
        } else {
            return ITEM_TYPE_UNSUPPORT;
        }
    }

    /**
     * Each branch either reuses convertView or inflates a new row for its layout. It then binds
     * the time, the body and the avatar, plus the send state or card fields where they apply, and
     * returns the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int itemType = getItemViewType(position);
        final IMMessage message = getMessage(position);
        MessageViewHolder holder = null;
        switch (itemType) {
            case ITEM_TYPE_TEXT:
                // A recycled row is reused only when its R.id.chat_type tag matches the type
                // needed here; a row of any other layout is discarded and a fresh one is inflated,
                // so the cast holder always fits the layout.
                if (convertView == null || ((Integer) convertView.getTag(R.id.chat_type)) != itemType) {
                    view = inflater.inflate(R.layout.chart_item_layout_left, null);
                    holder = new MessageViewHolder();
                    holder.timeView = (TextView) view.findViewById(R.id.time);
                    holder.contentView = (TextView) view.findViewById(R.id.content);
                    holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
                    view.setTag(holder);
                    view.setTag(R.id.chat_type, itemType);
                } else {
                    holder = (MessageViewHolder) convertView.getTag();
                }
                // The time label is built from the message's database creation time, relative to
                // the current day.
                holder.timeView.setText(TimeFormatUtil.formatDayRelativeTime(message.getDbCreateTime()));

                // Links are applied only for RICH_TEXT with a non-empty link list and non-null
                // content; TEXT, and rich text without links, is set as plain content.
                if (message.getMsgType() == MessageType.RICH_TEXT) { //富文本格式,设置链接
                    if (message.getLinkList() != null && !message.getLinkList().isEmpty() && message.getContent() != null) {
                        final List<IMMessage.MessageLink> linkList = message.getLinkList();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(message.getContent());
                        for (IMMessage.MessageLink imLink : linkList) {
                            final int start = imLink.getStart();
                            final int end = imLink.getEnd();
                            final IMMessage.MessageLink link = imLink;
                            int msgLength = message.getContent().length();
                            // Ranges that are empty or run past the content are skipped. With
                            // content of length 10, a link at 2..6 colours and makes tappable
                            // characters 2 through 5, while one at 6..6 or 4..12 is ignored.
                            if (start < end && end <= msgLength) {
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#127FFD")),
                                        start, end , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                // The span captures its own link, so each range opens its own URL
                                // in the basic in-app browser when tapped.
                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        BrowserActivity.start(activity, link.getLink(), "", BrowserActivity.BrowserType.BASIC);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) { //去掉下划线
                                        ds.setUnderlineText(false);
                                    }
                                }, start, end , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.contentView.setText(spannableString);
                        // The TextView passes touches to ClickableSpan only when its movement
                        // method is LinkMovementMethod; without this line the links draw in colour
                        // but do nothing.
                        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.contentView.setHighlightColor(Color.TRANSPARENT); //去掉点击时的高亮背景
                    } else {
                        holder.contentView.setText(message.getContent());
                    }

                } else {
                    holder.contentView.setText(message.getContent());
                }
                // The avatar of a left-side row comes from the message's photo field, with 100 and
                // 100 passed as the size arguments; tapping it opens the sender's home page.
                ImageLoader.loadImage(holder.avatarView, ImageUtils.buildImageUrlDefault(message.getPhoto(), 100, 100));
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentLauncher.startUserHomePage(activity, message.getFromUserId(), null);
                    }
                });
                break;
            case ITEM_TYPE_TEXT_R:
                // The right-hand layout adds a sending progress bar and a failure icon to the left
                // text row's views.
                if (convertView == null || ((Integer) convertView.getTag(R.id.chat_type)) != itemType) {
                    view = inflater.inflate(R.layout.chart_item_layout_right, null);
                    holder = new MessageViewHolder();
                    holder.timeView = (TextView) view.findViewById(R.id.time);
                    holder.contentView = (TextView) view.findViewById(R.id.content);
                    holder.progressBar = (ProgressBar) view.findViewById(R.id.sending);
                    holder.failIcon = (ImageView) view.findViewById(R.id.sendfail);
                    // The listener is made and attached only when the row is inflated; rebinding a
                    // recycled row only changes its target message, at the setMessage call below.
                    holder.resendListener = new ResendClickListener();
                    holder.failIcon.setOnClickListener(holder.resendListener);
                    holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
                    view.setTag(holder);
                    view.setTag(R.id.chat_type, itemType);
                } else {
                    holder = (MessageViewHolder) convertView.getTag();
                }
                holder.timeView.setText(TimeFormatUtil.formatDayRelativeTime(message.getDbCreateTime()));
                if (message.getMsgType() == MessageType.RICH_TEXT) { //富文本格式,设置链接
                    if (message.getLinkList() != null && !message.getLinkList().isEmpty() && message.getContent() != null) {
                        final List<IMMessage.MessageLink> linkList = message.getLinkList();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(message.getContent());
                        for (IMMessage.MessageLink imLink : linkList) {
                            final int start = imLink.getStart();
                            final int end = imLink.getEnd();
                            final IMMessage.MessageLink link = imLink;
                            if (start < end && end <= message.getContent().length()) {
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#127FFD")),
                                        start, end , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        BrowserActivity.start(activity, link.getLink(), "", BrowserActivity.BrowserType.BASIC);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) { //去掉下划线
                                        ds.setUnderlineText(false);
                                    }
                                }, start, end , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.contentView.setText(spannableString);
                        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.contentView.setHighlightColor(Color.TRANSPARENT); //去掉点击时的高亮背景
                    } else {
                        holder.contentView.setText(message.getContent());
                    }

                } else {
                    holder.contentView.setText(message.getContent());
                }
                // Re-targets this row's resend listener so a tap on the failure icon resends the
                // message now bound.
                holder.resendListener.setMessage(message);
                // Right-hand rows are the logged-in user's own messages, so the avatar comes from
                // the stored login avatar rather than the message's photo.
                ImageLoader.loadImage(holder.avatarView, ImageUtils.buildImageUrlDefault(LoginUserInfo.getAvatarUrl(), 100, 100));
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentLauncher.startUserHomePage(activity, message.getFromUserId(), null);
                    }
                });
                // Send state drives the indicators: SENDING shows only the spinner, FAIL shows
                // only the tappable failure icon, and SU hides both.
                switch (message.getStatus()) {

                    case SENDING:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.failIcon.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.failIcon.setVisibility(View.VISIBLE);
                        break;
                    case SU:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.failIcon.setVisibility(View.GONE);
                        break;
                }
                break;
            case ITEM_TYPE_CARD_LEFT:
                // Topic cards carry their fields as a JSON object in the message content instead
                // of as plain text.
                if (convertView == null || ((Integer) convertView.getTag(R.id.chat_type)) != itemType) {
                    view = inflater.inflate(R.layout.chart_item_layout_left_richtext, null);
                    holder = new MessageViewHolder();
                    holder.timeView = (TextView) view.findViewById(R.id.time);
                    holder.contentView = (TextView) view.findViewById(R.id.content);
                    holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
                    holder.titleView = (TextView) view.findViewById(R.id.chart_item_layout_left_title);
                    holder.coverView = (SimpleDraweeView) view.findViewById(R.id.chart_item_layout_left_cover);
                    holder.cardLayout = (LinearLayout) view.findViewById(R.id.chart_item_layout_left_cl);
                    holder.linkLayout = (LinearLayout) view.findViewById(R.id.chart_item_layout_left_ll);
                    view.setTag(holder);
                    view.setTag(R.id.chat_type, itemType);
                } else {
                    holder = (MessageViewHolder) convertView.getTag();
                }
                holder.timeView.setText(TimeFormatUtil.formatDayRelativeTime(message.getDbCreateTime()));
                try {
                    // The content is parsed as JSON; title and description fill the two text
                    // views, and optString yields an empty string when a key is absent.
                    JSONObject jsonObject = new JSONObject(message.getContent());
                    holder.titleView.setText(jsonObject.optString("title"));
                    holder.contentView.setText(jsonObject.optString("description"));
                    int type = jsonObject.optInt("type");
                    String typeInfo = jsonObject.optString("typeInfo");
                    String imgUrl = jsonObject.optString("imageUrl");
                    // A card without an image URL hides its cover; one with an image shows it
                    // again, which matters because the row may be recycled from a card that hid
                    // it.
                    if (TextUtil.isEmpty(imgUrl)) {
                        holder.coverView.setVisibility(View.GONE);
                    } else {
                        holder.coverView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.coverView, imgUrl);
                    }

                    // Tapping the card hands the raw JSON content, tagged with column "私信", to the
                    // action dispatcher; what opens depends on that content.
                    holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GalaxyBean bean = GalaxyBean.obtain();
                            bean.column = "私信";
                            VActionManager.dispatchAction(activity,ActionBeanFactory.create(2,message.getContent(),bean));
                        }
                    });
                } catch (JSONException e) {
                    // On malformed JSON only a stack trace is printed, and binding continues with
                    // the avatar below.
                    e.printStackTrace();
                }

                ImageLoader.loadImage(holder.avatarView, ImageUtils.buildImageUrlDefault(message.getPhoto(), 100, 100));
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentLauncher.startUserHomePage(activity, message.getFromUserId(), null);
                    }
                });
                break;
            case ITEM_TYPE_UNSUPPORT:
                // Unsupported messages always get a freshly inflated placeholder with only the
                // type tag set, so other types never reuse it.
                view = inflater.inflate(R.layout.nim_message_item_unknown, null);
                view.setTag(R.id.chat_type, itemType);
                break;
        }
        return view;
    }

    /**
     * 将消息加入到消息列表首部
     */
    public void prependMessages(List<IMMessage> messages) {
        // Adds the whole batch ahead of the current list, keeping the batch's own order: with [C,
        // D] shown, prepending [A, B] gives [A, B, C, D].
        this.messages.addAll(0, messages);
        notifyDataSetChanged();
    }

    public void addMessage(IMMessage message) {
        // A new message always goes to the bottom; like prepending, it triggers a full list
        // refresh.
        this.messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Null until the host sets it; while null, taps on a failure icon do nothing.
     */
    private OnMessageResendListener messageClickListener = null;

    /**
     * 消息列表项重发按钮点击事件响应处理
     */
    public void setMessageClickListener(OnMessageResendListener listener) {
        // Replaces any earlier listener; passing null turns resend taps off.
        this.messageClickListener = listener;
    }

}
