/*
 * Substitution cipher over Bublinka's alphabet. Each data character is replaced through one row of
 * CRYPT_GRID, and the row is chosen by the rule character at the same position, with the rule
 * repeating over the data. decode reverses encode: it finds the character in that row and takes
 * the alphabet character at the found index. Both methods validate their input with check first.
 */
package cz.dallavex.bublinka;

public class Vigenere {
	// the rule symbol picks the row of CRYPT_GRID, the rule repeats over the data

	private static void check(String data, String rule) throws BublinkaException {
		if (data == null || data.isEmpty() || rule == null || rule.isEmpty()) {
			throw new BublinkaException(BublinkaException.EX_NULL_OR_EMPTY_STRING);
		}
		if (rule.length() > data.length()) {
			throw new BublinkaException(BublinkaException.EX_INVALID_VPHRASE);
		}
		if (!Bublinka.validCharacter(data) || !Bublinka.validCharacter(rule)) {
			throw new BublinkaException(BublinkaException.EX_INVALID_CHARACTER);
		}
	}

	public static String encode(String data, String rule) throws BublinkaException {
		check(data, rule);
		String a = new String(Bublinka.ALPHABET);
		StringBuilder r = new StringBuilder();
		for (int i=0; i<data.length(); i++) {
			// For example, with a three-character rule, data position 4 uses rule character 4 % 3
			// = 1.
			char[] row = Bublinka.CRYPT_GRID[a.indexOf(rule.charAt(i % rule.length()))];
			r.append(row[a.indexOf(data.charAt(i))]);
		}
		return r.toString();
	}

	public static String decode(String data, String rule) throws BublinkaException {
		check(data, rule);
		String a = new String(Bublinka.ALPHABET);
		StringBuilder r = new StringBuilder();
		for (int i=0; i<data.length(); i++) {
			String row = new String(Bublinka.CRYPT_GRID[a.indexOf(rule.charAt(i % rule.length()))]);
			r.append(Bublinka.ALPHABET[row.indexOf(data.charAt(i))]);
		}
		return r.toString();
	}
}
