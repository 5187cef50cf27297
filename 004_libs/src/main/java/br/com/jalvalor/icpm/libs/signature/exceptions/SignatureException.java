/*
 * Raised when a signature transaction ended in a status other than success; it carries the
 * transaction id and the status code and message that the service answered.
 */
package br.com.jalvalor.icpm.libs.signature.exceptions;

/**
 * Exception thrown when the signature process failed.
 */
public class SignatureException extends Exception {

    private static final long serialVersionUID = 1L;

    private final long transactionId;
    private final int statusCode;
    private final String statusMessage;

    /**
     * Creates a new instance of {@code SignatureException}.
     * @param transactionId Transaction id.
     * @param statusCode Status code.
     * @param statusMessage Status message.
     */
    public SignatureException(long transactionId, int statusCode, String statusMessage) {
        super("[TRANSACTION " + transactionId + "] " + statusMessage + " (" + statusCode + ")");
        this.transactionId = transactionId;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

}
