package com.netease.vopen.net.callback;

import com.netease.vopen.n.r;
import com.netease.vopen.n.w;

/**
 * Ignores both errors and responses. Subclasses override only what they need.
 */
public class NoOpResponseListener implements r.a_2, r.b_2<String> {
    @Override
    public void a(w error) {
    }

    @Override
    public void a(String response) {
    }
}
