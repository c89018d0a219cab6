/*
 * Passes each privacy-related read straight to the platform or to the given IdSupplier, with no
 * caching and no try/catch, so any exception or null from the source reaches the caller unchanged.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 隐私相关数据的唯一读取入口，每次直接向系统获取，不缓存，不捕获异常
 */
public final class Stack {

    public static String getDeviceId(TelephonyManager telephonyManager)
    {
        return telephonyManager.getDeviceId();
    }

    public static String getOAID(IdSupplier idSupplier)
    {
        return idSupplier.getOAID();
    }

    public static String getVAID(IdSupplier idSupplier)
    {
        return idSupplier.getVAID();
    }

    public static String getAAID(IdSupplier idSupplier)
    {
        return idSupplier.getAAID();
    }

    /**
     * Returns null when the named setting has no value, as Settings.Secure.getString does.
     */
    public static String secureGetString(ContentResolver resolver, String name)
    {
        return Settings.Secure.getString(resolver, name);
    }
}
