package br.com.jalvalor.icpm.ap.signer;

public final class Constants {

	/** Directory of the configuration file */
	public static final String CONFIG_FOLDER = "config/";

	/** Directory of generated files */
	public static final String GEN_FOLDER = "gen/";

	/** XML configuration file that resides in {@link #CONFIG_FOLDER} */
	public static final String CONFIG_FILE = CONFIG_FOLDER + "config.xml";

	/** Properties configuration file that resides in {@link #GEN_FOLDER} */
	public static final String CRYPTO_FILE = GEN_FOLDER + "crypto.properties";

	/**
	 * Property key for the Crypto class used to access private/public/truststore keys. This must not be changed.
	 */
	public static final String CRYPTO_PROVIDER_KEY = "org.apache.ws.security.crypto.provider";

	/** Property key used for setting the type of signing keystore. See {@link #CRYPTO_FILE}. */
	public static final String CRYPTO_KEYSTORE_TYPE_KEY = "org.apache.ws.security.crypto.merlin.keystore.type";

	/** Property key used for setting the filename of the signing keystore. See {@link #CRYPTO_FILE}. */
	public static final String CRYPTO_KEYSTORE_FILE_KEY = "org.apache.ws.security.crypto.merlin.keystore.file";

	/** Property key used for setting the alias of the signing certificate. See {@link #CRYPTO_FILE}. */
	public static final String CRYPTO_KEY_ALIAS_KEY = "org.apache.ws.security.crypto.merlin.keystore.alias";
}
