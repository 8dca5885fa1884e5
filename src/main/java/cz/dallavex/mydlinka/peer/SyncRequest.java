/*
 * Request data for SyncClient.send, which passes the method, message, keep-alive flag and headers
 * to a Transmitter. Only the header map can change after construction.
 */
package cz.dallavex.mydlinka.peer;

import java.util.HashMap;
import java.util.Map;

/**
 * Obaluje zpravu odesilanou synchronizovanym klientem.
 */
public class SyncRequest {

    private String mMethod;
    private String mMessage;
    private boolean mKeepAlive;
    private Map<String, String> mHeaders;

    /**
     * Kontruktor
     * @param method
     * @param message
     */
    public SyncRequest(String method, String message) {
        mMethod = method;
        mMessage = message;
        // The two-argument form never asks for keep-alive.
        mKeepAlive = false;
        mHeaders = new HashMap<String, String>();
    }

    public SyncRequest(String method, String message, boolean keepAlive) {
        mMethod = method;
        mMessage = message;
        mKeepAlive = keepAlive;
        mHeaders = new HashMap<String, String>();
    }

    public String getMethod() {
        return mMethod;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean getKeepAlive() {
        return mKeepAlive;
    }

    /**
     * Returns the live map, so callers add headers by putting them into it before send.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

}
