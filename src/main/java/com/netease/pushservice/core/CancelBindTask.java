/*
 * Holds a cancel-bind payload built by cancelBind2 and, when run, forwards it with its domain to
 * the owning service's send2 under Command.cancel_bind.
 */
package com.netease.pushservice.core;

/**
 * Canceling bind task.
 */
class CancelBindTask implements Runnable {

    final MessageServiceImpl owner;
    final String domain;
    final String message;

    CancelBindTask(final MessageServiceImpl o, final String d, final String m) {
        owner = o;
        domain = d;
        message = m;
    }

    @Override
    public void run() {
        owner.service.send2(Command.cancel_bind, domain, message.toString());
    }
}
