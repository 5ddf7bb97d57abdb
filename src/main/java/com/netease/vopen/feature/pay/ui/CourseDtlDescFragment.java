/*
 * Shows a paid course's description page in a web view, with the URL built from the course id
 * given to newInstance. A loading view covers the page until the first load finishes, and a load
 * error while it is still loading replaces it with a retry. The retry reloads the page and
 * notifies an optional refresh callback. A JS bridge with empty handlers is installed, web view
 * scrolling is turned off, and when the view is destroyed the time spent on the page is reported
 * as a subpage event.
 */
package com.netease.vopen.feature.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.vactivities.assistance.bean.ShareImgBean;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.jsbridge.JsInvokeCallback;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.common.CommonWebChromeClient;
import com.netease.vopen.view.webvideo.common.CommonWebView;

/**
 * 课程详情
 */
public class CourseDtlDescFragment extends BaseCommonWebViewFragment {
    private int courseId;
    private String url;

    private View rootView3;
    protected LoadingView loadingView;
    private CourseDtlActivity.RefreshListener refreshCallback;

    /**
     * The id goes into the arguments bundle so that it survives fragment re-creation; initArgs
     * reads it back.
     */
    public static CourseDtlDescFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        CourseDtlDescFragment fragment = new CourseDtlDescFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPageUrl() {
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. The views are set up before the URL is built, and
        // getPageUrl then returns that URL.
        rootView3 = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        initArgs();
        return rootView3;
    }

    private void initArgs() {

        // Defaults to -1 when the id argument is missing, and that value still goes into the URL.
        courseId = getArguments().getInt("id", -1);
        url = String.format(ApiEndpoints.courseDetailPageUrl, courseId);
    }

    private void initViews() {
        loadingView = (LoadingView) rootView3.findViewById(R.id.loading_view);
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });

        JsBridgeHandler2 jsBridgeHandler = new JsBridgeHandler2((BaseActivity) getActivity());
        jsBridgeHandler.setJSCallBack(this);
        jsBridgeHandler.setOnInvokeCallback(new JsInvokeCallback() {
            @Override
            public void onShareImage(ShareImgBean shareImgBean) {

            }

            @Override
            public void onPageAction(String actionJson) {

            }

            @Override
            public void onPageEvent(String paramsJson) {

            }
        });
        setJsBridgeHandler(jsBridgeHandler);
        setTitleCallback(new CommonWebChromeClient.onReceivedTitleCallback() {
            @Override
            public void onReceivedTitle(String title) {

            }
        });
        setPageListener(new PageEventListener() {
            @Override
            public void shouldOverrideUrl(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView webView, String URL) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both callbacks act only while the loading view is showing, so an error after the
                // page has appeared does not cover the content with a retry.
                if (loadingView.isLoading()) {
                    loadingView.hide();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (loadingView.isLoading()) {
                    loadingView.showRetry();
                }
            }
        });
        webView.enableWebViewScroll = false;

    }

    /**
     * Pads the bottom of the web view found in the root view by id, and returns without change
     * when no such view is found.
     */
    public void setBottomPadding(int padding) {
        CommonWebView webView = (CommonWebView) rootView3.findViewById(R.id.web_view);
        if (webView == null) {
            return;
        }

        if (webView == null) {
            return;
        }
        webView.setPadding(0, 0, 0, padding);
    }

    /**
     * Shows the loading view again so that the page-finished and error callbacks act on this load,
     * then lets the host refresh through the callback if one was set.
     */
    private void reloadPage() {

        loadingView.showLoading();
        loadPageUrl();

        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    public void setRefreshCallback(CourseDtlActivity.RefreshListener refreshCallback) {
        this.refreshCallback = refreshCallback;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 上报自己的页面停留时长
        reportPageStay();
    }

    /**
     * Nothing is reported when the measured stay is zero or less. Otherwise the course id, the
     * outer column and the outer page type are sent along with the duration.
     */
    private void reportPageStay() {
        // 上报自己的页面停留时长
        if (getFragDU() <= 0) {
            return;
        }

        SUBPAGEBean subpageBean = new SUBPAGEBean();
        subpageBean.id = String.valueOf(courseId);
        subpageBean.column = getFragOuterColumn();
        subpageBean._pt = "付费详情页";
        subpageBean.tag = "课程介绍";
        subpageBean._pm = "TAB切换";
        subpageBean._rec_pt = getFragOuterPT();

        GalaxyReporter.reportSubpage(subpageBean, getFragDU());
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_course_dtl_frag_desc;
    }
}
