/*
 * Integer login result codes: NOT_LOGGED is -1, LOGGED_IN is 0, and the failure codes run from 1
 * to 7 without gaps.
 */
package cz.dallavex.mydlinka.names;

public class LoginCodes
{
	public static final int NOT_LOGGED = -1 ;

	public static final int LOGGED_IN = 0 ;
	
	public static final int INVALID_USERNAME_OR_PWD = 1 ;

	public static final int NO_INET_ACCOUNT = 2 ;

	public static final int DISALLOWED_USER_TYPE = 3 ;

	public static final int MISSING_ACCESS_KEY = 4 ;

	public static final int BLOCKED_MAC_ADDRESS = 5 ;

	public static final int PIN_LOGIN_DISABLED = 6 ;

	public static final int INVALID_ACTIVATION_KEY = 7 ;

}
