/*
 * Receives one lookup's result; when unsupported, oaid carries the device ID.
 */
package com.s.core.helper;

/**
 * SDevicesHelper.getIDS 的回调，由调用方实现
 */
public interface IDListener {
    void onResult(boolean isSupport, String oaid, String vaid, String aaid);
}
