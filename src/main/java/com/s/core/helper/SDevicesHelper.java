/*
 * Gathers device and network identifiers for the SDK. Each ID query is answered first from a
 * process-wide cache in SDataCenter, then from the private preferences file "s_sdk_data", and only
 * then from system services. Any value found is written back to both layers, so later calls skip
 * the system lookup. The constructor decides whether telephony-based lookups are possible at all:
 * the TelephonyManager is fetched only when SDataCenter reports a non-overseas build, and the
 * telephony-dependent methods fall back to "unknown" or a generated GUID when it is null. getIDS
 * is the asynchronous entry point: it prefers the MDID SDK identifiers and otherwise reports
 * getDevicesId through the same listener.
 */
package com.s.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.Stack;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;

import java.util.UUID;

/**
 * 设备信息获取
 */
public final class SDevicesHelper {

    /**
     * Used for system services and preferences; getScreenResolution additionally requires it to be
     * an Activity.
     */
    private Context mContext;
    /**
     * Stays null on overseas builds or when the service lookup throws; getSubscriberId and
     * getDevicesId check it before use.
     */
    private TelephonyManager mTelephonyManager;

    public SDevicesHelper(Context context) {
        mContext = context;

        //国内
        if (!SDataCenter.getInstance().isOverseas())
        {
            try {
                mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            }catch (Exception e)
            {
                mTelephonyManager = null;
            }
        }
    }

    /**
     * 内部转换函数，整型IP转点分十进制字符串
     * @param integer
     * @return String
     */
    private String intToIp(int integer)
    {
        // Takes the four address bytes from lowest to highest, so the lowest byte prints first;
        // for example 0x0100A8C0 gives 192.168.0.1. Masking with 0xFF after each shift keeps the
        // top byte positive even when the int is negative.
        return (integer & 0xFF) + "." +
                ((integer >> 8) & 0xFF) + "." +
                ((integer >> 16) & 0xFF) + "." +
                (integer >> 24 & 0xFF);

    }

    /**
     * 获取oaid
     * @return String
     */
    public String getOAID()
    {
        return SDataCenter.getInstance().getOaid();
    }

    /**
     * 获取vaid
     * @return String
     */
    public String getVAID()
    {
        return SDataCenter.getInstance().getVaid();
    }

    /**
     * 获取aaid
     * @return String
     */
    public String getAAID()
    {
        return SDataCenter.getInstance().getAaid();
    }

    /**
     * 获取网络类型，wifi,4g,3g,2g
     *
     * @return String
     */
    public String getNetworkType() {
        // Stays "unknown" when there is no connected active network, when the type is neither
        // Wi-Fi nor mobile, or when any call below throws.
        String strNetworkType = "unknown";//others
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    strNetworkType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Read before the switch but used only in the default branch; if it is null
                    // there, equalsIgnoreCase throws and the catch leaves the result as "unknown".
                    String subName = networkInfo.getSubtypeName();
                    switch (networkInfo.getSubtype()) {

                        //3g
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS: {
                            strNetworkType = "3g";
                        }
                        break;
                        //4g
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            strNetworkType = "4g";
                        }
                        break;
                        //2g
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT: {
                            strNetworkType = "2g";
                        }
                        break;

                        // Subtypes not listed above are classified by name: the three listed names
                        // map to "3g", and any other name is returned as the raw subtype name.
                        default:
                            //某些3g or 4g的手机 subType 不一定有TelephonyManager中匹配，但是呢，每个厂家会以自己的规定去组装他们的常量，做判断吧
                            if (subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA") || subName.equalsIgnoreCase("CDMA2000")) {
                                strNetworkType = "3g";
                            } else {
                                strNetworkType = subName;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // 获取失败时返回 unknown
        }
        return strNetworkType;
    }

