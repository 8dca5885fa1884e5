/*
 * Tracks one validity flag that starts true and can only be cleared: each protected test clears it
 * through invalidate when its argument fails, so a subclass can run many checks and read the
 * combined result once from isValid.
 */
package cz.dallavex.android;

import android.os.Bundle;

public class ValidatedParams {

	private boolean	mIsValid;

	public ValidatedParams() {
		super();
		mIsValid = true;
	}

	/**
	 * Returns a new empty Bundle; none of this object's state is written into it.
	 */
	public Bundle toBundle() {
		return new Bundle();
	}

	public boolean isValid() {
		return mIsValid;
	}

	public void invalidate() {
		mIsValid = false;
	}

	protected void testNotNull(Object obj) {
		if (obj == null)
			invalidate();
	}

	protected void testNotEmpty(String str) {
		if ((str == null) || str.isEmpty())
			invalidate();
	}

	protected void testNonZero(int n) {
		if (n == 0)
			invalidate();
	}

	protected void testPositive(int x) {
		if (x <= 0)
			invalidate();
	}

	protected void testPositiveOrZero(int x) {
		if (x < 0)
			invalidate();
	}

	protected void testNegative(int x) {
		if (x >= 0)
			invalidate();
	}

	protected void testNegativeOrZero(int x) {
		if (x > 0)
			invalidate();
	}

}
