/*
 * Holds the shared 32-character alphabet, a grid of character rows, and two string helpers.
 * validCharacter checks that every character is in the alphabet, and clear keeps only the
 * characters that are.
 */
package cz.dallavex.bublinka;

public class Bublinka {
	public static final char RESERVED_1 = '1';
	public static final char RESERVED_2 = 'I';
	public static final char RESERVED_3 = 'O';
	public static final char RESERVED_4 = '0';
	/**
	 * Omits the four RESERVED characters. A character's 5-bit value in Bubble32 is its index here,
	 * so reordering this string changes every encoding and stops existing keys from decoding.
	 */
	public static final char[] ALPHABET = "MPSQFTAY6K3BHDR8E5WZ9V7LJ4CX2GNU".toCharArray();
	/**
	 * 32 rows of 32 characters each.
	 */
	public static final char[][] CRYPT_GRID = { 
			"WU2XYANCSMJFQL8ETRDVBZG49K76P35H".toCharArray(),
			"E7VZ438YJ2H5SUQ9RWLAXPFDTMGNKBC6".toCharArray(), 
			"Z49QHUF7PJR2B6XVLN8TGSKWMY5EC3DA".toCharArray(), 
			"J7V3K6NL45S9ZDGHPQYM8AF2ERBWXTCU".toCharArray(), 
			"F4ZXTLHYNMPRWS693C872AUGBKEQJ5VD".toCharArray(), 
			"EBLAY976KUQXPRVM25GCF4DW3Z8JTNSH".toCharArray(), 
			"KQ28RHW69PB7F5JDZCGTALEVNX3SMY4U".toCharArray(),
			"4NTBFVGZWAHJR93L75PDYMXSUE6Q8KC2".toCharArray(), 
			"76PRDA9BSNLH2XWJ8CQYFU3T5KGVZEM4".toCharArray(), 
			"MAPNT28J4W9Q7BE6D5ZXCH3KLUGFSYRV".toCharArray(),
			"EXCRNWZ6LSPGHAJFBQV9KTUMD5Y47823".toCharArray(), 
			"RZAGWV6USK8J2PTBY3HLE7XD59MNF4QC".toCharArray(), 
			"SF498YMK7QAWL2HN3JDVZG5ECURPX6TB".toCharArray(),
			"JXNDM8CLQBRWZEFS4GPH536U7AK29VTY".toCharArray(), 
			"LDUPJVXTRZAEH3NS9YC846FQW5G2BK7M".toCharArray(), 
			"PLZSEG48N39T76RDWF5HKXQABYVCMU2J".toCharArray(), 
			"EQ8G5TVDLXUNZJ7YCHASM9KPW6RBF423".toCharArray(),
			"DHW7AGB3CJYPXMVS8KTRUF5Q6ZE2L4N9".toCharArray(), 
			"SXZFV7TMBAL5KP6EHWGUD3RYQCN42J89".toCharArray(), 
			"V5N7CKJ6LTZSY3GHQ84B2E9PDAFXRMUW".toCharArray(), 
			"HKF62MZEJCG8DYSNR37VWUA4BPQ9XT5L".toCharArray(),
			"UG4KEJXM8Q7R32WSL9AT6VP5NFYZHDBC".toCharArray(), 
			"8FR9S7VWJQTEAZNK4326HMY5CUBLPXGD".toCharArray(), 
			"N7GKEVHCFMPBS8X43U26RJY9WQLZATD5".toCharArray(), 
			"ZPFHTRVNUALB5839JQMWCDX4Y7GS2E6K".toCharArray(),
			"SQ9BNGYXFCZ6MJR2WUVTED3KA84LP7H5".toCharArray(), 
			"YMZ7TVUDBCX5G23F4HK8NAQJSW9PE6LR".toCharArray(), 
			"ATLDUS4825QFYPZHBM3JVRXG97WCKNE6".toCharArray(), 
			"FU8ANTWMHKYP72DJEL6RBQC539VZ4SXG".toCharArray(),
			"YRH98MKLC6WUGZPXN3VFTS5QEAD74JB2".toCharArray(), 
			"9Q7KD2RU5N6LBHVGYFECPJ8WMASX43TZ".toCharArray(), 
			"8HDEQ57WYFX3C4T2SMJPL9RBVZ6AUNGK".toCharArray()
			};
	public static boolean validCharacter(String c) {
		boolean ret;
		String s = new String(ALPHABET);
		// An empty string passes because the loop never runs, and null throws
		// NullPointerException.
		for (int i=0; i<c.length(); i++) {
			char cur = c.charAt(i);
			if (s.indexOf(cur) < 0) {
				ret = false;
				return ret;
			}
		}
		ret = true;
		return ret;
	}
	public static String clear(String s) {
		StringBuilder r = new StringBuilder();
		String a = new String(ALPHABET);
		// Example: "MPS-QFT" returns "MPSQFT"; characters are not upper-cased first, so lowercase
		// input is dropped.
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (a.indexOf(c) >= 0) {
				r.append(c);
			}
		}
		return r.toString();
	}
}
