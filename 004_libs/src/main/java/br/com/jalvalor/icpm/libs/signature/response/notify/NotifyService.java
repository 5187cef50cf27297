/*
 * Lazily created singleton that creates an unset future for a notified simple or batch transaction
 * and records it in the shared Futures registry under the server and transaction id. It only
 * registers and logs; completing the future is left to whatever later sets the registered entry.
 * Unlike BatchPollingService.status, it does not look for an existing entry first, so every call
 * puts a new future.
 */
package br.com.jalvalor.icpm.libs.signature.response.notify;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.response.Futures;
import br.com.jalvalor.icpm.mss.ws.notification.BatchSignatureNotificationType;
import br.com.jalvalor.icpm.mss.ws.notification.SignatureNotificationType;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyService {

	private static Logger log = LoggerFactory.getLogger(NotifyService.class);

	private static NotifyService instance = null;

	public static NotifyService getInstance(){
		
		if (instance == null){
			instance = new NotifyService();
		}
		return instance;
	}

	public ListenableFuture<SignatureNotificationType> simple(Server server, long transactionId){

		// The future starts unset; waiters block on it, or listeners are attached to it, until it
		// is set or cancelled.
		SettableFuture<SignatureNotificationType> future = SettableFuture.create();
		Futures.put(server, transactionId, future);
		log.info("Waiting simple signature notification of transaction "
									+ transactionId
									+ "...");

		return future;
	}

	public ListenableFuture<BatchSignatureNotificationType> batch(Server server, long transactionId){

		SettableFuture<BatchSignatureNotificationType> future = SettableFuture.create();
		// Same registry key scheme as simple, so a batch and a simple wait on one transaction id
		// share the key.
		Futures.put(server, transactionId, future);
		log.info("Waiting batch signature notification of transaction "
						+ transactionId + "...");
		return future;
	}
}
