/*
 * Prints the device uuid and id that DeviceInfo derives from identifiers seeded under Robolectric.
 * It then shows StringCodec output for a text taken from the text system property: first the
 * encrypt-only form, then an encrypted and compressed body decoded back through readString.
 */
package com.c3733.sdk.update.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Run with: mvn -q test -Dtest=Example -Dtext="some text"
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		// The device's part: its Android id, IMEI and SIM serial
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSimSerialNumber("8901260000000000001");

		System.out.println("device uuid: " + DeviceInfo.getDeviceUuid(context));
		System.out.println("device id: " + DeviceInfo.getDeviceId(context));

		// Without -Dtext the property is unset, so hello is used.
		String text = System.getProperty("text", "hello");
		// Encrypt-only output is a z…m string of digits, so it prints readably.
		System.out.println("encrypted: " + new String(StringCodec.encodeString(text, true, false)));
		byte[] body = StringCodec.encodeString(text, true, true);
		// It is decoded with the same flags used to encode it.
		System.out.println("read back: " + StringCodec.readString(new ByteArrayInputStream(body), true, true));
	}
}
