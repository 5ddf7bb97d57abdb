// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which Maven Central does not serve.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
