package com.netease.httpdns.score.speedtest.impl;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Measures how long a TCP connect to port 80 of an address takes, in milliseconds; -1 when it fails.
 */
public class Socket80SpeedTest {
    private static final int PORT = 80;
    private static final int TIMEOUT_MILLIS = 5000;

    public int speedTest(String ip) {
        Socket socket = new Socket();
        try {
            long start = System.nanoTime();
            socket.connect(new InetSocketAddress(ip, PORT), TIMEOUT_MILLIS);
            return (int) ((System.nanoTime() - start) / 1000000L);
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
