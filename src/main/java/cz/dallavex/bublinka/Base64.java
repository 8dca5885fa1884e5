/*
 * Standard Base64 with '+', '/' and '=' padding. encode maps each three bytes to four characters,
 * pads a one- or two-byte tail, and inserts CRLF after every 64 characters when more output
 * follows. decode strips CR and LF and checks the whole string against a regex. It then drops the
 * trailing '=' and rebuilds the bytes from character positions in ALPHABET.
 */
package cz.dallavex.bublinka;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Base64 {
	public final static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	public final static char[] ENCODING_TABLE = ALPHABET.toCharArray();
	public final static char PAD = '=';
	public final static String NEWLINE = "\r\n";
	public static class Base64Exception extends Exception {
		private static final long serialVersionUID = 1L;
		public Base64Exception(String str) {
			super(str);
		}
	}
	
	private Base64() {
		throw new AssertionError("Cannot instantiate " + Base64.class.getName());
	}
	public static String encode(byte[] data) {
		StringBuilder encData = new StringBuilder();
		int trips = (int) Math.floor(data.length / (float) 3);
		int tail = data.length % 3;
		for (int i = 0; i < trips; i++) {
			// The masks cancel Java's sign extension of negative bytes under >>>, so each index
			// stays in 0..63.
			int b1 = ((data[i*3] >>> 2) & 0x3f);
			int b2 = ((data[i*3] << 4) & 0x30) | ((data[i*3 + 1] >>> 4) & 0x0f);
			int b3 = ((data[i*3 + 1] << 2) & 0x3c) | ((data[i*3 + 2] >>> 6) & 0x03);
			int b4 = (data[i*3 + 2] & 0x3f);
			encData.append(ENCODING_TABLE[b1]);
			encData.append(ENCODING_TABLE[b2]);
			encData.append(ENCODING_TABLE[b3]);
			encData.append(ENCODING_TABLE[b4]);
			// Breaks the line after each 16th group (64 characters), but not after the last group
			// unless a padded tail still follows.
			if ((i + 1) % 16 == 0 && (i + 1 < trips || (i + 1 == trips && tail != 0))) {
				encData.append(NEWLINE);
			}
		}
		// Example: four bytes give one full group plus a one-byte tail, so 4 + 2 characters and
		// two '=' make 8.
		if (tail == 1) {
			int b1 = ((data[trips*3] >>> 2) & 0x3f);
			int b2 = ((data[trips*3] << 4) & 0x30);
			encData.append(ENCODING_TABLE[b1]);
			encData.append(ENCODING_TABLE[b2]);
			encData.append(PAD);
			encData.append(PAD);
		}
		else if (tail == 2) {
			int b1 = ((data[trips*3] >>> 2) & 0x3f);
			int b2 = (((data[trips*3] << 4) & 0x30)) | ((data[trips*3 + 1] >>> 4) & 0x0f);
			int b3 = (data[trips*3 + 1] << 2) & 0x3c;
			encData.append(ENCODING_TABLE[b1]);
			encData.append(ENCODING_TABLE[b2]);
			encData.append(ENCODING_TABLE[b3]);
			encData.append(PAD);
		}
		return encData.toString();
	}

	public static byte[] decode(String data) throws Base64Exception {
		// Null or empty input yields an empty array, but a string of only CR and LF fails the
		// regex below, which needs at least one group.
		if (data == null || data.isEmpty()) { return new byte[0]; }
		StringBuilder dsb = new StringBuilder();
		for (int i=0; i<data.length(); i++) {
			char c = data.charAt(i);
			if (c != '\r' && c != '\n') {
				dsb.append(c);
			}
		}
		data = dsb.toString();
		// Requires a length that is a multiple of four and allows '=' only as one or two final
		// characters, so indexOf below always finds the character.
		Pattern p = Pattern.compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
		Matcher m = p.matcher(data);
		if (!m.matches()) {
			throw new Base64Exception("Invalid Base64 string");
		}
		
		// Finds the length without trailing '='; the regex allows at most two.
		int i = data.length(); for (i = data.length(); i > 0; i--) if (data.charAt(i-1) != PAD) break;
		if (i < data.length()) data = data.subSequence(0, i).toString();
		
		int trips = (int) Math.floor(data.length() / (float) 4);
		int tail = data.length() % 4;
		// After padding is stripped, 2 leftover characters carry one byte and 3 carry two; a group
		// ending in a single '=' leaves 3 characters and yields 2 bytes.
		byte[] dec = new byte[trips*3 + (tail == 2 ? 1 : (tail == 3 ? 2 : 0))];
		for (i=0; i<trips; i++) {
			int b1 = ALPHABET.indexOf(data.charAt(i*4));
			int b2 = ALPHABET.indexOf(data.charAt(i*4+1));
			int b3 = ALPHABET.indexOf(data.charAt(i*4+2));
			int b4 = ALPHABET.indexOf(data.charAt(i*4+3));
			dec[i*3] = (byte) ((b1 << 2) & 0xfc | (b2 >>> 4) & 0x3);
			dec[i*3+1] = (byte) ((b2 << 4) & 0xf0 | (b3 >>> 2) & 0xf);
			dec[i*3+2] = (byte) ((b3 << 6) & 0xc0 | b4 & 0x3f);
		}
		if (tail == 2) {
			int b1 = ALPHABET.indexOf(data.charAt(trips*4));
			int b2 = ALPHABET.indexOf(data.charAt(trips*4+1));
			dec[trips*3] = (byte) ((b1 << 2) & 0xfc | (b2 >>> 4) & 0x3);
		}
		else if (tail == 3) {
			int b1 = ALPHABET.indexOf(data.charAt(trips*4));
			int b2 = ALPHABET.indexOf(data.charAt(trips*4+1));
			int b3 = ALPHABET.indexOf(data.charAt(trips*4+2));
			dec[trips*3] = (byte) ((b1 << 2) & 0xfc | (b2 >>> 4) & 0x3);
			dec[trips*3+1] = (byte) ((b2 << 4) & 0xf0 | (b3 >>> 2) & 0xf);
		}
		
		return dec;
	}
}
