/*
 * Builds the Spring bean that maps each URL path to the handler serving it. For every SOAP
 * redirect it registers a signing receiver at the local service path and a WSDL handler at that
 * path plus ".wsdl"; for every REST redirect it registers a forwarding controller; "/gc" gets the
 * garbage-collection controller. Both controllers are prototype beans, so each redirect gets its
 * own instance holding its own config. Paths are HashMap keys, so a repeated path keeps the last
 * handler put: REST entries override SOAP ones and "/gc" overrides both.
 */
package br.com.jalvalor.icpm.ap.signer.redirect;

import br.com.jalvalor.icpm.ap.signer.config.Redirects;
import br.com.jalvalor.icpm.ap.signer.config.RestRedirect;
import br.com.jalvalor.icpm.ap.signer.config.Servers;
import br.com.jalvalor.icpm.ap.signer.config.SoapRedirect;
import br.com.jalvalor.icpm.ap.signer.handler.CustomWebServiceMessageReceiverHttpHandler;

import com.sun.net.httpserver.HttpHandler;

import java.util.HashMap;
import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.FileSystemResource;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;
import org.springframework.ws.transport.http.WebServiceMessageReceiverHttpHandler;
import org.springframework.ws.transport.http.WsdlDefinitionHttpHandler;
import org.springframework.ws.wsdl.wsdl11.SimpleWsdl11Definition;

@Configuration
public class HttpFactory {

    private static Logger logger = LoggerFactory.getLogger(HttpFactory.class);

    @Autowired
    private BeanFactory beanFactory;

    @Autowired
    private Redirects redirects;

    @Autowired
    private Servers servers;

    /** Return the controllers for all SoapRedirects and RestRedirects */
    @Bean
    public Map<String,HttpHandler> urlMappings() throws SOAPException {
        // Host and bind port are used only to build the log messages below.
        String localHost = servers.getLocalServer().getHostName();
        int bindPort = servers.getLocalServer().getBindNumber();
        
        Map<String,HttpHandler> map = new HashMap<String,HttpHandler>();
        
        /*
         * Sets the soap redirects
         */
        for (SoapRedirect r : redirects.getSoapRedirects()) {
            String servicePath = r.getLocalUrl().getPath();
            // A service at /sign publishes its WSDL at /sign.wsdl.
            String wsdlPath = servicePath + ".wsdl";
            logger.info(String.format("Publishing wsdl at http://%s:%d%s", localHost, bindPort, wsdlPath));
            
            // A new controller per redirect; setConfig must run before it receives requests.
            SoapRedirectController messageReceiver = beanFactory.getBean(SoapRedirectController.class);
            messageReceiver.setConfig(r);
            
            WebServiceMessageReceiverHttpHandler serviceHandler = new CustomWebServiceMessageReceiverHttpHandler();
            // Each service handler gets its own SAAJ-backed message factory for parsing incoming
            // SOAP.
            serviceHandler.setMessageFactory(new SaajSoapMessageFactory(MessageFactory.newInstance()));
            serviceHandler.setMessageReceiver(messageReceiver);
            map.put(servicePath, serviceHandler);
            
            WsdlDefinitionHttpHandler wsdlHandler = new WsdlDefinitionHttpHandler();
            // The WSDL is read from the local file named in the redirect.
            wsdlHandler.setDefinition(new SimpleWsdl11Definition(new FileSystemResource(r.getLocalWsdlFile())));
            map.put(wsdlPath, wsdlHandler);
        }
             
        /*
         * Sets the rest redirects
         */
        for (RestRedirect r : redirects.getRestRedirects()) {
            String servicePath = r.getLocalUrl().getPath();
            logger.info(String.format("Publishing resource at http://%s:%d%s", localHost, bindPort, servicePath));

            // Like the SOAP controller, a fresh prototype instance that keeps this redirect's
            // config.
            RestRedirectController serviceHandler = beanFactory.getBean(RestRedirectController.class);
            serviceHandler.setConfig(r);
            map.put(servicePath, serviceHandler);
        }

        /*
         * Sets the GC method
         */
        GcController gcHandler = beanFactory.getBean(GcController.class);
        map.put("/gc", gcHandler);

        return map;
    }
}
