/*
 * Reads one MYDLIBABKA message from a SocketReader. The first prefix line is parsed as a request
 * ("NAME/VERSION METHOD") or as a response ("NAME/VERSION CODE ..."), the other lines as "Key:
 * value" headers, and then exactly Content-Size characters of body are read. The getters report
 * what the last receive parsed, and fields set by an earlier call stay in place. Parsing runs
 * first line, then headers, then body, so a bad first line fails before the headers are looked at.
 */
package cz.dallavex.mydlinka.mydlibabka;

import cz.dallavex.mydlinka.peer.SocketReader;
import cz.dallavex.mydlinka.protocol.HealthCode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * A message receiver.
 * <br/><br/>
 * This class receives a message in the MYDLIBABKA protocol format from
 * a socket implemented as a <code>SocketReader</code> object. The
 * <code>receive</code> method expects to receive just one message at each
 * call. Missing or invalid header information raises the
 * MydlibabkaException, any data reading problem raises the IOException.
 * <br/><br/>
 * Whether the connection is kept alive is decided from the headers of
 * a request only; a response carries no such decision.
 */
// FIXME PERFORM TESTS!!!
public class Receiver 
	extends Mydlibabka 
{
	/**
	 * RECEIVE_REQUEST makes the receiver parse a method and the Connection header;
	 * RECEIVE_RESPONSE makes it parse a health code instead.
	 */
	public static final boolean RECEIVE_REQUEST = true ;
	public static final boolean RECEIVE_RESPONSE = false ;
	
	/**
	 * Upper bound on the read buffer; a longer body is read in several passes of at most this many
	 * chars.
	 */
	private static final int READ_CHUNK = 8192 ;
	
	// received state
	private boolean mIsRequest ;
	/**
	 * Only findPrefixOptions sets this, and only in request mode, so it stays false for a response
	 * receiver.
	 */
	private boolean mKeepAlive ;
	/**
	 * Taken from after the slash and never compared with PROTOCOL_VERSION, so any integer is
	 * accepted.
	 */
	private int mProtocolVersion ;
	/**
	 * Set only in response mode, while mMethod is set only in request mode.
	 */
	private HealthCode mHealthCode ;
	private String mMethod ;
	
	/**
	 * Replaced with a new map each time receive gets past first-line parsing.
	 */
	private Map< String, String > mHeaders ;

	public Receiver( boolean isRequest )
	{
		mKeepAlive = false ;
		mProtocolVersion = 0 ;
		mHealthCode = null ;
		mMethod = null ;
		mIsRequest = isRequest ;
		mHeaders = new HashMap< String, String >() ;
	}
	
	public int getProtocolVersion()
	{
		return mProtocolVersion ;
	}

	public HealthCode getHealthCode()
	{
		return mHealthCode ;
	}

	public String getMethod()
	{
		return mMethod ;
	}
	
	public boolean keepAlive()
	{
		return mKeepAlive ;
	}
	
	public Map< String, String > getHeaders()
	{
		return mHeaders ;
	}
	
	public String receive( SocketReader reader ) 
			throws MydlibabkaException, IOException
	{	
		if( reader == null )
			throw new AssertionError( "No reader (null)" ) ;
		
		String[] prefix = reader.readPrefix() ;
		
		// Null means nothing was received; an empty array instead reaches the prefix parsers and
		// fails with MISSING_PROTOCOL_HEADER.
		if( prefix == null )
			throw new MydlibabkaException( 
					MydlibabkaException.NO_DATA_RECEIVED ) ;
	
		// Runs before header parsing, so a malformed first line throws before Content-Size is
		// checked.
		mProtocolVersion = mIsRequest ? findRequestPrefix( prefix ) 
									: findResponsePrefix( prefix ) ;
		
		int size = findPrefixOptions( prefix ) ;
		
		String message = "" ;
		
		// A size of zero skips reading and returns the empty string.
		if( size > 0 )
		{
			StringBuilder builder = new StringBuilder() ;
			
			// Example: size 20000 gives an 8192-char chunk and reads of 8192, 8192 and 3616 chars.
			// Only the last read needs a new, smaller array, so longRead is never offered more
			// room than the chars still owed.
			char[] chunk = new char[ Math.min( size, READ_CHUNK ) ] ;
			
			int ready = 0 ;
			
			while( ready < size )
			{
				int want = Math.min( chunk.length, size - ready ) ;
				
				char[] part = want == chunk.length ? chunk : new char[ want ] ;
				
				// Sizes count chars, not bytes, matching Transmitter, which sends the String
				// length of the body.
				int got = reader.longRead( part ) ;
				
				if( got > 0 )
				{
					builder.append( part, 0, got ) ;
					ready += got ;
				}
				
				// A read that returns fewer chars than asked, including zero or a negative value,
				// ends the loop; it is not retried.
				if( got < want )
					break ;
			}
			
			// Example: 100 of 250 chars gives "Unexpected end of data (100/250)".
			if( ready != size )
				throw new MydlibabkaException( 
						String.format( 
								MydlibabkaException.UNEXPECTED_END_OF_DATA, 
								ready, size ) ) ;
			
			message = builder.toString() ;
		}
		
		
		return message ;
	}
	
	private int findRequestPrefix( String[] prefix ) 
				throws MydlibabkaException
	{
		String protocol = null ;
		
		if( prefix.length < 1 )
			throw new MydlibabkaException( 
					MydlibabkaException.MISSING_PROTOCOL_HEADER ) ;
		
		// Scanner splits on whitespace: "MYDLIBABKA/1 UCITELE" gives protocol "MYDLIBABKA/1" and
		// method "UCITELE"; any further tokens are ignored.
		Scanner scanner = new Scanner( prefix[ 0 ] ) ;
		
		try
		{
			protocol = scanner.next() ;
			
			mMethod = scanner.next() ;
		}
		catch( Exception e )
		{
			// A missing token makes next() throw, which is reported as INVALID_PROTOCOL_HEADER.
			throw new MydlibabkaException( 
					MydlibabkaException.INVALID_PROTOCOL_HEADER ) ;
		}
		finally
		{
			scanner.close() ;
		}
		
		return findProtocolVersion( protocol ) ;
	}
	
	private int findResponsePrefix( String[] prefix ) 
			throws MydlibabkaException
	{
		String protocol = null ;
		
		if( prefix.length < 1 )
			throw new MydlibabkaException( 
					MydlibabkaException.MISSING_PROTOCOL_HEADER ) ;
		
		Scanner scanner = new Scanner( prefix[ 0 ] ) ;
		
		try
		{
			protocol = scanner.next() ;
			
			// The second token must be an int. Text after it, such as the code name Transmitter
			// appends, is ignored. A non-int token, or any exception from HealthCode.valueFor,
			// becomes INVALID_PROTOCOL_HEADER.
			int code = scanner.nextInt() ;
			
			mHealthCode = HealthCode.valueFor( code ) ;
		}
		catch( Exception e )
		{
			throw new MydlibabkaException( 
					MydlibabkaException.INVALID_PROTOCOL_HEADER ) ;
		}
		finally
		{
			scanner.close() ;
		}
		
		return findProtocolVersion( protocol ) ;
	}
	
	private int findProtocolVersion( String protocol ) 
			throws MydlibabkaException
	{
		int version ;
		
		String name ;
		
		Scanner scanner = new Scanner( protocol ) ;
				
		try
		{
			// "MYDLIBABKA/1" splits into the name and 1; with no slash, or with a non-int version,
			// nextInt throws.
			scanner.useDelimiter( "/" ) ;
			
			name = scanner.next() ;
			
			version = scanner.nextInt() ;
		}
		catch( Exception e )
		{
			throw new MydlibabkaException( 
					MydlibabkaException.INVALID_PROTOCOL_HEADER ) ;
		}
		finally
		{
			scanner.close() ;
		}
		
		// The name check ignores case, so "mydlibabka/1" passes.
		if( !PROTOCOL_NAME.equalsIgnoreCase( name ) )
			throw new MydlibabkaException( 
				MydlibabkaException.INVALID_PROTOCOL_NAME ) ;
		
		return version ;
	}

	private int findPrefixOptions( String[] prefix ) 
				throws IOException, MydlibabkaException
	{
		mHeaders = prefixToMap( prefix ) ;
		
		int size ;
		
		String number = mHeaders.get( HEADER_CONTENT_SIZE ) ;
		
		try
		{
			// A missing Content-Size gives parseInt(null), which throws NumberFormatException, so
			// the message reads "Invalid message size 'null'".
			size = Integer.parseInt( number ) ;
		}
		catch( NumberFormatException e )
		{
			throw new MydlibabkaException( 
					String.format( MydlibabkaException.INVALID_MESSAGE_SIZE, 
										number ) ) ;
		}
		
		if( size < 0 )
			throw new MydlibabkaException( 
					String.format( MydlibabkaException.INVALID_MESSAGE_SIZE, 
										number ) ) ;
				
		if( mIsRequest )
		{
			String connection = mHeaders.get( HEADER_CONNECTION ) ;
			// Only "keep", in any case, gives true; no header, "close" or any other value gives
			// false.
			mKeepAlive = CONNECTION_KEEP.equalsIgnoreCase( connection ) ;
		}
		
		return size ;
		
	}
	
	private Map< String, String > prefixToMap( String[] prefix )
	{
		Map< String, String > store = new HashMap< String, String >() ;
		
		boolean first = true ;
		
		for( String line : prefix )
		{
			// The first line is the protocol line parsed earlier, so it never becomes a header.
			if( first )
			{
				first = false ;
				continue ;
			}
			
			// Splits at the first colon only: "Key: a:b" gives key "Key" and value "a:b". A line
			// with no colon is dropped, and a repeated key keeps its last value.
			String[] data = line.split( ":", 2 ) ;
			
			if( data != null && data.length >= 2 )
			{
				String key = data[ 0 ].trim() ;
				String value = data[ 1 ].trim() ;
				
				store.put( key, value ) ;
			}
		}
		
		return store ;
	}
	
}
