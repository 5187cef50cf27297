package br.com.jalvalor.icpm.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class UrlUtils {

	/**
	 * Same search order as StreamUtils.load, but yields a URL. Null or empty input gives null and
	 * a miss throws IllegalStateException.
	 */
	public static URL getAbsoluteUrl(String path) {
		URL url = null;

		if (StringUtils.isEmpty(path)) {
			return null;
		}

		if (url == null) {
			url = tryGetOnClass(path);
		}

		if (url == null) {
			url = tryGetOnClass("/" + path);
		}

		if (url == null) {
			url = tryGetOnClassLoader(path);
		}
		
		if (url == null) {
			url = tryGetOnClassLoader("/" + path);
		}
		
		if (url == null) {
			url = tryGetByFilePath(path);
		}

		if (url == null) {
			url = tryGetByFilePath("/" + path);
		}
		
		if (url == null) {
			url = tryMountUrl(path);
		}
		
		if (url == null) {
			url = tryMountUrl("/" + path);
		}

		if (url == null) {
			throw new IllegalStateException("The system can not found the path '" + path + "'.");
		}

		return url;
	}

	private static URL tryGetOnClass(String path) {
		try {
			// Without a leading "/", the path resolves relative to this class's package.
			return UrlUtils.class.getResource(path);
		} catch (Exception ex) {
			return null;
		}
	}

	private static URL tryGetOnClassLoader(String path) {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			return loader.getResource(path);
		} catch (Exception ex) {
			return null;
		}
	}

	private static URL tryGetByFilePath(String path) {
		try {
			File file = new File(path);

			if (!file.exists()) {
				//file not found, but maybe is one other
				//notation (like url) for this path!
				return null;
			}

			// Only an existing file gives a URL here. A URL string that is not a file path falls
			// through to tryMountUrl.
			return file.toURI().toURL();
		} catch (Exception ex) {
			return null;
		}
	}

	private static URL tryMountUrl(String path) {
		try {
			URL url = new URL(path);

			// The URL is opened only to check that it has content: a stream that ends before its
			// first byte rejects it. available() is no such test, as it may be 0 before data arrives.
			InputStream stream = url.openStream();
			try {
				if (stream.read() < 0) {
					//this is not a valid url (exists on url, but contents is empty)
					return null;
				}
			} finally {
				stream.close();
			}

			return url;

		} catch (IOException e) {
			//maybe this path is not a valid url!
			return null;
		}
	}

}
