/*
 * Holds one prebuilt bind payload for a domain and, when run, passes it to the owning service's
 * send2 under Command.bind.
 */
package com.netease.pushservice.core;

/**
 * Binding task.
 */
class BindTask implements Runnable {

    final MessageServiceImpl owner;
    final String domain;
    final String message;

    BindTask(final MessageServiceImpl o, final String d, final String m) {
        owner = o;
        domain = d;
        message = m;
    }

    @Override
    public void run() {
        owner.service.send2(Command.bind, domain, message);
    }
}
