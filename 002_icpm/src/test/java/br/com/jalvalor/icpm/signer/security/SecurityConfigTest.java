/*
 * Tests SecurityConfig against keys made by an external shell script. A one-time setup writes a
 * properties file naming a PKCS12 key store and a folder trust store, and load reads that file
 * before every test. Several tests then change one setting through a static setter and call
 * validate. The tests cover the contents of the trust store, refusal of a wrong password or an
 * absent alias, and a JKS trust store saved with an empty password. The last test checks that the
 * context SslUtils builds presents the configured client key to a TLS server that demands one.
 */
package br.com.jalvalor.icpm.signer.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.jalvalor.icpm.signer.ws.rest.SslUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityConfigTest {

	/**
	 * Password the script is given for every store it makes; keystore() and the server's key
	 * manager open them with it.
	 */
	private static final String PASSWORD = "test-password";
	/**
	 * Relative to the working directory, like the script path and the target folders used below.
	 */
	private static final File KEYS = new File("target/keys");

	@BeforeClass
	public static void makeKeys() throws Exception {
		// The script must exit with 0 and leave ap.p12, ap.pem and stub.p12 in target/keys, since
		// the steps below read all three. inheritIO shows its output in the test log, and waitFor
		// blocks until it ends.
		assertEquals(0, new ProcessBuilder("bash", "../stubs/make-keys.sh", KEYS.getPath(), PASSWORD)
				.inheritIO().start().waitFor());
		// A trust store folder with one PEM and one DER certificate
		File trusted = new File("target/trusted");
		// mkdirs returns false when the folder already exists; the result is ignored, so a rerun
		// reuses the folder.
		trusted.mkdirs();
		// REPLACE_EXISTING lets a rerun overwrite the copy left by an earlier build.
		Files.copy(new File(KEYS, "ap.pem").toPath(), new File(trusted, "ap.pem").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The DER file holds only the encoded certificate of the stub alias, read back from its
		// PKCS12 store.
		Files.write(new File(trusted, "stub.der").toPath(), keystore("stub.p12").getCertificate("stub").getEncoded());

		Properties properties = new Properties();
		properties.setProperty("keystorePath", new File(KEYS, "ap.p12").getPath());
		properties.setProperty("keystoreType", "PKCS12");
		properties.setProperty("keystorePassword", PASSWORD);
		// The test below expects this alias to come back under the WSS4J Merlin key store alias
		// property.
		properties.setProperty("keyAlias", "ap");
		properties.setProperty("truststorePath", trusted.getPath());
		// DIR makes truststorePath name the folder above, whose PEM file and DER file must both
		// end up in the trust store.
		properties.setProperty("truststoreType", "DIR");
		// Written once for the class; load reads it again before each test.
		OutputStream out = new FileOutputStream("target/security.properties");
		properties.store(out, null);
		out.close();
	}

	@Before
	public void load() throws Exception {
		// Runs before each test, so every test starts from a fresh read of the file written in
		// makeKeys.
		SecurityConfig.load("target/security.properties");
	}

	@Test
	public void loadedConfigValidatesAndTrustsBothCertificates() throws Exception {
		// Must pass with the file's settings as they are.
		SecurityConfig.validate();

		KeyStore truststore = SecurityConfig.getTruststore();
		// Exactly two aliases, one per file in target/trusted, so an extra or a lost entry fails
		// here.
		assertEquals(2, Collections.list(truststore.aliases()).size());
		// getCertificateAlias returns null when no entry matches, so each check proves that
		// certificate was loaded, whatever alias it got.
		assertNotNull(truststore.getCertificateAlias(keystore("stub.p12").getCertificate("stub")));
		assertNotNull(truststore.getCertificateAlias(keystore("ap.p12").getCertificate("ap")));
		assertEquals("ap", SecurityConfig.getConfig().getProperty("org.apache.ws.security.crypto.merlin.keystore.alias"));
	}

	@Test(expected = IllegalStateException.class)
	public void wrongPasswordIsRefused() {
		// With a password the script did not use, validate is expected to throw
		// IllegalStateException.
		SecurityConfig.setKeystorePassword("wrong-password");
		SecurityConfig.validate();
	}

	@Test(expected = IllegalStateException.class)
	public void missingKeyAliasIsRefused() {
		// No entry named missing exists in ap.p12, and validate must report that as
		// IllegalStateException.
		SecurityConfig.setKeyAlias("missing");
		SecurityConfig.validate();
	}

	@Test
	public void fileTrustStoreWithoutPasswordIsRead() throws Exception {
		// A JKS trust store holding only the stub certificate, saved with an empty password.
		KeyStore store = KeyStore.getInstance("JKS");
		// load(null) starts an empty store; without it setCertificateEntry would throw
		// KeyStoreException.
		store.load(null);
		store.setCertificateEntry("stub", keystore("stub.p12").getCertificate("stub"));
		OutputStream out = new FileOutputStream("target/trusted.jks");
		// An empty password, not a null one.
		store.store(out, new char[0]);
		out.close();
		// Only the trust store settings change; the key store settings stay as the file gave them.
		SecurityConfig.setTruststorePath("target/trusted.jks");
		SecurityConfig.setTruststoreType("JKS");

		// Returning without an exception is the whole check.
		SecurityConfig.validate();
	}

	@Test
	public void sslContextOffersTheClientCertificate() throws Exception {
		// A TLS server with the stand-in's key that requires a client certificate it trusts
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The server side uses the key in stub.p12, whose key password is the same as the store's.
		kmf.init(keystore("stub.p12"), PASSWORD.toCharArray());
		// The server trusts only the ap certificate, so the handshake finishes only if the client
		// presents that one.
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null);
		final Certificate clientCertificate = keystore("ap.p12").getCertificate("ap");
		trusted.setCertificateEntry("ap", clientCertificate);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Port 0 picks a free port, which the client reads back through getLocalPort.
		final SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0);
		// The handshake fails unless the client offers a certificate this server trusts.
		server.setNeedClientAuth(true);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// accept and the server's handshake run on another thread, because the client's handshake
		// in this thread blocks until the server answers.
		Future<Certificate> peer = executor.submit(new Callable<Certificate>() {
			@Override
			public Certificate call() throws Exception {
				SSLSocket socket = (SSLSocket) server.accept();
				try {
					socket.startHandshake();
					// The first element is the end certificate the client presented.
					return socket.getSession().getPeerCertificates()[0];
				} finally {
					socket.close();
				}
			}
		});

		// The client context is built only from SecurityConfig as loaded; the handshake also needs
		// the client to accept the server's stub certificate, which target/trusted holds as
		// stub.der.
		SSLSocket client = (SSLSocket) SslUtils.buildSslContext().getSocketFactory().createSocket("localhost", server.getLocalPort());
		client.startHandshake();

		// get waits for the server thread and rethrows any failure there wrapped in
		// ExecutionException.
		assertEquals(clientCertificate, peer.get());
		client.close();
		server.close();
		executor.shutdown();
	}

	/**
	 * Opens a PKCS12 file from target/keys with PASSWORD; each call reads the file anew.
	 */
	private static KeyStore keystore(String name) throws Exception {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(new File(KEYS, name));
		keystore.load(in, PASSWORD.toCharArray());
		in.close();
		return keystore;
	}
}
