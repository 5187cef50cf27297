/*
 * Waits for a batch signature transaction to finish and loads its per-document results so the
 * inherited save methods can write them. A handler is built either from the server's initial batch
 * response, which rejects any status other than REQUEST_OK, or from a bare transaction id. waitTo
 * blocks on a polling future for up to a timeout, while addListener returns at once and hands the
 * handler to a listener on the shared thread pool. Both replace documentsStatus with the parsed
 * list; until that happens the queue is empty and save fails.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler;

import br.com.jalvalor.icpm.libs.signature.response.ThreadPool;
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

    public SignatureBatchAsynchHandler(String host, SignatureStandardType standard, BatchSignatureComplexDocumentRespType response)
            throws IOException {
        super(host, standard, response.getTransactionId());

        // A response without a status is accepted as is; only an explicit non-OK code is rejected.
        if (response.getStatus() != null) {
            int statusCode = response.getStatus().getStatusCode();
            String statusMessage = response.getStatus().getStatusMessage();
            if (statusCode != Status.REQUEST_OK.getCode()) {
                throw new IllegalStateException("Something bad happened. The signature response return eith status " + statusMessage + " (" + statusCode + ").");
            }
        }
    }

    public SignatureBatchAsynchHandler(String host, SignatureStandardType standard, long transactionId) {
        super(host, standard, transactionId);
    }

    @Override
    public SignatureBatchAsynchHandler waitTo() throws ICPMException, InterruptedException, TimeoutException {
        // DEFAULT_TIMEOUT is passed through and read as a number of seconds.
        return waitTo(DEFAULT_TIMEOUT);
    }

    @Override
    public SignatureBatchAsynchHandler waitTo(long timeout) throws ICPMException, InterruptedException, TimeoutException {

        Future<BatchSignatureTIDsRespType> result = BatchPollingService.getInstance().status(host, this.transactionId);

        try {
            BatchSignatureTIDsRespType signatureStatusResp = result.get(timeout, TimeUnit.SECONDS);
            log.info("Batch signature arrived.");
            // Overwrites any earlier queue, so documents not yet saved from a previous wait are
            // dropped.
            this.documentsStatus = parseDocumentStatus(signatureStatusResp.getDocumentSignatureStatus());
            return this;

        } catch (TimeoutException e) {
            // Asks the polling future to stop, interrupting it if it is running, before the
            // timeout reaches the caller.
            result.cancel(true);
            throw e;
        } catch (ExecutionException e) {
            // A failure inside the polling task surfaces unchecked, with the original cause
            // attached.
            throw new IllegalStateException(e);
        }

    }

    @Override
    public SignatureAsynchHandler addListener(final Listener listener) throws ICPMException, InterruptedException, TimeoutException {

        // Registers the callback and returns immediately; the queue is only filled once the
        // callback has run.
        ListenableFuture<BatchSignatureTIDsRespType> result = BatchPollingService.getInstance().status(host, this.transactionId, true);
        Futures.addCallback(result, new FutureCallback<BatchSignatureTIDsRespType>() {

            @Override
            public void onSuccess(BatchSignatureTIDsRespType signatureStatus) {
                try {
                    log.info("Batch signature arrived.");
                    // Assigned from a pool thread, so save becomes usable at the listener's
                    // onSuccess, not when addListener returns.
                    documentsStatus = parseDocumentStatus(signatureStatus.getDocumentSignatureStatus());
                    listener.onSuccess(SignatureBatchAsynchHandler.this);
                } catch (ICPMException e) {
                    listener.onFailed(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                listener.onFailed(t);
            }
        }, ThreadPool.getInstance());

        return this;
    }

}
