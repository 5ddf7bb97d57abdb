/*
 * Picks the response reader for an HTTP exchange: the builder's own reader when one is set,
 * otherwise a new DefaultResponseReader.
 */
package com.netease.loginapi.http.impl;

import com.netease.network.client.core.HttpRequest;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.ResponseReaderPicker;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.http.reader.DefaultResponseReader;

public class URSRespReaderPicker implements ResponseReaderPicker
{
    @Override
    public ResponseReader pick(URSHttp.HttpCommsBuilder builder, HttpRequest request)
    {
        // A fresh default reader is created on each call that lacks a builder reader, so no
        // default instance is shared between requests.
        return builder.getReader() == null ? new DefaultResponseReader() : builder.getReader();
    }
}
