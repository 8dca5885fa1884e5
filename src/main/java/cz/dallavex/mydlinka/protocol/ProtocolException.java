/*
 * Checked exception for protocol failures that carries a HealthCode, together with message
 * templates for those failures.
 */
package cz.dallavex.mydlinka.protocol;

public class ProtocolException extends Exception {

    /**
     * Templates containing %s or %d are not filled by this class, because the constructors keep
     * the message exactly as given. Callers format first, e.g. String.format(STR_MISSING_ELEMENT,
     * "head"). STR_ANSWER_REVIEW_EXCEPTION takes a number, then text on a second line.
     */
    public final static String STR_EMPTY_DOCUMENT = "ProtocolReader: null or empty document";
    public final static String STR_NULL_TARGET_ENTITY = "ProtocolReader: null target entity";
    public final static String STR_MISSING_ELEMENT = "Missing element '%s'";
    public final static String STR_MISSING_ATTRIBUTE = "Missing attribute '%s' in element '%s'";
    public final static String STR_ENTITY_MISTMATCH = "Entity mismatch, expecting '%s' but found '%s'";
    public final static String STR_EMPTY_PARAMS = "Empty parameter found '%s'";
    public static final String STR_MISSING_ACTION_ELEMENT = "Missing element 'request' or 'response'";
    public final static String STR_NAMED_ELEMENT_NOT_FOUND = "Element '%s' named '%s' not found";
    public static final String STR_MISSING_METHOD_NAME = "Method name not specified in 'request' or 'response'";
    public final static String STR_AUTHORIZATION_FAILED = "Authorization failed";
    public static final String STR_MISSING_AUTHORIZATION = "Missing auhtorization";
    public static final String STR_BAD_AUTHORIZATION = "Bad auhtorization data";
    public static final String STR_ANSWER_REVIEW_EXCEPTION = "Answer health code #%d\n%s";
    public static final String STR_METHOD_NOT_FOUND = "Method not found '%s'";
    public static final String STR_INVALID_PARAM_TYPE = "Invalid parameter type '%s' of parameter '%s'";
    public static final String STR_INVALID_INTERFACE_VERSION = "Invalid interface version";

    private static final long serialVersionUID = 1L;

    private HealthCode mCode;

    /**
     * The code is stored as given, null included, and getHealthCode returns it unchanged.
     */
    public ProtocolException(HealthCode code, String message) {
        super(message);
        mCode = code;
    }

    /**
     * Without an explicit code, the failure is reported as XML_ERROR.
     */
    public ProtocolException(String message) {
        super(message);
        mCode = HealthCode.XML_ERROR;
    }

    public HealthCode getHealthCode() {
        return mCode;
    }

}
