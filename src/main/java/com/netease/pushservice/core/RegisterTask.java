/*
 * Holds a register payload from register2 and, when run, passes it with its domain to the owning
 * service's send2 under Command.register.
 */
package com.netease.pushservice.core;

/**
 * Register task.
 */
class RegisterTask implements Runnable {

    final MessageServiceImpl owner;
    final String domain;
    final String message;

    RegisterTask(final MessageServiceImpl o, final String d, final String m) {
        owner = o;
        domain = d;
        message = m;
    }

    @Override
    public void run() {
        owner.service.send2(Command.register, domain, message);
    }
}
