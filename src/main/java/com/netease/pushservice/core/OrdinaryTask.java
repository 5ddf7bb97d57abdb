/*
 * Holds an ordinary-message payload from sendMessage2 and, when run, passes it with its domain to
 * the owning service's send2 under Command.ordinary.
 */
package com.netease.pushservice.core;

/**
 * Ordinary task.
 */
class OrdinaryTask implements Runnable {

    final MessageServiceImpl owner;
    final String domain;
    final String message;

    OrdinaryTask(final MessageServiceImpl o, final String d, final String m) {
        owner = o;
        domain = d;
        message = m;
    }

    @Override
    public void run() {
        owner.service.send2(Command.ordinary, domain, message.toString());
    }
}
