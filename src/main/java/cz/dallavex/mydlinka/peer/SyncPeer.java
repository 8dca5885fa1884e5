/*
 * Base class holding the socket settings that SyncClient reads during open. Values start from
 * SocketOptions, and a change affects only opens made after it.
 */
package cz.dallavex.mydlinka.peer;

/**
 * Rozhrani peeru pro komunikaci
 */
public class SyncPeer {

    /**
     * In milliseconds; the default of 20000 is 20 seconds. SyncClient uses it for both the connect
     * timeout and the read timeout.
     */
    private int mSocketTimeout = SocketOptions.DEFAULT_TIMEOUT;
    private boolean mSocketKeepAlive = SocketOptions.DEFAULT_KEEP_ALIVE;

    /**
     * Vraci nastaveni timeoutu na socketu.
     * @return Hodnota v milisekundach.
     */
    public int getSocketTimeout() {
       return mSocketTimeout;
    }

    /**
     * Nastavuje timeout operaci na socketu.
     * @param timeout Hodnota v milisekundach.
     */
    public void setSocketTimeout(int timeout) {
        mSocketTimeout = timeout;
    }

    /**
     * Vrati nastaveni 'trvaleho' pripojeni
     * @return
     */
    public boolean getSocketKeepAlive() {
        return mSocketKeepAlive;
    }

    /**
     * Nastavuje parametr nechat pripojeni otevreno bez omezeni casu.
     * @param keepAlive
     */
    public void setSocketKeepAlive(boolean keepAlive) {
        mSocketKeepAlive = keepAlive;
    }

}
