/*
 * Integration tests that run the client library against three local signing-service stubs and
 * check its results cryptographically. startStandIns makes keys with a shell script, writes sample
 * text, XML and PDF documents, and starts a CAdES, a XAdES and a PDF stub on free ports. Before
 * every test, configure points the library at the CAdES stub. The tests drive status queries,
 * polling, listener and notification handlers, and check the saved signatures with Bouncy Castle,
 * the XML signature API and PDFBox. Several assertions rely on stub answers changing from one
 * query to the next, so the number and order of queries within a test matter.
 */
package br.com.jalvalor.icpm.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.icpm.libs.signature.exceptions.InvalidSignatureException;
import br.com.jalvalor.icpm.libs.signature.exceptions.RejectedSignatureException;
import br.com.jalvalor.icpm.libs.signature.exceptions.SignatureException;
import br.com.jalvalor.icpm.libs.signature.helper.RequestStatusHelper;
import br.com.jalvalor.icpm.libs.signature.response.Futures;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.batch.SignatureBatchAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.simple.SignatureSimpleAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.simple.SignatureSimpleAsynchWithNotifyHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.simple.SignatureSimpleSynchHandler;
import br.com.jalvalor.icpm.mss.ws.SignatureRespType;
import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
import br.com.jalvalor.icpm.mss.ws.notification.SignatureNotificationType;
import br.com.jalvalor.icpm.server.factory.Status;
import br.com.jalvalor.icpm.server.factory.StatusTypeFactory;
import br.com.jalvalor.icpm.server.ws.ICPMException;
import br.com.jalvalor.icpm.stubs.SigningServiceStub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignatureClientTest {

	private static final String PASSWORD = "test-password";
	private static final File KEYS = new File("target/keys");
	private static final File DOCS = new File("target/docs");

	/**
	 * Jetty servers of the three stubs; because the Jetty import takes the short name Server, the
	 * library's own Server type is written fully qualified.
	 */
	private static Server cadesStub, xadesStub, pdfStub;
	private static br.com.jalvalor.icpm.libs.Server cades, xades, pdf;

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Later code reads ap.p12 and stub.p12 from KEYS under PASSWORD, so the script must create
		// both and exit 0.
		assertEquals(0, new ProcessBuilder("bash", "../stubs/make-keys.sh", KEYS.getPath(), PASSWORD)
				.inheritIO().start().waitFor());
		DOCS.mkdirs();
		for (String name : Arrays.asList("a", "b", "c")) {
			// Writes a.txt to c.txt holding "document a" to "document c" in UTF-8; the tests
			// compare signed content against these exact bytes.
			Files.write(doc(name + ".txt").toPath(), ("document " + name).getBytes("UTF-8"));
		}
		// A comment comes before the root element, so the XAdES test can check that the signature
		// lands under the root and not at document level.
		Files.write(doc("x.xml").toPath(), "<?xml version=\"1.0\"?>\n<!-- an order -->\n<order xmlns=\"urn:order\"><line qty=\"2\">pen</line>\n</order>\n".getBytes("UTF-8"));
		PDDocument document = new PDDocument();
		document.addPage(new PDPage());
		document.save(doc("p.pdf"));
		document.close();

		int port = freePort();
		// The CAdES stub gets the three text files, which the batch test expects back in the order
		// a, b, c.
		cadesStub = SigningServiceStub.start(port, KEYS, PASSWORD.toCharArray(), SignatureStandardType.CADES,
				Arrays.asList(doc("a.txt"), doc("b.txt"), doc("c.txt")));
		cades = new br.com.jalvalor.icpm.libs.Server("localhost:" + port, false);
		port = freePort();
		xadesStub = SigningServiceStub.start(port, KEYS, PASSWORD.toCharArray(), SignatureStandardType.XADES, Arrays.asList(doc("x.xml")));
		xades = new br.com.jalvalor.icpm.libs.Server("localhost:" + port, false);
		port = freePort();
		pdfStub = SigningServiceStub.start(port, KEYS, PASSWORD.toCharArray(), SignatureStandardType.ADOBEPDF, Arrays.asList(doc("p.pdf")));
		pdf = new br.com.jalvalor.icpm.libs.Server("localhost:" + port, false);
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		cadesStub.stop();
		xadesStub.stop();
		pdfStub.stop();
	}

	@Before
	public void configure() {
		// This runs again before each test, so every test starts with the CAdES stub as server and
		// the ap key as client identity.
		new RootConfigurable()
				.keystore().path(new File(KEYS, "ap.p12").getPath()).keystore().type("PKCS12")
				.keystore().password(PASSWORD).keystore().keyAlias("ap")
				.truststore().path(new File(KEYS, "stub.p12").getPath()).truststore().type("PKCS12")
				.truststore().password(PASSWORD)
				.server().useArbitrary(cades.getHost(), false)
				.allowAllHosts(true).threadPoolSize(4)
				.done();
	}

	@Test
	public void configurationSetsTheServerUnlessTheKeyStoreFails() {
		// The assertions expect done() to throw IllegalStateException when the keystore cannot be
		// opened with the wrong password, and to leave the server as it was.
		assertEquals(cades, Certillion.server);
		try {
			new RootConfigurable().keystore().password("wrong-password").server().useArbitrary("elsewhere:1", false).done();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(cades, Certillion.server);
		}
	}

	@Test
	public void statusQueriesAreAnswered() throws Exception {
		// Transaction 1003 answers "in progress" on the first query and a valid signature over
		// c.txt on the second, so the two calls cannot be merged.
		assertEquals(Status.TRANSACTION_IN_PROGRESS.getCode(), RequestStatusHelper.requestStatus(cades, 1003).getStatus().getStatusCode());
		SignatureStatusRespType status = RequestStatusHelper.requestStatus(cades, 1003);
		assertEquals(Status.SIGNATURE_VALID.getCode(), status.getStatus().getStatusCode());
		verifyCms(status.getSignature(), read("c.txt"));

		// Likewise, batch 2000 on the PDF stub lists no documents on the first query and one
		// document on the next.
		assertNull(RequestStatusHelper.requestBatchStatus(pdf, 2000).getDocumentSignatureStatus());
		assertEquals(1, RequestStatusHelper.requestBatchStatus(pdf, 2000).getDocumentSignatureStatus().size());
	}

	@Test
	public void simpleSignatureByPolling() throws Exception {
		// The handler returned by waitTo already holds the result of transaction 1001, a signature
		// over a.txt.
		SignatureSimpleAsynchHandler handler = new SignatureSimpleAsynchHandler(cades, 1001).waitTo();

		ByteArrayOutputStream detached = new ByteArrayOutputStream();
		// A detached save writes only the CMS, so verifying it needs the original a.txt bytes.
		handler.success().save(detached);
		verifyCms(detached.toByteArray(), read("a.txt"));
		ByteArrayOutputStream attached = new ByteArrayOutputStream();
		// Saving again from the same handler works because each save resets the signature stream;
		// the attached CMS carries a.txt itself, so verifyCms gets null and returns that content.
		handler.saveAttached(new FileInputStream(doc("a.txt")), attached);
		assertArrayEquals(read("a.txt"), verifyCms(attached.toByteArray(), null));
		ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
		// This variant takes the signed document from the stub's REST endpoint instead of the
		// local signature.
		handler.saveAttached(downloaded);
		assertArrayEquals(read("a.txt"), verifyCms(downloaded.toByteArray(), null));

		final CountDownLatch arrived = new CountDownLatch(1);
		// Only onSuccess can bring the latch to zero, and the 30-second wait bounds the test.
		new SignatureSimpleAsynchHandler(cades, 1002).addListener(countDownOnSuccess(arrived));
		assertTrue(arrived.await(30, TimeUnit.SECONDS));
	}

	@Test
	public void cadesBatchByPolling() throws Exception {
		SignatureBatchAsynchHandler batch = new SignatureBatchAsynchHandler(cades, SignatureStandardType.CADES, 2000).waitTo();
		assertEquals(3, batch.getDocInfos().getDocumentsStatus().size());

		ByteArrayOutputStream detached = new ByteArrayOutputStream();
		// The assertions expect successive saves to give a, b and c in turn: detached over a.txt,
		// attached with b.txt, and c.txt downloaded.
		batch.save(detached);
		verifyCms(detached.toByteArray(), read("a.txt"));
		ByteArrayOutputStream attached = new ByteArrayOutputStream();
		batch.saveAttached(new FileInputStream(doc("b.txt")), attached);
		assertArrayEquals(read("b.txt"), verifyCms(attached.toByteArray(), null));
		ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
		batch.saveAttached(downloaded);
		assertArrayEquals(read("c.txt"), verifyCms(downloaded.toByteArray(), null));
	}

	@Test
	public void xadesBatchByListenerIsAttachedUnderTheRoot() throws Exception {
		final CountDownLatch arrived = new CountDownLatch(1);
		SignatureAsynchHandler batch = new SignatureBatchAsynchHandler(xades, SignatureStandardType.XADES, 2000)
				.addListener(countDownOnSuccess(arrived));
		assertTrue(arrived.await(30, TimeUnit.SECONDS));
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		// The listener has already fired, so the result is present when saving.
		batch.saveAttached(new FileInputStream(doc("x.xml")), signed);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required for getElementsByTagNameNS to find the Signature element
		// in the XML signature namespace.
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(signed.toByteArray()));
		Element signature = (Element) document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		// The signature must be a direct child of the root element, not of the document node.
		assertSame(document.getDocumentElement(), signature.getParentNode());
		DOMValidateContext context = new DOMValidateContext(
				KeySelector.singletonKeySelector(stubKeystore().getCertificate("stub").getPublicKey()), signature);
		assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context));
	}

	@Test
	public void batchWhoseDocumentTheServiceCannotSignFailsTheListener() throws Exception {
		int port = freePort();
		// This extra XAdES stub is given a plain text file, and the test expects the batch to fail
		// with ICPMException.
		Server stub = SigningServiceStub.start(port, KEYS, PASSWORD.toCharArray(), SignatureStandardType.XADES, Arrays.asList(doc("a.txt")));
		try {
			final CountDownLatch failed = new CountDownLatch(1);
			new SignatureBatchAsynchHandler(new br.com.jalvalor.icpm.libs.Server("localhost:" + port, false), SignatureStandardType.XADES, 2000)
					.addListener(new SignatureAsynchHandler.Listener() {
						@Override
						public void onSuccess(SignatureAsynchHandler signHandler) {
						}

						@Override
						public void onFailed(Throwable throwable) {
							// Only an ICPMException counts down, so any other failure, or a
							// success, leaves the latch at one and the await fails.
							if (throwable instanceof ICPMException) {
								failed.countDown();
							}
						}
					});
			assertTrue(failed.await(30, TimeUnit.SECONDS));
		} finally {
			// Stopped in finally, so the port is freed even when the assertion fails.
			stub.stop();
		}
	}

	@Test
	public void pdfBatchEmbedsTheSignature() throws Exception {
		SignatureBatchAsynchHandler batch = new SignatureBatchAsynchHandler(pdf, SignatureStandardType.ADOBEPDF, 2000).waitTo();
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		// saveAttached embeds the returned signature into the local p.pdf.
		batch.saveAttached(new FileInputStream(doc("p.pdf")), signed);

		PDDocument document = PDDocument.load(signed.toByteArray());
		PDSignature signature = document.getLastSignatureDictionary();
		// getContents pulls the CMS bytes out of the signed file; the test expects them to verify
		// as a detached signature over the unsigned p.pdf.
		verifyCms(signature.getContents(signed.toByteArray()), read("p.pdf"));
		document.close();
	}

	@Test
	public void simpleSignatureByNotification() throws Exception {
		final CountDownLatch arrived = new CountDownLatch(1);
		// The get below finds a future only if creating this handler registered one for cades and
		// 1002; otherwise it returns null.
		new SignatureSimpleAsynchWithNotifyHandler(cades, 1002).addListener(countDownOnSuccess(arrived));

		// the application's notification receiver; the second query has the signature
		RequestStatusHelper.requestStatus(cades, 1002);
		SignatureStatusRespType status = RequestStatusHelper.requestStatus(cades, 1002);
		SignatureNotificationType notification = new SignatureNotificationType();
		notification.setStatus(status.getStatus());
		notification.setSignature(status.getSignature());
		// Setting the registered future is what triggers the listener, as a real notification
		// receiver would.
		Futures.<SignatureNotificationType>get(cades, 1002).set(notification);

		assertTrue(arrived.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void responseInHandIsCheckedByStatus() throws Exception {
		ByteArrayOutputStream detached = new ByteArrayOutputStream();
		// A response in hand with a valid status: save writes the signature bytes as they came,
		// here {1, 2}.
		new SignatureSimpleSynchHandler(cades, response(Status.SIGNATURE_VALID, new byte[] { 1, 2 })).save(detached);
		assertArrayEquals(new byte[] { 1, 2 }, detached.toByteArray());

		// Each non-valid status must make success throw exactly the mapped class, including plain
		// SignatureException for a transaction still in progress.
		assertSuccessFails(Status.INVALID_SIGNATURE, InvalidSignatureException.class);
		assertSuccessFails(Status.REJECTED_SIGNATURE, RejectedSignatureException.class);
		assertSuccessFails(Status.TRANSACTION_IN_PROGRESS, SignatureException.class);
	}

	@Test
	public void pollingUnknownTransactionFailsWithTheServiceError() throws Exception {
		try {
			// The test expects the stub not to know 9999; the failure arrives wrapped in
			// IllegalStateException, with the service's ICPMException as root cause.
			new SignatureSimpleAsynchHandler(cades, 9999).waitTo(30);
			fail();
		} catch (IllegalStateException e) {
			ICPMException cause = (ICPMException) ExceptionUtils.getRootCause(e);
			assertEquals(Status.INTERNAL_ERROR.getCode(), cause.getFaultInfo().getStatusCode());
		}
	}

	@Test
	public void pollingAgainAfterAnUnreachableServiceStartsAnew() throws Exception {
		// The host has the form "localhost:port", so index 1 is the PDF stub's port, reused when
		// the stub restarts.
		int port = Integer.parseInt(pdf.getHost().split(":")[1]);
		pdfStub.stop();
		try {
			new SignatureSimpleAsynchHandler(pdf, 1001).waitTo(10);
			fail();
		} catch (IllegalStateException e) {
			// the service could not be reached
		} finally {
			// Restarted in finally, so later tests still reach the PDF stub on the same port.
			pdfStub = SigningServiceStub.start(port, KEYS, PASSWORD.toCharArray(), SignatureStandardType.ADOBEPDF, Arrays.asList(doc("p.pdf")));
		}
		// This new poll succeeds only because SimplePollingService reuses a registered future
		// while it is not yet done, so the earlier failed future gets replaced.
		new SignatureSimpleAsynchHandler(pdf, 1001).waitTo(30).success();
	}

	@Test(expected = TimeoutException.class)
	public void waitingTimesOut() throws Exception {
		// The test expects the XAdES stub not to finish transaction 1001 within one second, so
		// waitTo throws TimeoutException.
		new SignatureSimpleAsynchHandler(xades, 1001).waitTo(1);
	}

	private static void assertSuccessFails(Status status, Class<? extends SignatureException> expected) {
		try {
			// A null signature is accepted because a non-valid status never turns it into a
			// stream.
			new SignatureSimpleSynchHandler(cades, response(status, null)).success();
			fail();
		} catch (SignatureException e) {
			assertEquals(expected, e.getClass());
			assertEquals(status.getCode(), e.getStatusCode());
		}
	}

	private static SignatureRespType response(Status status, byte[] signature) {
		SignatureRespType response = new SignatureRespType();
		response.setTransactionId(1);
		response.setStatus(StatusTypeFactory.create(status));
		response.setSignature(signature);
		return response;
	}

	/**
	 * Failures are ignored, so a failed transaction shows up only as the await running out.
	 */
	private static SignatureAsynchHandler.Listener countDownOnSuccess(final CountDownLatch latch) {
		return new SignatureAsynchHandler.Listener() {
			@Override
			public void onSuccess(SignatureAsynchHandler signHandler) {
				latch.countDown();
			}

			@Override
			public void onFailed(Throwable throwable) {
			}
		};
	}

	/** Verifies a CMS signature (over content when detached) and gives the content it signed. */
	private static byte[] verifyCms(byte[] cms, byte[] content) throws Exception {
		// Null content means an attached CMS carrying its own content; otherwise the given bytes
		// are the detached content.
		CMSSignedData signedData = content == null ? new CMSSignedData(cms) : new CMSSignedData(new CMSProcessableByteArray(content), cms);
		// Only the first signer is verified.
		SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
		// The signer's certificate is taken from those embedded in the CMS, matched by signer id.
		X509CertificateHolder certificate = (X509CertificateHolder) signedData.getCertificates().getMatches(signer.getSID()).iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
		// For a detached CMS this is the content passed in; for an attached one, it is the
		// encapsulated bytes.
		return (byte[]) signedData.getSignedContent().getContent();
	}

	private static KeyStore stubKeystore() throws Exception {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(new File(KEYS, "stub.p12"));
		keystore.load(in, PASSWORD.toCharArray());
		in.close();
		return keystore;
	}

	private static File doc(String name) {
		return new File(DOCS, name);
	}

	private static byte[] read(String name) throws Exception {
		return Files.readAllBytes(doc(name).toPath());
	}

	private static int freePort() throws Exception {
		// Port 0 lets the OS pick a free port, and the socket is closed so that a stub can bind
		// it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
