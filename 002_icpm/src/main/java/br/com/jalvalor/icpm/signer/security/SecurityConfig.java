/*
 * Holds process-wide static settings for a key store and a trust store, and builds both stores
 * from them. Each setting comes from a system property, then an environment variable of the same
 * name, then a default, and setters, load or set can override it later. validate loads the key
 * store, picks and checks the key alias, and test-builds the trust store. getConfig, getKeystore
 * and getTruststore run validate the first time they are called. The getters cache the stores in
 * static fields, and neither the setters nor anything else in the class resets those fields or the
 * validated flag.
 */
package br.com.jalvalor.icpm.signer.security;

import br.com.jalvalor.icpm.signer.ws.rest.PemUtils;
import br.com.jalvalor.icpm.util.FileUtils;
import br.com.jalvalor.icpm.util.ReadableFileUtils;
import br.com.jalvalor.icpm.util.StreamUtils;
import br.com.jalvalor.icpm.util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityConfig {
	
	protected static Log log = LogFactory.getLog(SecurityConfig.class);
	
	/**
	 * Passed as the merlin cert.provider entry in getConfig.
	 */
	private static final String provider = "SUN";
	
	// System properties
	
	private static final String CERTILLION_KEYSTORE = "certillion.keystore";
	
	private static final String CERTILLION_STORETYPE = "certillion.storetype";
	
	private static final String CERTILLION_STOREPASS = "certillion.storepass";
	
	private static final String CERTILLION_ALIAS = "certillion.alias";
	
	private static final String CERTILLION_TRUSTSTORE = "certillion.truststore";
	
	private static final String CERTILLION_TRUSTSTORETYPE = "certillion.truststoretype";
	
	private static final String CERTILLION_TRUSTSTOREPASS = "certillion.truststorepass";
	
	private static final String CERTILLION_ALLOWALLHOSTS = "certillion.allowallhosts";
	
	// Default values
	
	private static final String DEFAULT_ALLOW_HOSTS = "false";
	
	/**
	 * Also the switch value in loadCertificates: only this exact string means a directory of
	 * certificate files, and any other type is used as a KeyStore type.
	 */
	private static final String DEFAULT_TRUSTSTORE_TYPE = "DIR";
	
	private static final String DEFAULT_KEYSTORE_TYPE = "JKS";
	
	/**
	 * Resolved once at class load, with the system property winning. Unlike setKeystorePath, this
	 * value is not run through extractAbsolutePath, so it is used exactly as given.
	 */
	private static String keystoreUrlPath = System.getProperty(CERTILLION_KEYSTORE, getenv(CERTILLION_KEYSTORE));

	private static String keystoreType = System.getProperty(CERTILLION_STORETYPE, getenv(CERTILLION_STORETYPE, DEFAULT_KEYSTORE_TYPE));

	/**
	 * The passwords default to an empty string rather than null, so the toCharArray calls on them
	 * always have a value.
	 */
	private static String keystorePassword = System.getProperty(CERTILLION_STOREPASS, getenv(CERTILLION_STOREPASS, ""));

	/**
	 * No default, so it may stay null, and then validate chooses a key entry itself.
	 */
	private static String keyAlias = System.getProperty(CERTILLION_ALIAS, getenv(CERTILLION_ALIAS));

	/**
	 * No default; when it stays empty, loadCertificates returns null and no trust store is built.
	 */
	private static String truststorePath = System.getProperty(CERTILLION_TRUSTSTORE, getenv(CERTILLION_TRUSTSTORE));

	private static String truststoreType = System.getProperty(CERTILLION_TRUSTSTORETYPE, getenv(CERTILLION_TRUSTSTORETYPE, DEFAULT_TRUSTSTORE_TYPE));

	private static String truststorePassword = System.getProperty(CERTILLION_TRUSTSTOREPASS, getenv(CERTILLION_TRUSTSTOREPASS, ""));

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so any other text means
	 * false.
	 */
	private static boolean allowAllHosts = Boolean.valueOf(System.getProperty(CERTILLION_ALLOWALLHOSTS, getenv(CERTILLION_ALLOWALLHOSTS, DEFAULT_ALLOW_HOSTS)));
	
	/**
	 * Set to true only after validate finishes without throwing.
	 */
	private static boolean validated = false;
	
	/**
	 * Caches for getKeystore and getTruststore; a null result is not cached, so the build is tried
	 * again on the next call.
	 */
	private static KeyStore keystore;
	
	private static KeyStore truststore;

	
	/**
	 * Returns an empty Properties when the ensured key store path is empty; otherwise returns the
	 * key store settings as WS-Security crypto entries that name CryptoProvider. Runs validate
	 * first if it has not yet succeeded, so bad settings surface here as IllegalStateException.
	 */
	public static Properties getConfig() {
		if (!validated) {
			validate();
		}
		
		Properties properties = new Properties();
		
		String ensuredKeystorePath = ReadableFileUtils.ensure(keystoreUrlPath);
		if (!StringUtils.isEmpty(ensuredKeystorePath)) {
			properties.put("org.apache.ws.security.crypto.provider",
					CryptoProvider.class.getCanonicalName());
			properties.put("org.apache.ws.security.crypto.merlin.keystore.file", ensuredKeystorePath);
			properties.put("org.apache.ws.security.crypto.merlin.keystore.type", keystoreType);
			properties.put("org.apache.ws.security.crypto.merlin.keystore.password", keystorePassword);
			properties.put("org.apache.ws.security.crypto.merlin.keystore.alias", keyAlias);
			properties.put("org.apache.ws.security.crypto.merlin.cert.provider", provider);
		}
		
		return properties;
	}
	
	public static KeyStore getKeystore() throws KeyStoreException, IOException,
			NoSuchAlgorithmException, CertificateException {
		// validate builds its own key store and discards it, so the first call loads the key store
		// file twice.
		if (keystore == null) {
			if (!validated) {
				validate();
			}
			keystore = buildKeyStore();
		}
		
		return keystore;
	}
	
	public static KeyStore getTruststore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		if (truststore == null) {
			if (!validated) {
				validate();
			}
			truststore = buildTruststore();
		}
		
		return truststore;
	}
	
	/**
	 * Any checked failure while building either store becomes an IllegalStateException with the
	 * same message, even when the trust store caused it. The IllegalArgumentException thrown by
	 * loadAsFile or loadAsDirectory passes through unwrapped. If an exception is thrown, validated
	 * stays false, so the next getter tries again.
	 */
	public static void validate() {
		try {
			log.info("Security config is using '" + keystoreUrlPath + "' as key store.");
			
			KeyStore keystore = buildKeyStore();
			
			if (keystore != null) {
				if (keyAlias == null) {
					// Without a configured alias, the last key entry found is used
					Enumeration<String> aliases = keystore.aliases();
					String alias = null;
					// Example: with aliases "a" (key), "b" (trusted certificate) and "c" (key),
					// keyAlias ends as "c". If no entry is a key entry, keyAlias stays null. The
					// order of aliases depends on the KeyStore implementation.
					while (aliases.hasMoreElements()) {
						alias = aliases.nextElement();
						if (keystore.isKeyEntry(alias)) {
							keyAlias = alias;
						}
					}
				}
				// The key is recovered with the store password, so the key password must equal the
				// store password for this check to pass.
				Key key = keystore.getKey(keyAlias, keystorePassword.toCharArray());
				if (key == null) {
					throw new IllegalStateException("The key store is invalid or password is wrong!");
				}
				key = null;
			}
			
			// The result is thrown away; the call only makes trust store errors appear during
			// validation.
			buildTruststore();
			
			validated = true;
		} catch (UnrecoverableKeyException e) {
			throw new IllegalStateException("The key store is invalid or password is wrong!", e);
		} catch (KeyStoreException e) {
			throw new IllegalStateException("The key store is invalid or password is wrong!", e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("The key store is invalid or password is wrong!", e);
		} catch (CertificateException e) {
			throw new IllegalStateException("The key store is invalid or password is wrong!", e);
		} catch (IOException e) {
			throw new IllegalStateException("The key store is invalid or password is wrong!", e);
		}
	}

	/**
	 * Returns null when no path is set. The path is opened through StreamUtils.load, and the
	 * stream is closed even when loading fails.
	 */
	private static KeyStore buildKeyStore() throws KeyStoreException,
			IOException, NoSuchAlgorithmException, CertificateException {
		if (StringUtils.isEmpty(keystoreUrlPath)) {
			return null;
		}
		
		KeyStore keystore = KeyStore.getInstance(keystoreType);
		InputStream in = StreamUtils.load(keystoreUrlPath);
		try {
			char[] pass = keystorePassword.toCharArray();
			keystore.load(in, pass);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return keystore;
	}
	
	/**
	 * Creates an empty in-memory store of the platform default type; load(null) initialises it
	 * empty. Returns null only when loadCertificates returns null or an empty list. The two
	 * loaders throw rather than return an empty list, so in practice null means no trust store
	 * path is set.
	 */
	private static KeyStore buildTruststore() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null);
		
		List<X509Certificate> certificates = loadCertificates();
		
		if(certificates != null && !certificates.isEmpty()) {
			for (X509Certificate certificate : certificates) {
				// The alias is the subject distinguished name. Two certificates with the same
				// subject, say "CN=Root,O=X", share one alias, so the later one replaces the
				// earlier.
				String alias = certificate.getSubjectX500Principal().getName();
				trustStore.setCertificateEntry(alias, certificate);
			}
			return trustStore;
		}

		return null;
	}

	private static List<X509Certificate> loadCertificates() throws CertificateException, KeyStoreException {
		if (StringUtils.isEmpty(truststorePath)) {
			return null;
		}
		
		List<X509Certificate> certificates = null;
		
		// The comparison is exact and case-sensitive, so a type of "dir" is passed to
		// KeyStore.getInstance and fails there.
		if (DEFAULT_TRUSTSTORE_TYPE.equals(truststoreType)) {
			certificates = loadAsDirectory();
		}
		else {
			certificates = loadAsFile();
		}
		
		return certificates;
	}

	/**
	 * Reads the trust store file as a KeyStore of truststoreType, using truststorePassword.
	 */
	private static List<X509Certificate> loadAsFile() {
		try {
			KeyStore keystore = KeyStore.getInstance(truststoreType);
			InputStream in = StreamUtils.load(truststorePath);
			try {
				char[] pass = truststorePassword.toCharArray();
				keystore.load(in, pass);
			} finally {
				IOUtils.closeQuietly(in);
			}
			
			List<X509Certificate> certificates = new ArrayList<>();
			
			Enumeration<String> aliases = keystore.aliases();
			while(aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				// For trusted-certificate entries this is the certificate itself; for key entries
				// it is the first certificate of the chain. Both kinds are collected, and each is
				// cast to X509Certificate.
				Certificate certificate = keystore.getCertificate(alias);
				
				if (certificate != null) {
					certificates.add((X509Certificate)certificate);
				}
			}
			
			// Reached with an empty list when the store holds no certificates, and that case
			// becomes an IllegalArgumentException.
			if (certificates == null || certificates.isEmpty()) {
				throw new IllegalArgumentException("Could not load the trusted-certificate." +
						" The path '" + truststorePath + "' is not a valid " + truststoreType + " truststore.");
			}
			
			log.trace("The security-helper found " + certificates.size() + " trusted certificates in " + truststorePath + "'.");
			return certificates;
		}
		catch (IOException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
		catch (KeyStoreException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
		catch (CertificateException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
	}
	
	/**
	 * Reads every entry of the directory as one certificate, so an empty directory ends in the
	 * exception below.
	 */
	private static List<X509Certificate> loadAsDirectory() {
		try {
			File truststoreDir = FileUtils.getFile(truststorePath);
			if (!truststoreDir.isDirectory()) {
				throw new IllegalStateException("The truststore need to be a directory.");
			}
			
			List<X509Certificate> certificates = new ArrayList<>();
			
			for (File file : truststoreDir.listFiles()) {
				// A single subdirectory or other non-file entry aborts the whole load.
				if (!file.isFile()) {
					throw new IllegalStateException("Inside the truststore directory need to be only certificates.");
				}
				
				InputStream inputStream = null;
				try {
					// PEM files are converted to a DER stream by PemUtils; any other file is read
					// as raw bytes.
					if (PemUtils.isPem(file)) {
						inputStream = PemUtils.convertPemToDer(file);
					}
					else {
						inputStream = new FileInputStream(file);
					}
					CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
					// A file that is not a certificate makes generateCertificate throw a
					// CertificateException, which is rethrown as IllegalArgumentException.
					X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
					
					certificates.add(certificate);
					
				}
				finally {
					IOUtils.closeQuietly(inputStream);
				}
			}
			
			if (certificates == null || certificates.isEmpty()) {
				throw new IllegalArgumentException("Could not load the trusted-certificate." +
						" The path '" + truststorePath + "' is not a valid " + truststoreType + " truststore.");
			}
			
			
			log.trace("The security-helper found " + certificates.size() + " trusted certificates in " + truststorePath + "'.");
			return certificates;
		}
		catch (CertificateException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
		catch (IOException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
	}
	
	/**
	 * Uses SecurityConfig as the class argument of the two-argument form.
	 */
	public static void load(String propertiesFilename) throws IOException {
		load(propertiesFilename, SecurityConfig.class);
	}
	
	/**
	 * Reads a properties file through StreamUtils.load and passes each key to its setter. A
	 * missing key yields null, which the string setters ignore, so the current value stays.
	 * allowAllHosts is different: Boolean.parseBoolean(null) is false, so a file without that key
	 * turns the flag off.
	 */
	public static void load(String propertiesFilename, @Deprecated Class<?> clazzToLoadResource) throws IOException {
		InputStream inStream = StreamUtils.load(propertiesFilename);
		
		Properties prop = new Properties();
		try {
			prop.load(inStream);
		} finally {
			IOUtils.closeQuietly(inStream);
		}
		
		setKeystorePath(prop.getProperty("keystorePath"));
		setKeystoreType(prop.getProperty("keystoreType"));
		setKeystorePassword(prop.getProperty("keystorePassword"));
		setKeyAlias(prop.getProperty("keyAlias"));
		setTruststorePath(prop.getProperty("truststorePath"));
		setTruststoreType(prop.getProperty("truststoreType"));
		setTruststorePassword(prop.getProperty("truststorePassword"));
		setAllowAllHosts(Boolean.parseBoolean(prop.getProperty("allowAllHosts")));
	}
	
	/**
	 * A null or empty argument keeps the current value, and a null allowAllHosts is ignored.
	 */
	@Deprecated
	public static void set(String keystorePath, String keystoreType,
			String keystorePassword, String keyAlias, String truststorePath,
			String truststoreType, String truststorePassword, Boolean allowAllHosts) {
		setKeystorePath(keystorePath);
		setKeystoreType(keystoreType);
		setKeystorePassword(keystorePassword);
		setKeyAlias(keyAlias);
		setTruststorePath(truststorePath);
		setTruststoreType(truststoreType);
		setTruststorePassword(truststorePassword);
		setAllowAllHosts(allowAllHosts);
	}
	
	// Getters
	
	public static String getKeyAlias() {
		// After validate, this may be the alias chosen from the key store rather than a configured
		// one.
		return keyAlias;
	}
	
	public static String getKeystorePath() {
		return keystoreUrlPath;
	}
	
	public static String getKeystoreType() {
		return keystoreType;
	}
	
	public static String getKeystorePassword() {
		return keystorePassword;
	}

	public static String getTruststorePath() {
		return truststorePath;
	}
	
	public static boolean isAllowAllHosts() {
		return allowAllHosts;
	}
	
	// Setters

	public static void setAllowAllHosts(Boolean allowAllHosts) {
		// Null means no change, so the flag can only be switched off by passing false.
		if (allowAllHosts != null) {
			SecurityConfig.allowAllHosts = allowAllHosts;
		}
	}
	
	public static void setTruststorePassword(String truststorePassword) {
		// Empty input is ignored, so these setters cannot reset a password back to the empty
		// default.
		if (!StringUtils.isEmpty(truststorePassword)) {
			SecurityConfig.truststorePassword = truststorePassword;
		}
	}

	public static void setTruststoreType(String truststoreType) {
		if (!StringUtils.isEmpty(truststoreType)) {
			SecurityConfig.truststoreType = truststoreType;
		}
	}

	public static void setTruststorePath(String truststorePath) {
		if (!StringUtils.isEmpty(truststorePath)) {
			// Stored as an absolute URL string built by UrlUtils, which is the form
			// StreamUtils.load and FileUtils.getFile later receive.
			SecurityConfig.truststorePath = extractAbsolutePath(truststorePath);
		}
	}

	public static void setKeyAlias(String keyAlias) {
		if (!StringUtils.isEmpty(keyAlias)) {
			SecurityConfig.keyAlias = keyAlias;
		}
	}

	public static void setKeystorePassword(String keystorePassword) {
		if (!StringUtils.isEmpty(keystorePassword)) {
			SecurityConfig.keystorePassword = keystorePassword;
		}
	}

	public static void setKeystoreType(String keystoreType) {
		if (!StringUtils.isEmpty(keystoreType)) {
			SecurityConfig.keystoreType = keystoreType;
		}
	}
	
	public static void setKeystorePath(String keystorePath) {
		if (!StringUtils.isEmpty(keystorePath)) {
			SecurityConfig.keystoreUrlPath = extractAbsolutePath(keystorePath);
		}
	}
	
	/**
	 * Converts a path to its absolute URL form through UrlUtils and returns it as a string.
	 */
	private static String extractAbsolutePath(String path) {
		return UrlUtils.getAbsoluteUrl(path).toString();
	}
	
	private static String getenv(String name) {
		return getenv(name, null);
	}
	
	/**
	 * An environment variable that is set but empty counts as unset, so the default is returned.
	 */
	private static String getenv(String name, String def) {
		String value = System.getenv(name);
		return StringUtils.isEmpty(value) ? def : value;
	}
	
}
