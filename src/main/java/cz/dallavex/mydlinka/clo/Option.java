/*
 * Describes one command-line option, either a bare switch or a name=value option, and stores the
 * value read for it. Instances come only from Builder, which defaults to a switch with no value.
 * Options.read passes each matching argument to read, which fills mValue. isOn only checks whether
 * a value is present.
 */
package cz.dallavex.mydlinka.clo;

public class Option {
	private int mUniqueId;
	private Type mType;
	private String mName;
	private String mHumanReadable;
	private String mValue;
	private String mDescription;
	
	public int getUniqueId() {
		return mUniqueId;
	}

	public Type getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}

	public String getHumanReadable() {
		return mHumanReadable;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}

	/**
	 * A default value set through the builder makes the option count as on even if it never
	 * appears on the command line.
	 */
	public boolean isOn() {
		return mValue != null;
	}
	
	public String getDescription() {
		return mDescription;
	}

	/**
	 * A switch ignores arg and becomes "1". For a value option, only the first "=" splits:
	 * "--out=a=b" yields "a=b". An arg with no "=" leaves the previous value, such as the default,
	 * unchanged.
	 */
	public void read(String arg) {
		if (mType.equals(Type.Switch)) {
			mValue = "1";
		} else {
			String[] parts = arg.split("=", 2);
			if (parts.length > 1) {
				mValue = parts[1];
			}
		}
	}

	private Option(int uniqueId, Type type, String name, String humanReadable, String value, String description) {
		mUniqueId = uniqueId;
		mType = type;
		mName = name;
		mHumanReadable = humanReadable;
		mValue = value;
		mDescription = description;
	}
	
	public enum Type {
		Switch, WithValue;
	}
	
	/**
	 * Chained setters fill the fields, and create copies them into a new Option. Calling withValue
	 * is the only way to get a WithValue option.
	 */
	public static class Builder {
		
		private int mUniqueId = 0;
		private Type mType = Type.Switch;
		private String mName = null;
		private String mHumanReadable = null;
		private String mValue = null;
		private String mDescription = null;
		
		public Builder(int uniqueId, String name) {
			mUniqueId = uniqueId;
			mName = name;
		}

		public Builder setHumanReadableName(String value) {
			mHumanReadable = value;
			return this;
		}
		
		public Builder withValue() {
			mType = Type.WithValue;
			return this;
		}

		public Builder setDescription(String value) {
			mDescription = value;
			return this;
		}
		
		public Builder setDefaultValue(String value) {
			mValue = value;
			return this;
		}
		
		public Option create() {
			return new Option(mUniqueId, mType, mName, mHumanReadable, mValue, mDescription);
		}
	}

}
