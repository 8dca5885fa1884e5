/*
 * Round-trip and refusal tests for the Bublinka encoders. They cover Bubble32 and Base64 over
 * random data, the Vigenere cipher and CRC8 against fixed values, activation keys that do not
 * decode, and BlackBox.
 */
package cz.dallavex.bublinka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

import cz.dallavex.android.client.UZABlackBox;

public class BublinkaTest {

	@Test
	public void bubble32AndBase64RoundTrip() throws Exception {
		// The fixed seed 7 keeps the random data the same on every run. Lengths 0 to 99 include
		// the empty array and every remainder of the encoders' block sizes.
		Random random = new Random(7);
		for (int delka = 0; delka < 100; delka++) {
			byte[] data = new byte[delka];
			random.nextBytes(data);
			String b32 = Bubble32.encode(data);
			assertTrue(Bublinka.validCharacter(b32));
			assertArrayEquals(data, Bubble32.decode(b32));
			String b64 = Base64.encode(data);
			assertArrayEquals(data, Base64.decode(b64));
			// The JDK's MIME decoder must accept the output as well, CRLF line breaks included.
			assertArrayEquals(data, java.util.Base64.getMimeDecoder().decode(b64));
		}
		String dlouhy = Base64.encode(new byte[200]);
		for (String radek : dlouhy.split("\r\n")) {
			assertTrue(radek.length() <= 64);
		}
		// 200 zero bytes encode to more than 64 characters, so the first line break sits at index
		// 64.
		assertEquals(64, dlouhy.indexOf("\r\n"));
	}

	@Test
	public void vigenereUsesRuleRowsRepeatingOverData() throws Exception {
		assertEquals("2ZHAH", Vigenere.encode("SQFT3", "MPS"));
		assertEquals("SQFT3", Vigenere.decode("2ZHAH", "MPS"));
		assertEquals((byte) 0xF4, CRC8.calc("123456789".getBytes(StandardCharsets.US_ASCII)));
		// Empty data, a null rule, a rule longer than the data and a character outside the
		// alphabet are each refused with a non-empty message.
		String[][] spatne = { { "", "MPS" }, { "SQFT3", null }, { "SQ", "MPS" }, { "SQFT0", "MPS" } };
		for (String[] s : spatne) {
			try {
				Vigenere.encode(s[0], s[1]);
				fail(s[0] + "/" + s[1]);
			}
			catch (BublinkaException e) {
				assertTrue(e.getMessage().length() > 0);
			}
		}
	}

	@Test
	public void activationKeysThatDoNotDecodeAreRefused() {
		String[][] klice = { { null, "NL" }, { "MPSQ-FTA", "KL" }, { "MPSQFTAY", "CR" } };
		for (String[] k : klice) {
			try {
				ActivationKey.decode(k[0]);
				fail(k[0]);
			}
			catch (BublinkaException e) {
				// Each key expects its own two-letter code inside the formatted message.
				assertEquals(String.format(BublinkaException.EX_INVALID_ACTIVATION_KEY, k[1]), e.getMessage());
			}
		}
	}

	@Test
	public void blackBoxFailsOnThePlaceholder() {
		try {
			new BlackBox().open("BLACKBOX_KEY_PLACEHOLDER".toCharArray());
			fail("placeholder opened");
		}
		catch (BublinkaException e) {
			assertEquals(BublinkaException.EX_INVALID_CHARACTER, e.getMessage());
		}
		assertArrayEquals("null".toCharArray(), new UZABlackBox().get());
	}
}
