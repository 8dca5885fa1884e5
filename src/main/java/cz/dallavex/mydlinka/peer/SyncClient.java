/*
 * Client for request/response exchanges over a TCP socket. open connects and wraps the socket
 * streams in UTF-8 SocketReader and SocketWriter. send hands a SyncRequest to a Transmitter that
 * writes it, and receive lets a Receiver parse the reply into a SyncResponse. open must come
 * before send and receive, and the timeout and keep-alive inherited from SyncPeer must be set
 * before open to take effect.
 */
package cz.dallavex.mydlinka.peer;

import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.mydlibabka.Receiver;
import cz.dallavex.mydlinka.mydlibabka.Transmitter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Synchronizacni klient. Vklada data ze skaldu na odchozi proud.
 * Pokud pripojeni neni trvale, je nutne pripojit novy klient.
 */
public class SyncClient extends SyncPeer {

    private InetAddress mHost = null;
    private int mPort = 0;
    private Socket mSocket = null;
    private SocketReader mReader = null;
    private SocketWriter mWriter = null;

    /**
     * A null host or a port of zero or less throws AssertionError.
     */
    public SyncClient(InetAddress host, int port) {
        if (host == null || port <= 0) {
            throw new AssertionError("No address specified");
        }
        mHost = host;
        mPort = port;
    }

    public Socket getSocket() {
        return mSocket;
    }

    /**
     * True before the first open as well as after the socket is closed.
     */
    public boolean isClosed() {
        return ((mSocket == null) || mSocket.isClosed());
    }

    /**
     * Each call replaces the socket and streams with new ones. The same timeout serves as the
     * connect timeout here and, through onInitSocket, as the read timeout.
     */
    public void open() throws IOException {
        mSocket = onCreateSocket();
        if (mSocket == null) {
            throw new AssertionError(getClass().getName() + " No socket created.");
        }
        InetSocketAddress address = new InetSocketAddress(mHost, mPort);
        mSocket.connect(address, getSocketTimeout());
        onInitSocket(mSocket);

        mReader = new SocketReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
        mWriter = new SocketWriter(new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8"));
    }

    /**
     * Hook for subclasses to supply another Socket type; returning null makes open throw
     * AssertionError.
     */
    protected Socket onCreateSocket() throws IOException {
        return new Socket();
    }

    protected void onInitSocket(Socket socket) throws IOException {
        socket.setKeepAlive(getSocketKeepAlive());
        socket.setSoTimeout(getSocketTimeout());
    }

    /**
     * Needs a prior open. The writer is closed first so its buffered output is flushed, and
     * finally closes the socket even if closing a stream throws.
     */
    public void close() throws IOException {
        try {
            mWriter.close();
            mReader.close();
        } finally {
            mSocket.close();
        }
    }

    /**
     * Odesle dany pozadavek na vystupni proud
     * @param syncRequest
     * @throws java.io.IOException
     * @throws cz.dallavex.mydlinka.mydlibabka.MydlibabkaException
     */
    public void send(SyncRequest syncRequest) throws IOException, MydlibabkaException {
        if (mWriter == null) {
            throw new AssertionError(getClass().getName() + " No output stream opened.");
        }
        // A fresh Transmitter is used for every call, so no headers carry over from earlier
        // requests.
        Transmitter transmitter = new Transmitter();
        transmitter.addHeaders(syncRequest.getHeaders());
        transmitter.performRequest(syncRequest.getMessage(), syncRequest.getMethod(),
                                   syncRequest.getKeepAlive());
        transmitter.transmit(mWriter);
    }

    /**
     * Cte ze vstupniho proudu a vraci odpoved.
     * @return Odpoved serveru ve forme textu.
     * @throws java.io.IOException
     * @throws cz.dallavex.mydlinka.mydlibabka.MydlibabkaException
     */
    public SyncResponse receive() throws IOException, MydlibabkaException {
        if (mReader == null) {
            throw new AssertionError(getClass().getName() + " No input stream opened");
        }
        // The health code and headers are read from the Receiver only after receive has consumed
        // the reply.
        Receiver receiver = new Receiver(false);
        String data = receiver.receive(mReader);
        return new SyncResponse(receiver.getHealthCode(), data, receiver.getHeaders());
    }

}
