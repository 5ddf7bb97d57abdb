/*
 * Delegates each hostname check to the HostnameVerifier that HttpsURLConnection had as its default
 * when this class was initialised, captured once in a static field.
 */
package com.netease.net.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** 交给系统默认的主机名校验 */
public class PlatformHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return DEFAULT_VERIFIER.verify(hostname, session);
	}
}
