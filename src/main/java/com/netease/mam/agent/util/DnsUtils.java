/*
 * Checks IPv4 strings, extracts hosts from URLs, and reaches an optional HTTP DNS library purely
 * through reflection. The static block looks up the classes and methods in separate try blocks, so
 * a group that fails leaves the groups before it usable. Each accessor returns null or 0 when its
 * Method was not found. It fetches the library singleton lazily through getInstance. It swallows
 * any reflective exception.
 */
package com.netease.mam.agent.util;

import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DnsUtils {

    // ipv4 匹配正则
    private static final String REGEX_IPV4 = "^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$";

    /**
     * These fields stay null when the library or a method is absent; each accessor checks its own
     * Method before using it.
     */
    private static Class httpdnsClass;
    /**
     * The singleton is cached after the first successful fetch. While it is null, each accessor
     * call tries to fetch it again.
     */
    private static Object httpdnsObject;
    private static Method instanceMethod;
    private static Method serverListMethod;
    private static Class dnsEntityClass;
    private static Method getEntityFromCacheMethod;
    private static Method getIpsMethod;
    private static Method getDnsServerIpMethod;
    private static Method getHostByIpMethod;
    private static Method getClientIpMethod;
    private static Method getClientLineMethod;
    private static Method getDispatchTypeMethod;
    private static Method getVendorByHostAndIPMethod;
    private static Method getCnameByHostAndIPMethod;

    static {
        try {
            // If either class is missing, the getMethod calls below fail on a null class and their
            // block's catch skips the rest of that block.
            httpdnsClass = Class.forName("com.netease.hearttouch.hthttpdns.HTHttpDNS");
            dnsEntityClass = Class.forName("com.netease.hearttouch.hthttpdns.model.DNSEntity");
        } catch (Exception ex) {}

        try {
            instanceMethod = httpdnsClass.getMethod("getInstance");
            serverListMethod = httpdnsClass.getMethod("getServerIps");
            getHostByIpMethod = httpdnsClass.getMethod("getHostsByIp", String.class);
            getEntityFromCacheMethod = httpdnsClass.getMethod("getEntityFromCache", String.class);
            getIpsMethod = dnsEntityClass.getMethod("getIps");
            getDnsServerIpMethod = dnsEntityClass.getMethod("getDnsServerIp");
        } catch (Exception e) {}

        try {
            getClientIpMethod = httpdnsClass.getMethod("getClientIP");
            getClientLineMethod = httpdnsClass.getMethod("getClientLine");
        } catch (Exception e) {}

        try {
            getDispatchTypeMethod = httpdnsClass.getMethod("getDispatchType", String.class, String.class);
            getVendorByHostAndIPMethod = httpdnsClass.getMethod("getVendorByHostAndIP", String.class, String.class);
            getCnameByHostAndIPMethod = httpdnsClass.getMethod("getCnameByHostAndIP", String.class, String.class);
        } catch (Exception e) {}
    }

    /**
     * 检查是否为 ip
     *
     * @param ip
     *            ip
     * @return true 为 ip, false 不为 ip
     */
    public static boolean isIp(String ip) {
        if (TextUtils.isEmpty(ip) || ip.length() < 7 || ip.length() > 15) {
            return false;
        }
        return ip.matches(REGEX_IPV4);
    }

    public static String getHost(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        try {
            // Returns null for empty input or when parsing throws.
            return Uri.parse(urlStr).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This is synchronized, so threads that find the singleton missing at the same time fetch it
     * one after another.
     */
    private static synchronized void getInstance() {
        if (httpdnsClass != null) {
            try {
                httpdnsObject = instanceMethod.invoke(null);
            } catch (Exception ex) {}
        }
    }

    /**
     * 获取设置的 httpdns 服务器 ip 列表数据
     *
     * @return httpdns 服务器 ip 列表数据
     */
    public static List<String> getHttpDnsServerList() {
        if (serverListMethod == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        List<String> out = new ArrayList<>();
        try {
            // The method is invoked statically; the singleton check above only gates the call. If
            // invoke throws, the empty list is returned, while a null result from the library
            // passes through.
            out = (List<String>) serverListMethod.invoke(null);
        } catch (Exception ex) {}
        return out;
    }

    /**
     * 获取 httpdns 缓存
     *
     * @param host
     *            domain
     */
    public static DnsEntity getDnsEntity(String host) {
        if (getEntityFromCacheMethod == null || host == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        // If the cache hit is found but reading its IPs or server IP throws, a partly filled or
        // empty entity is returned rather than null.
        DnsEntity out = new DnsEntity();
        try {
            Object dnsEntityObject = getEntityFromCacheMethod.invoke(httpdnsObject, host);
            if (dnsEntityObject == null) {
                return null;
            }
            out.setIpList((List<String>) getIpsMethod.invoke(dnsEntityObject));
            out.setDnsServerIp((String) getDnsServerIpMethod.invoke(dnsEntityObject));
        } catch (Throwable e) {}
        return out;
    }

    /**
     * 通过 ip 查找域名
     *
     * @param ip
     *            ip
     * @return 域名列表
     */
    public static List<String> getHostByIp(String ip) {
        if (getHostByIpMethod == null) {
            return null;
        }
        if (ip == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        List<String> out = new ArrayList<>();
        try {
            // If invoke throws, the empty list is returned, while a null result passes through.
            out = (List<String>) getHostByIpMethod.invoke(httpdnsObject, ip);
        } catch (Exception ex) {}
        return out;
    }

    /**
     * 获取用户的 ip
     *
     * @return 用户的 ip
     */
    public static String getClientIp() {
        if (getClientIpMethod == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        try {
            return (String) getClientIpMethod.invoke(httpdnsObject);
        } catch (Exception ex) {}
        return null;
    }

    /**
     * 获取用户 ip 的线路
     *
     * @return 用户 ip 的线路
     */
    public static int getClientLine() {
        if (getClientLineMethod == null) {
            return 0;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return 0;
            }
        }
        try {
            // The cast unboxes the result, so a null return throws; the catch turns that into 0.
            return (int) getClientLineMethod.invoke(httpdnsObject);
        } catch (Exception ex) {}
        return 0;
    }

    /**
     * 根据访问源的 ip 和目标 ip 判断网络拨号方式
     *
     * @param src
     *            访问源的 ip
     * @param dst
     *            目标 ip
     * @return 网络拨号方式, 获取失败时返回 0
     */
    public static int getDispatchType(String src, String dst) {
        if (getDispatchTypeMethod == null || src == null || dst == null) {
            return 0;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return 0;
            }
        }
        try {
            // 0 means the call was not possible or failed, as it does in getClientLine.
            return (int) getDispatchTypeMethod.invoke(httpdnsObject, src, dst);
        } catch (Exception ex) {}
        return 0;
    }

    /**
     * 根据 host 和 ip 获取 httpdns 判断的 cname
     */
    public static String getCnameByHostAndIP(String host, String ip) {
        if (getCnameByHostAndIPMethod == null || host == null || ip == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        try {
            return (String) getCnameByHostAndIPMethod.invoke(httpdnsObject, host, ip);
        } catch (Exception ex) {}
        return null;
    }

    /**
     * 根据 host 和 ip 获取 httpdns 判断的域名供应商
     */
    public static String getVendorByHosAndIP(String host, String ip) {
        if (getVendorByHostAndIPMethod == null || host == null || ip == null) {
            return null;
        }
        if (httpdnsObject == null) {
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        try {
            return (String) getVendorByHostAndIPMethod.invoke(httpdnsObject, host, ip);
        } catch (Exception ex) {}
        return null;
    }

    /**
     * Plain holder filled only by getDnsEntity; its setters are package-private.
     */
    public static class DnsEntity {
        private List<String> ipList;
        private String dnsServerIp;

        public List<String> getIpList() {
            return ipList;
        }

        void setIpList(List<String> ipList) {
            this.ipList = ipList;
        }

        public String getDnsServerIp() {
            return dnsServerIp;
        }

        void setDnsServerIp(String dnsServerIp) {
            this.dnsServerIp = dnsServerIp;
        }

    }
}
