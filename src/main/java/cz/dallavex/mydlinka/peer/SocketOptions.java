/*
 * Shared constants for the socket layer. SocketReader and SocketWriter cap each chunk at
 * BUFFER_SIZE characters, and SyncPeer takes its starting timeout and keep-alive values from the
 * two defaults.
 */
package cz.dallavex.mydlinka.peer;

public class SocketOptions {
    /**
     * Velikost bufferu pro cteni z socketu. Pouzito konecnym
     * 'aplikacnim automatem' pro cteni kratkych zprav.
     */
    public final static int BUFFER_SIZE = 2048;
    /**
     * Oddelovac radku pro zpravy na socketu.
     */
    public final static char END_OF_LINE = '\n';
    /**
     * Standardni hodnota casovace pri cekani na operace.
     */
    public final static int DEFAULT_TIMEOUT = 20000;
    /**
     * Standard pro pouziti poolingu spojeni.
     */
    public final static boolean DEFAULT_KEEP_ALIVE = false;
}
