/*
 * Immutable wrapper around the notebook text. The constructor turns null into an empty string, so
 * getValue and getNative never return null and always return the same string.
 */
package cz.dallavex.android;

/**
 * Text of the record's notebook (ZAPISNIK). The service holds it as plain text, so native and
 * shown values are the same; a missing one is empty.
 */
public class Zapisnik {
	private final String mValue;

	public Zapisnik(final String value) {
		mValue = (value == null) ? "" : value;
	}

	public static Zapisnik fromNative(final String nativeValue) {
		return new Zapisnik(nativeValue);
	}

	public String getValue() {
		return mValue;
	}

	public String getNative() {
		return mValue;
	}
}
