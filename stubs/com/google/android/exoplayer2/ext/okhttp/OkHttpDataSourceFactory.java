// Stand-in for ExoPlayer's extension-okhttp OkHttpDataSourceFactory (not served for 2.14.2): HTTP through DefaultHttpDataSource with the client's timeouts.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import okhttp3.OkHttpClient;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final DefaultHttpDataSourceFactory delegate;

    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent, TransferListener listener) {
        // The real factory sends requests through the OkHttpClient; this stub uses
        // DefaultHttpDataSource and copies only the client's timeouts and redirect flag.
        delegate = new DefaultHttpDataSourceFactory(userAgent, listener,
                client.connectTimeoutMillis(), client.readTimeoutMillis(), client.followRedirects());
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        HttpDataSource dataSource = delegate.createDataSource();
        for (Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet()) {
            dataSource.setRequestProperty(property.getKey(), property.getValue());
        }
        return dataSource;
    }
}
