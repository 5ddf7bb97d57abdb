/*
 * Shows a course description as a web page inside a BaseWebViewFragment. newInstance puts the
 * course id in the arguments, and onCreateView formats it into PAY_COURSE_DESC_URL, which getUrl
 * returns. A LoadingView covers the page until it finishes or fails, and its retry reloads the
 * page and tells the activity's retry listener so course data reloads too. The activity also
 * toggles the web view's bottom padding through setBottomPadding.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.VideoEnabledWebView;

/**
 * 课程详情-介绍
 */
public class CourseDtlDescFragment extends BaseWebViewFragment {

    /**
     * Set from super.onCreateView; initWebView and setBottomPadding look up views in it.
     */
    private View rootView;

    // loading view
    protected LoadingView loadingView;

    private int courseId;

    private String url;
    private CourseDtlActivity.CourseRetryListener retryListener;//父类接口listener

    public static CourseDtlDescFragment newInstance(int initId) {
        CourseDtlDescFragment fragment = new CourseDtlDescFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", initId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_course_dtl_frag_desc;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout named by getLayoutId.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // initWebView needs rootView from the line above; setupWebView fills url, which getUrl
        // returns.
        initWebView();
        setupWebView();

        return rootView;
    }

    private void setupWebView() {
        courseId = getArguments().getInt("id", -1);
        url = String.format(ApiUrls.PAY_COURSE_DESC_URL, courseId);
    }

    private void initWebView() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload2();
            }
        });

        setPageListener(new WebPageListener() {
            @Override
            public void onPageStarted(WebView view, String url) {

            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Acts only while loading, so a finish that follows an error keeps the error view
                // visible.
                if (loadingView.isLoading()) {
                    loadingView.hide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadingView.isLoading()) {
                    loadingView.showError();
                }
            }
        });

    }

    /**
     * 给webview增加padding
     *
     * @param isTrue true增加padding, false 去除padding
     */
    public void setBottomPadding(boolean isTrue) {
        VideoEnabledWebView webView = (VideoEnabledWebView) rootView.findViewById(R.id.web_view);
        if (webView != null) {
            if (isTrue) {
                // The padding comes from the pay_course_dtl_bottom_padding dimension in pixels;
                // false resets it to 0.
                webView.setPadding(0, 0, 0, getActivity().getResources().getDimensionPixelOffset(R.dimen.pay_course_dtl_bottom_padding));
            } else {
                webView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * reload2 shows the loading view, reloads the page and notifies the retry listener.
     */
    private void reload2() {
        //重新加载webview
        loadingView.showLoading();
        // After reloading the page, the listener is called so the activity requests the course
        // data again.
        loadUrl();

        if (retryListener != null)
            retryListener.onRetry();//将错误情况通知父类
    }

    /**
     * 设置错误监听事件
     */
    public void setVideoEventListener(CourseDtlActivity.CourseRetryListener listener) {
        this.retryListener = listener;
    }

}
