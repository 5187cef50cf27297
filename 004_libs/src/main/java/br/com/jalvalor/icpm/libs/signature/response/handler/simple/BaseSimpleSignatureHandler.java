/*
 * Base of the handlers of a simple signature transaction: the status and signature of the
 * transaction, read from a response in hand or filled in by a subclass once the result arrives.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.simple;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.exceptions.SignatureException;
import br.com.jalvalor.icpm.libs.signature.helper.CertillionExceptionHelper;
import br.com.jalvalor.icpm.libs.signature.helper.DownloadSignatureHelper;
import br.com.jalvalor.icpm.libs.signature.response.handler.BaseSignatureHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureHandler;
import br.com.jalvalor.icpm.mss.ws.SignatureRespType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseSimpleSignatureHandler extends BaseSignatureHandler {

	/**
	 * Stays 0 when the response carried no status, and success then judges that 0.
	 */
	protected int statusCode;
	protected String statusMessage;
	/**
	 * Null unless the status code is SIGNATURE_VALID; the stream parseSignature makes is
	 * resettable, so each save can reread it from the start.
	 */
	protected InputStream signature;

	public BaseSimpleSignatureHandler(Server server, long transactionId) {
		super(server, transactionId);
	}

	public BaseSimpleSignatureHandler(Server server, SignatureRespType response) {
		super(server, response.getTransactionId());

		// With no status, the code, message and signature keep their defaults of 0, null and null.
		if (response.getStatus() != null) {
			this.statusCode = response.getStatus().getStatusCode();
			this.statusMessage = response.getStatus().getStatusMessage();
			try {
				this.signature = parseSignature(statusCode, response.getSignature());
			} catch (IOException e) {
				// parseSignature declares IOException, which this constructor does not declare, so
				// it is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public SignatureHandler success() throws SignatureException {
		// Throws for any code other than a valid signature; the tests expect
		// InvalidSignatureException, RejectedSignatureException, or plain SignatureException while
		// in progress.
		CertillionExceptionHelper.validateStatus(transactionId, statusCode, statusMessage);
		return this;
	}

	@Override
	public SignatureHandler save(OutputStream out) throws SignatureException, IOException {
		// Each save validates first, so an invalid result never reaches out.
		success();
		saveCades(out, signature);
		return this;
	}

	@Override
	public SignatureHandler saveAttached(InputStream in, OutputStream out) throws IOException, SignatureException {
		success();
		saveCades(transactionId, in, out, signature);
		return this;
	}

	@Override
	public SignatureHandler saveAttached(OutputStream out) throws IOException, SignatureException {
		success();
		// Ignores the in-memory signature and fetches the signed document from the service's REST
		// API instead.
		DownloadSignatureHelper.downloadAttachedDocument(server, transactionId, out);
		return this;
	}
}
