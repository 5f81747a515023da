/*
 * Checks, under Robolectric, how DeviceInfo reads phone identifiers. The device id must equal the
 * telephony IMEI, and the uuid must stay the same across calls but change when one of its inputs
 * changes. Before each test, setUp seeds a fresh context and shadow telephony with an IMEI and SIM
 * serial. Tests then change the shadow, or Build.SERIAL through reflection, between calls and
 * compare the outputs.
 */
package com.c3733.sdk.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private Context context;
	private ShadowTelephonyManager telephony;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The cast is needed because getSystemService returns Object, and the shadow lets tests
		// set ids without a device.
		telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setDeviceId("356938035643809");
		telephony.setSimSerialNumber("8901260000000000001");
	}

	@Test
	public void getDeviceIdGivesImei() {
		assertEquals("356938035643809", DeviceInfo.getDeviceId(context));
	}

	@Test
	public void getDeviceUuidDependsOnImeiAndSimSerial() {
		String uuid = DeviceInfo.getDeviceUuid(context);
		// The same inputs must give the same uuid, so the uuid is derived rather than random per
		// call.
		assertEquals(uuid, DeviceInfo.getDeviceUuid(context));
		telephony.setSimSerialNumber("8901260000000000002");
		assertNotEquals(uuid, DeviceInfo.getDeviceUuid(context));
		String bySim = DeviceInfo.getDeviceUuid(context);
		telephony.setDeviceId("356938035643810");
		assertNotEquals(bySim, DeviceInfo.getDeviceUuid(context));
		telephony.setSimSerialNumber(null);
		String noSim = DeviceInfo.getDeviceUuid(context);
		// With the SIM serial null, changing only Build.SERIAL must still change the uuid.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "no-sim-serial");
		assertNotEquals(noSim, DeviceInfo.getDeviceUuid(context));
	}

	@Test
	public void withoutPhoneStateIdIsEmptyAndUuidFallsBackToBuildSerial() {
		// Without the permission, the test expects an empty id and a uuid that ignores SIM serial
		// changes but still follows Build.SERIAL.
		telephony.setReadPhoneStatePermission(false);
		assertEquals("", DeviceInfo.getDeviceId(context));
		String uuid = DeviceInfo.getDeviceUuid(context);
		telephony.setSimSerialNumber("8901260000000000002");
		assertEquals(uuid, DeviceInfo.getDeviceUuid(context));
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "other-serial");
		assertNotEquals(uuid, DeviceInfo.getDeviceUuid(context));
	}

	@Test
	public void readStreamToStringJoinsLines() {
		assertEquals("line1line2", DeviceInfo.readStreamToString(new ByteArrayInputStream("line1\nline2\n".getBytes())));
		// Line breaks are dropped rather than kept, and a null stream gives null, not an empty
		// string.
		assertNull(DeviceInfo.readStreamToString(null));
	}
}
