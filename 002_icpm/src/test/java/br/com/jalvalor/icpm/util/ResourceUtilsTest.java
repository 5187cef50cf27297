package br.com.jalvalor.icpm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceUtilsTest {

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
		assertNull(StreamUtils.load(""));
	}

	@Test(expected = IllegalStateException.class)
	public void streamOfMissingPathFails() {
		StreamUtils.load("target/no-such-file");
	}

	@Test
	public void urlsResolveFileUrlAndResource() throws Exception {
		assertEquals(file.getAbsoluteFile().toURI().toURL(), UrlUtils.getAbsoluteUrl(file.getPath()));
		assertEquals(file.toURI().toURL(), UrlUtils.getAbsoluteUrl(file.toURI().toString()));
		assertNotNull(UrlUtils.getAbsoluteUrl(RESOURCE));
		assertNull(UrlUtils.getAbsoluteUrl(null));
	}

	@Test(expected = IllegalStateException.class)
	public void urlOfMissingPathFails() {
		UrlUtils.getAbsoluteUrl("target/no-such-file");
	}

	@Test
	public void readableFileOfPathAndUrl() throws Exception {
		assertEquals(file.getPath(), ReadableFileUtils.ensure(file.getPath()));
		String copy = ReadableFileUtils.ensure(file.toURI().toString());
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(copy).toPath()));
		assertNull(ReadableFileUtils.ensure(""));
		assertNull(ReadableFileUtils.ensure("target/no-such-file"));
	}
}
