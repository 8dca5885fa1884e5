/*
 * Defines the steps that ContentRack.load drives for each registered loader. onSelectMethod picks
 * the method, and a null result fails the load. onPrepareRequest fills in the request.
 * onHandleResponse runs only when the reply's health code is OK_SUCCESS.
 */
package cz.dallavex.uza.logic;

import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.protocol.ProtocolException;

public abstract class ContentRackLoader <Rack> {
	private Rack mRack = null;
	
	public ContentRackLoader(Rack rack) {
		mRack = rack;
	}
	
	public Rack getContentRack() {
		return(mRack);
	}
	
	public abstract Method onSelectMethod(Interface interf) throws ProtocolException;
	public abstract void onPrepareRequest(Request request) throws MethodParamException;
	public abstract void onHandleResponse(Response response) throws MethodParamException;
}
