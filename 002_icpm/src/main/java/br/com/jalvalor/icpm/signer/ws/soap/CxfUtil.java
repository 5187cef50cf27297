/*
 * Adds WS-Security signing to a CXF client proxy so each outgoing SOAP request is signed with the
 * key named in SecurityConfig. config adds the WSS4J out-interceptor built by newSignerInterceptor
 * and puts the crypto properties and keystore password into the request context.
 * signaturePropRefId points the interceptor at the "crypto.properties" context key, so both places
 * must use the same name.
 */
package br.com.jalvalor.icpm.signer.ws.soap;

import br.com.jalvalor.icpm.signer.security.SecurityConfig;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.binding.soap.interceptor.SoapInterceptor;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;

public class CxfUtil {
	
	public static void config(Object port){
		// port must be a proxy created by CXF, since ClientProxy.getClient looks up the client
		// behind it.
		Client client = ClientProxy.getClient(port);
		client.getOutInterceptors().add(newSignerInterceptor());
		client.getRequestContext().put("crypto.properties", SecurityConfig.getConfig());
		client.getRequestContext().put("password", SecurityConfig.getKeystorePassword());
	}
	
	private static SoapInterceptor newSignerInterceptor(){
		Map<String, Object> outProps = new HashMap<String, Object>();
		// Sign the message
		outProps.put("action", "Signature");
		// Alias of the signing key
		outProps.put("user", SecurityConfig.getKeyAlias());
		// Reference the certificate directly
		outProps.put("signatureKeyIdentifier", "DirectReference");
		outProps.put("useReqSigCert", "signatureUser");
		outProps.put("useSingleCertificate", "false");
		// The crypto properties are read from the request context under this key
		outProps.put("signaturePropRefId", "crypto.properties");

		return new WSS4JOutInterceptor(outProps);
	}
}
