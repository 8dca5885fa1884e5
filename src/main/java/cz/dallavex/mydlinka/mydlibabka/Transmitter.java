/*
 * Builds and sends one MYDLIBABKA message through a SocketWriter. The caller sets a body plus
 * either a method (performRequest) or a health code (performResponse), may add headers, then calls
 * transmit. transmit writes the first line, Content-Size, Connection for requests only, the added
 * headers, a closing null prefix, then the body and a flush. Fields are not cleared afterwards, so
 * the same instance resends the same message.
 */
package cz.dallavex.mydlinka.mydlibabka;

import cz.dallavex.mydlinka.peer.SocketWriter;
import cz.dallavex.mydlinka.protocol.HealthCode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Transmitter
	extends Mydlibabka
{
	/**
	 * Example request line: "MYDLIBABKA/1 UCITELE"; a response line carries the numeric code
	 * followed by the HealthCode constant name.
	 */
	private static final String TPL_PREFIX_REQUEST = "%s/%d %s" ;
			
	private static final String TPL_PREFIX_RESPONSE = "%s/%d %d %s" ;
		
	private static final String TPL_PREFIX_PREFIX = "%s: %s" ;

	// request zapis
	private String mMessage ;
	private String mMethod ;
	private boolean mKeepAlive ;
	
	// response zapis
	private HealthCode mHealthCode ;
	
	// headers zapis
	private Map< String, String > mHeaders ;	
	
	public Transmitter()
	{
		mMessage = null ;
		mMethod = null ;
		mHealthCode = null ;
		mKeepAlive = false ;	
		mHeaders = new HashMap< String, String >() ;
	}
	
	/**
	 * A null entry is ignored; a null value is stored but skipped when headers are written.
	 */
	public void addHeader( String entry, String value )
	{
		if( entry != null )
			mHeaders.put( entry, value ) ;
	}
	
	/**
	 * putAll on a null map throws NullPointerException.
	 */
	public void addHeaders( Map< String, String > headers )
	{
		mHeaders.putAll( headers ) ;
	}
	
	public void performRequest( String message, String method, 
								boolean keepAlive )
	{
		// A null message is sent as an empty body with Content-Size 0.
		mMessage = message != null ? message : "" ;
		mMethod = method ;
		mKeepAlive = keepAlive ;
	}
	
	public void performResponse( String message, HealthCode healthCode )
	{
		mMessage = message != null ? message : "" ;
		mHealthCode = healthCode ;
	}
	
	public void transmit( SocketWriter writer ) 
			throws IOException
	{
		if( writer == null )
			throw new AssertionError( "No writer (null)" ) ;
		
		// If both perform methods were called, mMethod is non-null and a request is sent.
		if( mMethod == null && mHealthCode == null )
			throw new AssertionError( "Uninitialized trasmitter" ) ;
		
		// Content-Size is the body's char count, which Receiver reads back as a char count.
		int size = mMessage.length() ;
		
		writeHeaders( writer, size ) ;

		writer.longWrite( mMessage ) ;
		
		writer.flush();
	}
	
	protected void writeHeaders( SocketWriter writer, int size ) 
			throws IOException
	{
		if( mMethod != null )
			writer.writePrefix( 
					String.format( TPL_PREFIX_REQUEST, 
							PROTOCOL_NAME, 
							PROTOCOL_VERSION, 
							mMethod ) ) ;
		else
			writer.writePrefix( 
					String.format( TPL_PREFIX_RESPONSE, 
									PROTOCOL_NAME, 
									PROTOCOL_VERSION, 
									mHealthCode.getCode(), 
									mHealthCode.name() ) ) ;

		writer.writePrefix( 
				String.format( TPL_PREFIX_PREFIX, 
						HEADER_CONTENT_SIZE, size ) ) ;
		
		if( mMethod != null )
			writer.writePrefix( 
					String.format( TPL_PREFIX_PREFIX, 
							HEADER_CONNECTION, 
							mKeepAlive ? CONNECTION_KEEP 
									   : CONNECTION_CLOSE ) ) ;			
		
		// Added headers follow the built-in ones in HashMap order, which is unspecified.
		for( Map.Entry< String, String > entry : mHeaders.entrySet() )
		{
			String head = entry.getKey() ;
			String text = entry.getValue() ;
			
			// Entries with a null or empty name, or a null value, are skipped, so no "name: null"
			// line is sent.
			if( head != null && text != null && !head.isEmpty() )
			{
				String record = String.format( TPL_PREFIX_PREFIX, 
												head, text ) ;
				
				writer.writePrefix( record ) ;
			}
		}
		
		// The null prefix follows every header line and comes before the body.
		writer.writePrefix( null ) ;
	}
}
