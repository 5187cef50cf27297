/*
 * Lazily created singleton that polls the status of a simple signature transaction until it is no
 * longer in progress. status returns the future still pending for the server and transaction
 * id, or creates one, registers it and schedules a Checker. Each check asks RequestStatusHelper for
 * the status. It completes the future, fails it on ICPMException or an unreachable service, or
 * reschedules itself with the backoff from BasePollingService.
 */
package br.com.jalvalor.icpm.libs.signature.response.polling;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.helper.RequestStatusHelper;
import br.com.jalvalor.icpm.libs.signature.response.Futures;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
import br.com.jalvalor.icpm.server.factory.Status;
import br.com.jalvalor.icpm.server.ws.ICPMException;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplePollingService extends BasePollingService<SignatureStatusRespType> {

	private static Logger log = LoggerFactory.getLogger(SimplePollingService.class);

	private static SimplePollingService instance = null;

	public static SimplePollingService getInstance(){

		if (instance == null){
			instance = new SimplePollingService();
		}
		return instance;
	}

	public ListenableFuture<SignatureStatusRespType> status(Server server, long transactionId){

		SettableFuture<SignatureStatusRespType> registered = Futures.get(server, transactionId);
		if (registered != null && !registered.isDone()){
			return registered;
		}

		SettableFuture<SignatureStatusRespType> future = SettableFuture.create();
		Futures.put(server, transactionId, future);
		this.schedule(new Checker(server, transactionId));

		return future;
	}

	private class Checker extends BaseChecker {

		public Checker(Server server, long transactionId){
			super(server, transactionId);
		}

		@Override
		protected void check(SettableFuture<SignatureStatusRespType> future) {

			try {
				SignatureStatusRespType signatureStatusResp = RequestStatusHelper.requestStatus(server, transactionId);

				log.info("[TRANSACTION ID " + transactionId
						+ "] Checking simple transaction ...");

				if (signatureStatusResp.getStatus().getStatusCode() == Status.TRANSACTION_IN_PROGRESS.getCode()){
					SimplePollingService.this.schedule(this, counter);
					log.info("[TRANSACTION ID " + transactionId
							+ "] In progess yet. A next check was scheduled.");
				} else {
					future.set(signatureStatusResp);
				}
			} catch (ICPMException e) {
				future.setException(e);
			}
		}
	}

	private SimplePollingService(){
	}

}
