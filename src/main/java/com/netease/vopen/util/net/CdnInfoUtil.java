package com.netease.vopen.util.net;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;

/**
 * CDN 节点信息：播放地址的域名及其在本机解析出的地址
 */
public class CdnInfoUtil {

    public interface CdnCallback {
        void onSuccess(CdnInfo cdnInfo);

        void onError();
    }

    public static class CdnInfo {
        public String host;
        public String ips;

        @Override
        public String toString() {
            return "host=" + host + ", ip=" + ips;
        }
    }

    /**
     * 在子线程解析，回调也在该线程
     */
    public static void fetchCdnInfo(final String url, final CdnCallback callback) {
        if (callback == null) {
            return;
        }
        final String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            callback.onError();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                CdnInfo info;
                try {
                    StringBuilder sb = new StringBuilder();
                    for (InetAddress address : InetAddress.getAllByName(host)) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(address.getHostAddress());
                    }
                    info = new CdnInfo();
                    info.host = host;
                    info.ips = sb.toString();
                } catch (Exception e) {
                    callback.onError();
                    return;
                }
                callback.onSuccess(info);
            }
        }.start();
    }
}
