/*
 * Supplies the keystore password by passing a fixed char array to the inherited open, returning
 * the characters of "null" if open throws.
 */
package cz.dallavex.android.client;

import cz.dallavex.bublinka.BlackBox;
import cz.dallavex.bublinka.BublinkaException;

public class UZABlackBox extends BlackBox {

	public char[] get() {
		char[] tartaras = "BLACKBOX_KEY_PLACEHOLDER".toCharArray();
		try {
			return open(tartaras);
		}
		catch (BublinkaException be) {
			return "null".toCharArray();
		}
	}

}
