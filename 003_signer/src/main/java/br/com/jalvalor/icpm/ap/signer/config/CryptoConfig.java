/*
 * Properties configuration for the crypto provider settings. ConfigFactory fills it and saves it
 * to gen/crypto.properties, and getKeyAlias reads the signing key alias back.
 */
package br.com.jalvalor.icpm.ap.signer.config;

import br.com.jalvalor.icpm.ap.signer.Constants;

import java.io.File;
import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class CryptoConfig extends PropertiesConfiguration {

	public CryptoConfig() {
		super();
	}

	public CryptoConfig(String path) throws ConfigurationException {
		super(path);
	}

	public CryptoConfig(File file) throws ConfigurationException {
		super(file);
	}

	public CryptoConfig(URL url) throws ConfigurationException {
		super(url);
	}

	public String getKeyAlias() {
		return getString(Constants.CRYPTO_KEY_ALIAS_KEY);
	}

	/**
	 * Always returns the fixed gen/crypto.properties path, whatever this instance was loaded from.
	 */
	public String getPropertiesFileName() {
		return Constants.CRYPTO_FILE;
	}
}
