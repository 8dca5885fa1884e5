/*
 * Wraps AsyncTask so that subclasses implement onStart, onExecute, onFinish and onCancel in place
 * of the framework callbacks. It adds status checks on top of getStatus.
 */
package cz.dallavex.uza.logic;

import android.os.AsyncTask;

public abstract class AsyncTaskEx<Params,Progress,Result> extends AsyncTask<Params, Progress, Result> {
	public boolean isPending() {
		return(getStatus().equals(Status.PENDING));
	}
	
	public boolean isRunning() {
		return(getStatus().equals(Status.RUNNING));
	}

	public boolean isFinished() {
		return(getStatus().equals(Status.FINISHED));
	}

	/**
	 * Delegates to execute, and AsyncTask allows only one execution per task instance, so a
	 * finished task cannot be started again.
	 */
	public final void start(Params... params) {
		execute(params);
	}
	
	@Override
	protected final void onPreExecute() {
		onStart();
	}
	
	@Override
	protected final Result doInBackground(Params... params) {
		return(onExecute(params));
	}
	
	@Override
	protected void onPostExecute(Result result) {
		onFinish(result);
	}
	
	@Override
	protected void onCancelled() {
		onCancel();
	}
	
	/**
	 * Calls onCancel directly without calling super, so on platforms that route cancellation
	 * through this overload onCancel runs once and not twice.
	 */
	@Override
	protected void onCancelled(Result result) {
		onCancel();
	}
	
	protected abstract void onStart();
	protected abstract Result onExecute(Params... params);
	protected abstract void onFinish(Result result);
	protected abstract void onCancel();
}
