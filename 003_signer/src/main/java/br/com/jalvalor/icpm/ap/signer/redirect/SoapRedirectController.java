/*
 * Receives a SOAP request through spring-ws, signs it, forwards it to a remote service and copies
 * the reply payload into the local response. receive logs the payload and builds a JAX-WS Dispatch
 * from the configured WSDL file, service and endpoint. When the Dispatch is CXF's, it adds the
 * certificate store and the signer interceptor made once in postConstruct, removes the fault
 * check, and then invokes. A socket failure at the root of the error ends the exchange with HTTP
 * 404, and other errors propagate. Without CXF the request is only logged and the response stays
 * empty.
 */
package br.com.jalvalor.icpm.ap.signer.redirect;

import br.com.jalvalor.icpm.ap.signer.config.Certificates;
import br.com.jalvalor.icpm.ap.signer.config.SoapRedirect;
import br.com.jalvalor.icpm.ap.signer.security.SecurityService;
import br.com.jalvalor.icpm.ap.signer.util.WsUtil;

import java.io.StringWriter;
import java.net.SocketException;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.cxf.binding.soap.interceptor.CheckFaultInterceptor;
import org.apache.cxf.binding.soap.interceptor.SoapInterceptor;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.jaxws.DispatchImpl;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ws.NoEndpointFoundException;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.transport.WebServiceMessageReceiver;

@Controller
@Scope("prototype")
public class SoapRedirectController implements WebServiceMessageReceiver {
    
    Logger logger = Logger.getLogger(SoapRedirectController.class);

    @Autowired
    private SecurityService securityService;

    @Autowired
    private Certificates certificates;

    private SoapRedirect config;

    private SoapInterceptor signerInterceptor;

    @PostConstruct
    public void postConstruct() {
        // Runs after injection, so securityService is set; there is one interceptor per controller
        // instance, reused by every request it serves.
        this.signerInterceptor = securityService.newSignerInterceptor();
    }

    @Override
    public void receive(MessageContext messageContext) throws Exception {
        Source request = messageContext.getRequest().getPayloadSource();
        Result result = messageContext.getResponse().getPayloadResult();

        printSoap(request, true);

        // The WSDL file is read and a new Service built on every request.
        Service service = Service.create(config.getWsdlFile().toURI().toURL(), config.getServiceName());
        Dispatch<Source> dispatch = service.createDispatch(config.getEndpointName(), Source.class, Service.Mode.PAYLOAD);

        if (dispatch instanceof DispatchImpl) {
            DispatchImpl<Source> cxfDispatch = (DispatchImpl<Source>) dispatch;

            // set the certificate store
            dispatch.getRequestContext().put("com.sun.xml.internal.ws.transport.https.client.SSLSocketFactory", WsUtil.getSSLContext(certificates).getSocketFactory());

            Client cxfClient = cxfDispatch.getClient();
            // Each request has its own Dispatch and client, so the interceptor is added once per
            // client.
            cxfClient.getOutInterceptors().add(signerInterceptor);           // set the signer interceptor
            // Must run before invoke so the reply chain no longer holds that interceptor.
            removeCheckFaultInterceptor(cxfClient);
            try {
                Source response = cxfDispatch.invoke(request);

                // An identity transformer copies the remote payload into the spring-ws response.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.transform(response, result);

                printSoap(messageContext.getResponse().getPayloadSource(), false);
            } catch (Exception e) {
                logger.error("Could not invoke remote service " + config.getServiceName(), e);
                // Only the root cause is checked; a SocketException that is not the root cause is
                // rethrown.
                if (ExceptionUtils.getRootCause(e) instanceof SocketException) {
                    buildHttp404Response();
                } else {
                    throw e;
                }
            } finally {
                // Closed on success and failure alike.
                cxfDispatch.close();
            }
        } else {
            logger.error("CXF framework not found, not redirecting the request. Check your classpath.");
        }
    }

    /**
     * Pretty-prints a payload with two-space indentation and no XML declaration; req chooses
     * between the request log and the "Response" label.
     */
    private void printSoap(Source request, boolean req) throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Transformer printer = TransformerFactory.newInstance().newTransformer();
        printer.setOutputProperty(OutputKeys.INDENT, "yes");
        printer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        printer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        StreamResult sr = new StreamResult(new StringWriter());
        printer.transform(request, sr);
        String xmlString = sr.getWriter().toString();

        if (req) {
            logger.info("\n\n" + xmlString);
        } else {
            logger.info("Response\n\n" + xmlString);
        }
    }

    private void removeCheckFaultInterceptor(Client cxfClient) {
        // This is the binding of this request's endpoint; index stops at the first
        // CheckFaultInterceptor, and only that one is removed.
        List<Interceptor<?>> inInterceptors = cxfClient.getEndpoint().getBinding().getInInterceptors();
        int index = 0;
        for (Interceptor<?> interceptor : inInterceptors) {
            if (interceptor instanceof CheckFaultInterceptor) {
                break;
            }
            index++;
        }
        inInterceptors.remove(index);
    }

    /** Ends the exchange with HTTP 404 and no SOAP answer: spring-ws answers 404 to this exception. */
    private void buildHttp404Response() {
        throw new NoEndpointFoundException(null);
    }

    public SoapRedirect getConfig() {
        return config;
    }

    /**
     * Must be called before receive, which reads the WSDL file, service and endpoint names from
     * it.
     */
    public void setConfig(SoapRedirect config) {
        this.config = config;
    }
}
