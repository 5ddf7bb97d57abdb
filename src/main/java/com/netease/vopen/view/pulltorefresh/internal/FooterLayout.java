/*
 * Builds a list footer in code with three stacked looks: loading (an image and text), error, and
 * no more. Only one look is visible at a time. The three set...State methods switch between them
 * through showOnly, and the view starts in the loading look. Callers attach a retry listener,
 * which only the error look carries. They can also set an animated image through Fresco or reach
 * the image and text views to restyle them.
 */
package com.netease.vopen.view.pulltorefresh.internal;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

/**
 * Load-more footer of a list with three looks: loading (animated image and text), error (tap to
 * retry) and no more items.
 */
public class FooterLayout extends FrameLayout {

    private final LinearLayout loadingView;
    private final SimpleDraweeView gifView;
    private final TextView loadingText;
    private final TextView errorView;
    private final TextView noMoreView;

    public FooterLayout(Context context) {
        super(context);
        // Sizes are given in dp and turned into pixels. At a density of 2, the 14 dp padding
        // becomes 28 px.
        int padding = dp(context, 14);
        int gifSize = dp(context, 20);

        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.HORIZONTAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setPadding(0, padding, 0, padding);
        gifView = new SimpleDraweeView(context);
        loadingView.addView(gifView, new LinearLayout.LayoutParams(gifSize, gifSize));
        loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        loadingView.addView(loadingText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        errorView = createText(context, "加载失败，点击重试", padding);
        noMoreView = createText(context, "没有更多了", padding);

        // All three looks are stacked in the same FrameLayout. showOnly hides all but one, so the
        // footer's height follows the visible look.
        addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(noMoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // AbsListView params, because this view is added to list views as a footer.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts in the loading look.
        setLoadingState();
    }

    private static int dp(Context context, int value) {
        // Rounded to whole pixels. For example, 20 dp at a density of 1.5 is 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    private static TextView createText(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, padding, 0, padding);
        view.setText(text);
        return view;
    }

    /**
     * Only the error look reacts to taps.
     */
    public void setOnRetryListener(View.OnClickListener listener) {
        // Taps on the loading or no-more look do nothing.
        errorView.setOnClickListener(listener);
    }

    public void setLoadingState() {
        showOnly(loadingView);
    }

    public void setErrorState() {
        showOnly(errorView);
    }

    public void setNoMoreState() {
        showOnly(noMoreView);
    }

    public void setLoadingGif(int resId) {
        gifView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res:///" + resId))
                .setAutoPlayAnimations(true)
                .build());
    }

    public SimpleDraweeView getGifView() {
        return gifView;
    }

    /**
     * The text of the no-more look for R.layout.footer_no_more, else the text of the error look.
     */
    public TextView getTextView(int errCode) {
        // errCode is compared with a layout resource id. Any other value gets the error text.
        return errCode == R.layout.footer_no_more ? noMoreView : errorView;
    }

    private void showOnly(View view) {
        // Hidden looks are GONE rather than INVISIBLE, so they take no space. A view that is none
        // of the three hides them all.
        loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
        noMoreView.setVisibility(view == noMoreView ? View.VISIBLE : View.GONE);
    }
}
