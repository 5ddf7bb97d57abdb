/*
 * Holds a report-information payload from reportInfo2 and, when run, forwards it with its domain
 * to the owning service's send2 under Command.reportInfo.
 */
package com.netease.pushservice.core;

/**
 * Report information task.
 */
class ReportInfoTask implements Runnable {

    final MessageServiceImpl owner;
    final String domain;
    final String message;

    ReportInfoTask(final MessageServiceImpl o, final String d, final String m) {
        owner = o;
        domain = d;
        message = m;
    }

    @Override
    public void run() {
        owner.service.send2(Command.reportInfo, domain, message.toString());
    }
}
