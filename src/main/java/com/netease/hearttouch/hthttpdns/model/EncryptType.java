package com.netease.hearttouch.hthttpdns.model;

/**
 * How queries go to the DNS server: plain HTTP, HTTPS, or HTTP with the query and answer AES-encrypted under the key
 * given to HTHttpDNS.initAES.
 */
public enum EncryptType {
    NONE,
    HTTPS,
    AES
}
