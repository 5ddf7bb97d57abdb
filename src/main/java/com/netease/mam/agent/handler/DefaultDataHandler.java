/*
 * Sends each payload as a UTF-8 body in an HTTP POST that carries the caller's headers, gzipping
 * the body first when compression is on. The two-argument handle posts to the collector URL from
 * the config. The three-argument form lets a caller choose the URL, as the diagnosis upload does
 * with its own URL. Every error is caught and printed, so callers never see a failure.
 */
package com.netease.mam.agent.handler;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.util.LogUtils;
import com.netease.mam.agent.util.PackUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Default implement of DataHandler interface, use DefaultHttpClient to send json formatted content to registered mam admin console by Post method.
 *
 */
public class DefaultDataHandler implements DataHandler{
	
	private HttpClient httpClient;
	private AgentConfig config;
	public DefaultDataHandler(AgentConfig config){
		this.config = config;
		// One client is built here and reused for every request. Its params set a 5000 ms connect
		// timeout and a 30000 ms read timeout.
		httpClient=new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, HTTP_READ_TIMEOUT);
	}
	
	@Override
	public void handle(Map<String,String> headers, String data){
		this.handle(headers, data, config.getCollectorUrl());
	}
	
	@Override
	public void handle(Map<String,String> headers, String data,String url) {
		try {
			byte[] content=data.getBytes("utf-8");
			// The compression flag comes from the agent's current config, not the one passed in.
			// When it is set, the marker header is added to the caller's own map, so that map is
			// changed.
			if(MamAgent.get().getConfig().isCompressed()){
				content=PackUtils.compressionGzipData(content);
				headers.put("X-MAM-Compressed","true");
			}
			HttpPost postRequest=new HttpPost(url);
			Iterator<Entry<String, String>> iter = headers.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				postRequest.setHeader(entry.getKey(),entry.getValue());
			}
			
			postRequest.setEntity(new ByteArrayEntity(content));
			// The logged size is the body length plus the characters of each header name and
			// value. It leaves out separators and the request line.
			Header[] hs=postRequest.getAllHeaders();
			long headerSize=0;
			for(Header h:hs){
				headerSize+=h.getName().length()+h.getValue().length();
			}
			LogUtils.logConsole("send monitor data, size="+(content.length+headerSize));
			HttpResponse response=httpClient.execute(postRequest);
			int code=response.getStatusLine().getStatusCode();
			// Consuming the entity releases the connection, so the shared client can serve the
			// next request.
			response.getEntity().consumeContent();
			// Any status other than 200 is only printed. The payload is not resent.
			if(code!=200){
				System.out.println(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int HTTP_CONNECTION_TIMEOUT = 5000;
	private static final int HTTP_READ_TIMEOUT = 1000 * 30;
}
