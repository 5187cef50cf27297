/*
 * Entry point that installs LogExceptionHandler as the default handler for uncaught exceptions,
 * prints a banner, and then starts the server by loading the Spring context defined in spring.xml
 * on the classpath.
 */
package br.com.jalvalor.icpm.ap.signer;

import br.com.jalvalor.icpm.ap.signer.util.LogExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {

    private static Logger logger = LoggerFactory.getLogger(Main.class);

    public static void main(String args[]) {
    	
		Thread.setDefaultUncaughtExceptionHandler(new LogExceptionHandler());
		System.out.println(
			"\n**************************************\n" +
			"***           WS Signer            ***\n" +
			"***   Acme Trust Services (2013)   ***\n" +
			"**************************************\n");
		
    	logger.info("Starting server...");
        ConfigurableApplicationContext context = 
        		new ClassPathXmlApplicationContext("spring.xml");
        logger.info("Server started");
        // Adds a JVM shutdown hook that closes the context, so its beans are shut down when the
        // process exits.
        context.registerShutdownHook();
    }
}
