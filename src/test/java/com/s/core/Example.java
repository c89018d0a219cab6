/*
 * Runs the library once, end to end, under Robolectric. The test first fakes a device: a maker
 * with an ID service, a device ID, a subscriber ID, a wifi MAC and IP, an Android ID and an active
 * LTE connection, and then an engine activity. It then plays the game's side: it initializes
 * PSDevice, asks SDevicesHelper for the advertising IDs, stores them in SDataCenter when they are
 * supported, and prints every value the helper gives. It asserts nothing.
 */
package com.s.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.s.core.common.SDataCenter;
import com.s.core.helper.SDevicesHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.PSDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The library's start: the host sets up a device, then a game uses the library. Run it with
 * mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The host's part: a device of a maker with an ID service, on an LTE network and on wifi.
        Context app = RuntimeEnvironment.getApplication();
        // With this maker getIDS reports support with the maker service's IDs; for other makers
        // the helper test shows a fallback to the device ID.
        ShadowBuild.setManufacturer("HUAWEI");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("867530912345678");
        shadowOf(telephony).setSubscriberId("460001234567890");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("203.0.113.7"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A mobile type with an LTE subtype, so getNetworkType prints "4g", as the network type
        // test checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // setup() takes the activity through its creation lifecycle before it is handed to
        // PSDevice and the helper.
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();

        // The game's part.
        PSDevice.init(activity);
        System.out.println("openUDID: " + PSDevice.getOpenUDID());

        SDevicesHelper helper = new SDevicesHelper(activity);
        // The callback runs before getIDS returns, as the helper test relies on, so the IDs are
        // already in SDataCenter when getOAID and the rest read them below; without support those
        // stay empty.
        helper.getIDS((isSupport, oaid, vaid, aaid) -> {
            System.out.println("getIDS: isSupport=" + isSupport + ", oaid=" + oaid + ", vaid=" + vaid + ", aaid=" + aaid);
            if (isSupport) {
                SDataCenter.getInstance().setOaid(oaid);
                SDataCenter.getInstance().setVaid(vaid);
                SDataCenter.getInstance().setAaid(aaid);
            }
        });
        System.out.println("OAID: " + helper.getOAID());
        System.out.println("VAID: " + helper.getVAID());
        System.out.println("AAID: " + helper.getAAID());
        System.out.println("networkType: " + helper.getNetworkType());
        System.out.println("subscriberId: " + helper.getSubscriberId());
        System.out.println("androidId: " + helper.getAndroidId());
        System.out.println("devicesId: " + helper.getDevicesId());
        // A random UUID, made on first use and kept in preferences.
        System.out.println("guid: " + helper.getGuid());
        System.out.println("macAddress: " + helper.getMacAddress());
        System.out.println("IPAddress: " + helper.getIPAddress());
        // "x" is the separator put between width and height.
        System.out.println("screenResolution: " + helper.getScreenResolution("x"));
    }
}
