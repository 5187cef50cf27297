/*
 * Holds the reply to a signature request as a JAXB bean bound by field, so XML maps straight onto
 * the fields in transactionId, status, signature order. The getters and setters only read and
 * replace fields, with no checks.
 */
package br.com.jalvalor.icpm.mss.ws;

import br.com.jalvalor.icpm.server.ws.StatusType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>SignatureRespType</code>: the answer to a simple signature request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureRespType", propOrder = { "transactionId", "status", "signature" })
public class SignatureRespType implements Serializable {

	private static final long serialVersionUID = 1L;

	// A primitive, so it reads 0 on a new object and can never be null.
	protected long transactionId;

	protected StatusType status;

	// Stored and returned as the same array rather than a copy, so changing the caller's array
	// changes this reply.
	protected byte[] signature;

	public long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
}
