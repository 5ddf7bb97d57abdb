package com.netease.httpdns.configuration;

/**
 * The HTTP-DNS service's own entry addresses, asked for the domain servers ("/s") before any domain is resolved.
 * The service can't be had here: these are documentation addresses that reach nothing.
 */
public interface DNSRequestUrl {
    String[] REQUEST_URL_IPV4 = {"203.0.113.20", "203.0.113.21"};
    String[] REQUEST_URL_IPV6 = {"2001:db8::20", "2001:db8::21"};
}
