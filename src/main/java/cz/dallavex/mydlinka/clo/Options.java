/*
 * Parses command-line arguments against registered Option objects and collects the rest as
 * positional values. Each argument's name is the text before its first "=", and it is matched
 * against an option's name or human-readable name. The matched option then stores its own value.
 * Results are read back by unique id, and OptionsFormatter reads the live list from getOptions.
 */
package cz.dallavex.mydlinka.clo;

import java.util.ArrayList;
import java.util.List;

public class Options {
	
	private ArrayList<Option> mOptions = new ArrayList<Option>();
	private ArrayList<String> mValues = new ArrayList<String>();

	/**
	 * Arguments are handled in order, so when an unknown "-" argument throws, the arguments before
	 * it have already been applied. A value beginning with "-" can never be positional.
	 */
	public void read(String[] args) throws OptionsException {
		for (String arg : args) {
			Option option = findOption(parseOptionName(arg));
			if (option == null) {
				if (arg.startsWith("-")) {
					throw new OptionsException(String.format(OptionsException.UNKNOWN_ARG, arg));
				}
				mValues.add(arg);
			} else {
				option.read(arg);
			}
		}
	}
	
	private String parseOptionName(String arg) {
		return (arg == null) ? "" : arg.split("=", 2)[0];
	}


	/**
	 * The first registered option whose name or human-readable name matches wins.
	 */
	private Option findOption(String name) {
		Option result = null;
		if (name == null) {
			name = "";
		}
		for (Option option: mOptions) {
			if (name.equals(option.getName()) || name.equals(option.getHumanReadable())) {
				result = option;
				break;
			}
		}
		return result;
	}

	/**
	 * Duplicates are detected only by unique id; two options sharing a name are both accepted, and
	 * lookup finds the earlier one.
	 */
	public void addOption(Option option) throws OptionsException {
		Option duplicate = getOption(option.getUniqueId());
		if (duplicate != null) {
			throw new OptionsException(String.format(OptionsException.DUPLICATE_ARG, option.getUniqueId()));
		}
		mOptions.add(option);
	}
	
	public Option getOption(int uniqueId) {
		for (Option option: mOptions) {
			if (option.getUniqueId() == uniqueId) {
				return option;
			}
		}
		return null;
	}

	public boolean isOptionOn(int uniqueId) {
		Option option = getOption(uniqueId);
		return option == null ? false : option.isOn();
	}
	
	/**
	 * Unknown ids give "", but a known option without a value gives null.
	 */
	public String getOptionValue(int uniqueId) {
		Option option = getOption(uniqueId);
		return option == null ? "" : option.getValue();
	}

	public List<Option> getOptions() {
		return mOptions;
	}

	public List<String> getValues() {
		return mValues;
	}
	
	/**
	 * Out-of-range positions, including negative ones, return null instead of throwing.
	 */
	public String getValue(int pos) {
		String value = null;
		try {
			value = mValues.get(pos);
		} catch (IndexOutOfBoundsException e) {}
		return value;
	}
}
