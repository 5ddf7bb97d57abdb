/*
 * One instance per controller, posted for retries and reloads and cancelled by identity.
 */
package com.netease.ad;

class RetryLoadTask implements Runnable {
    final AdController controller;

    RetryLoadTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadAd();
    }
}
