/*
 * Carries the single transaction id that a status query asks about, bound by JAXB through its
 * field and serializable under a fixed version id.
 */
package br.com.jalvalor.icpm.mss.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>SignatureStatusReqType</code>: the transaction whose status is asked.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureStatusReqType", propOrder = { "transactionId" })
public class SignatureStatusReqType implements Serializable {

	private static final long serialVersionUID = 1L;

	// A primitive long, so an unset id reads as 0, and a missing id can't be told apart from id 0.
	protected long transactionId;

	public long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}
}
