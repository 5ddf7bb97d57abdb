/*
 * Network interceptor that adds connection details to the current tracer entry: protocol, server
 * IP, proxy flag, request and response headers, and bytes sent. When the response is a 301 or 302
 * it closes the entry for that hop and opens a new one aimed at the Location target.
 */
package com.netease.mam.agent.http.okhttp3;

import com.netease.mam.agent.instrumentation.JNIEventBridge;
import com.netease.mam.agent.tracer.ThreadLocalVar;
import com.netease.mam.agent.tracer.Tracer;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.util.Set;

public class Okhttp3RedirectNetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        try {
            // Any error while reading connection details is swallowed, so gaps in tracing never
            // stop the request.
            if (chain.connection() != null) {
                Tracer.connected(true);
                Tracer.protocolVersion(getProtocolVersion(chain.connection().protocol()));
                //set ip
                if (chain.connection().socket() != null && !Tracer.hasTcpServerIp()) {

                    InetAddress inetAddress = chain.connection().socket().getInetAddress();
                    if (inetAddress != null) {
                        String hostAddress = inetAddress.getHostAddress();
                        Tracer.tcpServerIp(hostAddress); //设置当前请求HOST的IP
                        JNIEventBridge.mayAddIp(hostAddress);
                    }
                }
                //set proxy
                if(chain.connection().route() != null){
                    // The proxy flag is true only for an HTTP proxy. SOCKS and direct routes both
                    // record false.
                    Tracer.proxy(chain.connection().route().proxy().type().equals(Proxy.Type.HTTP));
                }
            }
        } catch (Throwable e) {
        }

        Headers headers = request.headers();
        if (headers != null) {
            Set<String> names = headers.names();
            for (String name : names) {
                Tracer.requestHeader(name, headers.get(name));
            }
        }

        Response response = chain.proceed(request);
        // Read after proceed, so the body length comes from the request as sent. A length of -1,
        // meaning unknown, is not recorded.
        RequestBody requestBody = chain.request().body();
        if (requestBody != null && requestBody.contentLength() != -1) {
            Tracer.bytesSend(requestBody.contentLength());
        }

        Headers responseHeaders = response.headers();
        if (responseHeaders != null) {
            Set<String> names = responseHeaders.names();
            for (String name : names) {
                Tracer.responseHeader(name, responseHeaders.get(name));
            }
        }

        int code = response.code();
        // Only 301 and 302 start a new entry; other redirect codes are traced as one entry. Any
        // failure here is swallowed and the response is still returned.
        if (code == 301 || code == 302) {
            try {
                // The proxy flag is read from the entry that is ending, then copied onto the new
                // one.
                final boolean isProxy = initResponseInfo(response);
                Tracer.fetchStart(0, "okhttp3");
                final String loc = response.header("location");
                Tracer.url(response.request().url().resolve(loc).toString());
                Tracer.proxy(isProxy);
            } catch (Exception e) {
            }
        }
        return response;
    }

    /**
     * Finishes the entry for the redirect response, recording status and body length above zero.
     * It returns that entry's proxy flag, or false when no thread-local state exists.
     */
    private boolean initResponseInfo(Response response) {
        Tracer.responseEnd();
        Tracer.status(response.code());
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            long contentLength = responseBody.contentLength();
            if (contentLength > 0) {
                Tracer.bytesReceived(contentLength);
            }
        }
        boolean isProxy = false;
        if(ThreadLocalVar.state() != null){
            isProxy = ThreadLocalVar.state().isHttpProxy();
        }
        Tracer.redirectReadEnd();
        return isProxy;
    }


    /**
     * Same mapping as the event listener's: "1.0", "1.1", "2.0", or SPDY_3's toString text. Any
     * other protocol gives null.
     */
    private String getProtocolVersion(Protocol protocol) {
        String version = null;
        switch (protocol) {
            case HTTP_1_0:
                version = "1.0";
                break;
            case HTTP_1_1:
                version = "1.1";
                break;
            case HTTP_2:
                version = "2.0";
                break;
            case SPDY_3:
                version = protocol.toString();
                break;

            default:
                break;
        }
        return version;
    }

}
