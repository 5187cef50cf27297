/*
 * Keeps a CXF JAX-WS client for each Server in a map guarded by the instance lock, so each
 * server's client is built and configured at most once per process. A new client takes its address
 * from the server's SOAP URI and its request signing from CxfUtils. Its TLS socket factory and
 * host name check come from SslUtils and SecurityConfig as they stand when it is built.
 */
package br.com.jalvalor.icpm.libs.signature;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.mss.ws.SignaturePortType;
import br.com.jalvalor.icpm.signer.security.SecurityConfig;
import br.com.jalvalor.icpm.signer.ws.rest.SslUtils;
import br.com.jalvalor.icpm.signer.ws.soap.CxfUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;

/**
 * Gives the SOAP client of a server's signature service: one client per server, made once, whose
 * requests are signed with the configured key (see {@link CxfUtils#config(Object)}).
 */
public class ApWsFactory {

    private static final ApWsFactory instance = new ApWsFactory();

    /**
     * Keyed by Server's equals and hashCode, so two Server objects with the same addresses and
     * security flag share one client.
     */
    private final Map<Server, SignaturePortType> soapServices = new HashMap<Server, SignaturePortType>();

    public static ApWsFactory getInstance() {
        return instance;
    }

    /**
     * synchronized makes the lookup and the put one step, so two threads cannot both build a
     * client for the same server.
     */
    public synchronized SignaturePortType getSoapService(Server server) {
        SignaturePortType port = soapServices.get(server);
        if (port == null) {
            JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
            factory.setServiceClass(SignaturePortType.class);
            factory.setAddress(server.getSoapWsUri());
            port = (SignaturePortType) factory.create();
            CxfUtils.config(port);

            TLSClientParameters tls = new TLSClientParameters();
            tls.setSSLSocketFactory(SslUtils.buildSslContext().getSocketFactory());
            // When host checks are allowed off, the CN check is turned off too; this and the
            // socket factory are read only while building, so later SecurityConfig changes do not
            // reach a cached client.
            tls.setDisableCNCheck(SecurityConfig.isAllowAllHosts());
            ((HTTPConduit) ClientProxy.getClient(port).getConduit()).setTlsClientParameters(tls);
            soapServices.put(server, port);
        }
        return port;
    }

}
