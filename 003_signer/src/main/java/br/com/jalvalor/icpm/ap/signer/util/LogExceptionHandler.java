/*
 * Logs, at error level, the name and stack trace of a thread that died from an uncaught exception,
 * and prints a console notice pointing to the log.
 */
package br.com.jalvalor.icpm.ap.signer.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	private static Logger logger = LoggerFactory.getLogger(LogExceptionHandler.class);

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		logger.error("Thread terminating with uncaught exception: "+ t.getName(), e);
		System.out.println("Program terminating with error, check log file.");
	}

}
