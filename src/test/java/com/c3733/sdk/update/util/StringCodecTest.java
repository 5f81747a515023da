/*
 * Checks that StringCodec's encodeString and readString invert each other for all four
 * encrypt/compress flag combinations. It also checks the encrypted text's shape and the
 * plain-input and null cases. roundTrip encodes and then decodes with the same flags.
 */
package com.c3733.sdk.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class StringCodecTest {

	private static String roundTrip(String text, boolean needEncrypt, boolean needCompress) {
		byte[] bytes = StringCodec.encodeString(text, needEncrypt, needCompress);
		return StringCodec.readString(new ByteArrayInputStream(bytes), needEncrypt, needCompress);
	}

	@Test
	public void encryptedFormIsZNumbersM() {
		String encoded = new String(StringCodec.encodeString("hi", true, false));
		// The test expects z, then digit groups split by underscores, then m, for example z12_34m.
		// The encoded text doubles as the failure message.
		assertTrue(encoded, encoded.matches("z\\d+(_\\d+)*m"));
	}

	@Test
	public void everyFlagCombinationRoundTrips() {
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			longText.append("line ").append(i).append(" of a request body; ");
		}
		// The inputs are short, twenty-segment and non-ASCII text, so longer bodies and multibyte
		// characters are covered.
		for (String text : new String[] { "hello", longText.toString(), "设备信息 ünïcödé" }) {
			assertEquals(text, roundTrip(text, false, false));
			assertEquals(text, roundTrip(text, true, false));
			assertEquals(text, roundTrip(text, false, true));
			assertEquals(text, roundTrip(text, true, true));
		}
	}

	@Test
	public void readStringWithEncryptOnPlainInputGivesEmpty() {
		// Input not in the encrypted form decodes to an empty string instead of failing.
		assertEquals("", StringCodec.readString(new ByteArrayInputStream("plain".getBytes()), true, false));
	}

	@Test
	public void nullInGivesNullOut() {
		assertNull(StringCodec.encodeString(null, true, true));
		assertNull(StringCodec.readString(null, true, true));
	}
}
