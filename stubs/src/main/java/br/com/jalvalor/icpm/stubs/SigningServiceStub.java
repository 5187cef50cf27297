/*
 * Stand-in for the remote signing service, which can't be had here (see README). It serves, on
 * localhost only, the two contracts the project's code calls: the SOAP SignaturePortType at
 * /mss/SignatureService (each request's WS-Security signature checked against the application
 * provider's certificate) and the signed-document download of the REST API under /mss/rest.
 *
 * Usage: SigningServiceStub PORT KEY_DIR STANDARD DOCUMENT...
 * KEY_DIR holds what make-keys.sh makes, and KEY_PASSWORD (in the environment) opens it. Each
 * document gets a simple transaction (1001, 1002, ...); one batch (2000) holds every document
 * again under ids 2001, 2002, ..., signed in STANDARD (CADES, XADES or ADOBEPDF). The ids are
 * printed one a line: "SIMPLE id file", "BATCH id standard", "DOCUMENT id file", then
 * "LISTENING url".
 */
package br.com.jalvalor.icpm.stubs;

import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.ws.security.components.crypto.Merlin;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class SigningServiceStub {

	public static void main(String[] args) throws Exception {
		if (args.length < 4 || System.getenv("KEY_PASSWORD") == null) {
			System.err.println("usage: SigningServiceStub PORT KEY_DIR CADES|XADES|ADOBEPDF DOCUMENT... (KEY_PASSWORD set)");
			System.exit(1);
		}
		List<File> documents = new ArrayList<File>();
		for (String document : Arrays.copyOfRange(args, 3, args.length)) {
			documents.add(new File(document));
		}
		start(Integer.parseInt(args[0]), new File(args[1]), System.getenv("KEY_PASSWORD").toCharArray(),
				SignatureStandardType.valueOf(args[2]), documents);
	}

	/** Starts the stand-in and prints its transactions; the caller stops the returned server. */
	public static Server start(int port, File keyDir, char[] password, SignatureStandardType standard,
			List<File> documents) throws Exception {
		StubSignaturePort signaturePort = new StubSignaturePort(
				new StubSigner(new File(keyDir, "stub.p12").getPath(), "stub", password));
		StubSignaturePort.Transaction batch = signaturePort.add(2000, null, null, standard);
		StringBuilder simpleIds = new StringBuilder();
		StringBuilder batchIds = new StringBuilder("BATCH 2000 " + standard + "\n");
		for (int i = 0; i < documents.size(); i++) {
			File file = documents.get(i);
			byte[] document = Files.readAllBytes(file.toPath());
			signaturePort.add(1001 + i, file.getName(), document, SignatureStandardType.CADES);
			batch.documents.add(signaturePort.add(2001 + i, file.getName(), document, standard));
			simpleIds.append("SIMPLE ").append(1001 + i).append(' ').append(file.getPath()).append('\n');
			batchIds.append("DOCUMENT ").append(2001 + i).append(' ').append(file.getPath()).append('\n');
		}

		Bus bus = BusFactory.newInstance().createBus();
		CXFNonSpringServlet cxfServlet = new CXFNonSpringServlet();
		cxfServlet.setBus(bus);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/mss");
		context.addServlet(new ServletHolder(cxfServlet), "/*");
		context.addServlet(new ServletHolder(new SignedDocumentServlet(signaturePort)), "/rest/*");
		Server server = new Server(new InetSocketAddress("localhost", port));
		server.setHandler(context);
		server.start();

		// Requests must carry an XML signature made with a key whose certificate is trusted here.
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null);
		InputStream certificate = new FileInputStream(new File(keyDir, "ap.pem"));
		try {
			trusted.setCertificateEntry("ap", CertificateFactory.getInstance("X.509").generateCertificate(certificate));
		} finally {
			certificate.close();
		}
		Merlin crypto = new Merlin();
		crypto.setTrustStore(trusted);
		Map<String, Object> inProps = new HashMap<String, Object>();
		inProps.put("action", "Signature");
		inProps.put("signaturePropRefId", "trustedCrypto");
		inProps.put("trustedCrypto", crypto);
		EndpointImpl endpoint = new EndpointImpl(bus, signaturePort);
		endpoint.getInInterceptors().add(new WSS4JInInterceptor(inProps));
		endpoint.publish("/SignatureService");

		System.out.print(simpleIds.append(batchIds));
		System.out.println("LISTENING http://localhost:" + port + "/mss");
		return server;
	}
}
