/*
 * Shared configuration locations and WSS4J Merlin property keys: CONFIG_FILE is
 * "config/config.xml", CRYPTO_FILE is "gen/crypto.properties", and the key strings equal those
 * that SecurityConfig.getConfig writes.
 */
package br.com.jalvalor.icpm.signer.security;

public final class Constants {

	public static final String CONFIG_FOLDER = "config/";
	
	public static final String GEN_FOLDER = "gen/";
	
	public static final String CONFIG_FILE = CONFIG_FOLDER + "config.xml";

	public static final String CRYPTO_FILE = GEN_FOLDER + "crypto.properties";
	
	public static final String CRYPTO_PROVIDER_KEY = "org.apache.ws.security.crypto.provider";
	
	public static final String CRYPTO_KEYSTORE_TYPE_KEY = "org.apache.ws.security.crypto.merlin.keystore.type";

	public static final String CRYPTO_KEYSTORE_FILE_KEY = "org.apache.ws.security.crypto.merlin.keystore.file";

	public static final String CRYPTO_KEY_ALIAS_KEY = "org.apache.ws.security.crypto.merlin.keystore.alias";	
}
