/*
 * Both constructors that take properties pass the caller's properties through overrideProperties
 * before Merlin reads them, so the values in SecurityConfig replace entries of the same name and
 * other entries stay.
 */
package br.com.jalvalor.icpm.signer.security;

import java.io.IOException;
import java.util.Properties;

import org.apache.ws.security.components.crypto.CredentialException;
import org.apache.ws.security.components.crypto.Merlin;
import org.apache.ws.security.util.Loader;

/**
 * Merlin crypto whose properties are overridden by the values from {@link SecurityConfig#getConfig()}.
 */
public class CryptoProvider extends Merlin {


	/**
	 * No override runs here, so SecurityConfig values are not applied.
	 */
	public CryptoProvider(){
	}
	
    public CryptoProvider(Properties properties) throws CredentialException, IOException {
    	super(overrideProperties(properties), Loader.getClassLoader(CryptoProvider.class));
    }
    
    public CryptoProvider(Properties properties, ClassLoader loader) throws CredentialException, IOException {
        super(overrideProperties(properties), loader);
    }

    /**
     * Mutates src and returns that same object; the values are read at construction, so a later
     * SecurityConfig.load or set does not reach an instance that already exists.
     */
    private static Properties overrideProperties(Properties src) throws IOException {
		Properties over = SecurityConfig.getConfig();
		for (String p : over.stringPropertyNames()) {
			src.setProperty(p, over.getProperty(p));
		}
		return src;
	}
}
