/*
 * JAXB binding of the answer to a batch signature request: the batch's transaction id and its
 * status. Field access maps each protected field directly, and propOrder fixes the element order
 * as transactionId, then status.
 */
package br.com.jalvalor.icpm.mss.ws;

import br.com.jalvalor.icpm.server.ws.StatusType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>BatchSignatureComplexDocumentRespType</code>: the answer to a batch signature request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchSignatureComplexDocumentRespType", propOrder = { "transactionId", "status" })
public class BatchSignatureComplexDocumentRespType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long transactionId;

	// Null when the element is absent from the answer, since JAXB sets nothing for a missing
	// element.
	protected StatusType status;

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
}
