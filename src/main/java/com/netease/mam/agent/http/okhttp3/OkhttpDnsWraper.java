/*
 * Wraps a DNS resolver so that each lookup reports its elapsed time and every resolved address to
 * the tracer, while passing the result or failure through unchanged.
 */
package com.netease.mam.agent.http.okhttp3;

import com.netease.mam.agent.tracer.Tracer;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class OkhttpDnsWraper implements  Dns {

	private Dns impl;
	
	public OkhttpDnsWraper(Dns impl){
		this.impl = impl;
	}

	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException {
		// Time is measured in wall-clock milliseconds and is reported on success and on
		// UnknownHostException alike. Other exceptions escape without a time.
		long startTime = System.currentTimeMillis();
		try {
			List<InetAddress> result = impl.lookup(hostname);
			Tracer.dnsTime(System.currentTimeMillis() - startTime);
			if (result != null && result.size() > 0) {
				for(InetAddress  address  : result){
					Tracer.tcpIp(address.getHostAddress());
				}
			}
			return result;
		} catch (UnknownHostException e) {
			Tracer.dnsTime(System.currentTimeMillis() - startTime);
			throw e;
		}
	}

}
