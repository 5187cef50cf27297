/*
 * Asks the SOAP signature service of a given Server for the status of a transaction, either a
 * single signature or a batch. Both methods take the port from the ApWsFactory singleton, wrap the
 * transaction id in a SignatureStatusReqType and return the service reply unchanged. An
 * ICPMException from the call passes straight through to the caller.
 */
package br.com.jalvalor.icpm.libs.signature.helper;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.ApWsFactory;
import br.com.jalvalor.icpm.mss.ws.BatchSignatureTIDsRespType;
import br.com.jalvalor.icpm.mss.ws.SignaturePortType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusReqType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
import br.com.jalvalor.icpm.server.ws.ICPMException;

/**
 * Class to query the status of signature transactions on web services. 
 */
public class RequestStatusHelper {
    
    public static SignatureStatusRespType requestStatus(Server server, long transactionId) throws ICPMException {
        SignaturePortType signatureService = ApWsFactory.getInstance().getSoapService(server);
        SignatureStatusReqType signatureStatusReq = new SignatureStatusReqType();
        signatureStatusReq.setTransactionId(transactionId);
    	return signatureService.statusQuery(signatureStatusReq);
    }
    
    /**
     * Sends the same kind of request as requestStatus, but to batchSignatureTIDsStatus, which
     * answers with a BatchSignatureTIDsRespType.
     */
    public static BatchSignatureTIDsRespType requestBatchStatus(Server server, long transactionId) throws ICPMException {
        SignaturePortType signaturePort = ApWsFactory.getInstance().getSoapService(server);
        SignatureStatusReqType signatureStatusReq = new SignatureStatusReqType();
        signatureStatusReq.setTransactionId(transactionId);
        return signaturePort.batchSignatureTIDsStatus(signatureStatusReq);
    }
    

}
