package com.netease.vopen.view.webvideo.common;

import android.webkit.WebViewClient;

/**
 * The web view client the plain web pages start from; pages override the load callbacks they need.
 */
public class CommonWebViewClient extends WebViewClient {
}
