/*
 * Turns the status of a signature transaction into the exception that tells it apart.
 */
package br.com.jalvalor.icpm.libs.signature.helper;

import br.com.jalvalor.icpm.libs.signature.exceptions.InvalidSignatureException;
import br.com.jalvalor.icpm.libs.signature.exceptions.RejectedSignatureException;
import br.com.jalvalor.icpm.libs.signature.exceptions.SignatureException;
import br.com.jalvalor.icpm.server.factory.Status;

public class CertillionExceptionHelper {

    /**
     * Passes a request that was accepted or a valid signature; any other status is thrown.
     */
    public static void validateStatus(long transactionId, int statusCode, String statusMessage) throws SignatureException {
        if (statusCode == Status.REQUEST_OK.getCode() || statusCode == Status.SIGNATURE_VALID.getCode()) {
            return;
        }
        if (statusCode == Status.INVALID_SIGNATURE.getCode()) {
            throw new InvalidSignatureException(transactionId, statusCode, statusMessage);
        }
        if (statusCode == Status.REJECTED_SIGNATURE.getCode()) {
            throw new RejectedSignatureException(transactionId, statusCode, statusMessage);
        }
        throw new SignatureException(transactionId, statusCode, statusMessage);
    }

}
