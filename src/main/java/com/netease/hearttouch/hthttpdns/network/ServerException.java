package com.netease.hearttouch.hthttpdns.network;

/**
 * The DNS server answered with an error status.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
