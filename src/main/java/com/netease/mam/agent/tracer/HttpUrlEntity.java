package com.netease.mam.agent.tracer;

import android.text.TextUtils;

import com.netease.mam.agent.util.AgentLog;

import okhttp3.HttpUrl;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 针对HTTP请求URL进行相关处理工具类
 */
public class HttpUrlEntity {
	
	private static final int HTTP_PROT= 80;
	
	private static final int HTTPS_PROT = 443;
	
	private static final String HTTP = "http://";
	
	private static final String HTTPS = "https://";
	
	private static final String SCHEME = "://";
	
	private String host;
	
	private String scheme;
	
	public HttpUrlEntity() {
		
	}
	
	public HttpUrlEntity(HttpUrl argo1) {
		if(null != argo1) {
			host = argo1.host();
			scheme = argo1.scheme() + SCHEME;
		}
	}
	
	public HttpUrlEntity(InetSocketAddress httpsHost) {
		if(null != httpsHost) {
			int port = httpsHost.getPort();
			// Only ports 80 and 443 map to a scheme; any other port leaves scheme null, so the
			// URL's own scheme is kept later.
			switch (port) {
			case HTTP_PROT:
				scheme = HTTP;
				break;
			case HTTPS_PROT:
				scheme = HTTPS;
				break;
				
			default:
				scheme = null;
				break;
			}
			
			try {
				// getHostName may do a reverse lookup; any failure leaves host null, which makes
				// isValid false.
				host = httpsHost.getHostName();
			} catch (Exception e) {
				host = null;
			}
			
		}
	}
	
	public boolean isValid() {
		return !TextUtils.isEmpty(host);
	}
	
	/**
	 * 通过传递进来的URL和已有host，生产最终有效的URL
	 */
	public String getUrlStrFromOriginUrl(String originalUrl) {
		String url = originalUrl;
		String scheme = getScheme(originalUrl);
		if(!TextUtils.isEmpty(this.scheme)) {
			if(!this.scheme.equals(scheme)) {
				url = this.scheme + url.substring(scheme.length());
			} 
		}
		if(!TextUtils.isEmpty(this.host)) {
			try {
				URL realUrl = new URL(originalUrl);
				String host = realUrl.getHost();
				if(!this.host.equals(host)) {
					url = url.replace(host, this.host);
					AgentLog.info("verifyUrl replace originalUrl : " + originalUrl + " with newUrl : " + url);
					return url;
				}
				return null;
			} catch (MalformedURLException e) {
				AgentLog.error("verifyUrl MalformedURLException : " + e.toString());
			} catch (Exception e) {
				AgentLog.error("verifyUrl Exception : " + e.toString());
			}
		}
		return null;
	}
	
	private String getScheme(String originalUrl) {
		if(TextUtils.isEmpty(originalUrl)) {
			return null;
		} else {
			if(originalUrl.startsWith(HTTP)) {
				return HTTP;
			} else if (originalUrl.startsWith(HTTPS)) {
				return HTTPS;
			}
			return null;
		}
	}

}
