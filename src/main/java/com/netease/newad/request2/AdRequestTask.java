/*
 * Base of the background ad requests: start runs the task on an AsyncTask executor, doInBackground
 * calls requestAd, which asks the subclass for RequestParams, sends them through an executor from
 * HttpClientManager and hands the reply text to parseResponse. The resulting AdResponse comes back
 * on the main thread through onPostExecute and deliverResult to the listener given to start. The
 * executor is kept in the response field so subclasses and the log helpers can read its status
 * code, trace id and SSP request id.
 */
package com.netease.newad.request2;

import android.os.AsyncTask;
import android.os.Build;

import com.netease.newad.listener.IAdResponseListener;
import com.netease.newad.request.RequestException;
import com.netease.newad.request.RequestParams;
import com.netease.newad.request.http.HttpClientManager;
import com.netease.newad.request.http.HttpExecutor;
import com.netease.newad.response.AdResponse;
import com.netease.newad.tool.AdLog;

/**
 * @desc 封装广告请求相关实现
 * 
 * 
 */
public abstract class AdRequestTask  extends
		AsyncTask<Void, Void, AdResponse> {
	protected static final String TAG =  AdRequestTask.class.getName();

	/**
	 * Set by start and cleared by onCancelled, so a cancelled task does not call back.
	 */
	IAdResponseListener listener = null;

	/**
	 * The HTTP executor of the current run, not a result; null until requestAd creates it.
	 */
	protected HttpExecutor response = null;

	protected RequestParams request = null;

	/**
	 * Copied into each result that has an executor; subclasses set it in their constructors.
	 */
	protected int resultType = 0;

	@Override
	protected AdResponse doInBackground(Void... params) {
		return requestAd(params);
	};

	@Override
	protected void onPostExecute(AdResponse result) {
		deliverResult(result);
	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	    listener = null;
	}

	/**
	 * 提供结果，此方法执行在主线程
	 * @param result AdResponse
	 */
	protected void deliverResult(final AdResponse result) {
		// AsyncTask's own onPostExecute does nothing, so this just forwards the result, which is
		// null when buildRequest returned null.
		super.onPostExecute(result);
		if (listener != null) {
			listener.OnAdRequestComplete(result);
		}
	}

	/**
	 * 请求广告，此方法执行在后台线程
	 * 
	 * @param params
	 * @return AdResponse
	 */
	protected AdResponse requestAd(Void... params) {
		// Failures become a result instead of an exception: null reply text gives -2 through
		// RequestException, any other Exception -7 and an Error -8, each logged with the URL and
		// request info.
		AdResponse response = null;
		try {
			request = buildRequest();
			// A subclass can skip sending by returning null; the listener then receives null.
			if (null == request) {
				return null;
			}
			this.response = HttpClientManager.getInstance()
					.createExecutor();
			// The cookie comes from the request's own info and must be set before execute2 runs.
			this.response.setCookie(request.getRequestInfo());

			// 将请求信息设置到response中，便于在response响应重信息的输出和打印
			this.response.setRequestInfo(getRequestInfo());
			String responseString = this.response.execute2(request);

			if (responseString == null) {
				AdLog.logError("[AD_HTTP_NORMAL]_"
						+ "#RESPONSE#_"
						+ TAG
						+ "-doInBackground方法-url-"
						+ (request != null ? request.getUrl() : "")
						+ "-返回响应的数据为空!-请求信息-" + getRequestInfo()
						+ "-TraceId-"  + getTraceId() + "-SspReqId-" + getSspReqId());
				throw new RequestException();
			}
			response = parseResponse(responseString);
		} catch (RequestException e) {
			response = new AdResponse(e);
			response.resultCode = -2;
			AdLog.logError(
					"[AD_HTTP_NORMAL]_"
							+ "#REQUEST#_"
							+ TAG
							+ "-doInBackground方法-url-"
							+ (request != null ? request.getUrl() : "")
							+ "-请求信息-" + getRequestInfo() + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId()
							+ "-NetworkErrorException-", e);
		} catch (Exception e) {
			response = new AdResponse(e);
			response.resultCode = -7;
			AdLog.logError(
					"[AD_HTTP_NORMAL]_"
							+ "#REQUEST#_"
							+ TAG
							+ "-doInBackground方法-url-"
							+ (request != null ? request.getUrl() : "")
							+ "-请求信息-" + getRequestInfo() + "-TraceId-"  + getTraceId() + "-SspReqId-" + getSspReqId()
							+ "-Exception-", e);
		} catch (Error error) {
			response = new AdResponse(error);
			response.resultCode = -8;
			AdLog.logError(
					"[AD_HTTP_NORMAL]_"
							+ "#REQUEST#_"
							+ TAG
							+ "-doInBackground方法-url-"
							+ (request != null ? request.getUrl() : "")
							+ "-请求信息-" + getRequestInfo() + "-TraceId-" + getTraceId() + "-SspReqId-" + getSspReqId()
							+ "-Error-", error);
		}
		
		try {
		// Skipped when the failure came before an executor existed; an executor status of -1 is
		// stored as 0, so -1 gives 0 and 200 stays 200.
		if (response != null && this.response != null) {
			response.setHttpCode(this.response.getResponseCode() == -1 ? 0
					: this.response.getResponseCode());
			response.setResultType(resultType);
		}
		} catch (Exception e) {
			AdLog.logError(
					"[AD_HTTP_NORMAL]_"
							+ "#RESPONSE#_"
							+ TAG
							+ "-doInBackground方法-url-"
							+ (request != null ? request.getUrl() : "")
							+ "-请求信息-" + getRequestInfo() + "-TraceId-"  + getTraceId() + "-SspReqId-" + getSspReqId()
							+ "-setHttpCodeException-", e);
		}

		return response;
	}

	/**
	 * 开始请求广告
	 * 
	 * @param listener
	 */
	public void start(IAdResponseListener listener) {
		try {
			this.listener = listener;
			// From API 11 plain execute runs tasks one at a time, so the thread pool executor is
			// named to let requests overlap; a second start on the same task makes AsyncTask
			// throw, which is only logged.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				execute(new Void[0]);
			}
		} catch (Exception e) {
			AdLog.logError(
					"[AD_HTTP_NORMAL]_"
							+ "#REQUEST#_"
							+ TAG
							+ "-StartRequest方法-请求信息-"
							+ getRequestInfo() + "-Exception-", e);
		}
	}

	/**获取本次请求的TraceId
	 * @return
	 */
	protected String getTraceId() {
		// Empty until requestAd has created the executor, for instance when buildRequest itself
		// fails.
		if (null != response) {
			return response.getTraceId();
		}

		return "";
	}

	/**获取本次请求的SspReqId
	 * @return
	 */
	protected String getSspReqId() {
		if (null != response) {
			return response.getSspReqId();
		}
		return "";
	}

	/**
	 * 解析相应内容，转换成为我们需要的结果
	 * 
	 * @param content
	 * @return AdResponse
	 */
	abstract AdResponse parseResponse(String content);

	/**
	 * 构建请求参数，返回null时不发起请求
	 */
	abstract RequestParams buildRequest();

	
	/**获取本次请求的相关信息
	 * @return
	 */
	protected String getRequestInfo(){
		return "";
	}
}
