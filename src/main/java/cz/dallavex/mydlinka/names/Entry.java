/*
 * Has no members; its throwing constructor means no instance is ever created.
 */
package cz.dallavex.mydlinka.names;

public final class Entry
{	
	private Entry()
	{
		throw new AssertionError() ;
	}
}
