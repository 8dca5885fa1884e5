/*
 * Runs a one-off connection check against an access point in the background from a retained
 * fragment, and reports each stage to whichever activity is attached at the time. startTask
 * creates a ConnectTask, which resolves the first access point and reports it as progress. It then
 * opens a client from the application, sends a hello, and wraps either the reply or any exception
 * in a TaskResult. Every callback looks up the listener afresh through getListener, so after the
 * activity is recreated the new instance receives the remaining events, and while detached they
 * are dropped.
 */
package cz.dallavex.uza.obsolete;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cz.dallavex.android.client.MydlinkaClient;
import cz.dallavex.mydlinka.mydlibabka.Answer;
import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.peer.SyncResponse;
import cz.dallavex.uza.app.TeacherNotebook;
import cz.dallavex.uza.logic.AccessPoint;
import cz.dallavex.uza.logic.AsyncTaskEx;

import java.io.IOException;
import java.net.InetAddress;

public class ConnectTaskFragment 
	extends Fragment
{
	private final static String CLASS_CAST_EX_MESSAGE = "%s must implement %s";
	
	// nas task
	ConnectTask mTask = null;
	
	// rozhrani volajiciho objektu
	public interface TaskListener
	{
		void onTaskStart();
		
		void onTaskProgress(AccessPoint accessPoint);
		
		void onTaskFinish(TaskResult result);
		
		void onTaskCancel();
	}
		
	public ConnectTaskFragment()
	{
		super();
	}
			
	/**
	 * Returns false and starts nothing while the current task is unfinished; a finished task is
	 * replaced. Needs an attached activity whose application is a TeacherNotebook, otherwise
	 * getActivity or the cast fails.
	 */
	public boolean startTask(AccessPoint... accessPoints)
	{
		if(mTask == null  ||  mTask.isFinished())
		{
			// nastartujeme novy task
			mTask = new ConnectTask((TeacherNotebook)getActivity().getApplication());
			mTask.start(accessPoints);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void cancelTask()
	{
		if(mTask != null)
		{
			mTask.cancel(true);
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeping the fragment across activity recreation also keeps mTask, so a running check
		// survives a configuration change.
		setRetainInstance(true);				
	}
	
	public TaskListener getListener()
	{
		// Null while detached; an attached activity that does not implement TaskListener throws
		// ClassCastException instead of being ignored.
		Activity activity = getActivity();
		if(activity == null)
		{
			return null;
		}
		else
		{
			if(activity instanceof TaskListener)
			{
				return (TaskListener)activity;
			}
			else
			{
				throw new ClassCastException(String.format(CLASS_CAST_EX_MESSAGE, 
						activity.getClass().getName(), TaskListener.class.getName()));
			}
		}
	}
	
	/**
	 * Task na testovani pripojeni k AP.
	 *
	 */
	private class ConnectTask
		extends AsyncTaskEx<AccessPoint, AccessPoint, TaskResult>
	{
		private TeacherNotebook mApp;
		
		public ConnectTask(TeacherNotebook app)
		{
			mApp = app;
		}
		
		@Override
		protected void onStart()
		{
			TaskListener listener = getListener();
			if(listener != null)
			{
				listener.onTaskStart();
			}			
		}
		
		@Override
		protected TaskResult onExecute(AccessPoint... params)
		{		
			TaskResult result;
			
			try
			{				
				// Only the first access point is checked; an empty call fails here and, being
				// inside the try, becomes an error result.
				AccessPoint ap = params[0];
				// A host given by name is looked up here, so an unknown one ends up as the error
				// result too.
				ap.resolve();
				
				publishProgress(ap);
				
				result = testAccessPoint(ap);
			}
			catch(Exception ex)
			{				
				result = new TaskResult(ex);
			}				
			
			return result;		
		}
		
		private TaskResult testAccessPoint(AccessPoint accessPoint)
			throws IOException, MydlibabkaException
		{
			InetAddress host = accessPoint.getHost();
			int port = accessPoint.getPort();
			
			MydlinkaClient client = mApp.newClientInstance(host, port);
			
			// open sits before the try, so close runs only for a client that opened; a failing
			// hello still closes it, and its exception reaches onExecute's catch.
			client.open();
			try
			{
				// zavolame hello
				SyncResponse sRsp = client.sendHello(false);

				return new TaskResult(new Answer(sRsp.getHealthCode(), sRsp.getMessage()), accessPoint);
			}
			finally
			{
				client.close();
			}						
		}
		
		@Override
		protected void onProgressUpdate(AccessPoint... values)
		{
			TaskListener listener = getListener();
			if(listener != null)
			{
				listener.onTaskProgress(values[0]);
			}		
		}
		
		@Override
		protected void onFinish(TaskResult result)
		{
			TaskListener listener = getListener();
			if(listener != null)
			{
				listener.onTaskFinish(result);
			}		
		}
		
		@Override
		protected void onCancel()
		{
			TaskListener listener = getListener();
			if(listener != null)
			{
				listener.onTaskCancel();
			}		
		}
	}
	
	/** vysledek praci tasku */
	public class TaskResult
	{
		private Answer mStatus;
		
		private AccessPoint mAccessPoint;
		
		private Exception mException = null;
		
		/**
		 * A result holds either an answer with its access point or, from the other constructor,
		 * only an exception.
		 */
		public TaskResult(Answer status, AccessPoint accessPoint)
		{
			mStatus = status;
			mAccessPoint = accessPoint;
		}
		
		public TaskResult(Exception ex)
		{
			mException = ex;
			mStatus = null;
			mAccessPoint = null;
		}
		
		public Exception getException()
		{
			return mException;
		}
		
		public Answer getStatus()
		{
			return mStatus;
		}
		
		public AccessPoint getAccessPoint()
		{
			return mAccessPoint;
		}
	}
}
