package cz.dallavex.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows automatization of target class assignement.
 * 
 * <p>
 *	The target object must be a simple java object ant the alignment occurs by
 *	annotated field. Every annotated field will be filled up on one of the 
 *	call of one of the CLIParser.parse() methods and ends with reference to 
 *	an appropriate argument (already casted to the type of the field).
 * </p>
 * <p>
 * For example:
 * <pre>
 * <code>
 * 	@Option(name="-help", usage="This message.");
 * 	protected boolean help = false;
 * 	
 * 	@Option(name="-debug", usage="Output lowlevel information.", hidden=true);
 * 	protected boolean debug = false;
 * </code>
 * </pre>
 * Field inheritance is allowed.
 * </p>
 * <p>
 * The order of the fields with same inheritance level is not defined!
 * </p>
 * 
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.FIELD } )
public @interface Option {
	/** This is a BSD option, including dash and written in upper case.*/
	String name();
	
	/** This option must be parsed from the command line. */
	boolean required() default false;
	
	/** One-line text with detailed information. This is part of -h / --help msg. */
	String usage() default "";
	
	/** This option requires alignment of it's argument. 
	 * 	<p>
	 * 	Boolean flags should have withValue set to false.
	 * 	</p> */
	boolean withValue() default false;
	
	/** Hide this option in -h report. */
	boolean hidden() default false;
}
