/*
 * Checks the order that PSDevice.getOpenUDID falls back through: the telephony device ID first,
 * then the wifi MAC, then an empty string. PSDevice's fields are static, so they are cleared first
 * to start from an uninitialized state.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PSDeviceTest {

    @Test
    public void openUDIDIsTheDeviceIdElseTheMac() {
        PSDevice.mContext = null;
        PSDevice.mTelephonyManager = null;
        // With no init there is no context, and the result is "" rather than an exception.
        assertEquals("", PSDevice.getOpenUDID());

        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("867530912345678");
        PSDevice.init(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
        assertEquals("867530912345678", PSDevice.getOpenUDID());

        // A null device ID hands over to the MAC; below, the same WifiInfo is changed and set
        // again, and that MAC value yields "".
        shadowOf(telephony).setDeviceId(null);
        assertEquals("0a:1b:2c:3d:4e:5f", PSDevice.getOpenUDID());

        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("", PSDevice.getOpenUDID());
    }
}
