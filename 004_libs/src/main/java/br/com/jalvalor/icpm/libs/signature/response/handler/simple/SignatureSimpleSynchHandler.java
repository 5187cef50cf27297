/*
 * Handler for a signature response that is already in hand: it only passes the server and response
 * to the base class.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.simple;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.mss.ws.SignatureRespType;

public class SignatureSimpleSynchHandler extends BaseSimpleSignatureHandler {

	public SignatureSimpleSynchHandler(Server server,
			SignatureRespType response) {
		super(server, response);
	}
}
