/*
 * JAX-WS contract for two status queries of the signature service. With the BARE parameter style,
 * the SOAP body holds the request element itself and not a wrapper named after the operation. Both
 * operations take the same SignatureStatusReqType: statusQuery answers for a simple transaction
 * and batchSignatureTIDsStatus for a batch. Service errors come back as ICPMException faults.
 */
package br.com.jalvalor.icpm.mss.ws;

import br.com.jalvalor.icpm.server.ws.ICPMException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Signature service of the application provider (document/literal): the status of a simple
 * signature transaction and of the documents of a batch transaction.
 */
@WebService(targetNamespace = "http://jalvalor.com.br/mss", name = "SignaturePortType")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface SignaturePortType {

	@WebMethod(operationName = "StatusQuery")
	@WebResult(name = "SignatureStatusResp", targetNamespace = "http://jalvalor.com.br/mss", partName = "SignatureStatusResp")
	SignatureStatusRespType statusQuery(
			@WebParam(name = "SignatureStatusReq", targetNamespace = "http://jalvalor.com.br/mss", partName = "SignatureStatusReq") SignatureStatusReqType signatureStatusReq)
			throws ICPMException;

	/**
	 * Takes the same request type as StatusQuery, but under another element name, which is how a
	 * bare binding tells the two operations apart.
	 */
	@WebMethod(operationName = "BatchSignatureTIDsStatus")
	@WebResult(name = "BatchSignatureTIDsResp", targetNamespace = "http://jalvalor.com.br/mss", partName = "BatchSignatureTIDsResp")
	BatchSignatureTIDsRespType batchSignatureTIDsStatus(
			@WebParam(name = "BatchSignatureTIDsStatusReq", targetNamespace = "http://jalvalor.com.br/mss", partName = "BatchSignatureTIDsStatusReq") SignatureStatusReqType signatureStatusReq)
			throws ICPMException;
}
