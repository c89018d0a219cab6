/*
 * Produces a device identifier without any caching: it tries the telephony device ID through Stack
 * first, then the Wi-Fi MAC address, then an empty string. init must run first to set the shared
 * static fields.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.Stack;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 设备相关信息
 */
public class PSDevice {
    /**
     * Null until init runs; getMacAddress then returns null and getOpenUDID falls through to "".
     */
    static Cocos2dxActivity mContext;
    static TelephonyManager mTelephonyManager;

    public static void init(Cocos2dxActivity context)
    {
        mContext = context;
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String getMacAddress()
    {
        if (mContext == null)
            return null;
        // Uses the application context to obtain the Wi-Fi service.
        WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        if (null == wifiInfo) {
            return null;
        }

        String macAddress = wifiInfo.getMacAddress();
        // Android 6.0 起所有应用读到同一个占位MAC，不能用来区分设备
        if ("02:00:00:00:00:00".equals(macAddress))
            return null;

        return macAddress;
    }

    /**
     * 获取OpenUDID，直接获取，不使用缓存
     */
    public static String getOpenUDID()
    {
        String uid = null;
        // A null manager skips straight to the MAC fallback.
        if (null != mTelephonyManager) {
            uid = Stack.getDeviceId(mTelephonyManager);
        }

        if (uid == null)
        {
            uid = getMacAddress();
        }

        if (uid == null)
        {
            return "";
        }

        return uid;

    }
}
