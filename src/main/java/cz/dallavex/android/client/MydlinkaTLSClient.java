package cz.dallavex.android.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import cz.dallavex.uza.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

//pouziti BUBLINKA

public class MydlinkaTLSClient extends MydlinkaClient {

	private static final String	KEYSTORE_TYPE			= "BKS";
	private static final String	CERTIFICATE_TYPE		= "X509";
	private static final String	PROTOCOL_TLSv1			= "TLSv1";
	private static final String	PROTOCOL_TLSv1_1		= "TLSv1.1";
	private static final String	PROTOCOL_TLSv1_2		= "TLSv1.2";

	/**
	 * Decided once at class load from the device's API level.
	 */
	private final static boolean	BEFORE_API_16			= (Build.VERSION.SDK_INT < 16);
	private static final String		PROTOCOL				= BEFORE_API_16 ? "TLSv1" : "TLSv1.2";

	private Context					mContext;

	public MydlinkaTLSClient(InetAddress serverName, int port, Context context) {
		super(serverName, port);
		mContext = context;
	}

	@Override
	protected Socket onCreateSocket() throws IOException {
		SSLContext context;
		try {
			context = createSSLContext();
		}
		catch (UnrecoverableKeyException | KeyManagementException | KeyStoreException | NoSuchAlgorithmException
				| CertificateException e) {
			// Key and certificate failures are wrapped so the override keeps its IOException-only
			// signature.
			throw new IOException(e);
		}
		SSLSocketFactory factory = context.getSocketFactory();
		// The socket is returned unconnected; connecting is left to the caller.
		SSLSocket socket = (SSLSocket) factory.createSocket();
		// On API 16 and above, TLSv1 through TLSv1.2 are enabled explicitly; older devices keep
		// the socket's defaults.
		if (!BEFORE_API_16) socket.setEnabledProtocols(new String[] { PROTOCOL_TLSv1, PROTOCOL_TLSv1_1, PROTOCOL_TLSv1_2 });
		return socket;
	}

	@SuppressLint("TrulyRandom")
	private SSLContext createSSLContext() throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException, UnrecoverableKeyException, KeyManagementException {
		UZABlackBox bubli = new UZABlackBox();
		// One password opens both stores and the client private key.
		char[] lock = bubli.get();

		InputStream input_ks = mContext.getResources().openRawResource(R.raw.clt_key_v1);
		InputStream input_ts = mContext.getResources().openRawResource(R.raw.wss_cert_v1);

		KeyStore client_key_storage = KeyStore.getInstance(KEYSTORE_TYPE);
		client_key_storage.load(input_ks, lock);

		KeyStore trusted_certificate_storage = KeyStore.getInstance(KEYSTORE_TYPE);
		trusted_certificate_storage.load(input_ts, lock);

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(CERTIFICATE_TYPE);
		kmf.init(client_key_storage, lock);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(CERTIFICATE_TYPE);
		// Trust comes only from the bundled certificate store, not the system defaults.
		tmf.init(trusted_certificate_storage);

		// pred API 16 je k dispozici jen TLSv1
		SSLContext context = SSLContext.getInstance(PROTOCOL);

		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());

		// The password characters are overwritten once the context holds the keys.
		Arrays.fill(lock, ' ');
		return context;
	}

}
