/*
 * Prepares a CXF client proxy to sign its outgoing SOAP messages with WS-Security and to use a
 * custom SSL socket factory. The config method adds a WSS4J signing interceptor and puts the
 * crypto settings, keystore password and socket factory into the client's request context, where
 * they are looked up by key.
 */
package br.com.jalvalor.icpm.signer.ws.soap;

import br.com.jalvalor.icpm.signer.security.SecurityConfig;
import br.com.jalvalor.icpm.signer.ws.rest.SslUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.binding.soap.interceptor.SoapInterceptor;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;

public class CxfUtils {
	
	public static void config(Object port) {
		Client client = ClientProxy.getClient(port);
		client.getOutInterceptors().add(newSignerInterceptor());
		client.getRequestContext().put("crypto.properties", SecurityConfig.getConfig());
		client.getRequestContext().put("password", SecurityConfig.getKeystorePassword());
		client.getRequestContext().put("com.sun.xml.internal.ws.transport.https.client.SSLSocketFactory",
				SslUtils.buildSslContext().getSocketFactory());
	}
    
	private static SoapInterceptor newSignerInterceptor() {
		Map<String, Object> outProps = new HashMap<String, Object>();
        outProps.put("action", "Signature");
        outProps.put("user", SecurityConfig.getKeyAlias());
        outProps.put("signatureKeyIdentifier", "DirectReference");
        outProps.put("useReqSigCert", "signatureUser");
        outProps.put("useSingleCertificate", "false");
        // Names the request-context key that config fills with the crypto settings, so the two
        // strings must stay equal.
        outProps.put("signaturePropRefId", "crypto.properties");
		return new WSS4JOutInterceptor(outProps);
	}
}
