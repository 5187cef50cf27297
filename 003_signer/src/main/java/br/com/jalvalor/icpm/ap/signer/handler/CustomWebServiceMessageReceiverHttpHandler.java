/*
 * Logs the remote address of every incoming HTTP exchange at info level, then passes the exchange
 * unchanged to the spring-ws receiver handler, which parses the SOAP message and writes the reply.
 */
package br.com.jalvalor.icpm.ap.signer.handler;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.ws.transport.http.WebServiceMessageReceiverHttpHandler;

public class CustomWebServiceMessageReceiverHttpHandler extends WebServiceMessageReceiverHttpHandler {

    Logger logger = Logger.getLogger(CustomWebServiceMessageReceiverHttpHandler.class);

    public void handle(HttpExchange httpExchange) throws IOException {
        logger.info("Request: " + httpExchange.getRemoteAddress());
        super.handle(httpExchange);
    }
}
