/*
 * Carries a simple transaction's status and signature bytes with the same fields as
 * SignatureStatusRespType, so one can be filled from the other field by field.
 */
package br.com.jalvalor.icpm.mss.ws.notification;

import br.com.jalvalor.icpm.server.ws.StatusType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>SignatureNotificationType</code>: the notification of a finished simple transaction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureNotificationType", propOrder = { "status", "signature" })
public class SignatureNotificationType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected StatusType status;

	// Shared with the caller rather than copied, and null until set.
	protected byte[] signature;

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
