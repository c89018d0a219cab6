package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the MSA (MIIT) OAID SDK, which asks the phone maker's ID service for the device's
 * advertising IDs. That service is part of the device and is not here: a device of a listed maker
 * gets random IDs made once and kept in this stand-in's own preferences. For any other maker
 * InitSdk returns an error code and does not call the listener.
 */
public class MdidSdkHelper {

    private static final List<String> SUPPORTED_MAKERS = Arrays.asList("HUAWEI", "HONOR", "XIAOMI", "OPPO", "VIVO");
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener)
    {
        if (!SUPPORTED_MAKERS.contains(Build.MANUFACTURER.toUpperCase(Locale.ROOT)))
            return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        SharedPreferences preferences = context.getSharedPreferences("msa_stand_in_ids", Context.MODE_PRIVATE);
        final String oaid = keptId(preferences, "oaid");
        final String vaid = keptId(preferences, "vaid");
        final String aaid = keptId(preferences, "aaid");
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() { return oaid; }

            @Override
            public String getVAID() { return vaid; }

            @Override
            public String getAAID() { return aaid; }
        });
        return 0;
    }

    private static String keptId(SharedPreferences preferences, String key)
    {
        String id = preferences.getString(key, "");
        if (id.isEmpty())
        {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).commit();
        }
        return id;
    }
}
