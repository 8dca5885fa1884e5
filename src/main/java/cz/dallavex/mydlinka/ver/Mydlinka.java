package cz.dallavex.mydlinka.ver;

import cz.dallavex.versioning.SemanticVersion;

/**
 * Identifiers for the MyDlinka library.
 */
public final class Mydlinka {

    /**
     * Semantic version of *MyDlinka* library.
     */
    public static final SemanticVersion VERSION = new SemanticVersion(3, 1, 0);

    /**
     * Prevents class initialization.
     */
    private Mydlinka() {
        // Throwing here, rather than leaving the body empty, makes even reflective instantiation
        // fail. The class only holds constants.
        throw new AssertionError();
    }
}
