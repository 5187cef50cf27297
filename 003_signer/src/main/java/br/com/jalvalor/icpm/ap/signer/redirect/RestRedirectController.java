/*
 * Forwards an HTTP request received on a local path to a configured remote resource and relays the
 * answer. handle maps the path with buildRequestUrl, applies the configured SSL socket factory for
 * HTTPS, rejects oversized declared bodies and any Authorization header, copies the other headers
 * and, for POST or PUT, the body, then returns the remote status, headers and body. Failures
 * become 404 when a SocketException is in the cause chain, otherwise 400 or 500 if nothing was
 * answered yet. One prototype instance serves one redirect, whose config must be set first.
 */
package br.com.jalvalor.icpm.ap.signer.redirect;

import br.com.jalvalor.icpm.ap.signer.config.RestRedirect;
import br.com.jalvalor.icpm.ap.signer.security.SslContextFactory;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class RestRedirectController implements HttpHandler {

    Logger logger = Logger.getLogger(RestRedirectController.class);

    @Autowired
    private SslContextFactory sslContextFactory;

    private RestRedirect config;

    @Override
    public void handle(HttpExchange exchange) {
        try {
            // A call to /local/items?x=2, with local path /local and a remote path /remote
            // carrying query k=1, goes to /remote/items?k=1&x=2 on the remote host.
            URL requestUrl = buildRequestUrl(config.getLocalUrl(), config.getResourceUrl(), exchange.getRequestURI());
            logger.info("HTTP/" + exchange.getRequestMethod() + " REQUEST IP_AP: " + exchange.getRemoteAddress() + " URI: " + exchange.getRequestURI());
            
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            if (connection instanceof HttpsURLConnection) {    // In case of https, we need to set the correct certificate store
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setSSLSocketFactory(sslContextFactory.getConfiguredContext().getSocketFactory());
            }

            String requestMethod = exchange.getRequestMethod();
            connection.setRequestMethod(requestMethod);

            Headers requestHeaders = exchange.getRequestHeaders();
            int maxUploadSize = config.getFileSize();
            // A missing Content-Length counts as -1 and passes the limit, so chunked bodies are
            // not checked; a non-numeric value throws NumberFormatException, an
            // IllegalArgumentException, which is answered with 400.
            int requestContentLength = Integer.valueOf(StringUtils.defaultIfEmpty(requestHeaders.getFirst("Content-Length"), "-1"));
            
            // With a limit of 1000000 and a declared 2000000, the client gets 413 with "... 1.0
            // MB"; the exception that follows is only logged, since a response code is already
            // set.
            if (requestContentLength > maxUploadSize) {
                buildHttpResponse(exchange, 413, "You cannot upload files bigger than " + humanReadableByteCount(maxUploadSize, true));
                throw new IllegalArgumentException("requestContentLength is " + requestContentLength + ", but it should be less than maxUploadSize, which is " + maxUploadSize);
            }
            
            List<String> ignoredHeaders = new ArrayList<String>();
            for (String key : requestHeaders.keySet()) {
                String value = StringUtils.join(requestHeaders.get(key), ", ");
                
                // Throwing here ends the request with 400 before anything is sent upstream.
                if (key.equalsIgnoreCase("Authorization")) {
                    throw new IllegalArgumentException("You cannot use Authorization header with WS-Signer");
                } else if (key.equalsIgnoreCase("Host")) {
                    // The remote host name replaces the client's, without a port.
                    connection.setRequestProperty(key, config.getResourceUrl().getHost());
                } else if (key.equalsIgnoreCase("Proxy-Authenticate") || key.equalsIgnoreCase("Proxy-Authorization")) {
                    logger.warn("HTTP Request Header " + key + " not accepted, ignoring it.");
                } else if (key.equalsIgnoreCase("Connection")) {
                    Collections.addAll(ignoredHeaders, StringUtils.split(value, ", "));
                } else {
                    connection.setRequestProperty(key, value);
                }
            }

            // Only these methods forward a body; setDoOutput must precede getOutputStream, which
            // opens the connection.
            if (requestMethod.equals("POST") || requestMethod.equals("PUT")) {
                connection.setDoOutput(true);
                IOUtils.copy(exchange.getRequestBody(), connection.getOutputStream());
            }

            // Reading the status sends the request and waits for the remote answer.
            int responseCode = connection.getResponseCode();
            int contentLength = connection.getContentLength();

            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            Headers returnedHeaders = exchange.getResponseHeaders();
            for (String key : responseHeaders.keySet()) {
                String value = StringUtils.join(responseHeaders.get(key), ", ");
                
                // HttpURLConnection lists the status line under a null key; it is not copied.
                if (key == null) {
                    logger.debug("HTTP Response Header null with value " + value);
                } else if (key.equalsIgnoreCase("Content-Length")) {
                    continue;
                } else if (key.equalsIgnoreCase("Transfer-Encoding")) {
                    logger.warn("HTTP Response Header " + key + " not redirected, ignoring it.");
                } else {    // If the header responseHeaders is not one of the above, copy it to returnedHeaders
                    // Multiple values arrive joined with ", " and replace any value already set.
                    returnedHeaders.set(key, value);
                }
            }
            
            // Without a known length (-1) the body is sent chunked (0); an error status has its body in the error stream
            exchange.sendResponseHeaders(responseCode, contentLength < 0 ? 0 : contentLength);
            InputStream responseBody = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (responseBody != null) {
                IOUtils.copy(responseBody, exchange.getResponseBody());
            }
        } catch(Exception e) {
            logger.error("Could not access remote resource " + config.getResourceUrl(), e);
            // A SocketException anywhere in the cause chain answers 404, even after headers were
            // sent; that second attempt then fails and buildHttpResponse only logs it.
            if (ExceptionUtils.indexOfType(e, SocketException.class) != -1) {
                buildHttpResponse(exchange, 404, null);
            } else if (exchange.getResponseCode() == -1) {    // nothing answered yet: a refused request (400) or another failure (500)
                buildHttpResponse(exchange, e instanceof IllegalArgumentException ? 400 : 500, e.getMessage());
            }
        } finally {
            // Closing on every path releases the exchange.
            exchange.close();
        }
    }

    /**
     * Swaps the first occurrence of the local path in the invoked path for the remote path and
     * keeps the remote scheme, host, port and query; replaceOnce matches anywhere, not only at the
     * start. The URI constructor re-encodes the decoded path, while the client's raw query is
     * appended as received.
     */
    private URL buildRequestUrl(URL localUrl, URL remoteUrl, URI invokedUri) throws URISyntaxException, MalformedURLException {
        String reformattedPath = StringUtils.replaceOnce(invokedUri.getPath(), localUrl.getPath(), remoteUrl.getPath());
        URI requestUri = new URI(remoteUrl.getProtocol(), null, remoteUrl.getHost(), remoteUrl.getPort(), reformattedPath, remoteUrl.getQuery(), null);
        // The client's query, still encoded, follows the configured one (a fragment is never sent)
        String clientQuery = invokedUri.getRawQuery() == null ? "" : (requestUri.getRawQuery() == null ? "?" : "&") + invokedUri.getRawQuery();
        return new URL(requestUri.toString() + clientQuery);
    }

    /**
     * Sends the status with an HTML body when text is given, or with -1, meaning no body, when it
     * is null or empty; I/O failures such as headers already sent are logged, not thrown.
     */
    private void buildHttpResponse(HttpExchange exchange, int statusCode, @Nullable String responseBody) {
        try {
            if (StringUtils.isNotEmpty(responseBody)) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(statusCode, responseBody.length());
                Writer out = new OutputStreamWriter(exchange.getResponseBody(), "UTF-8");
                out.write(responseBody);
                out.close();
            } else {
                exchange.sendResponseHeaders(statusCode, -1);
            }
        } catch (IOException e) {
            logger.warn("Error trying to return HTTP Status " + statusCode + " to client", e);
        }
    }

    /**
     * Picks the largest power of the unit not above the value: 1500000 with si gives exp 2 and
     * "1.5 MB"; 2048 in binary gives "2.0 KiB"; values below the unit print as plain bytes. The
     * decimal separator follows the default locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
    
    public RestRedirect getConfig() {
        return config;
    }

    /**
     * Must be called before handle, which reads the local and remote URLs and the size limit from
     * it.
     */
    public void setConfig(RestRedirect config) {
        this.config = config;
    }
}
