/*
 * Posted by setParams to run a controller's first loadAd on the main looper.
 */
package com.netease.ad;

class InitialLoadTask implements Runnable {
    final AdController controller;

    InitialLoadTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadAd();
    }
}
