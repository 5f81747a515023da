/*
 * Builds a device identifier string from Android system services and reads a text stream into one
 * string. getDeviceUuid hashes the Android ID, the telephony device ID and the SIM serial (or the
 * build serial) into the two 64-bit halves of a UUID. readStreamToString is what
 * StringCodec.readString uses when no gzip layer is present.
 */
package com.c3733.sdk.update.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceInfo {

	@SuppressLint("NewApi")
	public static String getDeviceUuid(Context context) {
		String androidId = "";
		String deviceId = "";
		String simSerial;
		try {
			// Prefixing with "" turns a null lookup result into the text "null", so hashCode below
			// never sees null.
			androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = "" + telephonyService.getDeviceId();
			simSerial = telephonyService.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
			// If any lookup throws, fields set before the throw keep their values and the empty
			// SIM serial makes the build serial the fallback.
			simSerial = "";
		}

		String serial = TextUtils.isEmpty(simSerial) ? Build.SERIAL : simSerial;

		// Upper half is the sign-extended Android ID hash; lower half puts the device ID hash in
		// the top 32 bits and masks the serial hash so its sign cannot spill, e.g. hashes 1 and -1
		// give 0x00000001FFFFFFFF.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode()) << 32 | (serial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}

	// Returns whatever was read so far, even if reading fails part way.
	public static String readStreamToString(InputStream stream) {
		String ret = null;
		if (null != stream) {
			StringBuilder sb = null;
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(stream));

				sb = new StringBuilder();
				String s = null;
				// readLine drops line terminators, so "a\nb" comes back as "ab".
				while ((s = in.readLine()) != null) {
					sb.append(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != stream) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// sb stays null only when setup failed before it was created, and the method then
			// returns null.
			if (null != sb) {
				ret = sb.toString();
			}
		}
		return ret;
	}

	/**
	 * 获取设备IMEI，失败时返回空字符串
	 */
	public static String getDeviceId(Context ct) {
		String id = "";
		try {
			TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service gives an empty string, and any exception leaves the
			// empty default.
			id = tm == null ? "" : tm.getDeviceId();
		} catch (Exception ignored) {

		}
		return id;
	}

}
