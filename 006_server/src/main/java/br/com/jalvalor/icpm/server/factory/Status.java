/*
 * Fixes each status the service answers with to a numeric code and an English message, which
 * StatusTypeFactory copies into replies.
 */
package br.com.jalvalor.icpm.server.factory;

/**
 * Catalogue of the statuses the signature service answers with.
 */
public enum Status {

	INTERNAL_ERROR(1, "Internal error"),
	REQUEST_OK(10, "Request ok"),
	TRANSACTION_IN_PROGRESS(100, "Transaction in progress"),
	REJECTED_SIGNATURE(101, "Signature rejected by the user"),
	SIGNATURE_VALID(500, "Valid signature"),
	INVALID_SIGNATURE(501, "Invalid signature");

	private final int code;
	private final String message;

	/**
	 * Codes are given explicitly rather than taken from ordinal(), so reordering or inserting
	 * constants never changes a code sent out.
	 */
	private Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
