/*
 * Checked exception for the package, carrying one of the message constants;
 * EX_INVALID_ACTIVATION_KEY takes a short reason code through String.format.
 */
package cz.dallavex.bublinka;

public class BublinkaException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final String EX_INVALID_CHARACTER = "Invalid character"; 
	public static final String EX_INVALID_VPHRASE = "Invalid VPhrase length"; 
	public static final String EX_NULL_OR_EMPTY_STRING = "Null or empty string on input"; 
	public static final String EX_INVALID_ACTIVATION_KEY = "Invalid mKey (%s)";
	public BublinkaException(String message) {
		super(message);
	}
}
