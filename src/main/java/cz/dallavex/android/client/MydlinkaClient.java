/*
 * Sends Mydlinka protocol requests through the inherited SyncClient send and receive, adding
 * client and OS headers to each request in createSyncRequest. sendHello sends and waits in one
 * call; requestInterface and sendRequest only send, so each must be followed by receiveInterface
 * or receiveResponse to read the reply. A reply body is decoded into the caller's object only when
 * its health code is OK_SUCCESS; otherwise the object is left untouched and the caller checks the
 * returned SyncResponse.
 */
package cz.dallavex.android.client;

import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.mydlibabka.Mydlibabka;
import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.peer.SyncClient;
import cz.dallavex.mydlinka.peer.SyncRequest;
import cz.dallavex.mydlinka.peer.SyncResponse;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolBuilder;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.mydlinka.protocol.ProtocolReader;
import cz.dallavex.mydlinka.ver.Mydlinka;
import cz.dallavex.uza.app.G;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * Klient protokolu Mydlinka implementovany nad SyncClient
 */

public class MydlinkaClient extends SyncClient {

	/**
	 * Missing system properties fall back to "?", for example "Linux/?" when only os.name is set.
	 */
	private String mOSInfo = System.getProperty("os.name", "?") + "/" + System.getProperty("os.version", "?");

	public MydlinkaClient(InetAddress serverName, int port) {
		super(serverName, port);
	}

	// Odesle HELLO a vrati response
	public SyncResponse sendHello(boolean keepAlive) throws IOException, MydlibabkaException {
		// Blocks in receive until the server answers, so the reply returned is the one to this
		// HELLO.
		send(createSyncRequest("HELLO", buildHello(), keepAlive));
		return receive();
	};

	private String buildHello() {
		Properties p = new Properties();
		p.setProperty("Client", G.CLIENT_NAME);
		p.setProperty("Version", G.APP_VERSION.toString());
		StringWriter sw = new StringWriter();
		// Properties.list writes a heading line and then one key=value line per entry, cutting
		// values longer than 40 characters to 37 plus "...".
		p.list(new PrintWriter(sw));
		return sw.toString();
	}

	// Odesle INTERFACE request
	public void requestInterface(boolean keepAlive) throws IOException, MydlibabkaException {
		send(createSyncRequest("INTERFACE", "", keepAlive));
	};

	// Precte a tedy ceka na odpoved na INTERFACE request a nacte ji do zadaneho Interface
	public SyncResponse receiveInterface(Interface intfc) throws IOException, MydlibabkaException, ProtocolException {
		SyncResponse sRsp = receive();
		// An error reply has no interface to decode, so intfc is filled only on success;
		// ProtocolException comes from reading a malformed message.
		if (sRsp.getHealthCode().equals(HealthCode.OK_SUCCESS)) {// zkusit dekodovat interface
			ProtocolReader reader = new ProtocolReader(sRsp.getMessage());
			reader.readEntity(intfc);
		}
		return sRsp;
	}

	// Odesle STOP request
	public void sendStop() throws IOException, MydlibabkaException {
		// keepAlive is false because STOP ends the exchange.
		send(createSyncRequest("STOP", "", false));
	}

	// Odesle zadany request
	public void sendRequest(Request req, boolean keepAlive) throws IOException, MydlibabkaException {
		String xmlStr;
		String protoVer = Mydlinka.VERSION.toString();
		// Any building or serializing failure is rethrown as MydlibabkaException with the cause's
		// message, so callers handle one exception type.
		try {
			Document doc = ProtocolBuilder.createDocument(protoVer);
			ProtocolBuilder.buildXML(doc, req);
			xmlStr = ProtocolBuilder.serializeDocument(doc);
		}
		catch (Exception e) {
			throw new MydlibabkaException("ProtocolBuilder: " + e.getMessage());
		}
		send(createSyncRequest(req.getName(), xmlStr, keepAlive));
	};

	public SyncResponse receiveResponse(Response rsp) throws IOException, MydlibabkaException, ProtocolException {
		SyncResponse sRsp = receive();
		if (sRsp.getHealthCode().equals(HealthCode.OK_SUCCESS)) {// zkusit dekodovat response
			ProtocolReader reader = new ProtocolReader(sRsp.getMessage());
			reader.readEntity(rsp);
		}
		return sRsp;
	}

	/**
	 * Every request passes through here, so all of them carry the same four headers naming the
	 * peer, its OS and the client version.
	 */
	private SyncRequest createSyncRequest(String name, String msg, boolean keepAlive) {
		SyncRequest sReq = new SyncRequest(name, msg, keepAlive);
		// HLAVICKY pro server (info pro server odkud prisel)
		sReq.getHeaders().put(Mydlibabka.HEADER_PEER_TYPE, "UZA");
		sReq.getHeaders().put(Mydlibabka.HEADER_PEER_OS, mOSInfo);
		// HLAVICKY pro server (typ a verze klienta)
		sReq.getHeaders().put(Mydlibabka.HEADER_CLIENT_TYPE, "UZA");
		sReq.getHeaders().put(Mydlibabka.HEADER_CLIENT_VERSION, G.APP_VERSION.toString());
		return sReq;
	}
}
