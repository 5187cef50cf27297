/*
 * Base for services that poll for a transaction result on the CertillionThreadPool with a growing
 * delay. A BaseChecker finds its future in the shared Futures registry on each run. It stops once
 * that future is gone, done or cancelled, or after MAX_EXECUTIONS runs; otherwise it calls check.
 * A subclass check either completes the future, which then leaves the registry, or reschedules the
 * same checker with its run count.
 */
package br.com.jalvalor.icpm.libs.signature.response.polling;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.response.CertillionThreadPool;
import br.com.jalvalor.icpm.libs.signature.response.Futures;

import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BasePollingService<T> {

	protected final int WAIT_TIME = 2000;
	protected final int MULTIPLIER_FACTOR_WAIT_TIME = 2;

	protected void schedule(BaseChecker checker){
		// The first check runs 2000 ms out, because a try count of 0 falls in the first band.
		schedule(checker, 0);
	}
	
	protected void schedule(BaseChecker checker, int tries){
		
		// The wait time grows every 25 tries
		int waitTime = WAIT_TIME + WAIT_TIME * (MULTIPLIER_FACTOR_WAIT_TIME * (tries / 25));
		// tries / 25 is integer division: tries 0 to 24 give 2000 ms, 25 to 49 give 6000 ms, and
		// 50 to 74 give 10000 ms.
		CertillionThreadPool.getInstance().schedule(
					checker,
					waitTime, 
					TimeUnit.MILLISECONDS);
	}

	/**
	 * The same instance is rescheduled between polls, so counter carries over from run to run.
	 */
	protected abstract class BaseChecker implements Runnable {

		protected static final int MAX_EXECUTIONS = 1000;

		protected Server server;
		protected long transactionId;
		protected int counter = 0;

		public BaseChecker(Server server, long transactionId){
			this.server = server;
			this.transactionId = transactionId; 
		}

		@Override
		public void run() {

			// The future is looked up again on every run, so removing, completing or cancelling
			// the registry entry stops further polling.
			SettableFuture<T> future = Futures.get(server, transactionId);

			if (future == null || future.isDone() || future.isCancelled()) {
				Futures.remove(server, transactionId);
				return;
			} 
			
			// After 1000 checks the entry is removed, nothing is rescheduled and the future fails
			// with a TimeoutException, so its waiters and listeners are told.
			if (counter == MAX_EXECUTIONS){
				Futures.remove(server, transactionId);
				future.setException(new TimeoutException("Transaction " + transactionId + " still in progress after " + MAX_EXECUTIONS + " checks."));
				return;
			}
			
			// counter is raised after check, so a reschedule from inside check passes the count
			// from before this run. A check that fails, for example on a service that could not be
			// reached, fails the future. A future that check completed leaves the registry at once.
			try {
				check(future);
			} catch (RuntimeException e) {
				future.setException(e);
			}
			counter++;
			if (future.isDone()) {
				Futures.remove(server, transactionId);
			}

		}

		protected abstract void check(SettableFuture<T> future);
	}
}
