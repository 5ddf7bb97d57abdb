// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which Maven Central does not serve.
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    private boolean canCloseSession;
    private boolean canQuitQueue;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        this.canCloseSession = canCloseSession;
        return this;
    }

    public SessionLifeCycleOptions setCanQuitQueue(boolean canQuitQueue) {
        this.canQuitQueue = canQuitQueue;
        return this;
    }

    public boolean canCloseSession() {
        return canCloseSession;
    }

    public boolean canQuitQueue() {
        return canQuitQueue;
    }
}
