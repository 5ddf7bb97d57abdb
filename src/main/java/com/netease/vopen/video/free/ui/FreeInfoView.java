/*
 * Shows a free video's title, director, tags and view count, an intro clipped to about two lines
 * with an expand checkbox, and an optional related-subscription card. onFinishInflate looks up the
 * child views and creates the SubscribePresenter, so binding works only after inflation.
 * bindVideoInfo fills the texts, decides whether an expand control is needed and then calls
 * bindSubscribe. Column and pk have to be set before binding to reach the subscription card.
 * releaseSubscribe releases the presenter.
 */
package com.netease.vopen.video.free.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.presenter.SubscribePresenter;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.ImageFileUtil;
import com.netease.vopen.video.free.view.RelatedSubscribeView;

public class FreeInfoView extends LinearLayout {

    private String column;
    private String pk;
    private String introText;
    private TextView title = null;
    private TextView viewCount = null;
    private TextView intro = null;
    private TextView director = null;
    private TextView tagView = null;
    private CheckBox expandCheck = null;

    private LinearLayout subscribeContainer = null;
    private SubscribePresenter subscribePresenter = null;

    private Context context = null;

    public FreeInfoView(Context context) {
        super(context);
        this.context = context;
    }

    public FreeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        director = (TextView) findViewById(R.id.derictor);
        tagView = (TextView) findViewById(R.id.tag_view);
        title = (TextView) findViewById(R.id.title);
        viewCount = (TextView) findViewById(R.id.view_count);
        intro = (TextView) findViewById(R.id.intro);
        expandCheck = (CheckBox) findViewById(R.id.expand);

        expandCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Expanding shows the full intro in up to 100 lines and hides the checkbox. It
                // also swaps this view's click listener for a no-op, so a later tap cannot click
                // the hidden box and collapse the intro.
                if (isChecked) {
                    intro.setMaxLines(100);
                    intro.setText(introText);
                    buttonView.setVisibility(GONE);
                    requestLayout();

                    FreeInfoView.this.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    // Reached when bindVideoInfo resets the box; the clipped text has already been
                    // set there, so only the line limit changes.
                    intro.setMaxLines(2);
                    requestLayout();
                }
            }
        });

        // A tap anywhere on the view clicks the checkbox, which runs the expand branch above.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandCheck.performClick();
            }
        });

        subscribeContainer = (LinearLayout) findViewById(R.id.subscribe_info_content);
        subscribePresenter = new SubscribePresenter();
        // The presenter is attached to this view and set to the free-video type.
        subscribePresenter.attach(this);

        subscribePresenter.setType(SubscribePresenter.Type.FREE_VIDEO);
    }

    public void releaseSubscribe() {
        if (null != subscribePresenter) {
            subscribePresenter.release();
        }
    }

    public void bindVideoInfo(String titleStr, String directorStr, String tagStr, int count,
            String info, RelatedSubscribeBean relatedSubscribe) {
        introText = info;
        String viewCountStr = getContext().getResources().getString(R.string.view_count_0);
        // A count of 0 uses the resource string with no icon. Any other count gets the icon and a
        // formatted text with a leading space and the watcher suffix.
        if (count != 0) {
            viewCountStr = " " + StringUtils.format(count) + "人观看";
            Drawable icon = getContext().getResources().getDrawable(R.drawable.vide_view_count);
            viewCount.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else {
            viewCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Each divider is shown only when the text after it is non-empty.
        if (TextUtils.isEmpty(directorStr)) {
            findViewById(R.id.divider_author).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider_author).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(tagStr)) {
            findViewById(R.id.divider_tag).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider_tag).setVisibility(View.VISIBLE);
        }

        director.setText(directorStr);
        tagView.setText(tagStr);
        viewCount.setText(viewCountStr);
        title.setText(titleStr);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_middle));
        // Two text lines' width is the screen width minus 24 dp, doubled. The ellipsize call gets
        // 30 dp less than that. For example, at 1080 px width and density 3: (1080 - 72) * 2 =
        // 2016, minus 90 gives 1926 px.
        int screenWidth = (DensityUtil.screenWidth - DensityUtil.dp2px(getContext(), 24));
        int infoMaxLen = screenWidth * 2;
        String post = ImageFileUtil.ellipsize(
                infoMaxLen - DensityUtil.dp2px(VopenApp.appContext, 30), info, paint);

        // An empty clip hides the intro; any non-empty clip is shown with "..." appended.
        if (TextUtils.isEmpty(post)) {
            intro.setText(post);
            intro.setVisibility(GONE);
        } else {
            intro.setText(post + "...");
            intro.setVisibility(VISIBLE);
        }

        // The expand box appears only when the full intro measures wider than two lines.
        // Unchecking it here collapses any earlier expanded state.
        if (ImageFileUtil.measureText(paint, info) > infoMaxLen
                && !TextUtils.isEmpty(post)) {
            expandCheck.setChecked(false);
            expandCheck.setVisibility(View.VISIBLE);
        } else {
            expandCheck.setVisibility(View.GONE);
        }
        bindSubscribe(relatedSubscribe);
    }

    public void bindSubscribe(RelatedSubscribeBean relatedSubscribe) {
        // A null bean hides the area. Otherwise the card is rebuilt after removeAllViews, so
        // repeated binds do not stack cards.
        if (relatedSubscribe == null) {
            subscribeContainer.setVisibility(View.GONE);
        } else {
            subscribeContainer.removeAllViews();

            subscribeContainer.setVisibility(View.VISIBLE);
            RelatedSubscribeView relatedSubscribeView = new RelatedSubscribeView(getContext());
            relatedSubscribeView.setCloumn(column);
            relatedSubscribeView.setPk(pk);

            relatedSubscribeView.setData(relatedSubscribe);
            relatedSubscribeView
                    .setAvatarClickListener(new RelatedSubscribeView.AvatarClickListener() {
                        @Override
                        public void onAvatarClick(RelatedSubscribeBean relatedSubscribe) {
                            // 订阅点击
                            Analytics.trackEvent(VopenApp.appContext, "cdp_subID_click", null);
                            // Uses the context saved at construction to open the subscription
                            // detail page.
                            SubscribeDetailActivity.start(context,
                                    relatedSubscribe.getSubscribeId());
                        }
                    });
            subscribeContainer.addView(relatedSubscribeView);
        }

        // The no-op listener makes the container clickable, so taps on it are consumed there
        // instead of reaching this view's expand listener.
        subscribeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setCloumn(String column) {
        this.column = column;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }
}
