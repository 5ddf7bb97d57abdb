/*
 * Implements both Volley string listeners with empty bodies, so subclasses override only the
 * callbacks they need.
 */
package com.netease.vopen.net.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NoOpResponseListener implements Response.ErrorListener, Response.Listener<String> {
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(String response) {
    }
}
