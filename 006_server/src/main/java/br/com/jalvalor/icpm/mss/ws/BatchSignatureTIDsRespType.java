/*
 * JAXB binding of a batch status answer: the batch status and a list of per-document statuses,
 * marshalled in that order through field access.
 */
package br.com.jalvalor.icpm.mss.ws;

import br.com.jalvalor.icpm.server.ws.StatusType;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>BatchSignatureTIDsRespType</code>: the status of a batch transaction and, once known, that of each of its documents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchSignatureTIDsRespType", propOrder = { "status", "documentSignatureStatus" })
public class BatchSignatureTIDsRespType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected StatusType status;

	// Stays null until the service lists documents; the client tests expect null on the first
	// query of a batch and one entry on the next. The getter returns this list itself, not a copy.
	protected List<DocumentSignatureStatusInfoType> documentSignatureStatus;

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

	public List<DocumentSignatureStatusInfoType> getDocumentSignatureStatus() {
		return documentSignatureStatus;
	}

	public void setDocumentSignatureStatus(List<DocumentSignatureStatusInfoType> documentSignatureStatus) {
		this.documentSignatureStatus = documentSignatureStatus;
	}
}
