/*
 * Overlay view that switches among three exclusive states: a loading animation with text, a
 * no-data message with an optional icon and retry label, and a network-error view. The loading
 * layout is inflated with the view. The no-data and network-error layouts come from ViewStubs on
 * first use, and their fields stay null until then, which is why every state switch null-checks
 * them. One retry listener serves both inflated layouts. The many short public methods are
 * alternative names that delegate to the core show and hide methods.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;

/**
 * desc   : 通用加载视图，处理加载，无数据及网络错误提示
 */

public class LoadingView extends RelativeLayout {

    /** 等待视图 */
    private LinearLayout loadingLayout;
    /** 加载文案 */
    private TextView loadingText = null;
    /** 默认加载文案 */
    private CharSequence defaultLoadingText;
    /** 等待视图动画 */
    private SimpleDraweeView loadingImage;

    /** 无数据视图 */
    private LinearLayout noDataLayout;
    /** 无数据视图stub */
    private ViewStub noDataStub;
    /** 无数据文案 */
    private TextView noDataText = null;
    /** 无数据视图重新加载文案 */
    private TextView retryText = null;
    /** 无数据视图图标 */
    private View noDataImage = null;

    /** 网络错误视图 */
    private LinearLayout netErrLayout;
    /** 网络错误视图stub */
    private ViewStub netErrStub;

    /**
     * Retry click handler. It is attached to the no-data layout at inflation and by
     * setRetryListener, but to the network-error layout only inside showNetError.
     */
    private OnClickListener retryListener;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        netErrStub = (ViewStub) findViewById(R.id.net_err_view_stub);
        noDataStub = (ViewStub) findViewById(R.id.no_data_view_stub);
        loadingImage = (SimpleDraweeView) findViewById(R.id.loading_iv);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        // Kept so showLoading can restore the layout's own text after showLoadingMessage has
        // replaced it.
        defaultLoadingText = loadingText.getText();

