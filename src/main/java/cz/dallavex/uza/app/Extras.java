package cz.dallavex.uza.app;

/**
 * A list of keys that are used to pass data between activities'.
 */
public final class Extras {

    /**
     * This must stay unchanged, because every key's value is built from it.
     */
    private static final String PACKAGE =
            "cz.dallavex.uza";

    /**
     * Prefixes each key with the package name, so extras cannot clash with other apps' keys. For
     * example, __("DATE") gives "cz.dallavex.uza.DATE".
     */
    private static String __(String key) {
        return PACKAGE + '.' + key;
    }

    /* Any other extra */
    public static final String DATE =
            __("DATE");
    public static final String HINT =
            __("HINT");
    public static final String NOTE =
            __("NOTE");
    public static final String TITLE =
            __("TITLE");

    public static final String DATUM =
            __("DATUM");
    public static final String DIRECT_CALL =
            __("DIRECT_CALL");
    public static final String DUVOD_ABSENCE =
            __("DUVOD_ABSENCE");
    public static final String ITEMS =
            __("ITEMS");
    public static final String PORADI =
            __("PORADI");
    public static final String PORADI_NAVRH =
            __("PORADI_NAVRH");
    public static final String POZNAMKA =
            __("POZNAMKA");
    public static final String READ_ONLY =
            __("READ_ONLY");
    public static final String TEMA =
            __("TEMA");
    public static final String UNAUTH_LOGIN =
            __("UNAUTH_LOGIN");
    public static final String ZAPISNIK =
            __("ZAPISNIK");

    /* PK keys (primary keys) */
    public static final String PK_DRUH_ABSENCE =
            __("PK_DRUH_ABSENCE");
    public static final String PK_HODINA =
            __("PK_HODINA");
    public static final String PK_KLAS_SKUPINA =
            __("PK_KLAS_SKUPINA");
    /**
     * The value is "cz.dallavex.uza.PREDMET", without the PK_ prefix. Sender and receiver both go
     * through this constant, so changing the string only breaks intents already pending. Every
     * value here must stay unique.
     */
    public static final String PK_PREDMET =
            __("PREDMET");
    public static final String PK_SKUPINA =
            __("PK_SKUPINA");
    public static final String PK_SLOUPEC =
            __("PK_SLOUPEC");
    public static final String PK_TRIDA =
            __("PK_TRIDA");
    public static final String PK_ZAK =
            __("PK_ZAK");
    public static final String PK_ZAZNAM =
            __("PK_ZAZNAM");
    public static final String PK_ZNAMKA =
            __("PK_ZNAMKA");

    /* Keys to put models into Intents */
    public static final String ROZC_KS_TRIDA_MODEL =
            __("ROZC_KS_TRIDA_MODEL");
    public static final String ROZC_KS_SKUPINA_MODEL =
            __("ROZC_KS_SKUPINA_MODEL");
    public static final String ROZC_MODEL =
            __("ROZC_MODEL");
    public static final String ROZC_TK_MODEL =
            __("ROZC_TK_MODEL");

}
