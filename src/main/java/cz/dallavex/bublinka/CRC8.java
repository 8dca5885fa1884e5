/*
 * Computes an 8-bit CRC over a byte array, most significant bit first, with polynomial 0x07 and no
 * final XOR. An empty array gives 0.
 */
package cz.dallavex.bublinka;

public class CRC8 {
	// polynomial x^8 + x^2 + x + 1, initial value 0
	private static final int POLYNOMIAL = 0x07;

	public static byte calc(byte[] data) {
		int crc = 0;
		for (int i=0; i<data.length; i++) {
			// The mask stops negative bytes from being sign-extended into the upper bits.
			crc ^= data[i] & 0xff;
			for (int bit=0; bit<8; bit++) {
				crc = (crc & 0x80) != 0 ? ((crc << 1) ^ POLYNOMIAL) & 0xff : (crc << 1) & 0xff;
			}
		}
		return (byte) crc;
	}
}
