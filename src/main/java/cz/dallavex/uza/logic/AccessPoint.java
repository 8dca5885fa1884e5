package cz.dallavex.uza.logic;

import java.net.InetAddress;

/**
 * Host, port and license number are fixed at construction. Only the description can change, and it
 * starts as an empty string.
 */
public class AccessPoint {
	private InetAddress mHost;
	private int mPort;
	private int mLicenseNumber;
	private String mDesc;
	
	public AccessPoint(InetAddress host, int port, int license) {
		mHost = host;
		mPort = port;
		mLicenseNumber = license;
		mDesc = "";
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
