/*
 * Batch handler that also exposes every document's status through getDocInfos.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.batch;

import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureHandler;

public interface BatchSignatureHandler extends SignatureHandler {
	
	public BaseBatchSignatureHandler.SignatureInfos getDocInfos();
	
}
