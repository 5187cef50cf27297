/*
 * A SignatureException subtype with no state of its own; its only constructor hands the
 * transaction id, status code and status message to the parent unchanged, so callers can catch it
 * apart from InvalidSignatureException.
 */
package br.com.jalvalor.icpm.libs.signature.exceptions;

/**
 * Exception thrown when the signature is rejected.
 */
public class RejectedSignatureException extends SignatureException {

    /** Generated serialVersionUID **/
    private static final long serialVersionUID = -6534894115731958993L;
    
    /**
     * Creates a new instance of {@code RejectedSignatureException}.
     * @param transactionId Transaction id.
     * @param statusCode Status code.
     * @param statusMessage Status message.
     */
    public RejectedSignatureException(long transactionId, int statusCode, String statusMessage) {
        super(transactionId, statusCode, statusMessage);
    }

}
