/*
 * Process-wide singleton that decides which HttpExecutor createExecutor builds: an OkHttp one
 * handed the stored client, or a HttpURLConnection one when OkHttp is switched off.
 */
package com.netease.newad.request.http;

import okhttp3.OkHttpClient;

public class HttpClientManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never exposes a partly built
     * instance.
     */
    private static volatile HttpClientManager instance;
    private boolean useOkHttp = true;
    private OkHttpClient client;

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new executor on every call, so per-request state such as ids and status codes is
     * never shared between requests.
     */
    public HttpExecutor createExecutor() {
        if (useOkHttp) {
            return new OkHttpExecutor(client);
        } else {
            return new UrlConnectionExecutor();
        }
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void setUseOkHttp(boolean useOkHttp) {
        this.useOkHttp = useOkHttp;
    }
}
