/*
 * Holds one reply as SyncClient.receive builds it: a health code, the message text and a header
 * map.
 */
package cz.dallavex.mydlinka.peer;

import cz.dallavex.mydlinka.protocol.HealthCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper - zkladova obalka response z mydlibabky
 */
public class SyncResponse {

    private HealthCode mHealthCode;
    private String mMessage;
    private Map<String, String> mHeaders;

    /**
     * Starts with an empty header map.
     */
    public SyncResponse(HealthCode healthCode, String message) {
        mHealthCode = healthCode;
        mMessage = message;
        mHeaders = new HashMap<String, String>();
    }

    public SyncResponse(HealthCode healthCode, String message,
                        Map<String, String> headers) {
        mHealthCode = healthCode;
        mMessage = message;
        // Copies the given headers, so later changes to the caller's map do not show here; a null
        // map throws NullPointerException.
        mHeaders = new HashMap<String, String>();
        mHeaders.putAll(headers);
    }

    public HealthCode getHealthCode() {
        return mHealthCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
