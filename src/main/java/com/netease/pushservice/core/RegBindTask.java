/*
 * Holds a reg_bind payload from bindAccount2 for a platform with status 3 and, when run, hands it
 * to the owning service's send2.
 */
package com.netease.pushservice.core;

/**
 * Register binding task.
 */
class RegBindTask implements Runnable {

    final MessageServiceImpl owner;
    final String domain;
    final String message;

    RegBindTask(final MessageServiceImpl o, final String d, final String m) {
        owner = o;
        domain = d;
        message = m;
    }

    @Override
    public void run() {
        owner.service.send2(Command.reg_bind, domain, message);
    }
}
