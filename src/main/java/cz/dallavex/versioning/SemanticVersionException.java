/*
 * Signals a version string that cannot be used. The public constants supply the messages passed to
 * the single-string constructor, which hands them on to Exception.
 */
package cz.dallavex.versioning;

public class SemanticVersionException extends Exception
{
	public final static String MSG_NULL_VERSION_STRING = "Null string is not version";
	public final static String MSG_INVALID_VERSION_STRING = "Invalid version string";
	public final static String MSG_INVALID_STABLE_VERSION_STRING = "Invalid characters in 'major.minor.patch'";
	
	private static final long serialVersionUID = 1L;

	public SemanticVersionException(String reason)
	{
		super(reason);
	}
}
