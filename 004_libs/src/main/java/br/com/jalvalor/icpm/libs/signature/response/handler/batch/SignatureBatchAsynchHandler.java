/*
 * Waits for the result of a batch signature through BatchPollingService, either blocking with a
 * timeout in waitTo or through a callback in addListener. Both paths pass the arrived response to
 * update, after which the inherited save methods and getDocInfos work on the filled queue. The
 * constructor that takes the initial response rejects one whose status is present but not
 * REQUEST_OK; the constructor that takes only a transaction id runs no such check.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.batch;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.response.CertillionThreadPool;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureAsynchHandler;
import br.com.jalvalor.icpm.libs.signature.response.polling.BatchPollingService;
import br.com.jalvalor.icpm.mss.ws.BatchSignatureComplexDocumentRespType;
import br.com.jalvalor.icpm.mss.ws.BatchSignatureTIDsRespType;
import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;
import br.com.jalvalor.icpm.server.factory.Status;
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

public class SignatureBatchAsynchHandler extends BaseBatchAsynchSignatureHandler implements SignatureAsynchHandler {

	private static Logger log = LoggerFactory.getLogger(SignatureBatchAsynchHandler.class);
	
	public SignatureBatchAsynchHandler(Server server, SignatureStandardType standard, BatchSignatureComplexDocumentRespType response) throws IOException {
		super(server, standard, response.getTransactionId());
		
		// A missing status skips the check, so only an explicit non-OK code throws.
		if (response.getStatus() != null) {
			int statusCode = response.getStatus().getStatusCode();
			String statusMessage = response.getStatus().getStatusMessage();
						
			if (statusCode != Status.REQUEST_OK.getCode()) {
				throw new IllegalStateException("Something bad happened. The signature response return eith status "
						+ statusMessage + " (" + statusCode + ").");
			}
		}
	}
	
	public SignatureBatchAsynchHandler(Server server, SignatureStandardType standard, long transactionId) {
		super(server, standard, transactionId);
	}	

	@Override
	public SignatureBatchAsynchHandler waitTo() throws ICPMException, InterruptedException, TimeoutException {
		// Uses the inherited DEFAULT_TIMEOUT, in seconds like every waitTo timeout.
		return waitTo(DEFAULT_TIMEOUT);
	}		
	
	@Override
	public SignatureBatchAsynchHandler waitTo(long timeout) throws ICPMException, InterruptedException, TimeoutException {
		Future<BatchSignatureTIDsRespType> result = BatchPollingService.getInstance().status(server, transactionId);
		
		try {
			// The timeout is in seconds, so waitTo(60) blocks for at most one minute.
			BatchSignatureTIDsRespType signatureStatusResp = result.get(timeout, TimeUnit.SECONDS);		
			log.info("Batch signature arrived.");
			update(signatureStatusResp);
			return this;
		} catch (TimeoutException e) {
			// Cancels the polling task with interruption, so it stops once the caller has given
			// up, then rethrows the TimeoutException.
			result.cancel(true);
			throw e;
		} catch (ExecutionException e) {
			// A failure inside the polling task reaches the caller unchecked, with the cause kept.
			throw new IllegalStateException(e);
		}
	}	

	@Override
	public SignatureAsynchHandler addListener(final Listener listener) throws ICPMException, InterruptedException, TimeoutException {
		ListenableFuture<BatchSignatureTIDsRespType> result = BatchPollingService.getInstance().status(server, transactionId, true);
		
		// The callback runs on CertillionThreadPool rather than on the caller's thread, and
		// addListener returns without waiting.
		Futures.addCallback(result, new FutureCallback<BatchSignatureTIDsRespType>() {
		    public void onSuccess(BatchSignatureTIDsRespType signatureStatusResp) {
		    	try {
		    		log.info("Batch signature arrived.");
		    		// An ICPMException from update goes to onFailed, and onSuccess is not called.
		    		update(signatureStatusResp);
					listener.onSuccess(SignatureBatchAsynchHandler.this);
				} catch (ICPMException e) {
					listener.onFailed(e);
				}
		    }
		 
		    public void onFailure(Throwable t) {
		    	// Polling failures are handed to the listener unchanged.
		    	listener.onFailed(t);
		    }
		}, CertillionThreadPool.getInstance());	
		
		return this;
	}	
	
}
