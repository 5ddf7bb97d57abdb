// Stand-in for the URS one-tap (carrier) log-in SDK com.netease.urs.android.sfl (not served by Maven Central).
package com.netease.urs.android.sfl;

public interface OnePassListener {
    /**
     * mobile is masked when prefetching the number; account and token are set after a log-in.
     */
    void onSuccess(String mobile, String account, String token);

    void onError(int code, String message);
}
