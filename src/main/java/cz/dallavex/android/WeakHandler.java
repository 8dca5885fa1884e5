/*
 * Android Handler that keeps its target only through a weak reference, so messages waiting in the
 * queue do not keep the target reachable.
 */
package cz.dallavex.android;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Message;

/**
 * Handler holding its target weakly. Messages are handed on to handleMessage(T, Message) only
 * while the target lives; Handler.handleMessage(Message) stays the parent's no-op.
 */
public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> mReference;

	public WeakHandler(final T reference) {
		super();
		mReference = new WeakReference<T>(reference);
	}

	public abstract void handleMessage(final T reference, final Message msg);

	@Override
	public void dispatchMessage(final Message msg) {
		// Runnables posted through post() carry a callback and run through the parent, whatever
		// state the target is in.
		if (msg.getCallback() != null) {
			super.dispatchMessage(msg);
			return;
		}
		// This is read once per message. It is null after the target has been collected, and the
		// message is then dropped unhandled.
		T reference = mReference.get();
		if (reference != null) {
			handleMessage(reference, msg);
		}
	}
}
