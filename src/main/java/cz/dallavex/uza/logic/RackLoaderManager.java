/*
 * Tracks the outcome of a loader run through a status that starts as READY. Only the first call to
 * done or fail changes it; any later call is ignored. A failure stores either an info text or an
 * exception, depending on which fail overload was used, and the other stays null.
 */
package cz.dallavex.uza.logic;

import cz.dallavex.android.client.MydlinkaClient;

public class RackLoaderManager <Storage> {
	public static enum Status {
		READY, DONE, FAILED
	}
	
	private MydlinkaClient mClient;
	private Storage mStorage;
	private String mInfo = null;
	private Exception mException = null;
	private Status mStatus = Status.READY;
	
	public RackLoaderManager(MydlinkaClient client, Storage storage) {
		mClient = client;
		mStorage = storage;
	}
	
	public Status getStatus() {
		return(mStatus);
	}
	
	public MydlinkaClient getClient() {
		return(mClient);
	}
	
	public Storage getStorage() {
		return(mStorage);
	}
	
	public String getInfo() {
		return(mInfo);
	}
	
	public Exception getException() {
		return(mException);
	}
	
	public void done() {
		if(mStatus.equals(Status.READY))
			mStatus = Status.DONE;
	}
	
	public void fail(String info) {
		if(mStatus.equals(Status.READY)) {
			mInfo = info;
			mStatus = Status.FAILED;
		}
	}
	
	public void fail(Exception exception) {
		if(mStatus.equals(Status.READY)) {
			mStatus = Status.FAILED;
			mException = exception;
		}
	}
}
