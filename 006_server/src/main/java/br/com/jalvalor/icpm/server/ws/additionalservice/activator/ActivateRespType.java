/*
 * Carries the reply to an activation request as a serializable JAXB bean holding one Status
 * element.
 */
package br.com.jalvalor.icpm.server.ws.additionalservice.activator;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB binds the status field directly, so the getter and setter are not needed
 * for marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateRespType", propOrder = { "status" })

public class ActivateRespType implements  Serializable{
	private static final long serialVersionUID = 1L;
	
	@XmlElement(name = "Status")
	protected ActivationStatusType status;

	public ActivationStatusType getStatus() {
		return status;
	}

	public void setStatus(ActivationStatusType status) {
		this.status = status;
	}

}
