/*
 * Holds one command-line argument's numeric id, short name, optional long name and help text. The
 * base eat always returns 0, so a plain Argument never consumes any input.
 */
package cz.dallavex.mydlinka.args;

public class Argument {

	private String mShortName = null;
	private String mLongName = null;
	private String mHelp = null;
	private int mId;

	public Argument(int id, String shortName, String help) {
		mId = id;
		mShortName = shortName;
		mHelp = help;
	}

	public Argument(int id, String shortName, String longName, String help) {
		mId = id;
		mShortName = shortName;
		mLongName = longName;
		mHelp = help;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mShortName;
	}

	public String getFullName() {
		return mLongName;
	}

	public String getHelp() {
		return mHelp;
	}

	/**
	 * Subclasses return how many entries of values, starting at index, they consumed; 0 means the
	 * entry is not theirs.
	 */
	public int eat(int index, String[] values) {
		return 0;
	}
}
