/*
 * Algorithm and protocol names spelled as the Java security APIs expect them: key and trust
 * manager factory names, a SecureRandom algorithm, keystore types and SSLContext protocol names.
 */
package cz.dallavex.mydlinka.names;

/**
 * String constants related to the SSL encryption. 
 * FIXME Presunout do MDV, odstranit mimo verejne API, Vazba na implementaci 
 * 		 javy!
 *
 */
public class SSLConfig
{

	// sluzba SSL
	public static final String CERT_SUN_X509 = "SunX509" ;
	public static final String CERT_X509 = "X509" ;
	
	
	public static final String SECURE_RANDOM_ALG = "SHA1PRNG" ;
	public static final String KEYSTORE_JKS = "JKS" ;
	public static final String KEYSTORE_BKS = "BKS" ;
	public static final String PROTOCOL_SSL = "SSL" ;
	public static final String PROTOCOL_SSLv2 = "SSLv2" ;
	public static final String PROTOCOL_SSLv3 = "SSLv3" ;
	public static final String PROTOCOL_TLS = "TLSv1" ;
	public static final String PROTOCOL_TLSv1_1 = "TLSv1.1" ;
	public static final String PROTOCOL_TLSv1_2 = "TLSv1.2" ;
	/**
	 * An alias for PROTOCOL_SSLv3, so code that uses PROTOCOL gets "SSLv3", and changing the alias
	 * changes every user of it at once.
	 */
	public static final String PROTOCOL = PROTOCOL_SSLv3 ;
}
