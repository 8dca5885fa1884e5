/*
 * Renders a usage line followed by one row per registered option, with all descriptions aligned in
 * one column. format makes two passes over the options: the first finds the longest entry text,
 * and the second pads every entry to that width plus the indent. Rows use the platform line
 * separator.
 */
package cz.dallavex.mydlinka.clo;

public class OptionsFormatter {
	
	private int mBasicIndent = 4;
	
	private Options mOptions;

	public OptionsFormatter(Options options) {
		mOptions = options;
	}

	/**
	 * Negative indents are clamped to 0.
	 */
	public void setIndent(int indent) {
		if (indent >= 0) {
			mBasicIndent = indent;
		} else {
			mBasicIndent = 0;
		}
	}

	public String format(String usage) {
		int entryTotalLength = 0;
		for (Option option: mOptions.getOptions()) {
			String entryText = getEntryText(option);
			int length = entryText.length();
			if (length > entryTotalLength) {
				entryTotalLength = length;
			}
		}
		// Example with indent 4: entries "-v" (2 chars) and "-o=<value>, --out=<value>" (25 chars)
		// give 29. "-v" then gets 28 spaces and the long entry gets 5, so both descriptions start
		// after 30 characters.
		entryTotalLength += mBasicIndent;
		StringBuilder builder = new StringBuilder(usage);
		builder.append(System.getProperty("line.separator"));
		for (Option option: mOptions.getOptions()) {
			String entryText = getEntryText(option);
			builder
					.append(entryText)
					.append(padSpaces(entryTotalLength - entryText.length() + 1))
					.append(option.getDescription())
					.append(System.getProperty("line.separator"));
		}
		return builder.toString();
	}

	/**
	 * Value options show "=<value>" after both names. An empty or null human-readable name is left
	 * out, together with its comma.
	 */
	private String getEntryText(Option option) {
		StringBuilder builder = new StringBuilder(option.getName());
		if (option.getType().equals(Option.Type.WithValue)) {
			builder.append("=<value>");
		}
		String humanReadable = option.getHumanReadable();
		if (humanReadable != null && !humanReadable.isEmpty()) {
			builder.append(", ").append(humanReadable);
			if (option.getType().equals(Option.Type.WithValue)) {
				builder.append("=<value>");
			}
		}
		return builder.toString();
	}

	private String padSpaces(int length) {
		StringBuilder builder = new StringBuilder();
		while (builder.length() < length) {
			builder.append(' ');
		}
		return builder.toString();
	}
}
