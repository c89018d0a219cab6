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
 * gets random IDs made once and kept in this stand-in's own preferences, any other gets "".
 */
public class MdidSdkHelper {

    private static final List<String> SUPPORTED_MAKERS = Arrays.asList("HUAWEI", "HONOR", "XIAOMI", "OPPO", "VIVO");
    private static final int UNSUPPORTED_DEVICE = 1;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener)
    {
        boolean supported = SUPPORTED_MAKERS.contains(Build.MANUFACTURER.toUpperCase(Locale.ROOT));
        SharedPreferences preferences = context.getSharedPreferences("msa_stand_in_ids", Context.MODE_PRIVATE);
        final String oaid = supported ? keptId(preferences, "oaid") : "";
        final String vaid = supported ? keptId(preferences, "vaid") : "";
        final String aaid = supported ? keptId(preferences, "aaid") : "";
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public String getOAID() { return oaid; }

            @Override
            public String getVAID() { return vaid; }

            @Override
            public String getAAID() { return aaid; }
        });
        return supported ? 0 : UNSUPPORTED_DEVICE;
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
