/*
 * Tests three helpers that take one location string, which may be a file path, a URL or a class
 * path resource. StreamUtils opens a stream on it, UrlUtils gives its absolute URL and
 * ReadableFileUtils gives a readable file path. A text file written once for the class and the
 * compiled StreamUtils class cover the local cases. A small local HTTP server covers a remote URL.
 */
package br.com.jalvalor.icpm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ResourceUtilsTest {

	/**
	 * A class file the build puts on the class path, so it resolves as a resource.
	 */
	private static final String RESOURCE = "br/com/jalvalor/icpm/util/StreamUtils.class";

	private static File file;

	@BeforeClass
	public static void writeFile() throws Exception {
		file = new File("target/resource-utils.txt");
		Files.write(file.toPath(), "content".getBytes("UTF-8"));
	}

	@Test
	public void streamsResolveFileUrlAndResource() throws Exception {
		assertEquals("content", IOUtils.toString(StreamUtils.load(file.getPath()), "UTF-8"));
		assertEquals("content", IOUtils.toString(StreamUtils.load(file.toURI().toString()), "UTF-8"));
		assertNotNull(StreamUtils.load(RESOURCE));
		// An empty location yields null, while a path that does not exist throws.
		assertNull(StreamUtils.load(""));
	}

	@Test(expected = IllegalStateException.class)
	public void streamOfMissingPathFails() {
		StreamUtils.load("target/no-such-file");
	}

	@Test
	public void urlsResolveFileUrlAndResource() throws Exception {
		// A plain relative path comes back as the file's absolute file: URL.
		assertEquals(file.getAbsoluteFile().toURI().toURL(), UrlUtils.getAbsoluteUrl(file.getPath()));
		assertEquals(file.toURI().toURL(), UrlUtils.getAbsoluteUrl(file.toURI().toString()));
		assertNotNull(UrlUtils.getAbsoluteUrl(RESOURCE));
		// null yields null rather than an exception.
		assertNull(UrlUtils.getAbsoluteUrl(null));
	}

	@Test(expected = IllegalStateException.class)
	public void urlOfMissingPathFails() {
		UrlUtils.getAbsoluteUrl("target/no-such-file");
	}

	@Test
	public void remoteResourceWhoseBodyComesLateIsFound() throws Exception {
		// The body follows the headers after a pause, so its stream reports 0 bytes available at first
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Length 0 means a chunked body of unknown length, and the flush sends the headers
				// before any body byte exists.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().flush();
				try {
					// The body then arrives about 300 ms after the headers.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				exchange.getResponseBody().write("late".getBytes("UTF-8"));
				exchange.close();
			}
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/late.txt";
			assertEquals("late", IOUtils.toString(StreamUtils.load(url), "UTF-8"));
			// The remote URL must come back unchanged.
			assertEquals(new URL(url), UrlUtils.getAbsoluteUrl(url));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void readableFileOfPathAndUrl() throws Exception {
		// A readable local path comes back unchanged.
		assertEquals(file.getPath(), ReadableFileUtils.ensure(file.getPath()));
		// A file: URL gives the path of a copy with the same bytes, not necessarily the original
		// path.
		String copy = ReadableFileUtils.ensure(file.toURI().toString());
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(copy).toPath()));
		// Empty and missing locations give null here, where StreamUtils and UrlUtils throw for a
		// missing path.
		assertNull(ReadableFileUtils.ensure(""));
		assertNull(ReadableFileUtils.ensure("target/no-such-file"));
	}
}
