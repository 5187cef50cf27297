/*
 * Example application of the client library: configures it, waits for simple signatures by
 * polling, for a batch signature, and for a simple signature by notification, and saves them.
 *
 * Usage: SignatureExample HOST KEY_DIR OUT_DIR STANDARD BATCH_ID ID=DOCUMENT...
 * HOST is the service's host and port (plain HTTP), KEY_DIR holds ap.p12 and the trusted
 * stub.p12 (see stubs/make-keys.sh), opened with KEY_PASSWORD from the environment. Each
 * ID=DOCUMENT is a simple transaction and its document; the batch holds the same documents in
 * the same order.
 */
package br.com.jalvalor.icpm.example;

import br.com.jalvalor.icpm.libs.Certillion;
import br.com.jalvalor.icpm.libs.RootConfigurable;
import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.helper.RequestStatusHelper;
import br.com.jalvalor.icpm.libs.signature.response.Futures;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.batch.SignatureBatchAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.simple.SignatureSimpleAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.simple.SignatureSimpleAsynchWithNotifyHandler;
import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
import br.com.jalvalor.icpm.mss.ws.notification.SignatureNotificationType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SignatureExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 6 || System.getenv("KEY_PASSWORD") == null) {
			System.err.println("usage: SignatureExample HOST KEY_DIR OUT_DIR CADES|XADES|ADOBEPDF BATCH_ID ID=DOCUMENT... (KEY_PASSWORD set)");
			System.exit(1);
		}
		final File out = new File(args[2]);
		out.mkdirs();
		SignatureStandardType standard = SignatureStandardType.valueOf(args[3]);
		long[] ids = new long[args.length - 5];
		File[] documents = new File[args.length - 5];
		for (int i = 0; i < ids.length; i++) {
			String transaction = args[i + 5];
			ids[i] = Long.parseLong(transaction.substring(0, transaction.indexOf('=')));
			documents[i] = new File(transaction.substring(transaction.indexOf('=') + 1));
		}

		// Job 1: configure the library
		new RootConfigurable()
				.keystore().path(new File(args[1], "ap.p12").getAbsolutePath())
				.keystore().type("PKCS12")
				.keystore().password(System.getenv("KEY_PASSWORD"))
				.keystore().keyAlias("ap")
				.truststore().path(new File(args[1], "stub.p12").getAbsolutePath())
				.truststore().type("PKCS12")
				.truststore().password(System.getenv("KEY_PASSWORD"))
				.server().useArbitrary(args[0], false)
				.allowAllHosts(true)
				.threadPoolSize(4)
				.done();
		Server server = Certillion.server;

		// Job 3: simple signatures, by polling
		for (int i = 0; i < ids.length; i++) {
			File document = documents[i];
			SignatureSimpleAsynchHandler handler = new SignatureSimpleAsynchHandler(server, ids[i]).waitTo();
			try (OutputStream p7s = output(out, document.getName() + ".p7s")) {
				handler.save(p7s);
			}
			try (InputStream original = new FileInputStream(document);
					OutputStream p7s = output(out, document.getName() + ".attached.p7s")) {
				handler.saveAttached(original, p7s);
			}
			try (OutputStream p7s = output(out, document.getName() + ".signed.p7s")) {
				handler.saveAttached(p7s);
			}
		}

		// Job 4: the batch, by polling; its documents come in the order they were sent
		SignatureBatchAsynchHandler batch = new SignatureBatchAsynchHandler(server, standard, Long.parseLong(args[4])).waitTo();
		System.out.println("batch " + batch.getDocInfos().getTransactionId() + ": "
				+ batch.getDocInfos().getDocumentsStatus().size() + " documents");
		String extension = standard == SignatureStandardType.CADES ? ".p7s" : standard == SignatureStandardType.XADES ? ".xml" : ".pdf";
		for (File document : documents) {
			try (InputStream original = new FileInputStream(document);
					OutputStream signed = output(out, document.getName() + ".batch" + extension)) {
				batch.saveAttached(original, signed);
			}
		}

		// Job 5: a simple signature, by notification
		final String name = documents[0].getName();
		final CountDownLatch notified = new CountDownLatch(1);
		new SignatureSimpleAsynchWithNotifyHandler(server, ids[0]).addListener(new SignatureAsynchHandler.Listener() {
			@Override
			public void onSuccess(SignatureAsynchHandler handler) {
				try (OutputStream p7s = output(out, name + ".notified.p7s")) {
					handler.save(p7s);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notified.countDown();
			}

			@Override
			public void onFailed(Throwable throwable) {
				throwable.printStackTrace();
				notified.countDown();
			}
		});
		receiveNotification(server, ids[0]);
		notified.await(60, TimeUnit.SECONDS);
		System.exit(0);
	}

	/**
	 * The application's notification receiver. The service here sends no notifications, so the
	 * receiver takes the transaction's status from the service and hands it on as one.
	 */
	private static void receiveNotification(Server server, long transactionId) throws Exception {
		SignatureStatusRespType status = RequestStatusHelper.requestStatus(server, transactionId);
		SignatureNotificationType notification = new SignatureNotificationType();
		notification.setStatus(status.getStatus());
		notification.setSignature(status.getSignature());
		Futures.<SignatureNotificationType>get(server, transactionId).set(notification);
	}

	private static OutputStream output(File folder, String name) throws Exception {
		File file = new File(folder, name);
		System.out.println("wrote " + file.getPath());
		return new FileOutputStream(file);
	}
}
