/*
 * A SignatureException subtype with no state of its own; its only constructor hands the
 * transaction id, status code and status message to the parent unchanged, so callers can catch it
 * apart from RejectedSignatureException.
 */
package br.com.jalvalor.icpm.libs.signature.exceptions;

/**
 * Exception thrown when the signature is invalid.
 */
public class InvalidSignatureException extends SignatureException {

    /** Generated serialVersionUID **/
    private static final long serialVersionUID = -6534894115731958993L;
    
    /**
     * Creates a new instance of {@code InvalidSignatureException}.
     * @param transactionId Transaction id.
     * @param statusCode Status code.
     * @param statusMessage Status message.
     */
    public InvalidSignatureException(long transactionId, int statusCode, String statusMessage) {
        super(transactionId, statusCode, statusMessage);
    }

}
