#!/bin/bash
# How the TLS key stores were made (run once, from the project's root; the stores are committed).
# The app's stores (src/main/res/raw) are BKS with the password that UZABlackBox gives: "null",
# which keytool refuses, so they are written again through BouncyCastle's KeyStore API.
# The stand-in server's store (stubs/skola.p12, password "skola1") holds its key and trusts the client.
set -e
BC=$HOME/.m2/repository/org/bouncycastle/bcprov-jdk18on/1.86/bcprov-jdk18on-1.86.jar
W=$(mktemp -d)
keytool -genkeypair -alias klient -keyalg RSA -keysize 2048 -validity 10000 -dname CN=uza-klient \
	-storetype PKCS12 -keystore $W/klient.p12 -storepass docasne
keytool -genkeypair -alias skola -keyalg RSA -keysize 2048 -validity 10000 -dname CN=localhost \
	-ext san=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore stubs/skola.p12 -storepass skola1
keytool -exportcert -alias klient -keystore $W/klient.p12 -storepass docasne -file $W/klient.crt
keytool -exportcert -alias skola -keystore stubs/skola.p12 -storepass skola1 -file $W/skola.crt
keytool -importcert -noprompt -alias klient -file $W/klient.crt -keystore stubs/skola.p12 -storepass skola1
cat > $W/Bks.java <<'JAVA'
import java.io.*;
import java.security.*;
import java.security.cert.*;
public class Bks {
	public static void main(String[] a) throws Exception {
		Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
		char[] lock = "null".toCharArray();
		KeyStore in = KeyStore.getInstance("PKCS12");
		in.load(new FileInputStream(a[0]), "docasne".toCharArray());
		KeyStore key = KeyStore.getInstance("BKS", "BC");
		key.load(null, lock);
		key.setKeyEntry("klient", in.getKey("klient", "docasne".toCharArray()), lock, in.getCertificateChain("klient"));
		key.store(new FileOutputStream(a[1]), lock);
		KeyStore trust = KeyStore.getInstance("BKS", "BC");
		trust.load(null, lock);
		trust.setCertificateEntry("skola", CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream(a[2])));
		trust.store(new FileOutputStream(a[3]), lock);
	}
}
JAVA
java -cp $BC $W/Bks.java $W/klient.p12 src/main/res/raw/clt_key_v1.bks $W/skola.crt src/main/res/raw/wss_cert_v1.bks
rm -rf $W
