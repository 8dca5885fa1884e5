/*
 * Keeps registered Option and Relation arguments in registration order and parses a command line
 * against them. from offers each value to the arguments in turn, and the first whose eat consumes
 * it wins. Values that no argument takes are kept as plain positional values. After parsing,
 * isOption, isRelation and getRelation read back the state stored in the arguments, and help
 * builds an aligned listing.
 */
package cz.dallavex.mydlinka.args;

import java.util.ArrayList;

public class ArgumentList extends ArrayList<Argument> {

	private static final String EOLN = "\n";

	private static final long serialVersionUID = 1L;

	private ArrayList<String> mValues = new ArrayList<String>();

	/**
	 * Ids must be unique across options and relations together; a repeated id throws before the
	 * argument is added.
	 */
	private void testId(int id) {
		for (Argument argument : this)
			if (argument.getId() == id)
				throw new IllegalArgumentException(String.format("Argument with ID %d already registered", id));
	}

	public void registerOption(Option option) {
		testId(option.getId());
		add(option);
	}

	/**
	 * Unknown ids, and ids that belong to a Relation, report false rather than throwing.
	 */
	public boolean isOption(int id) {
		for (Argument argument : this)
			if (argument instanceof Option && argument.getId() == id)
				return ((Option) argument).isOn();
		return false;
	}

	public void registerRelation(Relation relation) {
		testId(relation.getId());
		add(relation);
	}

	public boolean isRelation(int id) {
		for (Argument argument : this)
			if (argument instanceof Relation && argument.getId() == id)
				return ((Relation) argument).getValue() != null;
		return false;
	}

	public String getRelation(int id) {
		for (Argument argument : this)
			if (argument instanceof Relation && argument.getId() == id)
				return ((Relation) argument).getValue();
		return null;
	}

	/**
	 * Example with a Relation named -o: for [-o, out, file] the relation eats 2, i jumps to 2, and
	 * file becomes plain value 0. Calling from again appends further plain values, and options
	 * switched on earlier stay on.
	 */
	public void from(String[] values) {
		int i = 0;
		while (i < values.length) {
			int del = 0;
			for (Argument argument : this) {
				del = argument.eat(i, values);
				if (del > 0) {
					break;
				}
			}
			if (del > 0) {
				i = i + del;
			} else {
				mValues.add(values[i]);
				i++;
			}
		}
	}

	/**
	 * Returns null when nth is at or past the number of plain values collected.
	 */
	public String getPlain(int nth) {
		String result = null;
		if (nth < mValues.size()) {
			result = mValues.get(nth);
		}
		return result;
	}

	/**
	 * Example: "-v" with "--verbose" gives a longest names of 11, so the column is 18. The row "
	 * -v, --verbose" is 17 characters and gets one space of padding before the help text.
	 */
	public String help(String usage) {
		int lspaces = 0;
		for (Argument argument : this) {
			StringBuilder opts = new StringBuilder(argument.getName());
			if (argument.getFullName() != null) {
				opts.append(argument.getFullName());
			}
			String names = opts.toString();
			if (names.length() > lspaces) {
				lspaces = names.length();
			}
		}
		// The seven extra columns are four for the indent, two for the ", " separator and one so
		// the help text never touches the names.
		lspaces = lspaces + 7;
		StringBuilder helpText = new StringBuilder(usage);
		helpText.append(EOLN);
		for (Argument argument : this) {
			StringBuilder sb = new StringBuilder(lspaces);
			sb.append("    ");
			sb.append(argument.getName());
			if (argument.getFullName() != null) {
				sb.append(", ");
				sb.append(argument.getFullName());
			}
			while (sb.length() < lspaces) {
				sb.append(' ');
			}
			sb.append(argument.getHelp());
			helpText.append(sb.toString());
			helpText.append(EOLN);
		}
		return helpText.toString();
	}
}
