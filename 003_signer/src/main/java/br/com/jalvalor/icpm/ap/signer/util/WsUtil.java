/*
 * Downloads a WSDL over HTTP or HTTPS into the system temp directory, trusting the configured
 * certificates. downloadWsdl takes its SSLContext from getSSLContext, which wraps the trust store
 * built by getTruststore from loadAsDirectory, and applies it only to HTTPS connections. The saved
 * name comes from the Content-Disposition header when present, otherwise from the caller. Every
 * failure reaches the caller wrapped in an IllegalStateException.
 */
package br.com.jalvalor.icpm.ap.signer.util;

import br.com.jalvalor.icpm.ap.signer.config.Certificates;
import br.com.jalvalor.icpm.ap.signer.config.TrustedCertificate;
import br.com.jalvalor.icpm.signer.ws.rest.SslUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsUtil {
	
	private static Logger logger = LoggerFactory.getLogger(WsUtil.class);


	public static File downloadWsdl(URL url ,String wsdlName, Certificates certs){
		try {
			String saveDir = FileUtils.getTempDirectoryPath();
			// The context is built even for plain HTTP URLs, so an unreadable trusted certificate
			// fails the download either way.
			SSLContext sslContext = getSSLContext(certs);
	        
	        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();	        
	        if(httpConn instanceof HttpsURLConnection) {
	        	HttpsURLConnection httpsCon = (HttpsURLConnection)httpConn;
	        	// The host name must match the certificate, which the trust store below verifies
	        	httpsCon.setHostnameVerifier(new DefaultHostnameVerifier());
	        	httpsCon.setSSLSocketFactory(sslContext.getSocketFactory());
			}
	        
	        // getResponseCode sends the request; only 200 is accepted, so codes such as 204 go to
	        // the error branch.
	        int responseCode = httpConn.getResponseCode();
	        String fileName = wsdlName;
	 
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	            String disposition = httpConn.getHeaderField("Content-Disposition");
	             
	            if (disposition != null) {
	                // extracts file name from header field, quoted or not; else the given WSDL name
	                int index = disposition.indexOf("filename=");
	                // The match must come after the first character, so a header that starts with
	                // filename= keeps wsdlName. For example, attachment; filename="svc.wsdl";
	                // size=10 yields svc.wsdl after splitting on the semicolon, trimming and
	                // removing the quotes.
	                if (index > 0) {
	                    fileName = disposition.substring(index + 9).split(";")[0].trim().replace("\"", "");
	                }
	            } else {
	                // uses the given WSDL name
	            	fileName = wsdlName;
	            }            
	            
	            // Rejects any name with a .. segment, so the header cannot climb out of the temp
	            // directory; subpaths such as xsd/a.wsdl are still allowed.
	            if (containsParentReference(fileName)) {
	            	httpConn.disconnect();
	            	throw new IllegalStateException("Invalid file name in Content-Disposition header: " + fileName);
	            }
	            
	            InputStream inputStream = httpConn.getInputStream();
	            String saveFilePath = new File(saveDir, fileName).getPath();
	                        
	            // Cria subdiretorio para arquivo em diretorio temporario
	            new File(saveFilePath).getParentFile().mkdirs();
	            FileOutputStream outputStream = null;
	            try {
	            	outputStream = new FileOutputStream(saveFilePath);
	            	IOUtils.copy(inputStream, outputStream);
	            } finally {
	            	IOUtils.closeQuietly(outputStream);
	            	IOUtils.closeQuietly(inputStream);
	            }
	            logger.info("File downloaded.");
	        } else {
	        	httpConn.disconnect();
	        	throw new IllegalStateException("No file to download. Server replied HTTP code: " + responseCode);
	        }
	        httpConn.disconnect();

	        // Built from the same two parts as saveFilePath, so it names the file just written.
	        return new File(saveDir, fileName);
			
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}        
	}

	private static boolean containsParentReference(String name) {
		// Splits on both forward and back slashes, and trimming means "a/ .. /b" also counts,
		// while "..x" does not.
		for (String segment : name.split("[/\\\\]")) {
			if (segment.trim().equals("..")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The builder gets trust material only and no key material, so this context presents no client
	 * certificate.
	 */
	public static SSLContext getSSLContext(Certificates certs) throws NoSuchAlgorithmException,	KeyStoreException, CertificateException, IOException, KeyManagementException {
		SSLContextBuilder sslContextBuilder = new SSLContextBuilder();

		sslContextBuilder.loadTrustMaterial(getTruststore(certs));

		SSLContext sslContext = sslContextBuilder.build();

		return sslContext;
	}

	public static KeyStore getTruststore(Certificates certs) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {		
		// Inicializar trustStore
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null);
		
		// Preencher trustStore
		for (X509Certificate certificate : loadCertificates(certs)) {
			// Subject-name aliases mean certificates sharing a subject replace one another, and
			// the last one loaded wins.
			String alias = certificate.getSubjectX500Principal().getName();
			trustStore.setCertificateEntry(alias, certificate);
		}

		return trustStore;
	}

	private static List<X509Certificate> loadCertificates(Certificates certs) throws CertificateException, KeyStoreException {
		return loadAsDirectory(certs);
	}

	private static List<X509Certificate> loadAsDirectory(Certificates certs) {
		try {
			List<X509Certificate> certificates = new ArrayList<>();

			for(TrustedCertificate trusted : certs.getTrustedCertificates()){				
				File file = new File(trusted.getCertificateFile());
				// Each configured path must be an existing regular file; a directory or missing
				// path stops the whole load.
				if(!file.isFile()) {
					throw new IllegalStateException("Inside the truststore directory need to be only certificates.");
				}				
				InputStream inputStream = null;
				try {
					//Verificar se eh um certificado PEM
					if(SslUtils.isPem(file)) {
						inputStream = SslUtils.convertPemToDer(file);
					}
					else{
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
			// Both checked failures get the same message, while the IllegalStateException above
			// passes through unchanged.
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not load the trusted-certificate", e);
		}
	}

}
