/*
 * Sends a feedback request whose URL is the constructor's content string and reads a JSON reply
 * that carries a numeric result code.
 */
package com.netease.ad.net;

import com.netease.ad.http.request.HttpRequest;
import com.netease.ad.result.BaseResult;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class FeedbackRequester extends AdRequester {
	private String content = null;
	private boolean post = true; 
	private byte[] body = null;
	
	public FeedbackRequester(String content) {
		super();
		this.content = content;
		this.post = true;
	}

	@Override
	HttpRequest createRequest() {
		HttpRequest req = new HttpRequest();
		req.setUrl(content);
		req.setPost(post);
		if (!post) {
			req.setBody(body);
		}
		return req;
	}
	
	@Override
	BaseResult parseResponse(InputStream input) {
		BaseResult result = new BaseResult(0);

		ByteArrayOutputStream output = new ByteArrayOutputStream();

        /*** InputStream to ByteArray **/
        try
        {
	        // A read failure sets status -2, notifies the inherited listener at once when one is
	        // set, and returns.
	        while(true) {
	        	int i = input.read();
	
	        	if(i==-1)
	                break;
	
	            output.write(i);
	        }
        } 
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            result.status = -2;
            result.setException(ioe);
            
            if(listener != null)
            	listener.onResult(result);
            return result;
        }
        
        byte[] bytes = output.toByteArray();

        try {
        	// The reply is read as UTF-8. Result 0 sets status 0, and any other value attaches an
        	// exception with the "error" text. An empty body or a JSON error leaves the status as
        	// constructed, and a JSON error also attaches its exception.
        	String str = new String(bytes, "utf-8");
            AdLog.debug("FBHttpRequester result=" + str );
            
            if (!CommonUtil.isEmpty(str)) {
	            JSONObject json = new JSONObject(str);
	            if (json != null) {
	            	int ret = json.getInt("result");
	            	
	            	if (ret == 0) {
	                	result.status = 0;
	            	} else {
	            		result.setException(new RuntimeException(json.getString("error")));
	            	}
	            }
            }
        } catch (Exception e) {
        	result.setException(e);
           e.printStackTrace();
        }
        
		// This path returns without calling the listener.
		return result;
	}
}
