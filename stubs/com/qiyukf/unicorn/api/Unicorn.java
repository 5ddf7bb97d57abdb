// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which Maven Central does not serve: no service connection, so no messages arrive.
package com.qiyukf.unicorn.api;

import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {
    private static final List<UnreadCountChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static String userId;

    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup iconContainer) {
        return ServiceMessageFragment.newInstance(title, source);
    }

    /** Registers (register = true) or drops a listener of the unread count. */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean register) {
        if (listener == null) {
            return;
        }
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /** Without a service connection nothing is ever unread. */
    public static int getUnreadCount() {
        return 0;
    }

    /** The user the service talks to; null after log-out. */
    public static void setUserInfo(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
