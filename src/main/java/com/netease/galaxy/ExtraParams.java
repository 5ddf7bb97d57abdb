package com.netease.galaxy;

import java.util.Map;

/**
 * Host callback adding its own properties to the device profile sent with the events.
 */
public interface ExtraParams {
    Map<String, String> getExtras();
}
