/*
 * Reports misuse of a parameter. The constants are format strings with %s placeholders, which the
 * varargs constructor fills in.
 */
package cz.dallavex.mydlinka.frame;

public class MethodParamException extends Exception {

  private static final long serialVersionUID = 1L;

  public static final String GET_VALUE_INVALID_TYPE = "Cannot get '%s' value from parameter '%s' of type '%s'";
  public static final String SET_VALUE_INVALID_TYPE = "Cannot set '%s' value to parameter '%s' of type '%s'";
  public static final String INVALID_PARAM_CLASS = "Invalid parameter class '%s' from parameter '%s' of type '%s'";
  public static final String INVALID_PARAM_VALUE= "Invalid parameter value '%s' from parameter '%s' of type '%s'";
  public static final String INVALID_PARAM_USAGE = "Invalid parameter usage: %s";
  public static final String DATASET_NOT_FOUND = "Dataset '%s' not found";
  public static final String PARAM_NOT_FOUND = "Parameter '%s' not found";

  public MethodParamException(String message) {
    super(message);
  }
  
  /**
   * For example, INVALID_PARAM_VALUE with "abc", "age" and Type.INT gives "Invalid parameter value
   * 'abc' from parameter 'age' of type 'INT'".
   */
  public MethodParamException(String message, Object... args) {
    super(String.format(message, args));
  }
  
}
