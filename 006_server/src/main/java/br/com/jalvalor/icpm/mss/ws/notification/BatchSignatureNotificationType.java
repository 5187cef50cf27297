/*
 * Carries the overall status of a finished batch and one status entry per document. JAXB binds it
 * by field in status, signatures order, and it is serializable under a fixed version id.
 */
package br.com.jalvalor.icpm.mss.ws.notification;

import br.com.jalvalor.icpm.mss.ws.DocumentSignatureStatusInfoType;
import br.com.jalvalor.icpm.server.ws.StatusType;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>BatchSignatureNotificationType</code>: the notification of a finished batch transaction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchSignatureNotificationType", propOrder = { "status", "signatures" })
public class BatchSignatureNotificationType implements Serializable {

	private static final long serialVersionUID = 1L;

	// Status of the batch as a whole, kept apart from the per-document entries in signatures.
	protected StatusType status;

	// Null on a new object; the setter keeps the caller's list itself, so later changes to that
	// list show here and in what gets marshalled.
	protected List<DocumentSignatureStatusInfoType> signatures;

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

	public List<DocumentSignatureStatusInfoType> getSignatures() {
		return signatures;
	}

	public void setSignatures(List<DocumentSignatureStatusInfoType> signatures) {
		this.signatures = signatures;
	}
}
