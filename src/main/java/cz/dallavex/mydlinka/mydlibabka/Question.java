/*
 * Holds one incoming request: protocol version, method, body and headers.
 */
package cz.dallavex.mydlinka.mydlibabka;

import java.util.HashMap;
import java.util.Map;

// FIXME PERFORM TESTS!!!
public class Question
{
	private int mProtocolVersion ;
	
	private String mMethod ;
	
	private String mMessage ;
	
	private Map< String, String > mHeaders ;

	/**
	 * Headers are copied into a new HashMap, so later changes to the caller's map do not reach
	 * this object; a null map throws NullPointerException from putAll.
	 */
	public Question( int version, String method, String message, 
					Map< String, String > headers )
	{
		mProtocolVersion = version ;
		mMethod = method ;
		mMessage = message ;
		mHeaders = new HashMap< String, String >() ;
		mHeaders.putAll( headers ) ;
	}
	
	public int getProtocolVersion()
	{
		return mProtocolVersion ;
	}

	public String getMethod()
	{
		return mMethod ;
	}

	public String getMessage()
	{
		return mMessage ;
	}

	/**
	 * Returns the internal map, so changes made through it alter this Question.
	 */
	public Map< String, String > getHeaders()
	{
		return mHeaders ;
	}
}
