/*
 * Holds the data that a set of registered loaders fetch from a server over a MydlinkaClient. load
 * opens the client and runs each loader in registration order: select a method, prepare the
 * request, send it, and handle the response. The health code and service version of the last reply
 * are kept for callers. forName uses reflection to find a rack instance through a nested Storage
 * class.
 */
package cz.dallavex.uza.logic;

import android.content.Context;
import android.util.Log;

import cz.dallavex.android.client.MydlinkaClient;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.MethodParamException;
import cz.dallavex.mydlinka.mydlibabka.Mydlibabka;
import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.peer.SyncResponse;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.versioning.SemanticVersion;
import cz.dallavex.versioning.SemanticVersionException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class ContentRack {
	public static final String EXTRA_TAG = "cz.dallavex.uza.Tag";
	public static final String EXTRA_MESSENGER = "cz.dallavex.uza.Messenger";	
	/**
	 * Set to the fully qualified name of ContentRack.
	 */
	public static final String EXTRA_RACK_CLASS = ContentRack.class.getName();
	
	public static final int TASK_LOAD = 1;
	public static final int TASK_SAVE = 2;
	
	private static final String HOLDER_CLASS_NAME = "Storage";
	private static final String HOLDER_GET_DATA_METHOD = "get";
	
	private HealthCode mHealthCode = null;
	private SemanticVersion mServiceVersion = null;
	/**
	 * Kept in registration order, which is also the order in which load sends their requests.
	 */
	private List<ContentRackLoader<?>> mLoaders = null;
	
	public ContentRack(Context context) {
		mLoaders = new ArrayList<ContentRackLoader<?>>();
	}
	
	public void registerLoader(ContentRackLoader<? extends ContentRack> loader) {
		mLoaders.add(loader);
	}
	
	public boolean isHealthy() {
		return(HealthCode.OK_SUCCESS.equals(mHealthCode));
	}
	
	public boolean authorizationFailed() {
		return(HealthCode.SRV_AUTHORIZATION_FAILED.equals(mHealthCode));
	}
	
	public boolean databaseLocked() {
		return(HealthCode.SRV_DATABASE_LOCKED.equals(mHealthCode));
	}
	
	public HealthCode getHealthCode() {
		return(mHealthCode);
	}
	
	public SemanticVersion getServiceVersion() {
		return(mServiceVersion);
	}
	
	/**
	 * Return instance of the content rack held by the nested
	 * Storage class of the named rack class.
	 * @param rackName name of the rack class
	 * @return instance of the content rack or null
	 */
	public static ContentRack forName(String rackName) {
		ContentRack rack = null;
		if(rackName != null) {
			Class<?> rackClass = null;
			try {
				rackClass = Class.forName(rackName);
			} catch(ClassNotFoundException err) {
				return(rack);
			}

			// Looks for a nested class named rackName + "$Storage"; for a rackName of "a.B" the
			// target is "a.B$Storage". Its static no-argument get() must return a ContentRack.
			for(Class<?> cl : rackClass.getDeclaredClasses()) {
				if(cl.getName().equals(rackName + "$" + HOLDER_CLASS_NAME)) {
					Method m;
					try {
						m = cl.getDeclaredMethod(HOLDER_GET_DATA_METHOD);
						try {
							Object o = m.invoke(null);
							if(o instanceof ContentRack)
								rack = (ContentRack)o;
							else
								Log.e(ContentRack.class.getName(), "Invalid class of invoked value: " + rackName);
						} catch (IllegalArgumentException err) {
							err.printStackTrace();
						} catch (IllegalAccessException err) {
							err.printStackTrace();
						} catch (InvocationTargetException err) {
							err.printStackTrace();
						}
					} catch (NoSuchMethodException err) {
						err.printStackTrace();
					}
					// Returns as soon as the holder class is found, whether or not the invocation
					// succeeded, so the error log below runs only when there is no holder class.
					return(rack);
				}
			}
			if(rack == null)
				Log.e(ContentRack.class.getName(), "Cannot invoke data value: " + rackName);
		}
		return(rack);
	}

	/**
	 * The client is closed in the finally block on every path, including when an exception is
	 * thrown. The stop message, though, is sent only after the loop completes or breaks.
	 */
	public void load(MydlinkaClient client, Interface interf) throws RackException, IOException {
		
		client.open();
		
		try {
			
			for(ContentRackLoader<?> loader : mLoaders) {
				
				try {
				
					cz.dallavex.mydlinka.frame.Method method = loader.onSelectMethod(interf);
					if(method == null)
						throw new RackException(RackException.NO_METHOD_SELECTED);
					loader.onPrepareRequest(method.getRequest());
					
					// The authority comes from the DataModule singleton and is attached only to
					// methods marked as authorized.
					if(method.isAuthorized()) {
						DataModule data = DataModule.getInstance();
						method.getRequest().setAuthority(data.getAuthority());
					}
					client.sendRequest(method.getRequest(), true);
					SyncResponse sRsp = client.receiveResponse(method.getResponse());
					if(sRsp == null) {
						Log.e(this.getClass().getSimpleName(), "Null answer");
						throw new RackException("Null answer");
					}
					else {
						String hc = (sRsp.getHealthCode() == null ? "null" : sRsp.getHealthCode().name());
						Log.i(this.getClass().getSimpleName(), loader.getClass().getSimpleName() + " health code = " + hc);
					}
					// Overwritten on every reply, so after load it reflects the last loader that
					// was answered.
					mHealthCode = sRsp.getHealthCode();
					try {
						// An unparseable version header leaves mServiceVersion null and does not
						// fail the load.
						mServiceVersion = SemanticVersion.from(sRsp.getHeaders().get(Mydlibabka.HEADER_MYDLINKA_VERSION));
					} catch(SemanticVersionException err) {
						mServiceVersion = null;
					}
					if(isHealthy())
						loader.onHandleResponse(method.getResponse());
					else {
						Log.i(getClass().getName(), "Loading failed, server returns negative health code");
						Log.i(getClass().getName(), "...more info: " + sRsp.getMessage());
						// The first unhealthy reply stops the loaders that follow. Its response is
						// not handled, and the stop is still sent.
						break;
					}
				} catch(ProtocolException err) {
					err.printStackTrace();
					throw new RackException(err);
				} catch(MethodParamException err) {
					err.printStackTrace();
					throw new RackException(err);
				} catch(MydlibabkaException err) {
					err.printStackTrace();
					throw new RackException(err);
				}
			}
			
			try {
				client.sendStop();
			} catch(MydlibabkaException err) {
				err.printStackTrace();
				throw new RackException(err);
			}
		}
		 finally {
			client.close();
		}
		
	}
	
	@Override
	public String toString() {
		String eoln = System.getProperty("line.separator");
		StringBuilder strb = new StringBuilder(this.getClass().getSimpleName());
		strb.append(eoln);
		// getDeclaredFields on the runtime class lists the fields of the concrete subclass, not
		// those declared in ContentRack. Fields that cannot be read show the simple name of the
		// exception.
		Field[] fields = this.getClass().getDeclaredFields();
		for(Field f : fields) {
			String val;
			try {
				Object valObj = f.get(this);
				val = (valObj == null ? "null" : valObj.toString());
			} catch (IllegalAccessException err) {
				val = err.getClass().getSimpleName();
			} catch (IllegalArgumentException err) {
				val = err.getClass().getSimpleName();
			}
			strb.append(f.getName());
			strb.append(" = ");
			strb.append(val);
			strb.append(eoln);
		}
		return(strb.toString());
	}
}
