/*
 * Finds a file by path or classpath name and hands it back as a File, an open stream or its full
 * bytes. loadFile calls loadFileStream, which calls getFile, and the one-argument overloads pass a
 * null class, so getFile skips its last lookup. getFile tries several lookups in order and ignores
 * any exception from each one. Classpath resources that are not plain files are copied to
 * temporary files. At every level, failure is reported as IllegalStateException rather than null.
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

public class FileUtils {

	public static byte[] loadFile(String file){
		return loadFile(file, null);
	}
	
	public static byte[] loadFile(String file, Class<?> clazz){
		InputStream in = null;
		// The finally block closes the stream whether the read succeeds or fails. loadFileStream
		// throws rather than returning null, so the null check is only a guard.
		try {
			in = loadFileStream(file, clazz);
			if (in != null) 
				return IOUtils.toByteArray(in);
		}
		catch (IOException e) { throw new IllegalStateException("File "+file+" could not be read", e); }
		finally { IOUtils.closeQuietly(in);	}
		
		// Reached only when the stream is null.
		throw new IllegalStateException("File "+file+" not found");
	}
	
	public static InputStream loadFileStream(String file){
		return loadFileStream(file, null);
	}
	
	public static InputStream loadFileStream(String file, Class<?> clazz){
		File fileObj = getFile(file, clazz);
		if (fileObj != null) {
			try {
				// The caller owns the returned stream and must close it, as loadFile does.
				InputStream in = new FileInputStream(fileObj);
				return in;
			}
			catch (FileNotFoundException e) { throw new IllegalStateException("File "+file+" not found", e); }
		}
		
		throw new IllegalStateException("File "+file+" not found");
	}
	
	public static File getFile(String file){
		return getFile(file, null);
	}
	
	/**
	 * Tenta encontrar o arquivo de diversas formas:<br>
	 * <ol>
	 * <li>Como um arquivo real, utilizando o path da chamada</li>
	 * <li>Verifica no classpath do ClassLoader (com "/" no início)</li>
	 * <li>Verifica no classpath do ClassLoader</li>
	 * <li>Copia o recurso do ClassLoader (com "/" no início) para um arquivo temporário</li>
	 * <li>Copia o recurso do ClassLoader para um arquivo temporário</li>
	 * <li>Verifica no classpath da classe FileUtils</li>
	 * <li>Verifica no classpath da classe enviada</li>
	 * </ol>
	 * 
	 * @param file
	 * @param clazz
	 * 
	 * @return Arquivo encontrado
	 */
	public static File getFile(String file, Class<?> clazz){
		// A plain path is resolved against the working directory.
		try {
			File fileObj = new File(file);
			if (fileObj.exists()) 
				return fileObj;
		}	catch (Exception e) { /* ignore */ }
		
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL url = loader.getResource("/"+file);
			if (url != null){
				// Converting the URL to a File works only for file: URLs. Resources inside an
				// archive throw here, and the next lookup is tried.
				File fileObj = new File(url.toURI());
				if (fileObj.exists()) 
					return fileObj;
			}
		}	catch (Exception e) { /* ignore */ }
		
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL url = loader.getResource(file);
			if (url != null){
				File fileObj = new File(url.toURI());
				if (fileObj.exists()) 
					return fileObj;
			}
		}	catch (Exception e) { /* ignore */ }
		
		// A resource that cannot be turned into a File is copied to a new temporary file on each
		// call, and that file is deleted when the JVM exits.
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			InputStream in = loader.getResourceAsStream("/"+file);
			if (in != null){
				try {
					File tmp = File.createTempFile("security-helper-", ".data");
					tmp.deleteOnExit();
					FileOutputStream out = new FileOutputStream(tmp);
					// The output is closed before returning, so the temporary file holds the whole
					// resource.
					try { IOUtils.copy(in, out); }
					finally { IOUtils.closeQuietly(out); }
					return tmp;
				}
				finally { IOUtils.closeQuietly(in); }
			}
		}	catch (Exception e) { /* ignore */ }
		
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			InputStream in = loader.getResourceAsStream(file);
			if (in != null){
				try {
					File tmp = File.createTempFile("security-helper-", ".data");
					tmp.deleteOnExit();
					FileOutputStream out = new FileOutputStream(tmp);
					try { IOUtils.copy(in, out); }
					finally { IOUtils.closeQuietly(out); }
					return tmp;
				}
				finally { IOUtils.closeQuietly(in); }
			}
		}	catch (Exception e) { /* ignore */ }
		
		// With a leading "/" the name is absolute; without it, the name is resolved relative to
		// this class's package.
		try {
			URL url = FileUtils.class.getResource("/"+file);
			if (url != null){
				File fileObj = new File(url.toURI());
				if (fileObj.exists()) 
					return fileObj;
			}
			
			url = FileUtils.class.getResource(file);
			if (url != null){
				File fileObj = new File(url.toURI());
				if (fileObj.exists()) 
					return fileObj;
			}
		}	catch (Exception e) { /* ignore */ }
		
		// Same two lookups through the caller's class, so a relative name resolves in that class's
		// package.
		try {
			if (clazz != null){
				URL url = clazz.getResource("/"+file);
				if (url != null){
					File fileObj = new File(url.toURI());
					if (fileObj.exists()) 
						return fileObj;
				}
				
				url = clazz.getResource(file);
				if (url != null){
					File fileObj = new File(url.toURI());
					if (fileObj.exists()) 
						return fileObj;
				}
			}
		}	catch (Exception e) { /* ignore */ }
		
		throw new IllegalStateException("File "+file+" not found");
	}
	
}
