/*
 * Carries a health code and a text message, and review throws ProtocolException for any code other
 * than OK_SUCCESS, null included. The exception gets the answer's code and a message built from
 * the numeric code and the answer's text.
 */
package cz.dallavex.mydlinka.mydlibabka;

import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolException;

// FIXME PERFORM TESTS!!!
public class Answer
{
	private HealthCode mHealthCode ;
	
	private String mMessage ;

	public HealthCode getHealthCode()
	{
		return mHealthCode ;
	}
	
	public void setHealthCode( HealthCode healthCode )
	{
		mHealthCode = healthCode ;
	}
	
	public String getMessage()
	{
		return mMessage ;
	}
	
	public void setMessage( String message )
	{
		mMessage = message ;
	}
	
	/**
	 * A default Answer has a null code and an empty message, so review always throws for it until
	 * setHealthCode is called.
	 */
	public Answer()
	{
		mHealthCode = null ;
		mMessage = "" ;
	}
	
	public Answer( HealthCode healthCode, String message )
	{
		mHealthCode = healthCode ;
		mMessage = message ;
	}
	
	public static void review( Answer answer )
			throws ProtocolException
	{
		// A null code also fails this test, and the message then gets null where the numeric code
		// would go.
		if( !HealthCode.OK_SUCCESS.equals( answer.getHealthCode() ) )
			throw new ProtocolException( answer.getHealthCode(), 
					String.format( ProtocolException.STR_ANSWER_REVIEW_EXCEPTION, 
							answer.getHealthCode() == null ? null : answer.getHealthCode().getCode(),
							answer.getMessage() ) ) ;
	}
}
