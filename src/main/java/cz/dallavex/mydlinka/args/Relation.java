/*
 * An argument that takes a value: eat matches the short or long name and stores the following
 * entry as the value.
 */
package cz.dallavex.mydlinka.args;

public class Relation extends Argument {

	private String mValue = null;

	public Relation(int id, String shortName, String help) {
		super(id, shortName, help);
	}

	public Relation(int id, String shortName, String longName, String help) {
		super(id, shortName, longName, help);
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public int eat(int index, String[] values) {
		int retVal = 0;
		if (values[index].equals(getName()) || values[index].equals(getFullName())) {
			retVal = 1;
			// A name at the very end of the array consumes only itself and leaves the value null,
			// so isRelation then reports false.
			if (index + 1 < values.length) {
				mValue = values[index + 1];
				retVal = 2;
			}
		}
		return retVal;
	}

}
