/*
 * Tracks a single signature transaction and writes its result as CAdES. The three fields hold the
 * latest status code, message and decoded signature. They are filled either at once from an
 * initial response, or later by parseStatus when the polling future completes, through waitTo
 * (blocking with a timeout) or addListener (callback on the shared pool). save validates that
 * state and writes it, so the output reflects whatever status was last parsed.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler;

import br.com.jalvalor.icpm.libs.signature.exceptions.SignatureException;
import br.com.jalvalor.icpm.libs.signature.response.ThreadPool;
import br.com.jalvalor.icpm.libs.signature.response.polling.SimplePollingService;
import br.com.jalvalor.icpm.mss.ws.SignatureRespType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
import br.com.jalvalor.icpm.server.ws.ICPMException;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class SignatureSimpleAsynchHandler extends BaseSignatureHandler implements SignatureAsynchHandler {

    private static Logger log = LoggerFactory.getLogger(SignatureSimpleAsynchHandler.class);

    /**
     * Stays null until a status has been parsed.
     */
    private InputStream signature;
    /**
     * Defaults to 0 until a status is parsed, so a save before that passes 0 and a null message to
     * validateStatus.
     */
    private int statusCode;
    private String statusMessage;

    public SignatureSimpleAsynchHandler(String host, long transactionId) {
        super(host, transactionId);
    }

    public SignatureSimpleAsynchHandler(String host, SignatureRespType response) {
        super(host, response.getTransactionId());

        try {
            // Without a status, the handler keeps its defaults until waitTo or addListener fills
            // them in.
            if (response.getStatus() != null) {
                this.statusCode = response.getStatus().getStatusCode();
                this.statusMessage = response.getStatus().getStatusMessage();
                // The code is stored first because parseSignature is given it together with the
                // raw signature.
                this.signature = parseSignature(this.statusCode, response.getSignature());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public SignatureSimpleAsynchHandler waitTo() throws ICPMException, InterruptedException, TimeoutException {
        return waitTo(DEFAULT_TIMEOUT);
    }

    @Override
    public SignatureSimpleAsynchHandler waitTo(long timeout) throws ICPMException, InterruptedException, TimeoutException {

        Future<SignatureStatusRespType> result = SimplePollingService.getInstance().status(host, transactionId);

        try {
            // The timeout is in seconds. For example, waitTo(30) gives up after 30 seconds,
            // cancels the poll with interruption and rethrows the TimeoutException.
            SignatureStatusRespType signatureStatusResp = result.get(timeout, TimeUnit.SECONDS);
            log.info("Simple signature arrived.");
            parseStatus(signatureStatusResp);
            return this;

        } catch (TimeoutException e) {
            result.cancel(true);
            throw e;
        } catch (ExecutionException e) {
            // Failures inside the polling task, and I/O errors while decoding the signature, both
            // surface unchecked.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public SignatureAsynchHandler addListener(final Listener listener) throws ICPMException, InterruptedException, TimeoutException {

        // Returns as soon as the callback is registered; the fields are set only once it has run
        // on a pool thread.
        ListenableFuture<SignatureStatusRespType> result = SimplePollingService.getInstance().status(host, transactionId);
        Futures.addCallback(result, new FutureCallback<SignatureStatusRespType>() {

            @Override
            public void onSuccess(SignatureStatusRespType signatureStatus) {
                try {
                    log.info("Batch signature arrived.");
                    // An I/O failure while decoding goes to onFailed instead of onSuccess.
                    parseStatus(signatureStatus);
                    listener.onSuccess(SignatureSimpleAsynchHandler.this);
                } catch (IOException e) {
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

    @Override
    public SignatureHandler save(OutputStream out) throws IOException, SignatureException {
        validateStatus(transactionId, this.statusCode, this.statusMessage);
        saveCades(out, this.signature);
        return this;
    }

    @Override
    public SignatureHandler save(InputStream in, OutputStream out) throws IOException, SignatureException {
        validateStatus(transactionId, this.statusCode, this.statusMessage);
        saveCades(in, out, this.signature);
        return this;
    }

    private void parseStatus(SignatureStatusRespType signatureStatusResp) throws IOException {
        // A response with no status leaves all three fields as they were, so an earlier result is
        // kept.
        if (signatureStatusResp.getStatus() != null) {
            this.statusCode = signatureStatusResp.getStatus().getStatusCode();
            this.statusMessage = signatureStatusResp.getStatus().getStatusMessage();
            this.signature = parseSignature(this.statusCode, signatureStatusResp.getSignature());
        }
    }
}
