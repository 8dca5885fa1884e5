/*
 * Recovers a char array from a scrambled one. open splits the input into two interleaved halves
 * and runs decodeRound repeatedly, each time Vigenere-decoding one half with the other. It then
 * Bubble32-decodes the left half and reads the bytes as UTF-8.
 */
package cz.dallavex.bublinka;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class BlackBox {
	/**
	 * Open the black box. 
	 * 
	 * @param violet The black box containing secrets
	 * @return Secrets
	 * @throws BublinkaException
	 */
	public char[] open(char[] violet) throws BublinkaException {
		Halves b = unglue(new String(violet));
		return unwrap(b);
	}
	private char[] unwrap(Halves b) throws BublinkaException {
		String token = initialSpec(); 
		// Drops the first token character each pass until the token starts with 'S', so "3DES"
		// gives three rounds.
		while (charAt(token, 0) != 'S') {
			b = decodeRound(b);
			token = token.substring(1, token.length());
		}
		byte[] dec = Bubble32.decode(b.left);
		// decode dec from UTF8
		Charset charset = Charset.forName("UTF-8");
		CharBuffer cbuf = charset.decode(ByteBuffer.wrap(dec));
		// finally copy result char array
		char[] theCat = new char[cbuf.remaining()];
        cbuf.get(theCat);
		return theCat;
	}
	private Halves decodeRound(Halves b) throws BublinkaException {
		// string 1 key from prev. round, string 2 message from prev. round
		String msgNew = vigenereDecode(b.right, b.left);
		// The next key is decoded with the message just produced, so these two calls must stay in
		// this order.
		String keyNew = vigenereDecode(b.left, msgNew);
		return new Halves(keyNew, msgNew);
	}
	private Halves unglue(String s) {
		if (s.length() % 2 != 0) {
			throw new IllegalArgumentException("Cannot unglue odd length string.");
		}
		// string 1 key, string 2 message
		int l = s.length()/2;
		char[] key = new char[l];
		char[] msg = new char[l];
		for (int i=0; i<l; i++) {
			key[i] = charAt(s, i*2);
			// Even positions form the key in order, and odd positions form the message in reverse:
			// "abcd" gives key "ac" and message "db".
			msg[l - i - 1] = charAt(s, (i*2)+1);
		}
		return new Halves(new String(key), new String(msg));
	}
	private char charAt(String s, int i) {
		return s.charAt(i);
	}
	private String initialSpec() {
		return "3DES";
	}
	private String vigenereDecode(String data, String rule) throws BublinkaException {
		return Vigenere.decode(data, rule); 
	}
	private static class Halves {
		public Halves(String l, String r) {
			left = l; right = r;
		}
		public String left;
		public String right;
	}
}
