/*
 * Starts the signer's Spring context once for the class, against a generated config and a local
 * signing service started through SigningServiceStub, then drives the signer over HTTP. Tests send
 * SOAP and REST requests to the signer's port. They check the signed answers, the published WSDL,
 * the size and header refusals, the /gc endpoint and the 404 given when the remote is down. Some
 * tests stop the remote or rewrite the config file and restore it in a finally block, because all
 * tests share the static ports, the remote and the context.
 */
package br.com.jalvalor.icpm.ap.signer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.icpm.ap.signer.config.Certificates;
import br.com.jalvalor.icpm.ap.signer.config.ConfigFactory;
import br.com.jalvalor.icpm.ap.signer.config.Redirects;
import br.com.jalvalor.icpm.ap.signer.config.Servers;
import br.com.jalvalor.icpm.ap.signer.util.WsUtil;
import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;
import br.com.jalvalor.icpm.stubs.SigningServiceStub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the WS Signer as Main does, in target/signer-run, with the shipped config/config.xml
 * pointed at a stand-in of the signing service on free local ports.
 */
public class WsSignerTest {

	/** The key password; the pom gives it to the signer as WS_SIGNER_PASSWORD. */
	private static final String PASSWORD = "test-password";

	/**
	 * Both ports are picked once in start and written into the config text, so every restart of
	 * the remote must reuse stubPort.
	 */
	private static int stubPort;
	private static int signerPort;
	/**
	 * The config text as first written; bindNumberOverridesThePortToBindOnly writes it back after
	 * changing the file.
	 */
	private static String config;
	private static Server stub;
	private static ConfigurableApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		// The script must exit with 0 and leave a keys folder, which startStub and the rewritten
		// config both read.
		assertEquals(0, new ProcessBuilder("bash", "../../../stubs/make-keys.sh", "keys", PASSWORD)
				.inheritIO().start().waitFor());
		// The two documents handed to the remote; restRequestIsRedirected expects the one for
		// transaction 1002 to hold the second text.
		Files.write(new File("first.txt").toPath(), "first document".getBytes("UTF-8"));
		Files.write(new File("second.txt").toPath(), "second document".getBytes("UTF-8"));
		stubPort = freePort();
		signerPort = freePort();
		// Plain text replacements on the shipped config: 8090 becomes the remote's port, 8080 the
		// signer's port, key paths become relative to the run folder, and 10485760 becomes 1000,
		// the file size that configIsParsed and restBodyOverFileSizeIsRefused rely on.
		config = new String(Files.readAllBytes(new File("../../config/config.xml").toPath()), "UTF-8")
				.replace("8090", "" + stubPort).replace("8080", "" + signerPort)
				.replace("../keys/", "keys/").replace("10485760", "1000");
		// mkdirs does nothing if the folder already exists.
		new File("config").mkdirs();
		Files.write(new File(Constants.CONFIG_FILE).toPath(), config.getBytes("UTF-8"));
		stub = startStub();

