package br.com.jalvalor.icpm.libs;

import br.com.jalvalor.icpm.signer.security.SecurityConfig;
import br.com.jalvalor.icpm.signer.ws.rest.SslUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

/**
 * Builds a JAX-RS client that, for a secure server, presents the configured client certificate,
 * trusts the configured trust store and, when allowed, accepts any host name.
 */
public class DefaultHttpClientBuilder implements HttpClientBuilder {

    @Override
    public Client getClient(Server server) {
        ClientBuilder builder = ClientBuilder.newBuilder();
        if (server.isSecure()) {
            builder.sslContext(SslUtils.buildSslContext());
            if (SecurityConfig.isAllowAllHosts()) {
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            }
        }
        return builder.build();
    }

}
