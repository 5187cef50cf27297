/*
 * Downloads from the service's REST API the document that a transaction signed, with its
 * signature.
 */
package br.com.jalvalor.icpm.libs.signature.helper;

import br.com.jalvalor.icpm.libs.DefaultHttpClientBuilder;
import br.com.jalvalor.icpm.libs.HttpClientBuilder;
import br.com.jalvalor.icpm.libs.Server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;

/**
 * Stateless helper whose single method streams one signed document into a stream the caller owns.
 */
public class DownloadSignatureHelper {

    /**
     * Shared by every call; each download asks it for a new Client for the given server.
     */
    private static HttpClientBuilder httpClientBuilder = new DefaultHttpClientBuilder();

    public static void downloadAttachedDocument(Server server, long transactionId, OutputStream out) throws IOException {
        Client client = httpClientBuilder.getClient(server);
        try {
            // Builds restWsUri plus applicationProvider/document/signed/<id>, so transaction 1001
            // becomes .../signed/1001, and sends a GET.
            Response response = client.target(server.getRestWsUri())
                    .path("applicationProvider/document/signed/{transactionId}")
                    .resolveTemplate("transactionId", transactionId)
                    .request().get();
            // Any status outside 2xx, such as 404 or 500, becomes an IOException carrying the
            // code, and nothing is written to out.
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                throw new IOException("[TRANSACTION " + transactionId + "] The signed document could not be downloaded: HTTP "
                        + response.getStatus());
            }
            // IOUtils.copy does not close out, so the caller still owns the stream.
            IOUtils.copy(response.readEntity(InputStream.class), out);
        } finally {
            // Runs on success and on failure, so the client is released even when the status check
            // throws.
            client.close();
        }
    }

}
