/*
 * Holds a numeric status code, a message and an optional detail, bound by JAXB through its fields
 * in that order. StatusTypeFactory fills code and message from a Status, while callers add the
 * detail themselves.
 */
package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>StatusType</code>: the status code, message and detail of an answer of
 * the service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusType", propOrder = { "statusCode", "statusMessage", "statusDetail" })
public class StatusType implements Serializable {

	private static final long serialVersionUID = 1L;

	// 0 on a new object, which is not the code of any Status constant.
	protected int statusCode;

	protected String statusMessage;

	// Left null by StatusTypeFactory.create; a caller sets it for extra context, such as naming an
	// unknown transaction id.
	protected String statusDetail;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	// For REQUEST_OK with no detail this gives "StatusType [statusCode=10, statusMessage=Request
	// ok, statusDetail=null]".
	@Override
	public String toString() {
		return "StatusType [statusCode=" + statusCode + ", statusMessage=" + statusMessage
				+ ", statusDetail=" + statusDetail + "]";
	}
}
