/*
 * Declares callbacks for each stage of a single HTTP call, named after OkHttp's event points: DNS,
 * TCP and TLS connect, connection acquire or reuse, request and response headers and bodies, and
 * call start, end, failure or exception. Connect outcomes carry an HttpUrlEntity describing the
 * target host and scheme.
 */
package com.netease.mam.agent.tracer;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public interface ITracerRecord {
    
    public void dnsStart();
    
    public void dnsEnd(List<InetAddress> address) ;
    
    public void connectStart(InetSocketAddress address, Proxy host);
    
    public void secureConnectStart();
    
    public void secureConnectEnd() ;
    
    /**
     * Receives the negotiated protocol name as a string along with the connected host entity.
     */
    public void connectEnd(String protocolVersion, HttpUrlEntity entity);
    
    public void connectFailed(HttpUrlEntity entity);
    
    public void connectionAcquired(HttpUrlEntity entity);
    
    public void connectionReuse() ;
    
    public void requestHeaderStart() ;
    
    public void requestHeaderEnd(Request request);
    
    public void requestBodyStart();
    
    public void requestBodyEnd(long byteCount);
    
    public void responseHeadersStart();
    
    public void responseHeadersEnd(Response response);
    
    public void responseBodyStart() ;
    
    public void responseBodyEnd(long byteCount);
    
    public void exception(Call call, Exception exception);
    
    public void callStart(Call call);
    
    public void callEnd(Call call);
    
    public void callFailed(Call call, IOException exception);

}