        /* 加载动画 */
        if (!isInEditMode()) {
            // Skipped in the layout editor preview. Otherwise the drawable resource plays through
            // Fresco as an animation that starts on its own.
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable
                    .pull_down_anim).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setAutoPlayAnimations(true).build();
            loadingImage.setController(controller);
        }
    }

    /**
     * 样式: 1 = white page background behind the loading, no-data and error views; 0 = none (the
     * page shows through).
     */
    public void setType(int type) {
        setBackgroundColor(type == 1 ? android.graphics.Color.WHITE : android.graphics.Color.TRANSPARENT);
    }

    public void setTheme(int theme) {
        // Same as setType: 1 gives white and any other value transparent.
        setType(theme);
    }

    /**
     * 显示加载中视图
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        loadingImage.setVisibility(VISIBLE);
        loadingText.setText(defaultLoadingText);
        loadingLayout.setVisibility(VISIBLE);
        if (noDataLayout != null) {
            noDataLayout.setVisibility(GONE);
        }
        if (netErrLayout != null) {
            netErrLayout.setVisibility(GONE);
        }
    }

    /**
     * 显示加载中视图和提示文案
     */
    public void showLoadingMessage(int resId) {
        setVisibility(VISIBLE);
        // The animation view is hidden here; showLoading sets it visible again.
        loadingImage.setVisibility(GONE);
        loadingText.setText(resId);
        loadingLayout.setVisibility(VISIBLE);
        if (noDataLayout != null) {
            noDataLayout.setVisibility(GONE);
        }
        if (netErrLayout != null) {
            netErrLayout.setVisibility(GONE);
        }

    }

    /**
     * 显示无数据视图
     */
    public void showNoData() {
        showNoData(R.string.loading_no_data);
    }

    /**
     * 显示无数据视图
     */
    public void showNoData(int resId) {
        showNoData(resId, true);
    }

    /**
     * 显示无数据视图
     */
    public void showNoData(int resId, boolean refreshable) {
        // noDataText and retryText are looked up only at first inflation, so every other no-data
        // method goes through this one before touching them.
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        if (noDataLayout != null) {
            noDataLayout.setVisibility(VISIBLE);
        } else {
            // A ViewStub inflates once, so the result is kept. A retry listener set after the first
            // inflation is attached in setRetryListener.
            noDataLayout = (LinearLayout) noDataStub.inflate();
            noDataText = (TextView) noDataLayout.findViewById(R.id.nodata_msg);
            retryText = (TextView) noDataLayout.findViewById(R.id.retry_msg);
            if (retryListener != null) {
                noDataLayout.setOnClickListener(retryListener);
            }
        }
        if (netErrLayout != null) {
            netErrLayout.setVisibility(GONE);
        }
        noDataText.setText(resId);
        // The icon is made visible on each call, undoing showNoDataHideImage. An image set by
        // showNoData(icon, ...) is not reset here and stays for later calls.
        noDataLayout.findViewById(R.id.nodata_img).setVisibility(VISIBLE);
        // Applied last: refreshable false disables the layout and leaves the retry label
        // invisible.
        setNoDataClickEnable(refreshable);
    }

    /**
     * 显示无数据视图：图标（0 或以下保留默认图）、文案、重试文案（0 或以下不显示）
     */
    public void showNoData(int iconRes, int resId, int retryText) {
        // Always refreshable; the retry label shows only for a retryText above 0, and the icon is
        // replaced only for an iconRes above 0.
        showNoDataWithRetry(resId, true, retryText);
        if (iconRes > 0) {
            noDataImage = noDataLayout.findViewById(R.id.nodata_img);
            ((ImageView) noDataImage).setImageResource(iconRes);
        }
    }

    /**
     * 显示无数据视图，需要设置提示文案
     */
    public void showNoDataHideImage(int resId, boolean refreshable, boolean isShowImg) {
        showNoData(resId, refreshable);
        if (!isShowImg) {
            // showNoData makes this image visible again on its next call.
            noDataImage = noDataLayout.findViewById(R.id.nodata_img);
            noDataImage.setVisibility(GONE);
            // INVISIBLE, unlike GONE, keeps the label's space in the layout.
            retryText.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示无数据视图，需要设置提示文案
     */
    public void showNoDataWithRetry(int resId, boolean refreshable, int retryText) {
        showNoData(resId, refreshable);
        // The retry text overrides the label state set from refreshable: refreshable false with a
        // retryText above 0 shows the label while the layout stays disabled.
        if (retryText > 0) {
            this.retryText.setVisibility(VISIBLE);
            this.retryText.setText(retryText);
        } else {
            this.retryText.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示无数据视图
     */
    public void showNoDataWithIcon(int iconRes, int resId, int retryText) {
        // Shown as not refreshable, so the layout is disabled and the retry label stays invisible
        // unless retryText is above 0. iconRes is applied as given, unlike in showNoData(icon,
        // ...).
        showNoData(resId, false);
        noDataImage = noDataLayout.findViewById(R.id.nodata_img);
        ((ImageView) noDataImage).setImageResource(iconRes);
        noDataText.setText(resId);
        if (retryText > 0) {
            this.retryText.setVisibility(VISIBLE);
            this.retryText.setText(retryText);
        }
    }

    /**
     * 显示网络错误视图，可重新加载
     */
    public void showNetErrorWithRetry() {
        showNetError(true);
    }

    /**
     * 显示网络错误视图，可设置是否刷新
     */
    public void showNetError(boolean refreshable) {
        // Each call sets the click listener again, so a listener set after the first error takes
        // effect on the next showNetError.
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        if (noDataLayout != null) {
            noDataLayout.setVisibility(GONE);
        }
        if (netErrLayout != null) {
            netErrLayout.setVisibility(VISIBLE);
        } else {
            netErrLayout = (LinearLayout) netErrStub.inflate();
        }
        // The retry label is hidden when refresh is off or no listener is set, and shown otherwise.
        if (refreshable && retryListener != null) {
            netErrLayout.setOnClickListener(retryListener);
            netErrLayout.findViewById(R.id.retry_msg).setVisibility(VISIBLE);
        } else {
            netErrLayout.setOnClickListener(null);
            netErrLayout.findViewById(R.id.retry_msg).setVisibility(GONE);
        }
    }

    public boolean isShowing() {
        // True only in the loading state. The no-data and error states hide the loading layout, so
        // this returns false while they show.
        return getVisibility() == VISIBLE && loadingLayout.getVisibility() == VISIBLE;
    }

    public void setNoDataClickEnable(boolean enable) {
        // Valid only after a no-data view has been shown once, because it reads fields set at
        // first inflation.
        noDataLayout.setEnabled(enable);
        retryText.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setRetryListener(OnClickListener listener) {
        // Takes effect on the no-data layout at once; the network-error layout gets it at the next
        // showNetError.
        retryListener = listener;
        if (noDataLayout != null) {
            noDataLayout.setOnClickListener(listener);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    // Other names and forms the screens call these states by.
    public void startLoading() { showLoading(); }
    public void show() { showLoading(); }
    public void show(int resId) { showLoadingMessage(resId); }
    public boolean isLoading() { return isShowing(); }
    public boolean isLoadingShown() { return isShowing(); }
    public void stopLoading() { hide(); }
    /**
     * Unlike the other hide aliases, true makes the whole view visible without changing which
     * state layout is shown.
     */
    public void stopLoading(boolean visible) { setVisibility(visible ? VISIBLE : GONE); }
    public void hideLoading() { hide(); }
    public void hideStatus() { hide(); }
    public void showContent() { hide(); }
    public void dismiss() { hide(); }
    public void reset() { hide(); }

    public void showNetError() { showNetErrorWithRetry(); }
    public void showError() { showNetErrorWithRetry(); }
    public void showError(boolean refreshable) { showNetError(refreshable); }
    public void showRetry() { showNetErrorWithRetry(); }
    public void showRetry(boolean refreshable) { showNetError(refreshable); }
    public void showRetryView() { showNetErrorWithRetry(); }
    public void showErrorView() { showNetErrorWithRetry(); }
    public void showPageError() { showNetErrorWithRetry(); }
    public void showNetErr() { showNetErrorWithRetry(); }
    public void showNetworkError() { showNetErrorWithRetry(); }
    public void showNoNetwork() { showNetErrorWithRetry(); }
    public void showLoadFailed() { showNetErrorWithRetry(); }
    public void showLoadFail() { showNetErrorWithRetry(); }
    public void showFailed() { showNetErrorWithRetry(); }
    public void showFailure() { showNetErrorWithRetry(); }
    public void showFail() { showNetErrorWithRetry(); }

    public void showEmpty() { showNoData(); }
    public void showEmptyView() { showNoData(); }
    public void showEmpty(int resId) { showNoData(resId); }
    public void showText(int resId) { showNoData(resId); }
    public void showEmpty(int resId, boolean refreshable) { showNoData(resId, refreshable); }
    public void showEmptyView(int resId, boolean refreshable) { showNoData(resId, refreshable); }
    public void showEmptyText(int resId, boolean refreshable) { showNoData(resId, refreshable); }
    public void showEmptyMessage(int resId, boolean refreshable) { showNoData(resId, refreshable); }
    public void showMessage(int resId, boolean refreshable) { showNoData(resId, refreshable); }
    public void showEmpty(int resId, boolean refreshable, int retryText) { showNoDataWithRetry(resId, refreshable, retryText); }
    public void showTip(int resId, boolean refreshable, int retryText) { showNoDataWithRetry(resId, refreshable, retryText); }
    public void showLoginTip(int resId, boolean refreshable, int retryText) { showNoDataWithRetry(resId, refreshable, retryText); }
    public void showEmpty(int resId, boolean refreshable, boolean isShowImg) { showNoDataHideImage(resId, refreshable, isShowImg); }
    public void showTip(int resId, boolean refreshable, boolean isShowImg) { showNoDataHideImage(resId, refreshable, isShowImg); }
    public void showMessage(int resId, boolean refreshable, boolean isShowImg) { showNoDataHideImage(resId, refreshable, isShowImg); }

    /**
     * 显示无数据视图：icon 为图标资源时带图标，否则（0、-1 或类型序号）用默认图标；retryText 不大于 0 时不显示
     */
    public void showStatus(int icon, int resId, int retryText) {
        // Resource ids carry the package byte (0x7f......); small values are type numbers.
        if (icon != -1 && (icon >>> 24) != 0) {
            showNoDataWithIcon(icon, resId, retryText);
        } else {
            // Example: -1 >>> 24 is 255, so -1 needs its own check, while a small number such as 2
            // shifts to 0. Both take this path, which keeps whatever icon the layout already shows
            // and disables retry clicks.
            showNoDataWithRetry(resId, false, retryText);
        }
    }
    public void showState(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void setState(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void setEmptyState(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void setContent(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void showEmpty(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void showEmptyView(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void showEmptyWithIcon(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void showNoContent(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void showTip(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }
    public void showMessage(int icon, int resId, int retryText) { showStatus(icon, resId, retryText); }

    /**
     * 显示无数据视图，文案为给定字符串
     */
    public void showMessage(String msg, boolean refreshable) {
        showNoData(R.string.loading_no_data, refreshable);
        // The default string is set first only so the view is inflated and configured; the given
        // text then replaces it.
        noDataText.setText(msg);
    }

    public void showEmptyView(int icon, String msg, int retryText) {
        showStatus(icon, R.string.loading_no_data, retryText);
        // As in showMessage(String, ...), the given string replaces the default text that
        // showStatus set.
        noDataText.setText(msg);
    }

    public LinearLayout getLoadingLayout() { return loadingLayout; }
    public LinearLayout getNoDataLayout() { return noDataLayout; }
    public LinearLayout getNetErrLayout() { return netErrLayout; }
    public TextView getNoDataTv() { return noDataText; }
    public TextView getNoDataMsg() { return noDataText; }

    public LottieAnimationView getNoDataImg() {
        // Null until a first no-data call has inflated the layout.
        return noDataLayout != null ? (LottieAnimationView) noDataLayout.findViewById(R.id.nodata_img) : null;
    }

    public void finishLoading() { hide(); }
    public void showErrorState(boolean refreshable) { showNetError(refreshable); }
    public void showEmptyState(boolean refreshable) { showNoData(R.string.loading_no_data, refreshable); }

    public void showEmpty(int icon, int resId, int tipRes, boolean refreshable) { showEmptyState(icon, resId, tipRes, refreshable); }

    public void showEmptyState(int iconRes, int resId, int retryText, boolean refreshable) {
        showNoDataWithIcon(iconRes, resId, retryText);
        // Undoes the disabled state set by showNoDataWithIcon; the retry label keeps the
        // visibility it got from retryText.
        noDataLayout.setEnabled(refreshable);
    }

    /**
     * 无数据及网络错误视图是否可点击重新加载
     */
    public void setRetryEnabled(boolean enable) {
        // Changes clickability only: the retry labels keep their visibility, and a layout not yet
        // inflated is skipped.
        if (noDataLayout != null) {
            noDataLayout.setEnabled(enable);
        }
        if (netErrLayout != null) {
            netErrLayout.setEnabled(enable);
        }
    }
}
