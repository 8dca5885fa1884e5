/*
 * Adds an immutable name to DataSource's state. The name is stored as given, null included.
 */
package cz.dallavex.mydlinka.frame;

/**
 * Named action (request or response): its name plus what DataSource holds.
 */
public abstract class DataAction extends DataSource {
	private final String mName;

	public DataAction(String name) {
		super();
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
