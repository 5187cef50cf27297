/*
 * Waits for the outcome of a simple signature transaction that arrives as a notification.
 * NotifyService registers a fresh future under the server and transaction id, and this handler
 * reads the result once that future is completed. waitTo blocks for up to a given number of
 * seconds. addListener returns at once and reports to a listener on the CertillionThreadPool. Both
 * paths end in parseNotification, which fills the inherited status code, message and signature.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.simple;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.response.CertillionThreadPool;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.notify.NotifyService;
import br.com.jalvalor.icpm.mss.ws.SignatureRespType;
import br.com.jalvalor.icpm.mss.ws.notification.SignatureNotificationType;
import br.com.jalvalor.icpm.server.ws.ICPMException;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureSimpleAsynchWithNotifyHandler extends BaseSimpleSignatureHandler 
												   implements SignatureAsynchHandler {

	private static Logger log = LoggerFactory.getLogger(SignatureSimpleAsynchWithNotifyHandler.class);

	public SignatureSimpleAsynchWithNotifyHandler(Server server, long transactionId) {
		super(server, transactionId);
	}

	public SignatureSimpleAsynchWithNotifyHandler(Server server, SignatureRespType response) {
		super(server, response);
	}

	@Override
	public SignatureSimpleAsynchWithNotifyHandler waitTo() 
			throws ICPMException, InterruptedException, TimeoutException {

		return waitTo(DEFAULT_TIMEOUT);
	}

	@Override
	public SignatureSimpleAsynchWithNotifyHandler waitTo(long timeout) 
			throws ICPMException, InterruptedException, TimeoutException {

		// Every call to NotifyService.simple registers its own new future, so waitTo and
		// addListener on one handler each make a separate registration.
		Future<SignatureNotificationType> result = NotifyService.getInstance().simple(server, transactionId);

		SignatureNotificationType signatureNotification;
		try {
			signatureNotification = result.get(timeout, TimeUnit.SECONDS);
			log.info("Simple signature arrived.");
			parseNotification(signatureNotification);
			return this;

		} catch (TimeoutException e) {
			// Cancelling marks the registered future done, so a notification set on it later is
			// ignored and the caller sees only the timeout.
			result.cancel(true);
			throw e;
		} catch (ExecutionException e) {
			// The future was completed with an exception instead of a notification; the cause is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public SignatureAsynchHandler addListener(final SignatureAsynchHandler.Listener listener) 
			throws ICPMException, InterruptedException, TimeoutException {

		ListenableFuture<SignatureNotificationType> result = NotifyService.getInstance().simple(server, transactionId);
		
		// The callback runs on CertillionThreadPool after the future completes; this handler is
		// returned before any result exists.
		Futures.addCallback(result, new FutureCallback<SignatureNotificationType>(){
			
			@Override
			public void onSuccess(final SignatureNotificationType signatureNotification) {
				try {
					log.info("Simple signature arrived.");
					parseNotification(signatureNotification);
					listener.onSuccess(SignatureSimpleAsynchWithNotifyHandler.this);
				} catch (IOException e) {
					// A parse failure reaches the listener, as nothing on the pool thread sees it.
					listener.onFailed(e);
				}
			}

			@Override
			public void onFailure(Throwable t) {
				listener.onFailed(t);
			}

		}, CertillionThreadPool.getInstance());

		return this;
	}

	private void parseNotification(SignatureNotificationType signatureNotification) throws IOException {

		// A notification with no status leaves the status fields and the signature unchanged.
		if (signatureNotification.getStatus() != null){
			this.statusCode = signatureNotification.getStatus().getStatusCode();
			this.statusMessage = signatureNotification.getStatus().getStatusMessage();
			this.signature = parseSignature(statusCode, 
							    signatureNotification.getSignature());
		}
	}

}
