package com.netease.pushservice.core;

import android.app.Service;

/**
 * The binder of an older push service: a client bound in this process reaches the service through it.
 */
class ServiceBinder extends ClientStub {
    final Service service;

    ServiceBinder(Service service) {
        this.service = service;
    }
}
