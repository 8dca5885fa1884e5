/*
 * Status codes for replies. Each constant is tied to a number whose hundreds digit groups it: 1xx
 * success, 2xx server, 3xx protocol, 4xx method and 5xx XML failures.
 */
package cz.dallavex.mydlinka.protocol;

public enum HealthCode {

    /**
     * Every listed number is unique, so valueFor has at most one match.
     */
    OK_SUCCESS(100),

    SRV_INTERNAL_ERROR(200),
    SRV_IMPLEMENTATION_ERROR(201),
    SRV_DB_CONNECTION_LOST(202),
    SRV_AUTHORIZATION_FAILED(203),
    SRV_DB_VERSION_TOO_LOW(204),
    SRV_DB_VERSION_TOO_HIGH(205),
    SRV_INVALID_USER_ROLE(206),
    SRV_INCOMPATIBLE_CLIENT(207),
    SRV_DATABASE_LOCKED(208),

    PROTOCOL_UNSUPPORTED_VERSION(300),
    PROTOCOL_ENTITY_MISMATCH(301),
    PROTOCOL_INVALID_HELLO(302),

    METHOD_ERROR(400),
    METHOD_NOT_FOUND(401),
    METHOD_INVALID_USE(402),
    METHOD_INVALID_ARGS(403),
    METHOD_SQL_ERROR(404),
    METHOD_FAILED(405),
    METHOD_NOT_IMPLEMENTED(406),
    METHOD_CONSTRUCTOR_LOST(407),

    XML_ERROR(500),
    XML_MISSING_NODE(501),
    XML_MISSING_NODE_WITH_NAME(502),
    XML_ROOT_NODE_MISSING(503),
    XML_VERSION_MISSING(504),
    XML_METHOD_NAME_MISSING(505),

    XML_DATASET_NAME_MISSING(506),
    XML_PARAM_NAME_MISSING(507),
    XML_PARAM_TYPE_MISSING(508),
    XML_ILLEGAL_PARAM_TYPE(509),
    XML_ACTION_NODE_MISSING(510),
    XML_METHOD_SPEC_MISSING(511),
    XML_PARAM_INCORRECT_VALUE(512),
    XML_PARAM_BUILD_ERROR(513);

    private int mCode;

    HealthCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Linear scan of all constants. valueFor(202) gives SRV_DB_CONNECTION_LOST, while an unlisted
     * number such as 150 gives null, so callers must handle null.
     */
    public static HealthCode valueFor(int number) {
        for (HealthCode code : HealthCode.values()) {
            if (code.getCode() == number) {
                return code;
            }
        }
        return null;
    }

}
