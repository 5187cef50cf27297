package br.com.jalvalor.icpm.libs;

import java.net.URI;
import java.util.Objects;

/**
 * Address of a signature service: its host (with the port, if any) and the URIs of its SOAP
 * service and REST API. Two servers with the same addresses are equal.
 */
public class Server {

    public static final Server PRODUCTION = fromUri(CertiilionServerAddress.PRODUCTION_URI);

    public static final Server TEST = fromUri(CertiilionServerAddress.TEST_URI);

    private final String host;
    private final boolean secure;
    private final String soapWsUri;
    private final String restWsUri;

    /**
     * The service at its usual paths on the host: /mss/SignatureService and /mss/rest.
     */
    public Server(String host, boolean secure) {
        this(host, secure, (secure ? "https://" : "http://") + host + "/mss/SignatureService",
                (secure ? "https://" : "http://") + host + "/mss/rest");
    }

    public Server(String host, boolean secure, String soapWsUri, String restWsUri) {
        this.host = host;
        this.secure = secure;
        this.soapWsUri = soapWsUri;
        this.restWsUri = restWsUri;
    }

    private static Server fromUri(String uri) {
        URI address = URI.create(uri);
        return new Server(address.getAuthority(), "https".equals(address.getScheme()));
    }

    public String getHost() {
        return host;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getSoapWsUri() {
        return soapWsUri;
    }

    public String getRestWsUri() {
        return restWsUri;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Server)) {
            return false;
        }
        Server server = (Server) other;
        return secure == server.secure && host.equals(server.host)
                && soapWsUri.equals(server.soapWsUri) && restWsUri.equals(server.restWsUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, secure, soapWsUri, restWsUri);
    }
}
