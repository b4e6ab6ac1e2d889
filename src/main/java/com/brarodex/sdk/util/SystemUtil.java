/*
 * Reads device identifiers and the system HTTP proxy for the network code. The identifier reads
 * give an empty string, never null, when a value is missing or the read fails.
 */
package com.brarodex.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 设备信息及网络代理
 */
public class SystemUtil {

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Catching Exception turns a missing permission or a missing phone service into an
            // empty string as well.
            return notNull(tm.getSubscriberId());
        } catch (Exception e) {
            // 无权限或无sim卡
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return notNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The context is not used; the value comes from android.os.Build.
     */
    public static String getModel(Context context) {
        return notNull(Build.MODEL);
    }

    public static String getOsver(Context context) {
        return notNull(Build.VERSION.RELEASE);
    }

    /**
     * @return 系统设置的http代理，直连时为null
     */
    public static Proxy getProxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo info = cm == null ? null : cm.getDefaultProxy();
        // A proxy with no host means a direct connection, the same as having no
        // ConnectivityManager or no proxy.
        if (info == null || info.getHost() == null || info.getHost().length() == 0) {
            return null;
        }
        // HttpHelper passes this to URL.openConnection(Proxy).
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(info.getHost(), info.getPort()));
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
