/*
 * Application interceptor that opens a tracer entry for each request, records its URL, proxy flag
 * and headers, and after the response arrives records status, headers and known body length. It
 * reports any I/O failure to the tracer before rethrowing it.
 */
package com.netease.mam.agent.http.okhttp3;

import com.netease.mam.agent.tracer.Tracer;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Set;

public class Okhttp3Interceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		boolean useProxy = false;
		// The marker header only flags proxy use. It is stripped so the request that proceeds and
		// the headers that get traced do not carry it.
		if (request.header("napm-useproxy") != null) {
			useProxy = true;
		}
		if (useProxy) {
			Headers headers = request.headers().newBuilder().removeAll("napm-useproxy").build();
			request = request.newBuilder().headers(headers).build();
		}
		String url = request.url().toString();

		try {
			// The entry is keyed by the hash of the possibly rebuilt request, not of the original
			// one.
			Tracer.fetchStart(request.hashCode(), "okhttp3");
			Tracer.url(url);
			Tracer.proxy(useProxy);

			Headers headers = request.headers();
			if (headers != null) {
				Set<String> names = headers.names();
				for (String name : names) {
					Tracer.requestHeader(name, headers.get(name));
				}
			}
			Response response = chain.proceed(request);

			Tracer.responseEnd();
			Tracer.status(response.code());

			Headers responseHeaders = response.headers();
			if (responseHeaders != null) {
				Set<String> names = responseHeaders.names();
				for (String name : names) {
					Tracer.responseHeader(name, responseHeaders.get(name));
				}
			}
			ResponseBody responseBody = response.body();
			if (responseBody != null) {
				long contentLength = responseBody.contentLength();
				// Only a positive length is recorded. Unknown length, reported as -1, and empty
				// bodies are both skipped.
				if(contentLength >0){
					Tracer.bytesReceived(contentLength);
				}
			}
			Tracer.readEnd();
			return response;
		} catch (IOException e) {

			Tracer.exception(e);
			throw e;
		}
	}

}
