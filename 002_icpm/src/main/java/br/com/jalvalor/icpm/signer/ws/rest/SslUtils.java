/*
 * Helpers for reading certificate files and building a TLS context. isPem and convertPemToDer let
 * SecurityConfig read both PEM text and DER bytes from a trust store directory, and
 * buildSslContext combines SecurityConfig's key store and trust store into one SSLContext.
 */
package br.com.jalvalor.icpm.signer.ws.rest;

import br.com.jalvalor.icpm.signer.security.SecurityConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

public class SslUtils {
	
	/**
	 * Only the first line is read; an empty file returns false.
	 */
	public static boolean isPem(File file) throws IOException {
		FileInputStream in = null;
		BufferedReader reader = null;
        
        try {
        	in = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			if(line == null || !line.startsWith("--")) 
				return false;
			return true;
        }
        finally{
        	IOUtils.closeQuietly(in);
        	IOUtils.closeQuietly(reader);
        }
	}
	
	/**
	 * Drops every line that starts with "--" and joins the remaining lines with no separator
	 * before Base64 decoding. For a header, two body lines and a footer, the result is the two
	 * body lines decoded as one string.
	 */
	public static InputStream convertPemToDer(File certificateFile) throws IOException{
		BufferedReader reader = null;
		InputStream certificateStream = null;
		
		try {
			certificateStream = new FileInputStream(certificateFile);
			
			final StringBuilder buf = new StringBuilder();
			String line;

			reader = new BufferedReader(new InputStreamReader(certificateStream));
			line = reader.readLine();
			while (line != null) {
			    if (!line.startsWith("--")) {
			        buf.append(line);
			    }
			    line = reader.readLine();
			}

			final String pem = buf.toString();
			
		    return new ByteArrayInputStream(Base64.decodeBase64(pem));
		}
        finally {
        	IOUtils.closeQuietly(reader);
        }
	}

	/**
	 * A TLS context whose client certificate comes from the configured key store and whose trust
	 * comes from the configured trust store (the JVM's default trust when there is none).
	 */
	public static SSLContext buildSslContext() {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// Keys are unlocked with the key store password, so each key must use that same
			// password.
			kmf.init(SecurityConfig.getKeystore(), SecurityConfig.getKeystorePassword().toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// When truststorePath is empty, getTruststore returns an empty store, and the trust
			// managers are built from that store.
			tmf.init(SecurityConfig.getTruststore());
			SSLContext context = SSLContext.getInstance("TLS");
			// A null SecureRandom lets the context use its default source; checked failures below
			// become IllegalStateException.
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Could not build the SSL context", e);
		} catch (IOException e) {
			throw new IllegalStateException("Could not build the SSL context", e);
		}
	}
}
