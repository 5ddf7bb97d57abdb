/*
 * Runnable that runs a ByteArrayUtils request's performRequest on whichever thread executes it.
 */
package com.netease.neliveplayer.proxy;

final class RequestNotifier implements Runnable {
    private ByteArrayUtils request;

    RequestNotifier(ByteArrayUtils request) {
        this.request = request;
    }

    @Override
    public final void run() {
        request.performRequest();
    }
}
