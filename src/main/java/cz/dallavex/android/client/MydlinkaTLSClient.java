/*
 * Makes the Mydlinka client talk over TLS by overriding the socket hook: onCreateSocket builds an
 * SSLContext from two raw BKS resources, a client key store and a trusted certificate store, both
 * opened with the password from UZABlackBox, and returns an unconnected SSLSocket from it. The
 * protocol depends on the Android API level, with TLSv1 only below API 16. A Context is needed at
 * construction so the raw resources can be read.
 */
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

	private final static boolean	BEFORE_API_16			= (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
	/**
	 * Below API 16 only TLSv1 is available, so the context protocol drops to TLSv1 there.
	 */
	private static final String		PROTOCOL				= BEFORE_API_16 ? PROTOCOL_TLSv1 : PROTOCOL_TLSv1_2;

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
			throw new IOException(e);
		}
		SSLSocketFactory factory = context.getSocketFactory();
		SSLSocket socket = (SSLSocket) factory.createSocket();
		// On API 16 and later the socket offers TLSv1, 1.1 and 1.2, so it can still agree with a
		// server that lacks TLSv1.2.
		if (!BEFORE_API_16) socket.setEnabledProtocols(new String[] { PROTOCOL_TLSv1, PROTOCOL_TLSv1_1, PROTOCOL_TLSv1_2 });
		return socket;
	}

	@SuppressLint("TrulyRandom")
	private SSLContext createSSLContext() throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException, UnrecoverableKeyException, KeyManagementException {
		UZABlackBox blackBox = new UZABlackBox();
		// The same char array unlocks both stores and also serves as the private key password in
		// kmf.init.
		char[] lock = blackBox.get();

		InputStream keyStoreInput = mContext.getResources().openRawResource(R.raw.clt_key_v1);
		InputStream trustStoreInput = mContext.getResources().openRawResource(R.raw.wss_cert_v1);

		KeyStore clientKeyStore = KeyStore.getInstance(KEYSTORE_TYPE);
		clientKeyStore.load(keyStoreInput, lock);

		KeyStore trustedCertificateStore = KeyStore.getInstance(KEYSTORE_TYPE);
		trustedCertificateStore.load(trustStoreInput, lock);

		// "X509" is used as the algorithm name for both the key and trust manager factories.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(CERTIFICATE_TYPE);
		kmf.init(clientKeyStore, lock);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(CERTIFICATE_TYPE);
		tmf.init(trustedCertificateStore);

		// pred API 16 je k dispozici jen TLSv1
		SSLContext context = SSLContext.getInstance(PROTOCOL);

		// The client key managers let the server authenticate this client, and the trust managers
		// accept only certificates from the bundled store.
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());

		// The password is overwritten with spaces once both factories and the context are
		// initialised, so it does not stay in memory longer than needed.
		Arrays.fill(lock, ' ');
		return context;
	}

}
