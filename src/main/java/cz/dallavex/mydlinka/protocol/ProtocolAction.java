/*
 * Numbered action kinds that pair each request with its response: odd ids are requests and even
 * ids are the matching responses.
 */
package cz.dallavex.mydlinka.protocol;

/**
 * Pevne danymi akcemi.
 */
public enum ProtocolAction {
    /**
     * Ids start at 1 and run in request/response pairs.
     */
    DATA_REQUEST(1),
    
    DATA_RESPONSE(2),
    
    /**
     * Za INTERFACE_REQUEST nasleduje dataset s nazvem hlaviku
     * INTERFACE a bude v nem uloha "GET_INTERFACE" s vekerymi
     * parametry nebo aspon s parametrem "caller" nebo "scope"
     */
    INTERFACE_REQUEST(3),
    
    /**
     * Do datasetu <response> tela zpravy bude pro kazdou
     * dostupnou funkci
     */
    INTERFACE_RESPONSE(4);

    private int mAction;

    private ProtocolAction(int action) {
        mAction = action;
    }

    public int getActionId() {
        return mAction;
    }
}
