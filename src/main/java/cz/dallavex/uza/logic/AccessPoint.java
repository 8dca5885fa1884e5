package cz.dallavex.uza.logic;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host, port and license number are fixed at construction; a host given by its name is looked up
 * once, by resolve(). Only the description can change, and it starts as an empty string.
 */
public class AccessPoint {
	private InetAddress mHost;
	private int mPort;
	private int mLicenseNumber;
	private String mDesc;
	private String mHostName;
	
	public AccessPoint(InetAddress host, int port, int license) {
		mHost = host;
		mPort = port;
		mLicenseNumber = license;
		mDesc = "";
	}
	
	public AccessPoint(String hostName, int port, int license) {
		this((InetAddress) null, port, license);
		mHostName = hostName;
	}
	
	/**
	 * Looks up the host given by its name; the lookup blocks, so it is made off the UI thread.
	 */
	public void resolve() throws UnknownHostException {
		if (mHost == null)
			mHost = InetAddress.getByName(mHostName);
	}
	
	public InetAddress getHost() {
		return(mHost);
	}
	
	public int getPort() {
		return(mPort);
	}
	
	public int getLicenseNumber() {
		return(mLicenseNumber);
	}
	
	public String getDesc() {
		return(mDesc);
	}
	
	public void setDesc(String desc) {
		mDesc = desc;
	}

}
