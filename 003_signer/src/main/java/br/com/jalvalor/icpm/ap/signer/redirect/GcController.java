/*
 * Answers an HTTP exchange with the text the injected GcBean returns, sent as UTF-8 plain text
 * with status 200.
 */
package br.com.jalvalor.icpm.ap.signer.redirect;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/** Runs the garbage collector on request and answers the memory it reports. */
@Controller
public class GcController implements HttpHandler {

    Logger logger = Logger.getLogger(GcController.class);

    @Autowired
    private GcBean gcBean;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            // Encoding first gives the exact byte count, which sendResponseHeaders needs before
            // any body byte is written.
            byte[] body = gcBean.freeMemory().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            // Failures are only logged, so the client may get no answer or a partial one, since
            // the headers may already have been sent.
            logger.error("GC run, but response failed.", e);
        } finally {
            // close ends the exchange whatever happened above.
            exchange.close();
        }
    }
}
