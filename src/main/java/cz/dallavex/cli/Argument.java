package cz.dallavex.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows automatization of target class assignement.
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
 * 	@Option(name="-dir", usage="Homedir for configuration files.")
 * 	public File homedir;
 * 	
 * 	@Argument(name="FILE", usage="Output file.")
 * 	public File file;
 * </code>
 * </pre>
 * </p>
 * <p>
 * Even though multiple options are possible, only one argument is allowed.
 * </p>
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.FIELD } )
public @interface Argument {
	/** This is a BSD msg part, written in upper case.*/
	String name();
	
	/** One-line text with detailed information. This is part of --help msg. */
	String usage() default "";
}
