package com.netease.mam.agent.handler;

import java.util.Map;

/**
 * Sends a batch of agent data (JSON text) with its headers, to the collector url or the given one.
 */
public interface DataHandler {
    void handle(Map<String, String> headers, String data);

    void handle(Map<String, String> headers, String data, String url);
}
