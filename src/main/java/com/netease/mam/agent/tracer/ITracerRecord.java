package com.netease.mam.agent.tracer;

import f.aa;
import f.ac;
import f.e_2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * Callbacks for the phases of one call: call start, DNS, connect and TLS, request headers and
 * body, response headers and body, then call end or failure. Byte counts arrive with the body-end
 * callbacks.
 */
public interface ITracerRecord {
    
    public void dnsStart();
    
    public void dnsEnd(List<InetAddress> address) ;
    
    public void connectStart(InetSocketAddress address, Proxy host);
    
    public void secureConnectStart();
    
    public void secureConnectEnd() ;
    
    public void connectEnd(String protocolVersion, HttpUrlEntity entity);
    
    public void connectFailed(HttpUrlEntity entity);
    
    public void connectionAcquired(HttpUrlEntity entity);
    
    public void connectionReuse() ;
    
    public void requestHeaderStart() ;
    
    public void requestHeaderEnd(aa request);
    
    public void requestBodyStart();
    
    public void requestBodyEnd(long byteCount);
    
    public void responseHeadersStart();
    
    public void responseHeadersEnd(ac response);
    
    public void responseBodyStart() ;
    
    public void responseBodyEnd(long byteCount);
    
    public void exception(e_2 call, Exception exception);
    
    public void callStart(e_2 call);
    
    public void callEnd(e_2 call);
    
    public void callFailed(e_2 call, IOException exception);

}
