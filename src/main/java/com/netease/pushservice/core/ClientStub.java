package com.netease.pushservice.core;

import android.os.Binder;

/**
 * The binder the older push services (PushMessageService_V2, PushLMessageService_V1) return from onBind.
 */
abstract class ClientStub extends Binder {
}
