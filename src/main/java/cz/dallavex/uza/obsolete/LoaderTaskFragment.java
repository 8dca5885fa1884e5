/*
 * Runs a sequence of loaders over one client connection in the background from a retained
 * fragment, and reports start, per-loader progress text, finish and cancel to the attached
 * activity. startTask hands a RackLoaderManager and the loaders to a Task. The Task executes them
 * in order against that manager and returns the same manager whatever happens, so the listener
 * reads the outcome from its status. Callbacks fetch the listener on each call and are skipped
 * while no activity is attached.
 */
package cz.dallavex.uza.obsolete;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cz.dallavex.uza.logic.AsyncTaskEx;
import cz.dallavex.uza.logic.RackLoader;
import cz.dallavex.uza.logic.RackLoaderManager;

public class LoaderTaskFragment
	extends Fragment
{
	private final static String CLASS_CAST_EX_MESSAGE = "%s must implement %s";
	
	// nas task
	Task mTask = null;
	
	// rozhrani volajiciho objektu
	public interface TaskListener
	{
		void onTaskStart();
		
		void onTaskProgress(String message);
		
		void onTaskFinish(RackLoaderManager<?> result);
		
		void onTaskCancel();
	}
	
	public LoaderTaskFragment()
	{
		super();
	}
			
	public boolean startTask(RackLoaderManager<?> driver, RackLoader<?>... loaders)
	{
		// Returns false without starting anything while the previous task is still running.
		if(mTask == null  ||  mTask.isFinished())
		{
			// nastartujeme novy task
			mTask = new Task(driver);
			mTask.start(loaders);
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
		setRetainInstance(true);				
	}
		
	public TaskListener getListener()
	{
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
	 * Task na nacteni dat.
	 *
	 */
	private class Task
		extends AsyncTaskEx<RackLoader<?>, String, RackLoaderManager<?>>
	{
		RackLoaderManager<?> mLoaderManager = null;
		
		public Task(RackLoaderManager<?> loaderManager)
		{
			mLoaderManager = loaderManager;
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
		protected RackLoaderManager<?> onExecute(RackLoader<?>... params)
		{	
			try
			{
				// otevreme socket
				mLoaderManager.getClient().open();
				
				try
				{
					// Before each loader, the cancel flag is checked and the loader's progress
					// message is published. The loop stops at the first loader that leaves the
					// status other than READY, so later loaders never run on a failed state.
					int count =	params.length;							
					for(int i = 0;  i < count;  i++)
					{					
						RackLoader<?> loader = params[i];
						if(isCancelled())
						{
							break;
						}
						
						publishProgress(loader.getProgressMessage());						
						
						loader.execute(mLoaderManager);
						
						if(!mLoaderManager.getStatus().equals(RackLoaderManager.Status.READY))
						{
							// doslo k nejake chybe, koncime
							break;
						}
					}
				}
				finally
				{
					// po vsem prikazum, nebo pri chybe, poslat stop
					try
					{
						mLoaderManager.getClient().sendStop();
					}
					finally
					{
						// zavreme socket
						mLoaderManager.getClient().close();
					}
				}
				
				if(mLoaderManager.getStatus().equals(RackLoaderManager.Status.READY))
				{
					mLoaderManager.done();
				}				
			}
			catch(Exception ex)
			{
				// Any exception from opening, loading, stop or close lands here and marks the
				// manager failed instead of done.
				mLoaderManager.fail(ex);
			}
			
			return mLoaderManager;			
		}
		
		@Override
		protected void onProgressUpdate(String... values)
		{
			TaskListener listener = getListener();
			if(listener != null)
			{
				listener.onTaskProgress(values[0]);
			}		
		}
		
		@Override
		protected void onFinish(RackLoaderManager<?> result)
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
}
