package br.com.jalvalor.icpm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class StreamUtils {

	/**
	 * Tries, in order, class resources, context-loader resources, a file path, then a URL, each
	 * with the path as given and then with "/" prepended. Null or empty input gives null; any
	 * other miss throws.
	 */
	public static InputStream load(String path) {
		
		InputStream stream = null;

		if (StringUtils.isEmpty(path)) {
			return null;
		}
		
		// A stream that is found but empty is closed and replaced by the next attempt.
		if (stream == null || isEmpty(stream)) {
			stream = tryGetOnClass(path);
		}

		if (stream == null || isEmpty(stream)) {
			stream = tryGetOnClass("/" + path);
		}

		if (stream == null || isEmpty(stream)) {
			stream = tryGetOnClassLoader(path);
		}
		
		if (stream == null || isEmpty(stream)) {
			stream = tryGetOnClassLoader("/" + path);
		}
		
		if (stream == null || isEmpty(stream)) {
			stream = tryGetByFilePath(path);
		}

		if (stream == null || isEmpty(stream)) {
			stream = tryGetByFilePath("/" + path);
		}
		
		if (stream == null || isEmpty(stream)) {
			stream = tryMountUrl(path);
		}
		
		if (stream == null || isEmpty(stream)) {
			stream = tryMountUrl("/" + path);
		}

		if (stream == null || isEmpty(stream)) {
			throw new IllegalStateException("The system can not found the path '" + path + "'.");
		}

		return stream;
	}

	private static boolean isEmpty(InputStream stream) {
		try {
			// available() is only an estimate, so a non-empty stream may still be skipped when it
			// reports 0; such a stream is closed. An IOException counts as non-empty so the stream
			// is kept.
			if (stream.available() <= 0) {
				stream.close();
				return true;
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	private static InputStream tryGetOnClass(String path) {
		try {
			// Class.getResourceAsStream resolves paths without a leading "/" relative to this
			// class's package, so the "/" variant covers classpath-root names.
			return UrlUtils.class.getResourceAsStream(path);
		} catch (Exception ex) {
			return null;
		}
	}

	private static InputStream tryGetOnClassLoader(String path) {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			return loader.getResourceAsStream(path);
		} catch (Exception ex) {
			return null;
		}
	}

	private static InputStream tryGetByFilePath(String path) {
		try {
			File file = new File(path);

			if (!file.exists()) {
				//file not found, but maybe is one other
				//notation (like url) for this path!
				return null;
			}

			return new FileInputStream(file);
		} catch (Exception ex) {
			return null;
		}
	}

	private static InputStream tryMountUrl(String path) {
		try {
			PushbackInputStream stream = new PushbackInputStream(new URL(path).openStream());

			// An empty remote resource is rejected here and its stream closed. Its first byte is
			// read, and put back, because available() may be 0 before data arrives.
			int first = stream.read();
			if (first < 0) {
				//is not a valid file
				stream.close();
				return null;
			}
			stream.unread(first);

			return stream;

		} catch (IOException e) {
			//maybe this path is not a valid url!
			return null;
		}
	}

}
