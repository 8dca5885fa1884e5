package cz.dallavex.mydlinka.peer;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Interface implementovany bezvoden,
 * zajistuje rozhrani pro pripojeni na server
 * i z cracharny
 */
public interface SSLPeer {

    /**
     * Zajisti pouziti bezpecnostniho protokolu na konkretni implementacce
     * @return Vraci nazev protokolu.
     */
    public String getProtocol();

    /**
     * Zajisti pouzity bezpecny salt
     * @return
     * @throws java.security.NoSuchAlgorithmException
     */
    public SecureRandom getSecureSalt() throws NoSuchAlgorithmException;

    /**
     * Vraci prave pouzity KeyManagerFactory
     * @return
     * @throws java.security.KeyStoreException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.io.IOException
     */
    public KeyManagerFactory getKeyManagerFactory()
            throws KeyStoreException, NoSuchAlgorithmException,
                   CertificateException, IOException, UnrecoverableKeyException;

    /**
     * Vraci platny TrustManagerFactory
     * @return
     * @throws java.security.KeyStoreException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.cert.CertificateException
     * @throws java.io.IOException
     */
    public TrustManagerFactory getTrustManagerFactory()
            throws KeyStoreException, NoSuchAlgorithmException,
                   CertificateException, IOException;
}
