/*
 * Carries the progress events of a tagged task to a listener as Messages. The static perform
 * methods fill a pooled Message with one of four what codes, the tag in arg1, and any text or
 * exception in obj. handleMessage is called with the object passed to the constructor. It checks
 * that this object implements ServiceTaskEventListener and calls the callback matching the code.
 */
package cz.dallavex.android;

import android.os.Message;
import android.support.v4.app.Fragment;

public class ServiceTaskHandler<T> extends WeakHandler<T> {

	public interface ServiceTaskEventListener {
		public void onTextNotice(int tag, String text);
		public void onTaskStarted(int tag);
		public void onTaskFinished(int tag);
		public void onTaskFailed(int tag, Exception ex);
	}
	
	/**
	 * The four what codes run consecutively from 256; codes outside them reach the superclass
	 * handleMessage.
	 */
	public static final int ID_MSG_TEXT_NOTICE = 256; // obj: String text, arg1: tag
	public static final int ID_MSG_TASK_STARTED = 257; // arg1: tag
	public static final int ID_MSG_TASK_FINISHED = 258; // arg1: tag
	public static final int ID_MSG_TASK_FAILED = 259; // obj: Exception, arg1: tag

	public static Message performTextNoticeMessage(final String text, final int tag) {
		Message msg = Message.obtain();
		msg.what = ID_MSG_TEXT_NOTICE;
		msg.arg1 = tag;
		msg.obj = text;
		return msg;
	}

	public static Message performTaskStartedMessage(final int tag) {
		Message msg = Message.obtain();
		msg.what = ID_MSG_TASK_STARTED;
		msg.arg1 = tag;
		return msg;
	}

	public static Message performTaskFinishedMessage(final int tag) {
		Message msg = Message.obtain();
		msg.what = ID_MSG_TASK_FINISHED;
		msg.arg1 = tag;
		return msg;
	}

	public static Message performTaskFailedMessage(final Exception ex, final int tag) {
		Message msg = Message.obtain();
		msg.what = ID_MSG_TASK_FAILED;
		msg.arg1 = tag;
		msg.obj = ex;
		return msg;
	}

	public ServiceTaskHandler(final T reference) {
		super(reference);
	}

	@Override
	public final void handleMessage(final T reference, final Message msg) {
		// The listener check comes before the code switch, so a reference that does not implement
		// the listener fails on every message, including codes the superclass would handle.
		if (!(reference instanceof ServiceTaskEventListener)) throw new ClassCastException(reference.getClass().getName() + " must implement " + ServiceTaskEventListener.class.getName());

		// A fragment no longer added, e.g. one whose activity was recreated while its task ran, has
		// no views left for the task's events.
		if (reference instanceof Fragment && !((Fragment)reference).isAdded()) return;

		ServiceTaskEventListener actObj = (ServiceTaskEventListener)reference;
		switch (msg.what) {
			case ID_MSG_TEXT_NOTICE:
				actObj.onTextNotice(msg.arg1, (String)msg.obj);
				break;
			case ID_MSG_TASK_STARTED:
				actObj.onTaskStarted(msg.arg1);
				break;
			case ID_MSG_TASK_FINISHED:
				actObj.onTaskFinished(msg.arg1);
				break;
			case ID_MSG_TASK_FAILED:
				// obj must hold an Exception, as set by performTaskFailedMessage; any other type
				// there fails this cast.
				actObj.onTaskFailed(msg.arg1, (Exception)msg.obj);
				break;
			default:
				super.handleMessage(msg);
				break;
		}
		
	}

}
