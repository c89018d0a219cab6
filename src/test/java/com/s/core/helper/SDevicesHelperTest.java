/*
 * Checks SDevicesHelper against faked Robolectric system services, one behavior per test: network
 * type labels, maker-service IDs and their fallback, the overseas switch, and which values are
 * kept in the s_sdk_data preferences. setUp resets the shared SDataCenter singleton. forget()
 * clears only the in-memory IDs, so a fresh helper has to fall back to the preferences, as it
 * would after an app restart.
 */
package com.s.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.s.core.common.SDataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SDevicesHelperTest {

    private Context app;
    private TelephonyManager telephony;
    /**
     * The helper's preferences file, read directly to check what was saved.
     */
    private SharedPreferences kept;

    @Before
    public void setUp() {
        SDataCenter data = SDataCenter.getInstance();
        // Resets the singleton to domestic with no IDs, so no test sees values another test set.
        data.setOverseas(false);
        data.setOaid("");
        data.setVaid("");
        data.setAaid("");
        forget();
        app = RuntimeEnvironment.getApplication();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        kept = app.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
    }

    /** Clears what SDevicesHelper keeps in memory, as a restart of the app would. */
    private static void forget() {
        SDataCenter.getInstance().setAndroidID("");
        SDataCenter.getInstance().setDeviceID("");
        SDataCenter.getInstance().setMacAddress("");
    }

    private String networkType(int type, int subtype, String subtypeName) {
        // Builds a connected network; setSubtype also sets the subtype name that the td-scdma case
        // depends on.
        NetworkInfo info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, subtype, true, State.CONNECTED);
        info.setSubtype(subtype, subtypeName);
        return networkType(info);
    }

    private String networkType(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return new SDevicesHelper(app).getNetworkType();
    }

    private void setWifi(String mac) throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(mac);
        shadowOf(wifi).setInetAddress(InetAddress.getByName("203.0.113.7"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /**
     * Collects the callback's four arguments in order; the list is read as soon as getIDS returns,
     * so an empty list means the callback never ran synchronously.
     */
    private List<Object> ids(SDevicesHelper helper) {
        List<Object> result = new ArrayList<>();
        helper.getIDS((isSupport, oaid, vaid, aaid) -> result.addAll(Arrays.asList(isSupport, oaid, vaid, aaid)));
        return result;
    }

    @Test
    public void networkType() {
        assertEquals("wifi", networkType(ConnectivityManager.TYPE_WIFI, 0, null));
        assertEquals("4g", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE"));
        assertEquals("3g", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "HSPA"));
        assertEquals("2g", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE"));
        // An NR subtype is labeled "NR", not "5g".
        assertEquals("NR", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "NR"));
        // An unknown subtype still counts as "3g" when it is named td-scdma, but gives "unknown"
        // with no name.
        assertEquals("3g", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, "td-scdma"));
        assertEquals("unknown", networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, null));
        assertEquals("unknown", networkType(ConnectivityManager.TYPE_ETHERNET, 0, null));
        assertEquals("unknown", networkType(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.DISCONNECTED)));
        assertEquals("unknown", networkType((NetworkInfo) null));
    }

    @Test
    public void idsFromTheMakersService() {
        // The maker is given here as "Huawei" and in Example as "HUAWEI", and both get support.
        ShadowBuild.setManufacturer("Huawei");
        SDevicesHelper helper = new SDevicesHelper(app);
        List<Object> ids = ids(helper);
        List<Object> supplied = new ArrayList<>();
        // The helper's IDs must equal a direct InitSdk call's, so the service must give the same
        // IDs on each call.
        MdidSdkHelper.InitSdk(app, true, (isSupport, supplier) -> supplied.addAll(
                Arrays.asList(isSupport, supplier.getOAID(), supplier.getVAID(), supplier.getAAID())));
        assertEquals(true, ids.get(0));
        assertEquals(supplied, ids);
        // The getters read SDataCenter, so the IDs are stored there first, as Example's callback
        // does.
        SDataCenter.getInstance().setOaid((String) ids.get(1));
        SDataCenter.getInstance().setVaid((String) ids.get(2));
        SDataCenter.getInstance().setAaid((String) ids.get(3));
        assertEquals(ids.subList(1, 4), Arrays.asList(helper.getOAID(), helper.getVAID(), helper.getAAID()));
    }

    @Test
    public void idsFallBackToTheDeviceIdWithoutTheMakersService() {
        shadowOf(telephony).setDeviceId("867530912345678");
        // Without a supporting maker the callback still runs: isSupport is false, the device ID
        // comes as oaid, and vaid and aaid are empty.
        assertEquals(Arrays.asList(false, "867530912345678", "", ""), ids(new SDevicesHelper(app)));
    }

    @Test
    public void subscriberIdOnlyInTheDomesticBuild() {
        shadowOf(telephony).setSubscriberId("460001234567890");
        assertEquals("460001234567890", new SDevicesHelper(app).getSubscriberId());
        // When overseas, the subscriber ID reads as "unknown" instead of the telephony value.
        SDataCenter.getInstance().setOverseas(true);
        assertEquals("unknown", new SDevicesHelper(app).getSubscriberId());
    }

    @Test
    public void androidIdIsKeptOnceRead() {
        // With no Android ID the helper returns "" and saves nothing, so a later read asks the
        // system again.
        assertEquals("", new SDevicesHelper(app).getAndroidId());
        assertFalse(kept.contains("android_id"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", new SDevicesHelper(app).getAndroidId());
        assertEquals("9774d56d682e549c", kept.getString("android_id", ""));
        // Once kept, a changed system value is ignored, and after forget() the value returns from
        // the preferences.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals("9774d56d682e549c", new SDevicesHelper(app).getAndroidId());
        forget();
        assertEquals("9774d56d682e549c", new SDevicesHelper(app).getAndroidId());
    }

    @Test
    public void devicesIdIsTheTelephonyIdAndKept() {
        shadowOf(telephony).setDeviceId("867530912345678");
        assertEquals("867530912345678", new SDevicesHelper(app).getDevicesId());
        assertEquals("867530912345678", kept.getString("device_id", ""));
        shadowOf(telephony).setDeviceId("other");
        forget();
        assertEquals("867530912345678", new SDevicesHelper(app).getDevicesId());
    }

    @Test
    public void devicesIdFallsBackToTheGuidUnkept() {
        SDevicesHelper helper = new SDevicesHelper(app);
        // With no telephony ID the helper returns the guid and does not store it under device_id.
        String guid = helper.getDevicesId();
        assertEquals(helper.getGuid(), guid);
        assertFalse(kept.contains("device_id"));
        forget();
        // Nothing was kept, so this helper reads again; overseas, it skips telephony and gives the
        // same guid despite the device ID.
        SDataCenter.getInstance().setOverseas(true);
        shadowOf(telephony).setDeviceId("867530912345678");
        assertEquals(guid, new SDevicesHelper(app).getDevicesId());
    }

    @Test
    public void guidIsMadeOnceAndKept() {
        String guid = new SDevicesHelper(app).getGuid();
        // Fails the test unless the guid parses as a UUID.
        UUID.fromString(guid);
        assertEquals(guid, kept.getString("guid", ""));
        assertEquals(guid, new SDevicesHelper(app).getGuid());
    }

    @Test
    public void macAddressIsKeptOnceRead() throws Exception {
        // This MAC counts as unread: "" is returned and nothing is kept, since the next value is
        // accepted.
        setWifi("02:00:00:00:00:00");
        assertEquals("", new SDevicesHelper(app).getMacAddress());
        setWifi("0a:1b:2c:3d:4e:5f");
        assertEquals("0a:1b:2c:3d:4e:5f", new SDevicesHelper(app).getMacAddress());
        assertEquals("0a:1b:2c:3d:4e:5f", kept.getString("mac_address", ""));
        // Once a MAC is kept, a new wifi MAC is ignored, and the kept one survives forget().
        setWifi("0a:00:00:00:00:01");
        assertEquals("0a:1b:2c:3d:4e:5f", new SDevicesHelper(app).getMacAddress());
        forget();
        assertEquals("0a:1b:2c:3d:4e:5f", new SDevicesHelper(app).getMacAddress());
    }

    @Test
    public void ipAddressIsDottedDecimal() throws Exception {
        setWifi("0a:1b:2c:3d:4e:5f");
        assertEquals("203.0.113.7", new SDevicesHelper(app).getIPAddress());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void screenResolution() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("360x640", new SDevicesHelper(activity).getScreenResolution("x"));
    }
}
