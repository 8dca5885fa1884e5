/*
 * Checked exception for WebService failures, built from a message and, optionally, the underlying
 * cause.
 */
package cz.dallavex.uza.service;

public class WebServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebServiceException(String message) {
		super(message);
	}

	public WebServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
