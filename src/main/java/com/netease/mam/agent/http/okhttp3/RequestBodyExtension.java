/*
 * OkHttp 3 version of the body wrapper: it delegates type, length and writing to the wrapped body,
 * and ends the tracer's request phase after the body is written.
 */
package com.netease.mam.agent.http.okhttp3;

import com.netease.mam.agent.tracer.Tracer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.io.IOException;

public class RequestBodyExtension extends RequestBody {

	private RequestBody impl;

	public RequestBodyExtension(RequestBody impl) {
		this.impl = impl;
	}

	@Override
	public MediaType contentType() {
		return impl.contentType();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// requestEnd runs only after a complete write. A failed write skips it and propagates the
		// exception.
		impl.writeTo(sink);
		Tracer.requestEnd();
	}

	@Override
	public long contentLength() throws IOException {
		return impl.contentLength();
	}

}
