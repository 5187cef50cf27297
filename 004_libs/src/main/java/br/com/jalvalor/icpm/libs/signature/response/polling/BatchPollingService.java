/*
 * Lazily created singleton that polls the batch status of a transaction until it has a usable
 * answer. status returns the future still pending for the server and transaction id, or
 * creates one, registers it and schedules a Checker. Each check asks RequestStatusHelper for the
 * batch status. It completes the future, fails it on ICPMException or an unreachable service, or
 * reschedules itself with the backoff from BasePollingService.
 */
package br.com.jalvalor.icpm.libs.signature.response.polling;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.helper.RequestStatusHelper;
import br.com.jalvalor.icpm.libs.signature.response.Futures;
import br.com.jalvalor.icpm.mss.ws.BatchSignatureTIDsRespType;
import br.com.jalvalor.icpm.server.factory.Status;
import br.com.jalvalor.icpm.server.ws.ICPMException;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchPollingService extends BasePollingService<BatchSignatureTIDsRespType> {
	
	private static Logger log = LoggerFactory.getLogger(BatchPollingService.class);

	private static BatchPollingService instance = null;

	public static BatchPollingService getInstance(){
		
		if (instance == null){
			instance = new BatchPollingService();
		}
		return instance;
	}

	public ListenableFuture<BatchSignatureTIDsRespType> status(Server server, long transactionId){
		return status(server, transactionId, false);
	}

	public ListenableFuture<BatchSignatureTIDsRespType> status(Server server, long transactionId, 
				boolean justWaitForDocInfos){
		
		// Repeated requests for a transaction that is already being polled share one future and
		// one checker instead of starting a second poll; a finished poll is not shared.
		SettableFuture<BatchSignatureTIDsRespType> registered = Futures.get(server, transactionId);
		if (registered != null && !registered.isDone()){
			return registered;
		}
		
		SettableFuture<BatchSignatureTIDsRespType> future = SettableFuture.create();
		
		Futures.put(server, transactionId, future);
		
		// The future must be registered before scheduling, because the checker's run drops out
		// when it finds no entry.
		Checker checker = new Checker(server, transactionId, justWaitForDocInfos);
		this.schedule(checker);
		
		return future;
	}

	private class Checker extends BaseChecker {

		private boolean justWaitForDocInfos;

		public Checker(Server server, long transactionId, boolean justWaitForDocInfos){

			super(server, transactionId);
			this.justWaitForDocInfos = justWaitForDocInfos;
		}

		@Override
		protected void check(SettableFuture<BatchSignatureTIDsRespType> future) {

			try {
				BatchSignatureTIDsRespType signatureStatusResp = RequestStatusHelper.requestBatchStatus(server, transactionId);
				
				log.info("[TRANSACTION ID " + transactionId
						+ "] Checking batch transaction ...");

				// In this mode the result counts as ready once per-document statuses exist,
				// whatever the overall status code says.
				if (justWaitForDocInfos){
					
					if (signatureStatusResp.getDocumentSignatureStatus() != null){
						future.set(signatureStatusResp);
					} else {
						// Passing counter lengthens the delay as the checks accumulate, for
						// example to 6000 ms from the 25th check.
						BatchPollingService.this.schedule(this, counter);
						log.info("[TRANSACTION ID " + transactionId
								+ "] In progess yet. A next check was scheduled.");
					}

				} else {
					
					// Any status other than in progress, success or error alike, completes the
					// future with the response.
					if (signatureStatusResp.getStatus().getStatusCode() == Status.TRANSACTION_IN_PROGRESS.getCode()){
						BatchPollingService.this.schedule(this, counter);
						log.info("[TRANSACTION ID " + transactionId
								+ "] In progess yet. A next check was scheduled.");
					} else {
						future.set(signatureStatusResp);
					}
				}
			} catch (ICPMException e) {
				// The exception reaches waiters wrapped in an ExecutionException, or reaches
				// listeners through onFailure.
				future.setException(e);
			}
		}
	}

	/**
	 * Private so that getInstance is the only way to obtain the service.
	 */
	private BatchPollingService(){
	}

}
