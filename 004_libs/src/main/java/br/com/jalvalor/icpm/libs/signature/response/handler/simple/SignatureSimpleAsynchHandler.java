/*
 * Waits for the outcome of a simple signature transaction by asking SimplePollingService for a
 * future of its status, then copies the result into fields inherited from
 * BaseSimpleSignatureHandler. waitTo blocks the caller for up to a given number of seconds.
 * addListener returns at once and reports to a listener through the CertillionThreadPool. Both
 * paths end in parseStatus, so status code, message and signature are filled only after a status
 * response has arrived.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.simple;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.response.CertillionThreadPool;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.polling.SimplePollingService;
import br.com.jalvalor.icpm.mss.ws.SignatureRespType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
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

public class SignatureSimpleAsynchHandler extends BaseSimpleSignatureHandler 
										  implements SignatureAsynchHandler {

	private static Logger log = LoggerFactory.getLogger(SignatureSimpleAsynchHandler.class);

	public SignatureSimpleAsynchHandler(Server server, long transactionId) {
		super(server, transactionId);
	}

	public SignatureSimpleAsynchHandler(Server server, SignatureRespType response) {
		super(server, response);
	}

	@Override
	public SignatureSimpleAsynchHandler waitTo() 
			throws ICPMException, InterruptedException, TimeoutException {

		return waitTo(DEFAULT_TIMEOUT);
	}

	@Override
	public SignatureSimpleAsynchHandler waitTo(long timeout) 
			throws ICPMException, InterruptedException, TimeoutException {

		Future<SignatureStatusRespType> result = SimplePollingService.getInstance().status(server, transactionId);

		SignatureStatusRespType signatureStatusResp;
		try {
			signatureStatusResp = result.get(timeout, TimeUnit.SECONDS);
			log.info("Simple signature arrived.");
			parseStatus(signatureStatusResp);
			return this;
			
		} catch (TimeoutException e) {
			// Cancelling marks the pending future done, so a status set on it later is ignored and
			// the caller sees only the timeout.
			result.cancel(true);
			throw e;
		} catch (ExecutionException e) {
			// The future failed, for example because the poller set an exception on it; the cause
			// is rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public SignatureAsynchHandler addListener(final SignatureAsynchHandler.Listener listener) 
			throws ICPMException, InterruptedException, TimeoutException {

		ListenableFuture<SignatureStatusRespType> result = SimplePollingService.getInstance().status(server, transactionId);
		
		// The callback runs on CertillionThreadPool once the future completes, so this handler is
		// returned before any status is known.
		Futures.addCallback(result, new FutureCallback<SignatureStatusRespType>(){
			
			@Override
			public void onSuccess(final SignatureStatusRespType signatureStatusResp) {
				try {
					log.info("Simple signature arrived.");
					parseStatus(signatureStatusResp);
					listener.onSuccess(SignatureSimpleAsynchHandler.this);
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

	private void parseStatus(SignatureStatusRespType signatureStatusResp)
			throws IOException {

		// A response without a status leaves the fields as they were.
		if (signatureStatusResp.getStatus() != null){
			this.statusCode = signatureStatusResp.getStatus().getStatusCode();
			this.statusMessage = signatureStatusResp.getStatus().getStatusMessage();
			this.signature = parseSignature(statusCode, 
								signatureStatusResp.getSignature());
		}
	}
}
