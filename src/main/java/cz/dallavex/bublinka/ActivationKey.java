/*
 * Turns a licence number into an eight-character key and back. encode packs the number and a CRC8
 * byte into three bytes and writes them as five Bubble32 characters. It then Vigenere-encodes them
 * under a rule derived from three random alphabet characters, which are appended in the clear.
 * decode undoes these steps and throws with a short reason code when the length, data size or
 * checksum fails.
 */
package cz.dallavex.bublinka;

import java.util.Random;

public class ActivationKey {
	private static final String FIXED_RULE = "SQFT3";
	private static final int IDX_LIC_NUM_HI = 0;
	private static final int IDX_LIC_NUM_LO = 1;
	private static final int IDX_CRC = 2;
	private static final int KEY_LEN = 8;
	private static final int DATA_LEN = 3;
	private static final int RAND_LEN = 3;
	/**
	 * Placeholder written into the CRC slot before CRC8.calc in both encode and decode, so the
	 * checksum always covers the same three bytes.
	 */
	private static final int CRC_FILL = 157;
	
	private static String getRandRule() {
		// randomly generate rule
		byte[] random = new byte[RAND_LEN];
		new Random().nextBytes(random);
		StringBuilder rule = new StringBuilder();
		for (int i=0; i<random.length; i++) {
			// Folds negative bytes to positive so the modulo gives an index 0..31; -128 stays -128
			// after the cast, but -128 % 32 is 0, so it is still in range.
			byte val = (byte) (random[i] < 0 ? random[i] * -1 : random[i]);
			short sidx = (short) (val % Bublinka.ALPHABET.length);
			rule.append(Bublinka.ALPHABET[sidx]);
		}
		return rule.toString();
	}
	
	public static String encode(int code) throws BublinkaException {
		// serialize code and crc and fill
		byte[] data = new byte[DATA_LEN];
		// Sets the top two bits and keeps bits 0..15 of the number; decode masks them off, so only
		// 0..16383 round-trip. Example: 1234 = 0x04D2 becomes bytes 0xC4 and 0xD2.
		data[IDX_LIC_NUM_HI] = (byte) ((0xc000 | code) >>> 8);
		data[IDX_LIC_NUM_LO] = (byte) ((0xc000 | code) & 0xff);
		data[IDX_CRC] = (byte) CRC_FILL;
		byte crc = CRC8.calc(data);
		data[IDX_CRC] = crc;
		// encode via bubble32
		String data32 = Bubble32.encode(data);
		// create random rule for Vigenere cyper
		String randRule = getRandRule();
		// encode random rule via fixed rule
		String encRandRule = Vigenere.encode(FIXED_RULE, randRule);
		// encode data via random rule
		String encData32 = Vigenere.encode(data32, encRandRule);
		// create mKey from encoded data and encoded rule
		String mKey = encData32 + randRule;
		// Three data bytes give five Bubble32 characters, plus three rule characters, which
		// matches KEY_LEN of 8.
		return mKey;
	}
	
	public static int decode(String mKeyDashed) throws BublinkaException {
		if (mKeyDashed == null) {
			throw new BublinkaException(String.format(BublinkaException.EX_INVALID_ACTIVATION_KEY,"NL"));
		}
		// Keeps only characters found in Bublinka.ALPHABET, so dashes and spaces vanish, but
		// lowercase letters are dropped rather than accepted.
		String mKey = Bublinka.clear(mKeyDashed);
		if (mKey.length() != KEY_LEN) {
			throw new BublinkaException(String.format(BublinkaException.EX_INVALID_ACTIVATION_KEY,"KL"));
		}
		// split mKey to encoded data and encoded rule
		String encData32 = mKey.substring(0, KEY_LEN - RAND_LEN);
		// The last three characters are the plain random rule; the Vigenere call below rebuilds
		// the same derived rule that encode used.
		String randRule = mKey.substring(KEY_LEN - RAND_LEN, KEY_LEN);
		// decode rule
		String encRandRule = Vigenere.encode(FIXED_RULE, randRule);
		// decode data via decoded rule
		String data32 = Vigenere.decode(encData32, encRandRule);
		// decode data via bubble32
		byte[] data = Bubble32.decode(data32);
		// check data
		if (data.length != DATA_LEN) {
			throw new BublinkaException(String.format(BublinkaException.EX_INVALID_ACTIVATION_KEY,"DL"));
		}
		// check crc
		byte crcVal = data[IDX_CRC];
		data[IDX_CRC] = (byte) CRC_FILL;
		byte crcCk = CRC8.calc(data);
		if (crcVal != crcCk) {
			throw new BublinkaException(String.format(BublinkaException.EX_INVALID_ACTIVATION_KEY,"CR"));
		}
		// return license number
		int licNum = (int) ((((int)data[IDX_LIC_NUM_HI] << 8) & 0x3f00) | ((int)data[IDX_LIC_NUM_LO] & 0xff));
		return licNum;
	}
}
