/*
 * Writes bytes as 5-bit characters from Bublinka.ALPHABET, eight characters per five bytes. For
 * character i, tables indexed by i % 8 say which one or two bytes of the current five-byte group
 * hold its bits, and how to mask and shift them. encode gathers the bits with these tables, and
 * decode scatters them back with the inverse shifts.
 */
package cz.dallavex.bublinka;

import java.util.Random;

public class Bubble32 {
	// Bubble32 - alphabet of 32 chars from A-Z and 2-9 (without 1, I, O, 0)
	
	// :: buddies A B 0 1 2 3 4 5 6 7
	// mask A 00000000 00000111 00000000 00000001 00001111 00000000 00000011 00000000
	// mask B 11111000 11000000 00111110 11110000 10000000 01111100 11100000 00011111
	// offs A 00000000 00000000 00000000 00000001 00000010 00000000 00000011 00000000
	// offs B 00000000 00000001 00000001 00000010 00000011 00000011 00000100 00000100
	// shft A 00000000 00000010 00000000 00000100 00000001 00000000 00000011 00000000
	// shft B 00000011 00000110 00000001 00000100 00000111 00000010 00000101 00000000
	
	// mask bits & shift bits
	private static final byte[] MASK_A = new byte[] {0, 7, 0, 1, 15, 0, 3, 0};
	/**
	 * Example for i % 8 == 1: (byte0 & 7) << 2 | (byte1 & 0xc0) >> 6, the last three bits of byte
	 * 0 and the first two bits of byte 1.
	 */
	private static final byte[] MASK_B = new byte[] {(byte) 0xf8, (byte) 0xc0, 0x3e, (byte) 0xf0, (byte) 0x80, 0x7c, (byte) 0xe0, 0x1f};
	private static final byte[] SHIFT_A = new byte[] {0, 2, 0, 4, 1, 0, 3, 0};
	private static final byte[] SHIFT_B = new byte[] {3, 6, 1, 4, 7, 2, 5, 0};
	// offsets of used cut out maps, where associating bits for bubble are
	private static final byte[] OFFSET_A = new byte[] {0, 0, 0, 1, 2, 0, 3, 0};
	private static final byte[] OFFSET_B = new byte[] {0, 1, 1, 2, 3, 3, 4, 4};
	
	private static short intTable(char c) {
		String s = new String(Bublinka.ALPHABET);
		// A character's value is its position in Bublinka.ALPHABET, or -1 if it is absent.
		return (short) s.indexOf(c);
	}
	private static short uByte(int b) {
		return (short)(b & 0xff);
	}
	public static String encode(byte[] data) {
		int digits = (data.length * 8) / 5;
		byte[] paddedData = data;
		// if data length is not divisible by 40 (5*8 bits)
		if ((data.length*8) % 5 > 0) {
			digits++;
			byte[] random = new byte[1];
			new Random().nextBytes(random);
			paddedData = new byte[data.length + 1];
			System.arraycopy(data, 0, paddedData, 0, data.length);
			paddedData[data.length] = random[0];
		}
		int offsetShift = 0;
		char[] encoded = new char[digits];
		for (int i = 0; i < encoded.length; i++) {
			int mod8 = i % 8;
			if (mod8 == 0 && i > 0) {
				offsetShift += 5;
			}
			short b1 = uByte(paddedData[offsetShift + OFFSET_A[mod8]]);
			short b2 = uByte(paddedData[offsetShift + OFFSET_B[mod8]]);
			short t1 = uByte((b1 & MASK_A[mod8]) << SHIFT_A[mod8]);
			// b2 is already 0..255, so ANDing it with a sign-extended MASK_B byte such as 0xf8
			// still leaves only the masked bits.
			short t2 = uByte((b2 & MASK_B[mod8]) >> SHIFT_B[mod8]);
			short bval = uByte(t1 | t2);
			encoded[i] = Bublinka.ALPHABET[bval];
		}
		return new String(encoded);
	}
	public static byte[] decode(String encoded) {
		int bits = encoded.length() * 5;
		int digits = bits / 8;
		boolean paddingTruncate = false;
		// if data length is not divisible by 40 (5*8 bits)
		if (bits % 8 > 0) {
			digits++;
			paddingTruncate = true;
		}
		byte[] data = new byte[digits];
		int offsetShift = 0;
		for (int i = 0; i < encoded.length(); i++) {
			int mod8 = i % 8;
			if (mod8 == 0 && i > 0) {
				offsetShift += 5;
			}
			short eval = intTable(encoded.charAt(i));
			// A character outside the alphabet adds no bits but still takes a position, so the
			// characters after it keep their place.
			if (eval >= 0) { 
				if (uByte(MASK_A[mod8]) > 0) {
					short t1 = uByte(eval >> SHIFT_A[mod8]);
					short add = uByte(t1 & uByte(MASK_A[mod8]));
					data[offsetShift + OFFSET_A[mod8]] |= add;
				}
				if (uByte(MASK_B[mod8]) > 0) {
					short t2 = uByte(eval << SHIFT_B[mod8]);
					short add = uByte(t2 & uByte(MASK_B[mod8]));
					data[offsetShift + OFFSET_B[mod8]] |= add;
				}
			}
		}
		// The extra byte holds only padding bits; 5 characters = 25 bits give 4 bytes, trimmed to
		// 3.
		if (paddingTruncate) {
			byte[] trimmedData = new byte[digits-1];
			System.arraycopy(data, 0, trimmedData, 0, data.length-1);
			data = trimmedData;
		}
		return data;
	}
}
