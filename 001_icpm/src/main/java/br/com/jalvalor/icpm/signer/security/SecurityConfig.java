/*
 * Holds one process-wide set of key store and trust store settings in static fields, filled either
 * by load from a properties resource or by set, and read by the other methods. getConfig turns the
 * settings into WSS4J Merlin crypto properties that name CryptoProvider. getKeystore and
 * getTruststore build new KeyStore objects from the stored paths on every call, and validate
 * checks that both can be opened with the stored passwords. Every field starts as null or false,
 * so load or set must run before any other call.
 */
package br.com.jalvalor.icpm.signer.security;

import br.com.jalvalor.icpm.signer.ws.rest.SslUtils;
import br.com.jalvalor.icpm.util.FileUtils;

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
	 * Holds an absolute path after load; set stores whatever path it is given.
	 */
	private static String keystorePath;
	private static String keystoreType;
	
	private static String keystorePassword;
	
	private static String keyAlias;
	
	private static String truststorePath;
	private static String truststoreType;
	private static String truststorePassword;
	
	/**
	 * Used only as the certificate provider name in getConfig.
	 */
	private static final String provider = "SUN";
	
	private static boolean allowAllHosts;
	
	/**
	 * Resolves the properties resource relative to SecurityConfig itself.
	 */
	public static void load(String propertiesFilename) throws IOException {
		SecurityConfig.load(propertiesFilename, SecurityConfig.class);
	}
	
	public static void load(String propertiesFilename, Class<?> clazzToLoadResource) throws IOException {
		
		// The stream is closed in the finally block even when parsing throws.
		InputStream inStream = FileUtils.loadFileStream(propertiesFilename, clazzToLoadResource);
		Properties properties = new Properties();
		try {
			properties.load(inStream);
		} finally {
			IOUtils.closeQuietly(inStream);
		}
		
		// Missing keystoreType defaults to PKCS12 and missing truststoreType defaults to DIR;
		// passwords and the alias have no default and stay null when absent.
		keystorePath = FileUtils.getFile(properties.getProperty("keystorePath"), clazzToLoadResource).getAbsolutePath();
		keystoreType = properties.getProperty("keystoreType", "PKCS12");
		keystorePassword = properties.getProperty("keystorePassword");
		
		keyAlias = properties.getProperty("keyAlias");
		
		truststorePath = FileUtils.getFile(properties.getProperty("truststorePath"), clazzToLoadResource).getAbsolutePath();
		truststoreType = properties.getProperty("truststoreType", "DIR");
		truststorePassword = properties.getProperty("truststorePassword");
		
		// Boolean.parseBoolean returns true only for "true" in any case, so a missing value or
		// "yes" gives false.
		allowAllHosts = Boolean.parseBoolean(properties.getProperty("allowAllHosts"));
	}
	
	/**
	 * Replaces every setting at once, with no path resolution and no defaults, unlike load.
	 */
	public static void set(String keystorePath, 
			String keystoreType, 
			String keystorePassword,
			String keyAlias, 
			
			String truststorePath,
			String truststoreType,
			String truststorePassword,
			
			boolean allowAllHosts) {
		
		SecurityConfig.keystorePath = keystorePath;
		SecurityConfig.keystoreType = keystoreType;
		SecurityConfig.keystorePassword = keystorePassword;
		
		SecurityConfig.keyAlias = keyAlias;
		
		SecurityConfig.truststorePath = truststorePath;
		SecurityConfig.truststoreType = truststoreType;
		SecurityConfig.truststorePassword = truststorePassword;
		
		SecurityConfig.allowAllHosts = allowAllHosts;
	}
	
	/**
	 * Builds a new Properties on each call, so callers may change it freely; any null field causes
	 * a NullPointerException because Properties rejects null values.
	 */
	public static Properties getConfig() {
		Properties properties = new Properties();
		
		// Names CryptoProvider as the Merlin class, and that class merges these same values back
		// into its own properties.
		properties.put("org.apache.ws.security.crypto.provider", CryptoProvider.class.getCanonicalName());
		properties.put("org.apache.ws.security.crypto.merlin.keystore.file", keystorePath);
		properties.put("org.apache.ws.security.crypto.merlin.keystore.type", keystoreType);
		properties.put("org.apache.ws.security.crypto.merlin.keystore.password", keystorePassword);
		
		properties.put("org.apache.ws.security.crypto.merlin.keystore.alias", keyAlias);
		
		properties.put("org.apache.ws.security.crypto.merlin.cert.provider", provider);
		properties.put("org.apache.ws.security.crypto.merlin.keystore.provider", "SunJSSE");
		
		return properties;
	}
	
	/**
	 * Runs the same loading steps as real use: it opens the key store and requires a key under
	 * keyAlias that can be recovered with the key store password, so store and key must share one
	 * password. It then builds the trust store. Checked exceptions become IllegalStateException,
	 * while IllegalArgumentException or IllegalStateException thrown by the trust store loaders
	 * pass through unchanged.
	 */
	public static void validate() {
		KeyStore keyStore = null;
		Key key = null;
		KeyStore trustStore = null;
		
		try {
			keyStore = getKeystore();
			if(keyStore == null)
				throw new IllegalStateException("The key store is invalid or password is wrong!");
			
			// getKey returns null when keyAlias is missing or names a certificate-only entry, and
			// that case fails here.
			key = keyStore.getKey(keyAlias, keystorePassword.toCharArray());
			if(key == null)
				throw new IllegalStateException("The key store is invalid or password is wrong!");
			
			key = null;
			
			trustStore = getTruststore();
			if(trustStore == null)
				throw new IllegalStateException("The trust store is invalid or password is wrong!");
		}
		catch (UnrecoverableKeyException e) {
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
	 * A null keystorePassword throws a NullPointerException before anything is read.
	 */
	public static KeyStore getKeystore() 
			throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
		
		KeyStore keyStore = KeyStore.getInstance(keystoreType);
		InputStream in = FileUtils.loadFileStream(keystorePath);
		try {
			keyStore.load(in, keystorePassword.toCharArray());
		} finally {
			IOUtils.closeQuietly(in);
		}
		
		return keyStore;
	}

	public static KeyStore getTruststore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		// load(null) starts an empty in-memory store; without it, setCertificateEntry would throw
		// KeyStoreException.
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null);
		
		for (X509Certificate certificate : loadCertificates()) {
			// The alias is the subject distinguished name, so when two certificates share a
			// subject, the one loaded later replaces the earlier one.
			String alias = certificate.getSubjectX500Principal().getName();
			trustStore.setCertificateEntry(alias, certificate);
		}
		
		return trustStore;
	}
	
 /**
  * An empty or null truststorePath gives an empty list and so an empty trust store. A
  * truststoreType of "DIR" reads a directory of certificate files; any other value is used as a
  * KeyStore type.
  */
 private static List<X509Certificate> loadCertificates() throws CertificateException, KeyStoreException {
	 	if(StringUtils.isEmpty(truststorePath))
	 		return new ArrayList<X509Certificate>();
	 	
		List<X509Certificate> certificates = null;

		if("DIR".equals(truststoreType)) {
			certificates = loadAsDirectory();
		} else {
			certificates = loadAsFile();
		}		
		
		if (certificates == null) {
            throw new IllegalArgumentException("Could not load the trusted-certificate. " 
            			+ "The path '" + truststorePath 
            			+ " is not a valid JKS/P12 truststore or is not a valid directory.");
		}	
	 
		return certificates;
	}

	/**
	 * Loads the trust store file with truststorePassword and collects the certificate under every
	 * alias. For key entries this is the first certificate of the chain, and a certificate that is
	 * not X.509 would raise ClassCastException.
	 */
	private static List<X509Certificate> loadAsFile() {
		try {
			File truststoreFile = FileUtils.getFile(truststorePath);
			if(!truststoreFile.isFile()) {
				// This IllegalStateException is not one of the caught types, so it reaches the
				// caller unwrapped.
				throw new IllegalStateException("The truststore need to be a file.");
			}
			
		    KeyStore keystore = KeyStore.getInstance(truststoreType);
		    InputStream in = new FileInputStream(truststoreFile);
		    try {
		    	keystore.load(in, truststorePassword.toCharArray());
		    } finally {
		    	IOUtils.closeQuietly(in);
		    }
		    
		    List<X509Certificate> certificates = new ArrayList<X509Certificate>();
		    
		    Enumeration<String> aliases = keystore.aliases();
		    while(aliases.hasMoreElements()){
		    	String alias = aliases.nextElement();
		    	Certificate certificate = keystore.getCertificate(alias);
		    	if(certificate != null)
		    		certificates.add((X509Certificate)certificate);
		    }
		    
		    return certificates;
		} 
		catch (IOException e) {
            throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		} catch (KeyStoreException e) {
            throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		} catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		} catch (CertificateException e) {
            throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
	}

	/**
	 * Reads one certificate from each file in the directory, and the list follows the order that
	 * listFiles returns.
	 */
	private static List<X509Certificate> loadAsDirectory() {
		try {
			File truststoreDir = FileUtils.getFile(truststorePath);
			if(!truststoreDir.isDirectory()) {
				throw new IllegalStateException("The truststore need to be a directory.");
			}
			
			List<X509Certificate> certificates = new ArrayList<X509Certificate>();

			// A single subdirectory or other non-file entry fails the whole load.
			for (File file : truststoreDir.listFiles()) {
			    if(!file.isFile()) {
			            throw new IllegalStateException("Inside the truststore directory need to be only certificates.");
			    }

			    InputStream inputStream = null;
			    try {
				    /* Translate PEM to DER */
				    if (SslUtils.isPem(file)) {
						inputStream = SslUtils.convertPemToDer(file);
				    } else {
							inputStream = new FileInputStream(file);
				    }
	
				    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
				    X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
				    certificates.add(certificate);	
				} finally {
					IOUtils.closeQuietly(inputStream);
				}
			}
			return certificates;
		} catch (CertificateException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
	}
	
	public static String getKeyAlias() {
		return keyAlias;
	}

	public static String getKeystorePath() {
		return keystorePath;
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

	/**
	 * False unless load read "true" or set was given true.
	 */
	public static boolean isAllowAllHosts() {
		return allowAllHosts;
	}

}
