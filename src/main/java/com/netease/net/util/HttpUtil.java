/*
 * Performs blocking HTTP requests on the calling thread and reports the result through
 * HttpCallback. get() delegates to sendRequest. For a URL containing "https", sendRequest first
 * installs process-wide TLS and hostname-verifier defaults. It appends query parameters for GET or
 * DELETE, or writes a JSON body for POST, and then sets timeouts. A 200 response is read into one
 * string and passed to onSuccess; any other status, or any exception, calls onFailure. The
 * connection and stream are released in finally.
 */
package com.netease.net.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.netease.net.callback.HttpCallback;

import org.json.JSONObject;

/**
 * 网络请求对外API 
 */
public class HttpUtil {

	/**
	 * Passes a null body, so only query parameters are sent.
	 */
	public static void get(String url,Map<String, String> params, final HttpCallback cb) {
		sendRequest(url,"GET",null,params,cb);
	}
	
	private static void sendRequest(String requestUrl,String method,JSONObject body,Map<String, String> params, HttpCallback cb){
		// A null or empty URL returns without any callback.
		if (!TextUtils.isEmpty(requestUrl)) {
			
			HttpURLConnection urlConnection = null;
			InputStream is = null;
			
            try {
            	// A substring test, so "https" anywhere in the URL triggers initSsl, which runs
            	// again on every such request.
            	if(requestUrl.contains("https")){
            		HttpUtil.initSsl();
            	}
            	String finalRequestUrl=requestUrl;
            	// GET或DELETE且有参数，则要把参数拼到url里
                if( isGetOrDelete(method) && hasParams(params) ){
                	finalRequestUrl = buildUrl(requestUrl,params);
                }

                URL url = new URL(finalRequestUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(method);
                
                //POST且带json正文，则要发送json
                if( isPost(method) && hasBody(body) ){
                	DebugLog.log(""+body.toString());
    				// getBytes uses the platform default charset.
    				byte[] bs = body.toString().getBytes();//post数据放在http正文里
        	        if (null != bs) {
        	        	urlConnection.addRequestProperty("Content-Type", "application/json");
    					urlConnection.setDoOutput(true); 
    	    			urlConnection.setUseCaches(false); 
                       	OutputStream out = urlConnection.getOutputStream(); 
                       	out.write(bs); 
                       	out.close(); 
        	        }
                }
                
                urlConnection.setConnectTimeout(15*1000);
                urlConnection.setReadTimeout(10*1000);
                // getResponseCode sends the request and blocks until headers arrive or a timeout
                // expires.
                int nCode = urlConnection.getResponseCode();
                DebugLog.log(">>>>>>>>>> ResponseCode ： " + nCode);
                // Only 200 counts as success; for example, 201 or 204 goes to onFailure.
                if (nCode == HttpURLConnection.HTTP_OK) {
                    is = urlConnection.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                    String line = "";
                    // readLine strips line terminators, so a multi-line body arrives as one string
                    // with no separators.
                    while (null != (line = in.readLine())) {
                        response.append(line);
                    }
                    
                    if (null != cb) {
                        // The callback receives the URL as passed in, without the appended query
                        // string.
                        cb.onSuccess(response.toString(), requestUrl);
                    }
                } else {
                	if (null != cb)
                    cb.onFailure();
                }
            } catch (Exception e) {
            	// An exception thrown by onSuccess itself also lands here and triggers onFailure.
            	DebugLog.log("request Exception :" + e.toString());
                if (null != cb)
                    cb.onFailure();
            } finally {
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
	}
	
	//==============工具函数============================
	private static boolean isPost(String method){
		return "POST".equals(method);
	}
	
	private static boolean isGetOrDelete(String method){
		return "GET".equalsIgnoreCase(method) || "DELETE".equalsIgnoreCase(method);
	}
	
	private static boolean hasParams(Map<String, String> params){
		if(params == null || params.size()==0 )	return false;
		return true;
	}
	
	private static boolean hasBody(JSONObject body){
		return body!=null && body.length()!=0;
	}
	
	/**
	 * Entries with an empty key or value are skipped, and values are appended without URL
	 * encoding. The last character is cut off: {a=1, b=""} builds "u?a=1&", giving "u?a=1". If
	 * every entry is skipped, "u?" becomes "u".
	 */
	private static String buildUrl(String requestUrl,Map<String, String> params){
		StringBuilder sb = new StringBuilder(requestUrl).append("?");
		Set<String> keys = params.keySet();
		for (String key : keys) {
			String value = params.get(key);
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			sb.append(key).append("=").append(params.get(key)).append("&");
		}
		return sb.toString().substring(0, sb.toString().length()-1);
	}
	
	/**支持Https，使用系统默认的证书与主机名校验*/
	@SuppressLint("TrulyRandom") private static void initSsl(){
		SSLContext sc;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
