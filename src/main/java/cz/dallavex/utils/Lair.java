package cz.dallavex.utils;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Kontejner pro obsah hesla. Jde o to, aby heslo nebylo v pameti uloženo jako
 * Sring nebo kolekce. Lair si svuj obsah "zašifruje" náhodnými daty. Proto
 * nema Lair moc s kryptografií spolecnouho. Jeho úkolem je trochu zaboucit
 * následnou analýzu pameti s cílem nalézt pote dešifrovaný obsah.
 */
public class Lair {

	/**
	 * Length of each cover table. Character i is masked with entry i % 48, so values longer than
	 * 48 reuse entries.
	 */
	private static final int COVER_TABLE_SIZE=0x30;

	public Lair() {
		initCoverTables();
	}

	public Lair(char[] value) {
		initCoverTables();
		setValue(value);
	}

	/**
	 * Vrací true, pri kazdém získání hodnoty bude nastaven nový krycí obsah.
	 * Tzn. každé volání getValue() zmírní možnost analýzy obsahu. Výchozí
	 * hodnota je true.
	 */
	public boolean getAutoRecover() {
		return mAutoRecover;
	}

	/** Nastaví zda se pri volání getValue() mají recovernout cover tabulky. */
	public void setAutoRecover(boolean value) {
		mAutoRecover=value;
	}

	public void setValue(char[] value) {
		clear();

		if (null!=value) {
			if (mAutoRecover) {
				// A new value gets fresh tables. clear() above has already wiped the old covered
				// value.
				initCoverTables();
			}

			char[] temp=new char[value.length];
			System.arraycopy(value,0,temp,0,temp.length);

			mCoveredValue=shift(temp);

			// Only the working copy is overwritten; the caller's array is left unchanged.
			Arrays.fill(temp,' ');
		}
	}

	public char[] getValue() {
		char[] result=null;

		if (null!=mCoveredValue) {
			// Unmasked before recover() replaces the tables. The returned array is a new copy.
			result=unshift(mCoveredValue);

			if (mAutoRecover) {
				recover();
			}
		}

		return result;
	}

	public void recover() {
		char[] value=null;

		if (null!=mCoveredValue) {
			// Must be unmasked with the old tables before initCoverTables replaces them, or the
			// value would be lost.
			value=unshift(mCoveredValue);
		}

		clear();
		initCoverTables();

		if (null!=value) {
			mCoveredValue=shift(value);

			Arrays.fill(value,' ');
		}
	}

	// Posune pomocí tabulek krycích dat.
	private char[] shift(char[] data) {
		char[] result=null;

		if (null!=data) {
			result=new char[data.length];
			for (int i=0;i<(data.length);i++) {
				int ci=i%COVER_TABLE_SIZE;
				// XOR with both tables is its own inverse, so unshift uses the same formula.
				result[i]=(char)(data[i]^mCoverTable1[ci]^mCoverTable2[ci]);
			}
		}

		return result;
	}

	// Inverzní operace k shift() se stejnými tabulkami krycích dat.
	private char[] unshift(char[] data) {
		char[] result=null;

		if (null!=data) {
			result=new char[data.length];
			for (int i=0;i<(data.length);i++) {
				int ci=i%COVER_TABLE_SIZE;
				result[i]=(char)(data[i]^mCoverTable1[ci]^mCoverTable2[ci]);
			}
		}

		return result;
	}

	private void clear() {

		if (null!=mCoveredValue) {
			Arrays.fill(mCoveredValue,' ');
		}
		mCoveredValue=null;

	}

	private void initCoverTables() {
		mCoverTable1=generateTable();
		mCoverTable2=generateTable();
	}

	private char[] generateTable() {
		char[] result=new char[COVER_TABLE_SIZE];

		byte[] random=new byte[COVER_TABLE_SIZE];
		new SecureRandom().nextBytes(random);

		for (int i=0;i<COVER_TABLE_SIZE;i++) {
			// Negative bytes sign-extend, giving chars with the high byte set.
			result[i]=(char)random[i];
		}

		return result;
	}

	private char[] mCoverTable1=null;

	private char[] mCoverTable2=null;

	private char[] mCoveredValue=null;

	private boolean mAutoRecover=true;
}
