/*
 * Names of the XML elements and attributes that make up a datagram. ProtocolBuilder uses them to
 * lay out the tree: a mydlinka root with a version attribute, then a head. The head holds request
 * or response with an action or method name, and optionally authority. A body follows, filled by
 * the frame classes. The other attribute names describe method and param definitions inside the
 * body, with their rules stated per constant.
 */
package cz.dallavex.mydlinka.protocol;

/**
 * Definice protokolovych konstant.
 */
public final class Protocol {

    /**
     * Hlava datove zpravy.
     */
    public final static String ELEMENT_HEAD = "head";

    /**
     * Telo datove zpravy.
     */
    public final static String ELEMENT_BODY = "body";

    /**
     * Chlavni element datagramu.
     */
    public final static String ELEMENT_ROOT = "mydlinka";

    /**
     * Poziadavek klienta.
     */
    public final static String ELEMENT_REQUEST = "request";

    /**
     * Odpoved klienta
     */
    public final static String ELEMENT_RESPONSE = "response";

    /**
     * Uzel ktery obsahuje informace o autorizaci. Je udelovana serverem klientovi
     * a ten posila+ vraci techto udaju.
     */
    public final static String ELEMENT_AUTHORITY = "authority";

    /**
     * Nazev dotazovane metody
     */
    public final static String ELEMENT_METHOD = "method";
    
    /**
     * Specifikace jednoho parametru.
     */
    public final static String ELEMENT_PARAM = "param";
    
    /**
     * Specifikuje jednu DB tabulku (dataset)
     */
    public final static String ELEMENT_DATASET = "dataset";
    
    /**
     * Specifikuje vlastnost jedne tabulky/datasetu
     */
    public final static String ELEMENT_ROW = "row";
        
    /**
     * Povinny atribut elementu 'mydlinka'
     */
    public final static String ATTR_VERSION = "version";
    
    /**
     * Povinny atribut elementu 'param'
     */
    public final static String ATTR_TYPE = "type";
    
    /**
     * Povinny atribut elementu 'param' a 'metoda'
     */
    public final static String ATTR_NAME = "name";
    
    /**
     * POVINNY atribut elementu 'metoda' a 'authority'. Specifikuje
     * od kterych verzi protokolu je dostupny. Je-li uveden, signalizuje
     * vyzadovani autentizace. Je-li atribut a/nebo uzel authority prazdny,
     * identifikace ohledne identity uzivatele je zakazana
     */
    public final static String ATTR_SINCE = "since";
    
    /**
     * nepovinny atribut elementu metoda. Pokud je uveden, specifikuje
     * urovne uzivatelu, kterym je metoda dostupna.
     * Pokud je "all", znamena, ze dostupna i nepodminena pro vsechny.
     * Pokud vynechan, tak je jsou pristupny pro vsechny identifikovane uzivatele
     */
    public final static String ATTR_ACCESS = "access";
    
    /**
     * Nepovinny atribut paramteru. Specifikuje, ze se nemusi certove poslat.
     * Pokud je uveden, musi loisit vyrazu False nebo True (true je default)
     */
    public final static String ATTR_REQUIRED = "required";
    
    /**
     * Nepovinny atribut u paramteru. Pokud uveden s vyrazem
     * 'true', znamena, to, ze muze nebo nemusi dojit k
     * poskytnuti a transportu prave uvedeneho parametru
     * Default je vzdy 'false'
     */
    public final static String ATTR_FREE = "free";
    
    /**
     * Neepovinny atribut. Pokud uveden s hodnotou 'all'
     * znamena, ze parametr muze byt NULL.
     */
    public final static String ATTR_NULL = "null";
    
    /**
     * Povinny atribut
     */
    public final static String ATTR_AUTHORITY = "authority";
    
    /**
     * Kodovani protokolu pro socketova spojeni.
     */
    public final static String PROTOCOL_ENCODING = "utf-8";
    
    /**
     *  Verze datagramu pro XML dokumenty
     */
    public final static String XML_VERSION = "1.0";

    
    /**
     * Action words go in the same place as a method name, as the text of the head's request or
     * response element, so the receiving side can tell them apart only by value.
     */
    public final static String ACTION_HELLO = "HELLO";
        
    public final static String ACTION_STOP = "STOP";
    
    /**
     * The only action ProtocolBuilder writes. Its one-argument buildXML puts it in request to ask
     * for the interface, and the Interface variant puts it in response before listing each method
     * in the body.
     */
    public final static String ACTION_INTERFACE = "INTERFACE";
}
