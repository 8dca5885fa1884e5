/*
 * Checked exception for option parsing errors. The format constants take the offending argument
 * text (%s), or the numeric unique id (%d) for duplicates.
 */
package cz.dallavex.mydlinka.clo;

public class OptionsException extends Exception {

	public static final String REQUIRED_ARG = "Required argument not found: '%s'";
	public static final String UNKNOWN_ARG = "Unknown argument: '%s'";
	public static final String DUPLICATE_ARG = "Duplicate argument: '%d'";
	
	private static final long serialVersionUID = 1L;

	public OptionsException(String message) {
		super(message);
	}
}
