/*
 * Holds the SDK's identifiers and the overseas flag in one process-wide instance, created eagerly
 * when the class loads. The fields are plain and unsynchronized. An empty string means the value
 * has not been obtained yet, and the setters accept any value, null included.
 */
package com.s.core.common;

/**
 * SDK 内存数据中心，"" 表示尚未获取
 */
public final class SDataCenter {

    private static final SDataCenter sInstance = new SDataCenter();

    /**
     * False means the domestic build; the tests show that true makes the subscriber ID read as
     * "unknown" and keeps the device ID from being read from telephony.
     */
    private boolean mOverseas = false;
    private String mOaid = "";
    private String mVaid = "";
    private String mAaid = "";
    private String mAndroidID = "";
    private String mDeviceID = "";
    private String mMacAddress = "";

    public static SDataCenter getInstance()
    {
        return sInstance;
    }

    public boolean isOverseas() { return mOverseas; }
    public void setOverseas(boolean overseas) { mOverseas = overseas; }

    public String getOaid() { return mOaid; }
    public void setOaid(String oaid) { mOaid = oaid; }

    public String getVaid() { return mVaid; }
    public void setVaid(String vaid) { mVaid = vaid; }

    public String getAaid() { return mAaid; }
    public void setAaid(String aaid) { mAaid = aaid; }

    public String getAndroidID() { return mAndroidID; }
    public void setAndroidID(String androidID) { mAndroidID = androidID; }

    public String getDeviceID() { return mDeviceID; }
    public void setDeviceID(String deviceID) { mDeviceID = deviceID; }

    public String getMacAddress() { return mMacAddress; }
    public void setMacAddress(String macAddress) { mMacAddress = macAddress; }
}