		// Building the context from spring.xml starts the signer, which reads the config file
		// written just above.
		context = new ClassPathXmlApplicationContext("spring.xml");
	}

	@AfterClass
	public static void stop() throws Exception {
		context.close();
		stub.stop();
	}

	@Test
	public void startWritesCryptoConfigAndPublishesLocalWsdl() throws Exception {
		Properties crypto = new Properties();
		// The signer writes this crypto properties file as it starts, and its key alias must match
		// the configured one.
		InputStream in = Files.newInputStream(new File(Constants.CRYPTO_FILE).toPath());
		crypto.load(in);
		in.close();
		assertEquals("ap", crypto.getProperty(Constants.CRYPTO_KEY_ALIAS_KEY));

		Answer wsdl = exchange("GET", "/mss/SignatureService.wsdl", null, null);
		assertEquals(200, wsdl.code);
		// The published WSDL must give the signer's own address, so clients keep calling the
		// signer rather than the remote.
		assertTrue(wsdl.text().contains("location=\"http://localhost:" + signerPort + "/mss/SignatureService\""));
	}

	@Test
	public void soapRequestIsSignedAndRedirected() throws Exception {
		// The same status query sent twice gets two answers: statusCode 100 the first time, then
		// 500 with a signature element.
		assertTrue(exchange("POST", "/mss/SignatureService", statusQuery(1001), null).text().contains("<statusCode>100</statusCode>"));
		Answer answer = exchange("POST", "/mss/SignatureService", statusQuery(1001), null);
		assertEquals(200, answer.code);
		assertTrue(answer.text().contains("<statusCode>500</statusCode>"));
		assertTrue(answer.text().contains("<signature>"));

		// the same request unsigned, straight to the service, is refused
		URL service = new URL("http://localhost:" + stubPort + "/mss/SignatureService");
		// Sent straight to the remote, bypassing the signer, the same body is refused with status
		// 500 and an InvalidSecurity fault.
		Answer direct = exchange("POST", service, statusQuery(1001), null);
		assertEquals(500, direct.code);
		assertTrue(direct.text().contains("InvalidSecurity"));
	}

	@Test
	public void restRequestIsRedirected() throws Exception {
		// A status query for 1002 is sent first, and its answer is not checked.
		exchange("POST", "/mss/SignatureService", statusQuery(1002), null);

		Answer answer = exchange("GET", "/mss/rest/applicationProvider/document/signed/1002", null, null);
		assertEquals(200, answer.code);
		assertTrue(answer.text().contains("second document"));
		// An unknown id gets 404, with the Not Found text passed through to the client.
		Answer missing = exchange("GET", "/mss/rest/applicationProvider/document/signed/9999", null, null);
		assertEquals(404, missing.code);
		assertTrue(missing.text().contains("Not Found"));
	}

	@Test
	public void restAnswerWithoutLengthKeepsTheClientQuery() throws Exception {
		// Replaces the remote with an echo server on the same port, so the signer's REST redirect
		// reaches it.
		stub.stop();
		HttpServer echo = startEcho(stubPort);
		try {
			Answer answer = exchange("GET", "/mss/rest/echo?a=1&b=x%26y", null, null);
			assertEquals(200, answer.code);
			// The answer is chunked and has no length, yet the echoed URI must still hold the
			// client's query with its encoded %26 intact.
			assertEquals("/mss/rest/echo?a=1&b=x%26y", answer.text());
		} finally {
			echo.stop(0);
			// Restarting in finally keeps the remote in place for later tests even if an assertion
			// fails.
			stub = startStub();
		}
	}

	@Test
	public void wsdlIsSavedUnderTheNameTheServerGives() throws Exception {
		HttpServer echo = startEcho(0);
		String server = "http://localhost:" + echo.getAddress().getPort();
		try {
			// The saved file takes its name from the Content-Disposition header, echo.wsdl, not
			// from the given path remote.wsdl. Its content is the request URI the echo wrote.
			File wsdl = WsUtil.downloadWsdl(new URL(server + "/remote.wsdl"), "/ws-signer-test/remote.wsdl", new Certificates());
			assertEquals("echo.wsdl", wsdl.getName());
			assertEquals("/remote.wsdl", new String(Files.readAllBytes(wsdl.toPath()), "UTF-8"));
			try {
				WsUtil.downloadWsdl(new URL(server + "/missing"), "/ws-signer-test/missing.wsdl", new Certificates());
				fail();
			} catch (IllegalStateException e) {
				// A 404 answer makes downloadWsdl throw IllegalStateException, and its message
				// carries the code.
				assertTrue(e.getMessage().contains("404"));
			}
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void restBodyOverFileSizeIsRefused() throws Exception {
		// 1001 bytes is one over the 1000 written into the config in start, so the signer answers
		// 413.
		assertEquals(413, exchange("POST", "/mss/rest/applicationProvider/document", new byte[1001], null).code);
	}

	@Test
	public void restAuthorizationHeaderIsRefused() throws Exception {
		// The request carries an Authorization header and is turned away with 400 and a message
		// naming that header.
		Answer answer = exchange("GET", "/mss/rest/applicationProvider/document/signed/1001", null, "Basic dXNlcjpwYXNz");
		assertEquals(400, answer.code);
		assertTrue(answer.text().contains("Authorization"));
	}

	@Test
	public void gcAnswersMemory() throws Exception {
		Answer answer = exchange("GET", "/gc", null, null);
		assertEquals(200, answer.code);
		// Only the prefix is fixed; the figure after it varies from run to run.
		assertTrue(answer.text().startsWith("GC run. free memory: "));
	}

	@Test
	public void remoteDownGives404() throws Exception {
		// With the remote stopped, both the SOAP route and the REST route answer 404.
		stub.stop();
		try {
			assertEquals(404, exchange("POST", "/mss/SignatureService", statusQuery(1001), null).code);
			assertEquals(404, exchange("GET", "/mss/rest/applicationProvider/document/signed/1001", null, null).code);
		} finally {
			stub = startStub();
		}
	}

	@Test
	public void configIsParsed() throws Exception {
		Servers servers = context.getBean(Servers.class);
		// With no bind-number in the config, the bind number equals the port number.
		assertEquals(signerPort, servers.getLocalServer().getPortNumber());
		assertEquals(signerPort, servers.getLocalServer().getBindNumber());
		assertEquals(stubPort, servers.getRemoteServers().get(0).getPortNumber());
		assertEquals("PEM", context.getBean(Certificates.class).getTrustedCertificates().get(0).getCertificateType());
		Redirects redirects = context.getBean(Redirects.class);
		// The SOAP redirect's WSDL URL and the REST redirect's resource URL both point at the
		// remote port written in start.
		assertEquals(new URL("http://localhost:" + stubPort + "/mss/SignatureService?wsdl"), redirects.getSoapRedirects().get(0).getWsdlUrl());
		assertEquals(new URL("http://localhost:" + stubPort + "/mss/rest"), redirects.getRestRedirects().get(0).getResourceUrl());
		assertEquals(1000, redirects.getRestRedirects().get(0).getFileSize());
	}

	@Test
	public void bindNumberOverridesThePortToBindOnly() throws Exception {
		int bindPort = freePort();
		// Adds a bind-number right after the port-number element. A new ConfigFactory must then
		// bind to bindPort while keeping signerPort as the proxy port.
		Files.write(new File(Constants.CONFIG_FILE).toPath(), config.replace("</port-number>",
				"</port-number><bind-number>" + bindPort + "</bind-number>").getBytes("UTF-8"));
		try {
			// A separate factory reads the rewritten file, leaving the running context as it is.
			ConfigFactory factory = new ConfigFactory();
			factory.postConstruct();
			assertEquals(bindPort, factory.getLocalPort());
			assertEquals(signerPort, factory.getProxyPort());
		} finally {
			// Writing the first text back keeps the file in line with the running context for the
			// other tests.
			Files.write(new File(Constants.CONFIG_FILE).toPath(), config.getBytes("UTF-8"));
		}
	}

	private static Server startStub() throws Exception {
		// The remote signs in CAdES with the keys made in start and serves first.txt and
		// second.txt.
		return SigningServiceStub.start(stubPort, new File("keys"), PASSWORD.toCharArray(), SignatureStandardType.CADES,
				Arrays.asList(new File("first.txt"), new File("second.txt")));
	}

	/** A remote that answers its request's URI, chunked, as the file echo.wsdl; a path ending in "missing" gets 404. */
	private static HttpServer startEcho(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=echo.wsdl");
				// Length 0 sends a chunked body. The check looks at the path only, so a query
				// string does not turn a request into 404.
				exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, 0);
				// The body is the full request URI, the path plus the raw query.
				exchange.getResponseBody().write(exchange.getRequestURI().toString().getBytes("UTF-8"));
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * A bare SOAP envelope with one status query for the given transaction and no security header.
	 */
	private static byte[] statusQuery(long transactionId) throws Exception {
		return ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<m:SignatureStatusReq xmlns:m=\"http://jalvalor.com.br/mss\"><transactionId>" + transactionId
				+ "</transactionId></m:SignatureStatusReq></soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	private static Answer exchange(String method, String path, byte[] body, String authorization) throws Exception {
		// Every relative path goes to the signer's port on localhost.
		return exchange(method, new URL("http://localhost:" + signerPort + path), body, authorization);
	}

	private static Answer exchange(String method, URL url, byte[] body, String authorization) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		Answer answer = new Answer();
		answer.code = connection.getResponseCode();
		// For codes of 400 and above getInputStream throws, so the error stream is read instead;
		// it can be null when no body came, which gives the empty array.
		InputStream in = answer.code < 400 ? connection.getInputStream() : connection.getErrorStream();
		answer.body = in == null ? new byte[0] : IOUtils.toByteArray(in);
		connection.disconnect();
		return answer;
	}

	private static class Answer {
		int code;
		byte[] body;

		String text() throws Exception {
			// ISO-8859-1 maps each byte to one char, so any body decodes without error for the
			// contains checks.
			return new String(body, "ISO-8859-1");
		}
	}

	/**
	 * Binds port 0 to learn a free port, then closes it so the signer or the remote can bind it.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
