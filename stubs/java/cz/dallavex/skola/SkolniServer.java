/*
 * Stand-in for the school server, which can't be had here. A small working server written from the
 * app's own calls: it speaks the app's protocol (MYDLIBABKA/1 frames over TLS, XML bodies) through
 * the project's own protocol classes, answers INTERFACE with stubs/katalog.spec and serves the sample
 * school of stubs/skola.txt from memory. What the save methods write stays for the server's life.
 * It does no licence or activation-key check.
 *
 * Start: java -cp target/classes:target/test-classes cz.dallavex.skola.SkolniServer [port] [version]
 */
package cz.dallavex.skola;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.w3c.dom.Document;

import cz.dallavex.bublinka.BublinkaException;
import cz.dallavex.mydlinka.frame.DataSet;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.frame.Method;
import cz.dallavex.mydlinka.frame.MethodParam;
import cz.dallavex.mydlinka.frame.Request;
import cz.dallavex.mydlinka.frame.Response;
import cz.dallavex.mydlinka.mydlibabka.MydlibabkaException;
import cz.dallavex.mydlinka.mydlibabka.Receiver;
import cz.dallavex.mydlinka.mydlibabka.Transmitter;
import cz.dallavex.mydlinka.peer.SocketReader;
import cz.dallavex.mydlinka.peer.SocketWriter;
import cz.dallavex.mydlinka.protocol.HealthCode;
import cz.dallavex.mydlinka.protocol.ProtocolAuthority;
import cz.dallavex.mydlinka.protocol.ProtocolBuilder;
import cz.dallavex.mydlinka.protocol.ProtocolException;
import cz.dallavex.mydlinka.protocol.ProtocolReader;
import cz.dallavex.mydlinka.ver.Mydlinka;
import cz.dallavex.versioning.SemanticVersion;

public class SkolniServer implements Runnable {
	public static final int DEFAULT_PORT = 7077;
	private static final char[] HESLO_KLICU = "skola1".toCharArray();

	private final SSLServerSocket mSocket;
	private final SemanticVersion mVerze;
	private final Interface mKatalog;
	private final Skola mSkola;
	/** open sessions as "PK_UZIV_INET:JIZDENKA" */
	private final Set<String> mRelace = ConcurrentHashMap.newKeySet();

