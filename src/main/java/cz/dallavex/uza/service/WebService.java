package cz.dallavex.uza.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cz.dallavex.android.ServiceTaskHandler;
import cz.dallavex.android.client.MydlinkaClient;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.uza.app.DataModule;
import cz.dallavex.uza.app.TeacherNotebook;
import cz.dallavex.uza.logic.ContentRack;

/**
 * The service run web methods.
 */
public class WebService extends IntentService
{
	public static final String SERVICE_NAME = "cz.dallavex.android.WebService";
	
	/**
	 * The extra keys must match those read in onHandleIntent. The Messenger wraps notifier, so
	 * progress messages arrive on that handler's thread.
	 */
	public static Intent createLaunchIntent(Context context, Handler notifier, Class<?> rackClass, int taskTag)
	{
		Intent launcher = new Intent(context, WebService.class);
		launcher.putExtra(ContentRack.EXTRA_MESSENGER, new Messenger(notifier));
		launcher.putExtra(ContentRack.EXTRA_RACK_CLASS, rackClass.getName());
		launcher.putExtra(ContentRack.EXTRA_TAG, taskTag);
		return launcher;
	}

	// Messenger used to notify UI runnar about progress of task
	Messenger mMessenger = null;
	
	// Service data
	int mTag = 0;
	
	public WebService()
	{
		// Name the processor thread. Remember that name will remain the same
		// during whole application session, although multiple invocation of
		// processor is expected. Therefore anyone dependent on the thread name
		// should find it dynamically by listing all threads.
		super(SERVICE_NAME);
	}

	/**
	 * IntentService runs intents one at a time on a single worker thread, so mMessenger and mTag
	 * hold only the current intent's values.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.i(getClass().getSimpleName(), "Entering onHandleIntent()");
		// Safe mode: clear shared variables at the beginning
		mMessenger = null;
		// Extract communication messenger from intent
		Bundle extras = intent.getExtras();
		if (extras == null)
		{
			Log.w(getClass().getSimpleName(), "Null extras");
			// Without extras there is no messenger, so the caller gets no message at all.
			return;
		}
		mMessenger = (Messenger)extras.getParcelable(ContentRack.EXTRA_MESSENGER);
		if (mMessenger == null)
		{
			Log.w(getClass().getSimpleName(), "Null messenger");
			return;
		}
		// Tag
		mTag = extras.getInt(ContentRack.EXTRA_TAG);
		// Instantiate the requested rack. This is expected to be created in the
		// calling Activity some time ago. Service is supposed to know how to
		// load its data, but not how to cache them.
		String rackClassName = extras.getString(ContentRack.EXTRA_RACK_CLASS);
		ContentRack rack;
		rack = ContentRack.forName(rackClassName);
		if (rack == null)
		{
			Log.w(getClass().getSimpleName(), "Cannot instantiate rack: "+rackClassName);
			sendMessage(ServiceTaskHandler.performTaskFailedMessage(new WebServiceException("Content rack not found: "+rackClassName), mTag));
			return;
		}
		// Call ContentRack loader. From now all data communication is implemented
		// using ContentRack only.
		callRemoteMethod(rack);
		// Safe mode: clear shared variables at the end
		mMessenger = null;
		Log.i(getClass().getSimpleName(), "Leaving onHandleIntent()");
	}
	
	private void callRemoteMethod(ContentRack rack)
	{
		// Theas are few requirements concerning MydlinkaClient and Interface
		// instances. Both classes are not hard synchronized so it is not so hard
		// to keep these condition. Those who call web service should be careful
		// to refresh and pass in proper values.
		Interface interface_ = DataModule.getInstance().getInterface();
		// This failure and the one below are sent as failed without a started message first.
		if (interface_ == null)
		{
			Log.w(getClass().getSimpleName(), "Missing communication interface");
			sendMessage(ServiceTaskHandler.performTaskFailedMessage(new WebServiceException("Method interface lost"), mTag));
			return;
		}
		MydlinkaClient client = ((TeacherNotebook)getApplication()).newClientInstance();
		if (client == null)
		{
			Log.w(getClass().getSimpleName(), "Cannot instantiate communication client");
			sendMessage(ServiceTaskHandler.performTaskFailedMessage(new WebServiceException("Communication client lost"), mTag));
			return;			
		}
		// From here the caller gets started, then either finished or failed. Any exception from
		// load() ends up as failed.
		try
		{
			sendMessage(ServiceTaskHandler.performTaskStartedMessage(mTag));
			Log.i(getClass().getSimpleName(), "Loading rack "+rack.getClass().getSimpleName());
			rack.load(client, interface_);
			sendMessage(ServiceTaskHandler.performTaskFinishedMessage(mTag));
		}
		catch (Exception ex)
		{
			Log.e(getClass().getSimpleName(), "Rack loading failed", ex);
			sendMessage(ServiceTaskHandler.performTaskFailedMessage(new WebServiceException(ex.getMessage(), ex), mTag));
		}		
	}
	
	/**
	 * Sends a message to bound listener.
	 * 
	 * @param message message to send
	 */
	private void sendMessage(Message message)
	{
		if (mMessenger == null)
		{
			Log.w(getClass().getName(), "Messenger not available");
			return;
		}
		try
		{
			mMessenger.send(message);
		}
		catch (RemoteException ex)
		{
			// A dead target only loses the notice; the rack has already been loaded or failed
			// regardless.
			Log.w(getClass().getName(), "Dead notice message target");
			// target UI task is dead (the frag/activity has been terminated)
		}
	}
}