    /**
     * Reports through listener.onResult in one of two ways. When the SDK supports the device, it
     * passes true and the three MDID identifiers. Otherwise it passes false, getDevicesId() as the
     * first value and empty strings for the rest.
     */
    public void getIDS(final IDListener listener)
    {
        //获取 class com.bun.miitmdid.interfaces.IIdentifierListener api 是否存在
        boolean miit = false;
        try
        {
            // Probing by name means a missing MDID library only disables that path.
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            miit = true;
        }catch (Exception e)
        {
            SLog.e("class com.bun.miitmdid.interfaces not found");
        }

        //获取com.bun.supplier.IIdentifierListener 是否存在
        //有些会存在冲突
        boolean miitsupplier = false;
        // If this second class is present, it is treated as a conflict that, like a missing MDID
        // class, forces the fallback.
        try
        {
            Class.forName("com.bun.supplier.IIdentifierListener");
            miitsupplier = true;
            SLog.i("class com.bun.supplier.IIdentifierListener exist");
        }catch (Exception e)
        {
            // 不存在则无冲突
        }

        // The MDID path runs only on Android 9 (API 28) and later, with the MDID class present and
        // the conflicting class absent; every other combination reports the legacy device ID
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                miit && !miitsupplier) {
            try
            {
                int code = MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        // The three values come from Stack applied to the supplier and are
                        // forwarded unchanged when isSupport is true.
                        String oaid = Stack.getOAID(idSupplier);
                        String vaid = Stack.getVAID(idSupplier);
                        String aaid = Stack.getAAID(idSupplier);
                        SLog.d("isSupport=" + isSupport +", oaid=" + oaid + ", vaid=" + vaid + ", aaid=" + aaid);

                        if(isSupport) {
                            listener.onResult(isSupport, oaid, vaid, aaid);
                        }
                        else {
                            // 设备不支持则使用传统id获取方式
                            listener.onResult(false, getDevicesId(), "", "");
                        }
                    }
                });
                SLog.d("MdidSdkHelper.InitSdk value: " + code);
                // 0 与 1008614(结果稍后异步回调) 之外都是初始化失败，不会回调，使用传统id获取方式
                if (code != 0 && code != 1008614)
                    listener.onResult(false, getDevicesId(), "", "");
            }catch (Exception e)
            {
                e.printStackTrace();
                // Errors thrown during SDK initialization also fall back to the legacy device ID,
                // so the listener still receives an answer.
                listener.onResult(false, getDevicesId(), "", "");
            }
        }
        else
            listener.onResult(false, getDevicesId(), "", "");
    }

    /**
     * 获取SubscriberId，获取不到返回 unknown
     */
    public String getSubscriberId()
    {
        // Returns whatever the telephony service returns, which can itself be null; "unknown" is
        // used only when the manager is absent or the call throws.
        if (mTelephonyManager != null)
        {
            try
            {
                return mTelephonyManager.getSubscriberId();
            }catch (Exception e)
            {
                return "unknown";
            }
        }
        else
            return "unknown";
    }

    /**
     * 获取AndroidID
     * @return String
     */
    public String getAndroidId()
    {
        //优先查找内存是否存在
        String aid = SDataCenter.getInstance().getAndroidID();
        // "".equals treats a null cache value the same as an empty one, so both fall through to
        // the preferences lookup.
        if (!"".equals(aid))
            return aid;

        try {
            // This preferences file is shared with getDevicesId, getGuid and getMacAddress, each
            // of which stores its value under its own key.
            SharedPreferences sharedataPreferences = mContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedataPreferences.edit();

            String savedAndroidId = sharedataPreferences.getString("android_id", "");
            if (!"".equals(savedAndroidId))
            {
                //存入内存
                SDataCenter.getInstance().setAndroidID(savedAndroidId);
                return savedAndroidId;
            }
            else
            {
                //从接口获取
                String android_id = Stack.secureGetString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Only a non-null value is cached and persisted; a null result falls out to the
                // final empty-string return, so the next call queries the system again. commit
                // writes synchronously, so the value is on disk before returning.
                if (android_id != null)
                {
                    //存入内存
                    SDataCenter.getInstance().setAndroidID(android_id);

                    editor.putString("android_id", android_id);
                    editor.commit();

                    return  android_id;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Also reached when preferences access throws, so callers must accept an empty ID.
        return "";
    }

    /**
     * 获取设备ID，获取不到时使用GUID
     */
    public String getDevicesId()
    {
        //先从内存读取
        String deviceId = SDataCenter.getInstance().getDeviceID();
        // Lookup order is memory, then the "device_id" preference, then the telephony device ID,
        // then the GUID.
        if (!"".equals(deviceId))
            return  deviceId;

        try {
            SharedPreferences sharedataPreferences = mContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedataPreferences.edit();
            String devices_id = sharedataPreferences.getString("device_id", "");

            if (!"".equals(devices_id))
            {
                //存入内存
                SDataCenter.getInstance().setDeviceID(devices_id);
                return devices_id;
            }
            else
            {
                // With no TelephonyManager this branch is skipped and control falls to the GUID
                // fallback after the try block, giving the same result as a null device ID.
                if (mTelephonyManager != null)
                {
                    String device_id = Stack.getDeviceId(mTelephonyManager);
                    if (device_id != null)
                    {
                        //存入内存
                        SDataCenter.getInstance().setDeviceID(device_id);

                        editor.putString("device_id", device_id);
                        editor.commit();
                        return device_id;
                    }
                    else
                    {
                        // The GUID is cached in memory only, not under "device_id", so each new
                        // process repeats the telephony lookup; the value stays stable across runs
                        // because getGuid persists it under its own key.
                        String guid = getGuid();
                        if (guid != null)
                            SDataCenter.getInstance().setDeviceID(guid);
                        return guid;
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached when the telephony manager is null or any step above throws.
        String guid = getGuid();
        if (guid != null)
            SDataCenter.getInstance().setDeviceID(guid);
        return guid;
    }

    /**
     * 获取GUID
     * @return String
     */
    public String getGuid()
    {
        // Returned as-is if reading preferences throws, so the result can be an empty string.
        // getDevicesId then caches "", which its own "".equals check treats as absent on the next
        // call.
        String guid = "";

        try {
            SharedPreferences sharedataPreferences = mContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedataPreferences.edit();

            guid = sharedataPreferences.getString("guid", "");

            // A UUID is created only when no "guid" entry exists; after commit, later calls return
            // the same string.
            if (guid.equals(""))
            {
                guid = UUID.randomUUID().toString();

                editor.putString("guid", guid);
                editor.commit();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return guid;
    }

    /**
     * 获取MAC 地址
     * @return String
     */
    public String getMacAddress()
    {
        //获取内存地址
        String macAddress = SDataCenter.getInstance().getMacAddress();
        // Same three-level lookup as getAndroidId, but the value returned by the Wi-Fi service is
        // filtered before it is stored.
        if (!"".equals(macAddress))
            return macAddress;

        //从文件获取保存地址
        try {
            SharedPreferences sharedataPreferences = mContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedataPreferences.edit();

            //获取MAC地址
            macAddress = sharedataPreferences.getString("mac_address", "");

            // Any real MAC the system returns is cached in memory and preferences and is never
            // fetched again. A null MAC, or the placeholder that Android 6.0+ gives every app, gives "".
            if ("".equals(macAddress))
            {
                //从wifi管理重新获取
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                // A null WifiManager or WifiInfo throws here and is caught, ending in "".
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();

                macAddress = connectionInfo.getMacAddress();
                if (macAddress != null && !"02:00:00:00:00:00".equals(macAddress))
                {
                    //设置内存
                    SDataCenter.getInstance().setMacAddress(macAddress);

                    editor.putString("mac_address", macAddress);
                    editor.commit();

                    return macAddress;
                }
            }
            else
            {
                //设置内存
                SDataCenter.getInstance().setMacAddress(macAddress);

                return macAddress;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Rejected or failed MAC lookups are not stored, so the next call asks the Wi-Fi service
        // again.
        return "";
    }

    /**
     * 获取当前WIFI的IP地址
     * @return String
     */
    public String getIPAddress() {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            return intToIp(connectionInfo.getIpAddress());
        }catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取屏幕分辨率
     * @param separator 宽高之间的分隔符
     * @return String
     */
    public String getScreenResolution(String separator)
    {
        // Throws ClassCastException if the helper was built with a non-Activity context, since the
        // cast is outside any try block.
        Activity activity = (Activity)mContext;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = wm.getDefaultDisplay();

        defaultDisplay.getMetrics(metrics);

        // For example, a 1080 by 1920 pixel display with separator "x" gives "1080x1920"; the
        // sizes are those reported by the default display's metrics.
        return metrics.widthPixels + separator + metrics.heightPixels;
    }
}
