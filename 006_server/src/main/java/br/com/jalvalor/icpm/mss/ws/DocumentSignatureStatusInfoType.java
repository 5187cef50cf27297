/*
 * JAXB binding of one document's entry in a batch status answer, mapped field by field: a
 * transaction id, the document name and the document's status, marshalled in exactly that order.
 */
package br.com.jalvalor.icpm.mss.ws;

import br.com.jalvalor.icpm.server.ws.StatusType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>DocumentSignatureStatusInfoType</code>: the status of one document of a batch, under its own transaction id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentSignatureStatusInfoType", propOrder = { "transactionId", "documentName", "status" })
public class DocumentSignatureStatusInfoType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long transactionId;

	// Null when the service leaves the element out, since JAXB sets nothing for an absent element.
	protected String documentName;

	protected StatusType status;

	public long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}
}
