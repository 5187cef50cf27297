/*
 * Turns a path or URL into a local file path that opens with content, returning null instead of
 * throwing. A plain file path is tried first. Otherwise the string is parsed as a URL and its
 * content is downloaded to a temporary file, whose path is returned.
 */
package br.com.jalvalor.icpm.util;

import br.com.jalvalor.icpm.signer.security.SecurityConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReadableFileUtils {

	protected static Log log = LogFactory.getLog(SecurityConfig.class);

	public static String ensure(String path) {		
		String readableFilePath = null;
		
		if (StringUtils.isEmpty(path)) {
			return null;
		}

		if (readableFilePath == null) {
			readableFilePath = tryRead(path);
		}

		if (readableFilePath == null) {
			readableFilePath = tryReadByUrl(path);
		}
		
		return readableFilePath;
	}

	private static String tryRead(String path) {
		FileInputStream input = null;
		try {
			input = new FileInputStream(path);
			
			// A file whose available() reports 0, such as an empty file, counts as unreadable and
			// yields null.
			if(input.available() > 0){
				//readable
				return path;
			}
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	private static String tryReadByUrl(String path) {
		try {
			URL url = new URL(path);
			path = transformUrlToValidFilePath(url);
			if (path == null) {
				return null;
			}
			return tryRead(path);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	private static String transformUrlToValidFilePath(URL url) {
		
		try {			
			// Each call creates a new temp file that is deleted only at JVM exit. Any IOException
			// during the download yields null.
			File destination =  File.createTempFile("icpm-temp-", ".data");		
			destination.deleteOnExit();
			
			org.apache.commons.io.FileUtils.copyURLToFile(url, destination);
			
			return destination.getAbsolutePath();
			
		} catch (IOException e) {
			return null;
		}
	}
}
