package cz.dallavex.cli;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Command line arguments parser based on CLI annotation.
 *
 */
public class CLIParser {
	private List<Option>	model = null;
	private Argument		argument = null;
	
	private String			helpText = null;
	private Object			target;
	private String[]		args;
	
	public CLIParser(Object target, String[] args) {
		this.target = target;
		this.args = args;
	}
	
	public String getHelpText() {
		return this.helpText;
	}
	
	public void setHelpText( String text ) {
		this.helpText = text;
	}

	
	/**
	 * Arguments are checked before the model, so a null array fails even when the target is valid.
	 * The model itself is collected only on the first call.
	 */
	public void parse() throws CLIException {
		if (args == null)
			throw new NullPointerException("Null arguments");
		
		parseModel();
		parseArgs();
	}
	
	/**
	 * Process command line and fill the model, aka assign values to class fields.
	 */
	protected void parseArgs() {
		throw new RuntimeException("Unimplemented: CLIParser.parseArgs()");
	}
	
	/**
	 * Go through object's class and collect the options.
	 * The order of the fields is ignored. The final list is the preffered order.
	 */
	@SuppressWarnings("rawtypes")
	protected void parseClass() {
		// Fields are gathered from the target's own class upward through every superclass, so
		// subclass options come before inherited ones. Order within one class is whatever
		// reflection returns.
		model = new ArrayList<Option>();
		Class clazz = target.getClass();
		
		while (clazz != null) {
			for (Field field : clazz.getDeclaredFields()) {
				// A field carrying both annotations is registered only as an option.
				if (field.isAnnotationPresent(Option.class)) {
					Option option = field.getAnnotation(Option.class);
					if (option != null) {
						model.add(option);
					}
					
				} else if (field.isAnnotationPresent(Argument.class)) {
					Argument argument = field.getAnnotation(Argument.class);
					if (argument != null) {
						// A second argument anywhere in the hierarchy, including an inherited one,
						// aborts collection.
						if (this.argument != null)
							throw new RuntimeException("Mutliple argument definition not allowed.");
						this.argument = argument;
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
	}
	
	/**
	 * Parse model description in target object. If such object was already
	 * parsed do nothing and let it alone.
	 */
	private void parseModel() {
		if (target == null)
			throw new NullPointerException("Null target object");
		
		if (model == null) {
			parseClass();
		}
	}
	
	/**
	 * Prinout list of options and help text using given stream. 
	 */
	public void printUsage( OutputStream out ) {
		parseModel();
		
		int align = getUsageIndent();
		PrintWriter writer = new PrintWriter(out);
		alignUsage(writer, align);
	}
	
	/**
	 * Write usage with given alignment to writer. 
	 */
	protected void alignUsage(PrintWriter writer, int align) {
		if (helpText != null) {
			writer.println(helpText);
		}
		
		// The argument line is always printed before the options, which follow model order.
		if (argument != null) {
			writer.print(argument.name());
			for (int i = argument.name().length(); i < align; i++)
				writer.print(' ');
			writer.print(argument.usage());
			writer.println();
		}
		
		for (Option option : model) {
			if (option.hidden()) 
				continue;
			
			writer.print(option.name());
			for (int i = option.name().length(); i < align; i++)
				writer.print(' ');
			writer.print(option.usage());
			writer.println();
		}
		
		// The writer is flushed but not closed, leaving the caller's stream open.
		writer.flush();
	}
	
	/**
	 * Compute help-text indentation
	 * Can be called only after parseClass() was called at least once. 
	 * @return width of the longest visible name plus 4
	 */
	private int getUsageIndent() {
		// Hidden options do not widen the column. With "-dir" and "FILE" (4 characters each) the
		// result is 8, so every name is padded to 8 and at least four spaces precede its usage
		// text.
		int align = 0;
		if (argument != null)
			align = argument.name().length();
		
		for (Option option : model) {
			if (option.hidden())
				continue;
			
			if (option.name().length() > align) 
				align = option.name().length();
		}
		return align + 4;
	}
}
