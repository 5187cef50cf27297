/*
 * Builds a TLS SSLContext once at startup that presents the signing key and trusts the configured
 * certificates. postConstruct takes the password from SecurityService and opens the signing
 * keystore with it. It then copies every trusted certificate into an in-memory trust store and
 * initializes the context, and getConfiguredContext returns null until this has run. Bad files or
 * passwords surface as IllegalArgumentException; missing algorithms or context errors surface as
 * IllegalStateException.
 */
package br.com.jalvalor.icpm.ap.signer.security;

import br.com.jalvalor.icpm.ap.signer.config.Certificates;
import br.com.jalvalor.icpm.ap.signer.config.SigningCertificate;
import br.com.jalvalor.icpm.ap.signer.config.TrustedCertificate;
import br.com.jalvalor.icpm.signer.ws.rest.SslUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.annotation.PostConstruct;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SslContextFactory {
	
	@Autowired
	private Certificates certificates;
	
	/**
	 * Spring injects this bean already initialized, so its postConstruct has filled the password
	 * before this class reads it.
	 */
	@Autowired
	private SecurityService securityService;
	
	private SSLContext configuredContext;
	

	@PostConstruct
	public void postConstruct() throws CertificateException, KeyStoreException{
		String keyStorePassword = securityService.getPassword();
		try {
			//Iniciando keyStore do certificado para assinatura			
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			KeyStore keyStore = loadKeyStore(certificates.getSigningCertificate(), keyStorePassword);
			// One password both opens the keystore and unlocks its private key, so a key protected
			// by a different password fails here with UnrecoverableKeyException.
			kmf.init(keyStore, keyStorePassword.toCharArray());
			
			//Preenchendo trustStore com todas as confiancas
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store without reading a file, which a keystore
			// requires before entries can be set.
			trustStore.load(null);
			for(TrustedCertificate c : certificates.getTrustedCertificates()){
				X509Certificate certificate = loadCertificate(c);				
				// Aliases are subject names, so two trusted certificates with the same subject
				// overwrite each other and only the later one is trusted.
				String alias = certificate.getSubjectX500Principal().getName();
				trustStore.setCertificateEntry(alias, certificate);
			}
			tmf.init(trustStore);
			
			// Carregando contexto SSL
			configuredContext = SSLContext.getInstance("TLS");
			KeyManager[] keyManagers = kmf.getKeyManagers();
			TrustManager[] trustManagers = tmf.getTrustManagers();
			// A null SecureRandom lets the provider pick its default randomness source.
			configuredContext.init(keyManagers, trustManagers, null);
			
        } catch (UnrecoverableKeyException e) {
			throw new IllegalArgumentException("Could not open the key store, the password may be wrong", e);
		} catch (KeyManagementException  e) {
			throw new IllegalStateException("Could not create the SSL context", e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Algorithm not found", e);
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		} 
	}
	
	public SSLContext getConfiguredContext() {
		return configuredContext;
	}

	/**
	 * The keystore type comes from configuration, for example JKS or PKCS12, and the stream is
	 * closed quietly whether loading succeeds or fails.
	 */
	private KeyStore loadKeyStore(SigningCertificate signingCertificate, String keyStorePassword) throws CertificateException, KeyStoreException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(signingCertificate.getKeystoreFile());
			KeyStore keyStore = KeyStore.getInstance(signingCertificate.getKeystoreType());
			keyStore.load(inputStream, keyStorePassword.toCharArray());
			return keyStore;
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not load the signing-certificate", e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Algorithm not found", e);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	/**
	 * Only the exact, case-sensitive type PEM is converted to DER by SslUtils; any other value is
	 * read straight from the file by the X.509 factory.
	 */
	private X509Certificate loadCertificate(TrustedCertificate trustedCertificate) throws CertificateException, KeyStoreException {
		InputStream inputStream = null;
		try {
			File certificateFile = new File(trustedCertificate.getCertificateFile());
			// Verificar se eh PEM
			if(trustedCertificate.getCertificateType().equals("PEM")){
				inputStream = SslUtils.convertPemToDer(certificateFile);
			}
			else{
				inputStream = new FileInputStream(certificateFile);
			}
			
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
			return certificate;
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}
}
