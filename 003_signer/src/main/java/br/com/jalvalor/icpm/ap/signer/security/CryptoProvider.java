/*
 * Builds a WSS4J Merlin crypto from the caller's properties, overwritten by each entry in
 * gen/crypto.properties and then by the keystore password held in SecurityService.
 * SecurityService.postConstruct must therefore run first, because a null password makes
 * setProperty throw NullPointerException.
 */
package br.com.jalvalor.icpm.ap.signer.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.ws.security.components.crypto.CredentialException;
import org.apache.ws.security.components.crypto.Merlin;
import org.apache.ws.security.util.Loader;

public class CryptoProvider extends Merlin {
		
	public CryptoProvider() {
		
	}
	
	public CryptoProvider(Properties properties) throws CredentialException, IOException {
		super(overrideProperties(properties), Loader.getClassLoader(CryptoProvider.class));
	}
	
	public CryptoProvider(Properties properties, ClassLoader loader) throws CredentialException, IOException {
		super(overrideProperties(properties), loader);
	}

	/**
	 * Mutates and returns src itself, and the file path is resolved against the working directory.
	 * For example, if keystore.file=a.jks is passed in and b.jks is in the file, b.jks wins.
	 */
	private static Properties overrideProperties(Properties src) throws IOException {
		Properties over = new Properties();

		// Carregar arquivo de propriedades fixas
		InputStream in = new FileInputStream("gen/crypto.properties");
		try {
			over.load(in);
		} finally {
			in.close();
		}

		// Sobrepor com os valores do arquivo
		for (String p : over.stringPropertyNames()) {
			src.setProperty(p, over.getProperty(p));
		}
		src.setProperty("org.apache.ws.security.crypto.merlin.keystore.password", SecurityService.password);
		return src;
	}
}
