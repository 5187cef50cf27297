/*
 * Supplies the signing-key password and builds CXF outbound interceptors that sign SOAP messages
 * with it. postConstruct reads the password once into a static field that CryptoProvider also
 * reads. The interceptor names this class by name as its password callback, and handle reads the
 * same static field, so any instance answers with the password read at startup.
 */
package br.com.jalvalor.icpm.ap.signer.security;

import br.com.jalvalor.icpm.ap.signer.config.CryptoConfig;

import java.io.Console;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.cxf.binding.soap.interceptor.SoapInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.apache.ws.security.WSPasswordCallback;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SecurityService implements CallbackHandler {
	
	@Autowired
	private CryptoConfig config;
	
	/**
	 * Static so that CryptoProvider and callback instances created outside Spring see the value
	 * set by postConstruct; it stays null until then.
	 */
	static String password;
	
	public SecurityService() {
		
	}
	
	public String getPassword() {
		return password;
	}
	
	@PostConstruct
	public void postConstruct(){
		// The environment variable takes precedence; only when it is unset is the password typed
		// at the console, with echo disabled.
		password = System.getenv("WS_SIGNER_PASSWORD");
		if(password == null) {
			Console console = System.console();
			password = new String(console.readPassword("\nEnter the password to access the signature key: "));
		}
	}
	
	/**
	 * Each call builds a new interceptor that signs with the key under the configured alias,
	 * references the certificate directly, and reads crypto settings from the configured
	 * properties file.
	 */
	public SoapInterceptor newSignerInterceptor(){
		Map<String, Object> outProps = new HashMap<>();
		
		outProps.put("action", "Signature");
		outProps.put("user", getConfig().getKeyAlias());
		outProps.put("signatureKeyIdentifier", "DirectReference");
		outProps.put("useReqSigCert", "signatureUser");
		outProps.put("useSingleCertificate", "false");
		outProps.put("passwordCallbackClass", this.getClass().getName());
		outProps.put("signaturePropFile", getConfig().getPropertiesFileName());
		
		return new WSS4JOutInterceptor(outProps);
	}
	
	@Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        // Every password callback gets the same password whatever its identifier; callbacks of
        // other types are skipped, not rejected.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof WSPasswordCallback) {
                WSPasswordCallback pc = (WSPasswordCallback) callbacks[i];
                pc.setPassword(password);
            }
        }
    }

	public CryptoConfig getConfig() {
		return config;
	}

	public void setConfig(CryptoConfig config) {
		this.config = config;
	}
	
	
}
