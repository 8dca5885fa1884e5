package cz.dallavex.uza.app;

import cz.dallavex.versioning.SemanticVersion;

/**
 * This is a static class (non-instantiable) that keeps some global final
 * values.
 */
public final class G {

    /* Tells that we want to use SSL sockets when connecting. */
    public static final boolean USE_SSL_SOCKETS = true;

    /* Default web service port */
    public static final int DEFAULT_WEB_SVC_PORT = 7077;

    /* The application client ID. */
    public static final int CLIENT_ID = 3;

    /* The client's name */
    public static final String CLIENT_NAME = "UZ/Android";

    /* The ID of the peer that we want to connect to */
    public static final String PEER_ID = "UZA";

    /** A list of login methods (login method IDs). */
    public static final String LOGIN_METHOD_PASSWORD = "H";
    public static final String LOGIN_METHOD_PIN = "P";

    /** A list of user types that can login into this service. */
    public static final String ALLOWED_USER_TYPES = "P";

    /** Application version (Semantic Versioning) */
    private static final int APP_VERSION_MAJOR = 3;
    private static final int APP_VERSION_MINOR = 1;
    private static final int APP_VERSION_PATCH = 0;
    /**
     * Null means the version has no pre-release part.
     */
    private static final String APP_VERSION_PRE_RELEASE =
            null;
    /**
     * Null means the version has no build metadata.
     */
    private static final String APP_VERSION_BUILD =
            null;
    /**
     * Built once at class initialisation as 3.1.0.
     */
    public static final SemanticVersion APP_VERSION =
            new SemanticVersion(
                    APP_VERSION_MAJOR,
                    APP_VERSION_MINOR,
                    APP_VERSION_PATCH,
                    APP_VERSION_PRE_RELEASE,
                    APP_VERSION_BUILD
            );

    /* No instances can be created for this class */
    private G() {
        // Throws even when the constructor is called through reflection, so no instance can ever
        // exist.
        throw new AssertionError();
    }

}
