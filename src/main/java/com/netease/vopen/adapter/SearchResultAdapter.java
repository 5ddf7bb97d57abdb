/*
 * Backs a search results list that mixes several kinds of rows in one flat list of objects:
 * subscriptions, video and topic content, class-break entries, and title and view-more rows.
 * getItemViewType maps each item's class, and for content its rtype, to one of six view types.
 * getView inflates a row layout for that type only when no recycled view is given, keeps a holder
 * in the view's tag and rebinds it. Each holder attaches listener objects that reach this adapter
 * through the holder's outer field. Those listeners report clicks to the ActionCallback set here,
 * checking it for null at click time.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.SearchCBBean;
import com.netease.vopen.beans.SearchContentBean;
import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.login2.ActionCallback;
import com.netease.vopen.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Log tag for the unsupported-type message in getItemViewType.
     */
    private static String TAG = "SearchResultAdapter";

    private LayoutInflater inflater;
    private Context context;
    /**
     * Mixed item list. Each element's class decides its row type, so elements should be of the
     * classes getItemViewType checks.
     */
    private List<Object> items;
    /**
     * Set through setType and read only by findSubscribe.
     */
    private int searchType;
    /**
     * Package-private so the listener classes in this package can read it through a holder's outer
     * field. When it is null, all row clicks are ignored.
     */
    ActionCallback listener;

    /**
     * Pixel sizes are read once from dimension resources. Content thumbnails use width by height,
     * and subscription logos use the height for both sides.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Starts with an empty list, so getCount is 0 until addData adds items.
     */
    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.search_result_content_image_width);
        imageHeight = this.context.getResources().getDimensionPixelSize(R.dimen.search_result_content_image_height);
    }

    /**
     * Empties the list and asks the list view to redraw at once.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after any existing items, keeping their order. A null or empty list leaves the
     * adapter unchanged. Elements are added without a type check.
     */
    public void addData(List items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(items);
    }

    /**
     * Replaces any earlier callback. Passing null makes every row click do nothing.
     */
    public void setActionListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns the first subscription item whose id equals the given id, skipping items of other
     * classes. It returns null when nothing matches, the id is empty, or the search type is not
     * 102.
     */
    public SearchSubscribeBean findSubscribe(String id) {
        // only subscribe searches (type 102) hold subscribe items
        if (searchType != 102 || TextUtils.isEmpty(id)) {
            return null;
        }
        for (Object o : items) {
            if (o instanceof SearchSubscribeBean) {
                if (!TextUtils.isEmpty(((SearchSubscribeBean) o).getSubscribeId()) && ((SearchSubscribeBean) o).getSubscribeId().equals(id)) {
                    return (SearchSubscribeBean) o;
                }
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the values 0 to 5 returned by getItemViewType. The list view keeps a separate
        // recycle pool for each type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: by class first, and for content also by rtype. For example, a
        // SearchContentBean with rtype 13 gives 3, while one with rtype 7 matches no case, leaves
        // the switch, is logged and gets 4.
        Object object = getItem(position);
        if (object instanceof TitleData) {
            return 0; // title view
        } else if (object instanceof ViewMoreData) {
            return 1; // view more view
        } else if (object instanceof SearchSubscribeBean) {
            return 2; // subscribe view
        } else if (object instanceof SearchContentBean) {
            switch (((SearchContentBean) object).rtype) {
                case 1:
                case 2:
                case 6:
                case 13:
                    return 3; // video view
                case 3:
                case 4:
                case 5:
                    return 4; // topic view
            }
        } else if (object instanceof SearchCBBean) {
            return 5;
        }

        Logger.d(TAG, "不支持改内容类型");

        // The fallback keeps the returned type inside 0 to 5 for any item.
        return 4; // unknown, return topic view
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids shift after clear or addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view only passes back a recycled view made for the same view type, so its tag
        // already holds the matching holder class.
        View view = convertView;

        Object object = getItem(position);
        // Each case casts the item to the class that produced that view type. It then rebinds the
        // holder, so a recycled view shows this item's data and listeners.
        switch (getItemViewType(position)) {
            case 0:
                if (view == null) {
                    view = createTitleView(parent);
                }
                TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
                titleViewHolder.bind((TitleData) object);
                break;
            case 1:
                if (view == null) {
                    view = createViewMoreView(parent);
                }
                ViewMoreViewHolder viewMoreViewHolder = (ViewMoreViewHolder) view.getTag();
                viewMoreViewHolder.bind((ViewMoreData) object);
                break;
            case 2:
                if (view == null) {
                    view = createSubscribeView(parent);
                }
                SubscribeViewHolder subscribeViewHolder = (SubscribeViewHolder) view.getTag();
                subscribeViewHolder.bind((SearchSubscribeBean) object);
                break;
            case 3:
                if (view == null) {
                    view = createVideoView(parent);
                }
                VideoViewHolder videoViewHolder = (VideoViewHolder) view.getTag();
                videoViewHolder.bind((SearchContentBean) object);
                break;
            case 4:
                if (view == null) {
                    view = createTopicView(parent);
                }
                TopicViewHolder t = (TopicViewHolder) view.getTag();
                t.bind((SearchContentBean) object);
                break;
            case 5:
                if (view == null) {
                    view = createClassBreakView(parent);
                }
                ClassBreakViewHolder c = (ClassBreakViewHolder) view.getTag();
                c.bind((SearchCBBean) object);
                break;
        }

        return view;
    }

    /**
     * Each create method inflates its layout for the parent without attaching it and builds a
     * holder that looks up the child views once. It stores that holder as the view's tag for
     * getView to reuse.
     */
    private View createTitleView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_module_title, parent, false);
        TitleViewHolder viewHolder = new TitleViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    private View createViewMoreView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_module_view_more, parent, false);
        ViewMoreViewHolder viewHolder = new ViewMoreViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    private View createSubscribeView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_subscribe, parent, false);
        SubscribeViewHolder viewHolder = new SubscribeViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    private View createVideoView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_content_video, parent, false);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    private View createTopicView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_content_topic, parent, false);
        TopicViewHolder viewHolder = new TopicViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    private View createClassBreakView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_content_class_break, parent, false);
        ClassBreakViewHolder viewHolder = new ClassBreakViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * findSubscribe returns results only when this is 102.
     */
    public void setType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Title row. The int title is passed to setText(int), which treats it as a string resource id.
     */
    public class TitleViewHolder {

        private TextView titleView;

        TitleViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title_tv);
        }

        void bind(SearchResultAdapter.TitleData data) {
            titleView.setText(data.title);
        }
    }

    class ViewMoreViewHolder {

        // enclosing adapter, used by the click listeners
        final SearchResultAdapter outer = SearchResultAdapter.this;

        private View view;
        private TextView moreText;

        ViewMoreViewHolder(View view) {
            // Keeps the button child rather than the row root, so hiding it leaves the row itself
            // in the list.
            this.view = view.findViewById(R.id.view_more_btn);
            moreText = (TextView) view.findViewById(R.id.view_more_tv);
        }

        void bind(ViewMoreData data) {
            // A count of zero or less hides the button and skips the text and the listener. For
            // example, count 0 hides it, while count 3 shows moreText.
            if (data.count <= 0) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            moreText.setText(data.moreText);
            // A new listener is attached on each bind, because the view may be recycled from
            // another position.
            view.setOnClickListener(new ViewMoreClickListener(this));
        }
    }

    class SubscribeViewHolder {

        // enclosing adapter, used by the click listeners
        final SearchResultAdapter outer = SearchResultAdapter.this;

        private View view;
        private SimpleDraweeView imageView;
        private TextView titleView;
        private TextView descView;
        private ImageView subscribeButton;

        SubscribeViewHolder(View view) {
            this.view = view;
            imageView = (SimpleDraweeView) view.findViewById(R.id.image_iv);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            descView = (TextView) view.findViewById(R.id.desc_tv);
            subscribeButton = (ImageView) view.findViewById(R.id.subscribe_btn);
        }

        void bind(SearchSubscribeBean bean) {
            // The logo is requested as a square with side imageHeight.
            FrescoUtil.loadAnimated(imageView, BitmapUtils.buildImageUrl(bean.subscribeLogo, imageHeight, imageHeight));
            titleView.setText(StringUtils.formatText(context, bean.subscribeName));
            descView.setText(StringUtils.formatText(context, bean.description));
            // Status 1 hides the follow button. Any other value shows it and attaches a follow
            // listener for this bean.
            if (bean.subscribeStatus == 1) {
                subscribeButton.setVisibility(View.GONE);
            } else {
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setOnClickListener(new FollowSubscribeClickListener(this, bean));
            }

            // A click elsewhere on the row reports SUBSCRIBE with only the subscription id.
            view.setOnClickListener(new SubscribeClickListener2(this, bean));
        }
    }

    /**
     * Shared holder for video and topic rows: thumbnail, kind icon, title and an optional
     * subscription name.
     */
    class ContentViewHolder {

        // enclosing adapter, used by the click listeners
        final SearchResultAdapter outer = SearchResultAdapter.this;

        private View view;
        private TextView titleView;
        private TextView subscribeView;
        private SimpleDraweeView imageView;
        private ImageView iconView;

        ContentViewHolder(View view) {
            this.view = view;
            titleView = (TextView) view.findViewById(R.id.title_tv);
            subscribeView = (TextView) view.findViewById(R.id.subscribe_tv);
            imageView = (SimpleDraweeView) view.findViewById(R.id.image_iv);
            iconView = (ImageView) view.findViewById(R.id.icon_iv);
        }

        void bind(SearchContentBean bean) {
            // An rtype 4 item with no picture URL shows a bundled image from a res URI instead of
            // loading from the network. Every other case loads picUrl sized to imageWidth by
            // imageHeight.
            if (bean.rtype == 4 && TextUtils.isEmpty(bean.picUrl)) {
                imageView.setImageURI(Uri.parse("res:///2130838051"));
            } else {
                FrescoUtil.loadAnimated(imageView, BitmapUtils.buildImageUrl(bean.picUrl, imageWidth, imageHeight));
            }
            // The topic icon is the default. rtype 1 and 2 get the video icon, 5 the atlas icon,
            // and 6 and 13 the music icon. rtype 3, 4 and other values keep the topic icon.
            int iconRes = R.drawable.rel_icon_topic;

            switch (bean.rtype) {
                case 1:
                case 2:
                    iconRes = R.drawable.rel_icon_video;
                    break;
                case 5:
                    iconRes = R.drawable.rel_icon_atlas;
                    break;
                case 6:
                case 13:
                    iconRes = R.drawable.rel_icon_music;
                    break;
            }

            iconView.setImageResource(iconRes);
            titleView.setText(StringUtils.formatText(context, bean.title));
            // An empty subscription name hides its label. Otherwise the label becomes clickable
            // and reports SUBSCRIBE with the bean's subscription id.
            if (TextUtils.isEmpty(bean.subscribeName)) {
                subscribeView.setVisibility(View.GONE);
            } else {
                subscribeView.setVisibility(View.VISIBLE);
                subscribeView.setText(bean.subscribeName);
                subscribeView.setOnClickListener(new SubscribeContentClickListener(this, bean));
            }
            // A row click goes through onResult with code 0 and the whole bean.
            view.setOnClickListener(new ContentClickListener2(this, bean));
        }
    }

    /**
     * Adds set and single tags and a length label on top of the shared content binding.
     */
    private class VideoViewHolder extends ContentViewHolder {
        private View setTagView;
        private View singleTagView;
        private TextView lengthView;

        VideoViewHolder(View view) {
            super(view);
            setTagView = view.findViewById(R.id.set_tag);
            singleTagView = view.findViewById(R.id.single_tag);
            lengthView = (TextView) view.findViewById(R.id.length_tv);
        }

        @Override
        void bind(SearchContentBean bean) {
            // The shared fields are bound first; the rest of this method only sets the views that
            // exist on video rows.
            super.bind(bean);

            // rtype 1 and 13 show the set tag. Other video rtypes, 2 and 6, show the single tag.
            if (bean.rtype == 1 || bean.rtype == 13) {
                setTagView.setVisibility(View.VISIBLE);
                singleTagView.setVisibility(View.GONE);
            } else {
                setTagView.setVisibility(View.GONE);
                singleTagView.setVisibility(View.VISIBLE);
            }
            lengthView.setText(bean.quantity);
            // A null quantity, or one longer than three characters, uses the small text size;
            // anything else uses the big one. For example, "12" is big and "1234" is small.
            if (bean.quantity == null || bean.quantity.length() > 3) {
                lengthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.search_result_content_video_quality_text_size_small));
            } else {
                lengthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.search_result_content_video_quality_text_size_big));
            }
        }
    }

    /**
     * Topic rows need nothing beyond the shared content binding.
     */
    private class TopicViewHolder extends ContentViewHolder {

        public TopicViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Class-break row holder: title, optional description and a tag label chosen by rtype.
     */
    class ClassBreakViewHolder {

        // enclosing adapter, used by the click listeners
        final SearchResultAdapter outer = SearchResultAdapter.this;

        private View view;
        private TextView titleView;
        private TextView descView;
        private TextView tagView;

        ClassBreakViewHolder(View view) {
            this.view = view;
            titleView = (TextView) view.findViewById(R.id.search_class_break_title);
            descView = (TextView) view.findViewById(R.id.search_class_break_desc);
            tagView = (TextView) view.findViewById(R.id.search_result_tag);
        }

        void bind(SearchCBBean bean) {
            titleView.setText(StringUtils.formatText(context, bean.title));
            // An empty description hides its line, so the row shows only the title and tag.
            if (TextUtils.isEmpty(bean.description)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(StringUtils.formatText(context, bean.description));
            }

            // rtype 1 to 4 each pick a tag string. Any other value leaves the tag text as it was.
            switch (bean.rtype) {
                case 1:
                    tagView.setText(R.string.break_vote);
                    break;
                case 2:
                    tagView.setText(R.string.break_talk);
                    break;
                case 3:
                    tagView.setText(R.string.break_mark);
                    break;
                case 4:
                    tagView.setText(R.string.cb_question);
                    break;
            }
            view.setOnClickListener(new ClassBreakClickListener(this, bean));
        }
    }

    private class TitleData {
        private int title;
    }

    /**
     * count decides whether the view-more button is shown, and moreText is its label.
     */
    private class ViewMoreData {
        private String moreText;
        private int count;
    }
}
