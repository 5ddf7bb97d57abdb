// Stand-in for the app's older social-account binding library (package weibo, in no version; its OAuth sign-in services can't be had here): no account is ever authorised.
package weibo.core;

import android.util.SparseArray;

/** One account service: keeps the listeners registered for its bindings, under the token handed back. */
public class WeiboApi {
    private final SparseArray<WeiboBindListener> listeners = new SparseArray<>();
    private int nextToken = 1;

    public synchronized int addListener(WeiboBindListener listener) {
        int token = nextToken++;
        listeners.put(token, listener);
        return token;
    }

    public synchronized void removeListener(int token) {
        listeners.remove(token);
    }
}
