/*
 * Checked exception with a message and an optional cause. CLIParserTest expects every refusal to
 * carry a non-empty message.
 */
package cz.dallavex.cli;

/**
 * Command line the parser cannot accept: an unknown option, a missing value or required option.
 */
public class CLIException extends Exception {
	private static final long serialVersionUID = 1L;

	public CLIException(String message) {
		super(message);
	}

	public CLIException(String message, Throwable cause) {
		super(message, cause);
	}
}
