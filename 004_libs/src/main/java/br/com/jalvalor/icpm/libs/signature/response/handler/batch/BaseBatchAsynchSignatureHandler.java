/*
 * Abstract base for batch handlers that also meet the SignatureAsynchHandler contract; it only
 * passes the server, signature standard and transaction id to BaseBatchSignatureHandler.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.batch;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureAsynchHandler;
import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;

public abstract class BaseBatchAsynchSignatureHandler extends BaseBatchSignatureHandler implements SignatureAsynchHandler {

	public BaseBatchAsynchSignatureHandler(Server server, SignatureStandardType standard, long transactionId) {
		super(server, standard, transactionId);
	}

}