	/**
	 * Listens on 127.0.0.1 (port 0 takes a free one) and serves as the given version; stubs is the
	 * folder with the key store and the data files.
	 */
	public SkolniServer(int port, SemanticVersion verze, File stubs) throws Exception {
		mVerze = verze;
		mKatalog = nactiKatalog(new File(stubs, "katalog.spec"));
		mSkola = new Skola(new File(stubs, "skola.txt"), this);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(stubs, "skola.p12"))) {
			ks.load(in, HESLO_KLICU);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, HESLO_KLICU);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext context = SSLContext.getInstance("TLSv1.2");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		mSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		mSocket.setNeedClientAuth(true);
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	public Skola getSkola() {
		return mSkola;
	}

	public SkolniServer start() {
		Thread t = new Thread(this, "SkolniServer");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		mSocket.close();
	}

	@Override
	public void run() {
		while (!mSocket.isClosed()) {
			try {
				final Socket socket = mSocket.accept();
				Thread t = new Thread(() -> obsluz(socket), "SkolniServer-spojeni");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e) {
				// closed
			}
		}
	}

	/** One connection: requests in lock-step until STOP, a request with Connection: close, or EOF. */
	private void obsluz(Socket socket) {
		try (Socket s = socket) {
			SocketReader reader = new SocketReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			SocketWriter writer = new SocketWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
			while (true) {
				Receiver receiver = new Receiver(Receiver.RECEIVE_REQUEST);
				String body = receiver.receive(reader);
				if ("STOP".equalsIgnoreCase(receiver.getMethod())) break;
				Transmitter transmitter = new Transmitter();
				Odpoved odpoved = odpovez(receiver, body);
				transmitter.performResponse(odpoved.text, odpoved.kod);
				transmitter.transmit(writer);
				if (!receiver.keepAlive()) break;
			}
		}
		catch (IOException | MydlibabkaException e) {
			// the peer closed or sent no more data
		}
	}

	private static class Odpoved {
		final HealthCode kod;
		final String text;

		Odpoved(HealthCode kod, String text) {
			this.kod = kod;
			this.text = text;
		}
	}

	private Odpoved odpovez(Receiver receiver, String body) {
		String metoda = receiver.getMethod();
		try {
			if ("HELLO".equalsIgnoreCase(metoda)) {
				String verze = receiver.getHeaders().get("Client-version");
				if (verze == null || !mVerze.isCompatibleWith(SemanticVersion.from(verze))) {
					return new Odpoved(HealthCode.SRV_INCOMPATIBLE_CLIENT, "Client version not supported: " + verze);
				}
				return new Odpoved(HealthCode.OK_SUCCESS, "Version=" + mVerze);
			}
			Document doc = ProtocolBuilder.createDocument(Mydlinka.VERSION.toString());
			if ("INTERFACE".equalsIgnoreCase(metoda)) {
				ProtocolBuilder.buildXML(doc, mKatalog);
				return new Odpoved(HealthCode.OK_SUCCESS, ProtocolBuilder.serializeDocument(doc));
			}
			Method method = mKatalog.getMethod(metoda);
			if (method == null) {
				return new Odpoved(HealthCode.METHOD_NOT_FOUND, "Unknown method " + metoda);
			}
			Request request = method.getRequest().duplicate();
			new ProtocolReader(body).readEntity(request);
			if (method.isAuthorized() && !overeno(request.getAuthority())) {
				return new Odpoved(HealthCode.SRV_AUTHORIZATION_FAILED, ProtocolException.STR_AUTHORIZATION_FAILED);
			}
			Response response = method.getResponse().duplicate();
			HealthCode kod = mSkola.obsluz(method.getName(), request, response);
			if (!HealthCode.OK_SUCCESS.equals(kod)) {
				return new Odpoved(kod, "Method " + metoda + ": " + kod.name());
			}
			ProtocolBuilder.buildXML(doc, response);
			return new Odpoved(HealthCode.OK_SUCCESS, ProtocolBuilder.serializeDocument(doc));
		}
		catch (ProtocolException e) {
			return new Odpoved(e.getHealthCode() != null ? e.getHealthCode() : HealthCode.METHOD_INVALID_ARGS, String.valueOf(e.getMessage()));
		}
		catch (Exception e) {
			return new Odpoved(HealthCode.SRV_INTERNAL_ERROR, String.valueOf(e));
		}
	}

	/** Opens a session of the user; its ticket must come back in later authority tokens. */
	int otevriRelaci(int pkUzivInet) {
		int jizdenka = 1 + (int) (Math.random() * 1000000);
		mRelace.add(pkUzivInet + ":" + jizdenka);
		return jizdenka;
	}

	private boolean overeno(String authority) {
		if (authority == null || authority.length() < 5) return false;
		try {
			String plain = ProtocolAuthority.decode(authority);
			return mRelace.contains(ProtocolAuthority.getUser(plain) + ":" + ProtocolAuthority.getTicket(plain));
		}
		catch (BublinkaException | RuntimeException e) {
			return false;
		}
	}

	/** Reads the catalogue: M NAME free|required, then REQ/RSP lines P name TYPE or D dataset col:TYPE,... */
	static Interface nactiKatalog(File soubor) throws IOException {
		Interface katalog = new Interface();
		Method method = null;
		for (String radek : Files.readAllLines(soubor.toPath(), StandardCharsets.UTF_8)) {
			String[] s = radek.trim().split("\\s+");
			if (radek.startsWith("#") || s.length < 3) continue;
			if ("M".equals(s[0])) {
				method = katalog.registerMethod(s[1], "required".equals(s[2]));
				continue;
			}
			cz.dallavex.mydlinka.frame.DataSource cil = "REQ".equals(s[0]) ? method.getRequest() : method.getResponse();
			if ("P".equals(s[1])) {
				cil.addParam(new MethodParam(s[2], MethodParam.Type.valueOf(s[3])));
			}
			else {
				DataSet dataSet = new DataSet(s[2]);
				for (String sloupec : s[3].split(",")) {
					String[] nt = sloupec.split(":");
					dataSet.addParam(new MethodParam(nt[0], MethodParam.Type.valueOf(nt[1])));
				}
				cil.addDataSet(dataSet);
			}
		}
		return katalog;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		SemanticVersion verze = args.length > 1 ? SemanticVersion.from(args[1]) : Mydlinka.VERSION;
		SkolniServer server = new SkolniServer(port, verze, new File("stubs"));
		System.out.println("Stand-in school server on 127.0.0.1:" + server.getPort() + ", version " + verze);
		System.out.println("Accounts (user name / password): " + server.getSkola().ucty());
		server.run();
	}
}
