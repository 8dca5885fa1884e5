/*
 * Constants shared by Receiver and Transmitter through inheritance. They give the protocol name
 * and version written in the first prefix line, and the header names used in later lines.
 */
package cz.dallavex.mydlinka.mydlibabka;

public class Mydlibabka
{
	public static final char EOLN = '\n' ;
	
	public static final int PROTOCOL_VERSION = 1 ;
	
	public static final String PROTOCOL_NAME = "MYDLIBABKA" ;
	
	/**
	 * Receiver looks header names up in a HashMap, so the case must match exactly on both sides.
	 */
	public static final String HEADER_CONTENT_SIZE = "Content-Size" ;

	public static final String HEADER_CLIENT_TYPE = "Client-type" ;

	public static final String HEADER_CLIENT_VERSION = "Client-version" ;

	public static final String HEADER_MYDLINKA_VERSION = "Mydlinka-version" ;

	public static final String HEADER_SERVICE_VERSION = "Service-version" ;

	public static final String HEADER_PEER_TYPE = "Peer-type" ;

	public static final String HEADER_PEER_OS = "Peer-OS" ;
	
	public static final String HEADER_CONNECTION = "Connection" ;
	
	/**
	 * Receiver treats only CONNECTION_KEEP, in any case, as keep-alive; a missing header or any
	 * other value means close.
	 */
	public static final String CONNECTION_CLOSE = "close" ;
	
	public static final String CONNECTION_KEEP = "keep" ;
}
