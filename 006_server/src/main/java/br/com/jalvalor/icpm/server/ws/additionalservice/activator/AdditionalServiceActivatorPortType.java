/*
 * Declares the SOAP contract for activating an additional service. It has one RPC-style operation
 * that takes an activation request, returns nothing on success and reports failure through the
 * checked exception.
 */
package br.com.jalvalor.icpm.server.ws.additionalservice.activator;

import br.com.jalvalor.icpm.server.ws.ICPMException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.namespace.QName;

@WebService(targetNamespace = Namespace.NAME, name = AdditionalServiceActivatorPortType.PORT_NAME)
@SOAPBinding(style = SOAPBinding.Style.RPC)

public interface AdditionalServiceActivatorPortType {

	String PORT_NAME = "AdditionalServiceActivatorPortType";

	String SERVICE_NAME = "AdditionalServiceActivatorService";

	/**
	 * Pairs the shared namespace with the service name to identify the whole service rather than
	 * the port.
	 */
	QName QNAME = new QName(Namespace.NAME, SERVICE_NAME);

	/**
	 * In RPC style, the request travels as the part ActivateReq inside an Activate wrapper
	 * element.
	 */
	@WebMethod(operationName = "Activate")
	void activate( 
				@WebParam(name = "ActivateReq", partName = "ActivateReq") ActivateReqType activateReq) 
				throws ICPMException;
}
