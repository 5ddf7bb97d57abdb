package com.netease.newad.request2;

/**
 * Plain request the trackers send: a GET with its parameters in the URL, or a POST of buildBody to
 * baseUrl, with no answer parsed.
 */
public class HttpRequest extends GetRequestTask {
}
