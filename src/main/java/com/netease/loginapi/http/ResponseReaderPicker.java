/*
 * Declares a hook that picks the ResponseReader for a request, given the builder that configured
 * it.
 */
package com.netease.loginapi.http;

import com.netease.network.http.client.Request;
import com.netease.loginapi.expose.Reserved;

public interface ResponseReaderPicker extends Reserved {

    ResponseReader pick(URSHttp.HttpCommsBuilder builder, Request request);
}
