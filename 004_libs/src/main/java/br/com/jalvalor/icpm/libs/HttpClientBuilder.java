/*
 * Supplies the JAX-RS Client to use for reaching a given Server.
 */
package br.com.jalvalor.icpm.libs;

import javax.ws.rs.client.Client;

public interface HttpClientBuilder {

    public Client getClient(Server server);

}
