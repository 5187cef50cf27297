/*
 * Thrown as a SOAP fault whose detail is a StatusType; constructors either take that status
 * directly or, given only a cause, build an internal-error status themselves.
 */
package br.com.jalvalor.icpm.server.ws;

import br.com.jalvalor.icpm.server.factory.Status;
import br.com.jalvalor.icpm.server.factory.StatusTypeFactory;

import javax.xml.ws.WebFault;

@WebFault(name = "FaultDetail")
public class ICPMException extends Exception {

	private static final long serialVersionUID = 1L;

	private StatusType faultInfo;

	@Override
	public String toString() {
		return "ICPMException [faultInfo=" + faultInfo + "]";
	}

	/**
	 * faultInfo must not be null here, since its status detail becomes the exception message.
	 */
	public ICPMException(StatusType faultInfo) {
		super(faultInfo.getStatusDetail());
		this.faultInfo = faultInfo;
	}

	public ICPMException(String message, StatusType faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	/**
	 * Builds an INTERNAL_ERROR status, and when the cause has a message, sets a generic detail
	 * text, so the cause's own message is not copied into the fault.
	 */
	public ICPMException(Throwable cause) {
		super(cause);
		this.faultInfo = StatusTypeFactory.create(Status.INTERNAL_ERROR);
		if(cause != null && cause.getMessage() != null) {
			this.faultInfo.setStatusDetail("Something went wrong while processing the transaction.");
		}
	}

    public ICPMException(Throwable cause, StatusType faultInfo) {
        super(faultInfo.getStatusDetail(), cause);
        this.faultInfo = faultInfo;
    }

	public ICPMException(String message, Throwable cause, StatusType faultInfo) {
		super(message, cause);
		this.faultInfo = faultInfo;
	}

	public StatusType getFaultInfo() {
		return faultInfo;
	}

	public void setFaultInfo(StatusType faultInfo) {
		this.faultInfo = faultInfo;
	}
}
