/*
 * Resolves a path given as a file path, a URL or a classpath resource into a java.io.File, then
 * reads it as a stream or a byte array. Every lookup goes through getFile, which tries a fixed
 * sequence of strategies and returns the first hit. When a resource cannot be addressed as a file,
 * getFile falls back to copying its stream into a temporary file. Errors inside each strategy are
 * swallowed, and only total failure throws IllegalStateException.
 */
package br.com.jalvalor.icpm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

@Deprecated
public class FileUtils {

	public static byte[] loadFile(String path) {
		return loadFile(path, null);
	}

	/**
	 * Reads the whole file into memory and always closes the stream. A read error is wrapped in
	 * IllegalStateException carrying the path.
	 */
	public static byte[] loadFile(String path, Class<?> parentClass) {
		InputStream is = null;
		try {
			is = loadFileStream(path, parentClass);
			if (is != null){
				return IOUtils.toByteArray(is);
			}
		} catch (IOException e) {
			throw new IllegalStateException("File " + path + " could not be read", e);
		} finally {
			IOUtils.closeQuietly(is);
		}
		throw new IllegalStateException("File " + path + " not found");
	}

	public static InputStream loadFileStream(String path) {
		return loadFileStream(path, null);
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream loadFileStream(String path, Class<?> parentClass) {
		File file = getFile(path, parentClass);
		if (file == null){
			throw new IllegalStateException("File " + path + " not found");
		}
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("File " + path + " not found", e);
		}
	}

	public static File getFile(String path) {
		return getFile(path, null);
	}

	public static File getFile(String path, Class<?> parentClass) {
		// se já for um path existente, apenas devolve
		try {
			File file = new File(path);
			if (file.exists()){
				return file;
			}
		} catch (Exception e) {}
		// tenta interpretar como URL
		try {
			// This succeeds only for URLs that convert to a local file, such as file: URLs. Other
			// schemes throw, and that exception is swallowed.
			File file = new File(new URL(path).toURI());
			if (file.exists()){
				return file;
			}
		} catch (Exception e) {}
		// tenta procurar entre os recursos do ClassLoader
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL url = loader.getResource("/" + path);
			if (url != null){
				File file = new File(url.toURI());
				if (file.exists()){
					return file;
				}
			}
		} catch (Exception e) {}
		// Same lookup without the leading slash, tried after the slash form.
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL url = loader.getResource(path);
			if (url != null){
				File file = new File(url.toURI());
				if (file.exists()){
					return file;
				}
			}
		} catch (Exception e) {}
		// tenta copiar para um arquivo temporário o stream dos recursos do ClassLoader
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			InputStream in = loader.getResourceAsStream("/" + path);
			if(in != null) {
				try {
					// Each call makes a new temp file that is kept until the JVM exits, so
					// repeated lookups of the same resource pile up copies.
					File file = File.createTempFile("security-helper-", ".data");
					file.deleteOnExit();
					FileOutputStream out = new FileOutputStream(file);
					try { IOUtils.copy(in, out); }
					finally { IOUtils.closeQuietly(out); }
					return file;
				}
				finally { IOUtils.closeQuietly(in); }
			}
		} catch (Exception e) {}
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			InputStream in = loader.getResourceAsStream(path);
			if(in != null) {
				try {
					File file = File.createTempFile("security-helper-", ".data");
					file.deleteOnExit();
					FileOutputStream out = new FileOutputStream(file);
					try { IOUtils.copy(in, out); }
					finally { IOUtils.closeQuietly(out); }
					return file;
				}
				finally { IOUtils.closeQuietly(in); }
			}
		} catch (Exception e) {}
		// tenta procurar entre os recursos da classe
		try {
			URL url = FileUtils.class.getResource("/" + path);
			if (url != null){
				File file = new File(url.toURI());
				if (file.exists()){
					return file;
				}
			}
			url = FileUtils.class.getResource(path);
			if (url != null){
				File file = new File(url.toURI());
				if (file.exists()){
					return file;
				}
			}
		} catch (Exception e) {}
		try {
			if (parentClass != null){
				// tenta procurar entre os recursos da classe possuidora
				URL url = parentClass.getResource("/" + path);
				if (url != null){
					File file = new File(url.toURI());
					if (file.exists()){
						return file;
					}
				}
				url = parentClass.getResource(path);
				if (url != null){
					File file = new File(url.toURI());
					if (file.exists()){
						return file;
					}
				}
				
			}
		} catch (Exception e) {}
		// Reached when no strategy found the path. parentClass is tried last, and only when it is
		// non-null.
		throw new IllegalStateException("File " + path + " not found");
	}
}
