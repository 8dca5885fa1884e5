/*
 * Checked exception that Receiver throws for malformed message framing, with ready-made message
 * texts.
 */
package cz.dallavex.mydlinka.mydlibabka;

public class MydlibabkaException
	extends Exception
{
	public static final String MISSING_PROTOCOL_HEADER = 
			"Missing protocol header" ;
	
	public static final String INVALID_PROTOCOL_HEADER = 
			"Invalid protocol header" ;
	
	public static final String INVALID_PROTOCOL_NAME = 
			"Invalid protocol name" ;
	
	public static final String INVALID_PROTOCOL_VERSION = 
			"Invalid protocol version" ;
	
	/**
	 * The %s gets the raw header text, so a missing header shows as 'null'.
	 */
	public static final String INVALID_MESSAGE_SIZE = 
			"Invalid message size '%s'" ;

	public static final String NO_DATA_RECEIVED = 
			"No data received" ;

	/**
	 * The first %d is the number of chars read and the second is the number expected, e.g.
	 * (100/250).
	 */
	public static final String UNEXPECTED_END_OF_DATA = 
			"Unexpected end of data (%d/%d)" ;

	private static final long serialVersionUID = 1L ;
	
	public MydlibabkaException( String message ) 
	{
		super( message ) ;
	}
	
}
