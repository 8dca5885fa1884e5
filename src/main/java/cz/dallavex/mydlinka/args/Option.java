/*
 * A flag argument: eat switches it on when the current value equals its short or long name and
 * consumes just that one value. Once on, it stays on.
 */
package cz.dallavex.mydlinka.args;

public class Option extends Argument {

	private boolean mIsOn = false;

	public Option(int id, String shortName, String help) {
		super(id, shortName, help);
	}

	public Option(int id, String shortName, String longName, String help) {
		super(id, shortName, longName, help);
	}

	public boolean isOn() {
		return mIsOn;
	}

	@Override
	public int eat(int index, String[] values) {
		int retVal = 0;
		if (values[index].equals(getName()) || values[index].equals(getFullName())) {
			mIsOn = true;
			retVal = 1;
		}
		return retVal;
	}
}
