package com.netease.vopen.net.client;

import com.netease.vopen.net.NetworkManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP client of one download: it runs the requests of that download through OkHttp (to the
 * server NetworkManager points at) and hands each answer back in org.apache.http's form; closing
 * it closes the last answer, which also drops its open connection.
 */
public class NetClient {

    private final OkHttpClient httpClient;
    private Response last;

    NetClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        Request.Builder builder = new Request.Builder().url(NetworkManager.serverUrl(request.getURI().toString()))
                .method(request.getMethod(), null);
        for (Header header : request.getAllHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        Response response = last = httpClient.newCall(builder.build()).execute();
        HttpResponse answer = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, response.code(), response.message()));
        for (String name : response.headers().names()) {
            answer.addHeader(name, response.header(name));
        }
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(response.body().byteStream());
        entity.setContentLength(response.body().contentLength());
        answer.setEntity(entity);
        return answer;
    }

    public void close() {
        if (last != null) {
            last.close();
        }
    }
}
