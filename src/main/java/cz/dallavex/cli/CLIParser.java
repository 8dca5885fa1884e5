package cz.dallavex.cli;

import java.io.File;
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
	private List<Field>		fields = null;
	private Argument		argument = null;
	private Field			argumentField = null;
	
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
	 * A boolean option without value sets its field to true; any other option takes the next argument.
	 */
	protected void parseArgs() throws CLIException {
		List<Option> found = new ArrayList<Option>();
		boolean argumentFound = false;
		for (int i = 0; i < args.length; i++) {
			int index = -1;
			for (int j = 0; j < model.size(); j++) {
				if (model.get(j).name().equals(args[i]))
					index = j;
			}
			if (index >= 0) {
				Option option = model.get(index);
				Class<?> type = fields.get(index).getType();
				boolean withValue = option.withValue() || (type != boolean.class && type != Boolean.class);
				if (withValue && i + 1 >= args.length)
					throw new CLIException("Missing value of option " + option.name());
				assign(fields.get(index), withValue ? args[++i] : null);
				found.add(option);
			} else if (args[i].startsWith("-")) {
				throw new CLIException("Unknown option " + args[i]);
			} else if (argument == null || argumentFound) {
				throw new CLIException("Unexpected argument " + args[i]);
			} else {
				assign(argumentField, args[i]);
				argumentFound = true;
			}
		}
		for (Option option : model) {
			if (option.required() && !found.contains(option))
				throw new CLIException("Missing required option " + option.name());
		}
	}
	
	/**
	 * Assigns the value casted to the type of the field: String, File or boolean (a null value
	 * of a flag means true).
	 */
	private void assign(Field field, String value) throws CLIException {
		Class<?> type = field.getType();
		Object casted;
		if (type == boolean.class || type == Boolean.class)
			casted = (value == null) ? Boolean.TRUE : Boolean.valueOf(value);
		else if (type == File.class)
			casted = new File(value);
		else if (type == String.class)
			casted = value;
		else
			throw new CLIException("Unsupported type " + type.getName() + " of field " + field.getName());
		try {
			field.setAccessible(true);
			field.set(target, casted);
		} catch (IllegalAccessException e) {
			throw new CLIException("Cannot assign field " + field.getName(), e);
		}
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
		fields = new ArrayList<Field>();
		Class clazz = target.getClass();
		
		while (clazz != null) {
			for (Field field : clazz.getDeclaredFields()) {
				// A field carrying both annotations is registered only as an option.
				if (field.isAnnotationPresent(Option.class)) {
					Option option = field.getAnnotation(Option.class);
					if (option != null) {
						model.add(option);
						fields.add(field);
					}
					
				} else if (field.isAnnotationPresent(Argument.class)) {
					Argument argument = field.getAnnotation(Argument.class);
					if (argument != null) {
						// A second argument anywhere in the hierarchy, including an inherited one,
						// aborts collection.
						if (this.argument != null)
							throw new RuntimeException("Mutliple argument definition not allowed.");
						this.argument = argument;
						this.argumentField = field;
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
