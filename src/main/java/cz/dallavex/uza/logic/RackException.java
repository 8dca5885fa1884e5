/*
 * Thrown when loading a ContentRack fails. It either carries a message or wraps the protocol
 * exception that caused it.
 */
package cz.dallavex.uza.logic;

public class RackException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final String NO_METHOD_SELECTED = "No method seleted";

	
	public RackException(String message) {
		super(message);
	}
	
	public RackException(Throwable cause) {
		super(cause);
	}
}
