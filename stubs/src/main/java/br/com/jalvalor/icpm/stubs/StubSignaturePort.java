/*
 * Part of the stand-in for the remote signing service (see README): its SOAP signature port,
 * answering the status of the transactions it was started with. A transaction answers
 * TRANSACTION_IN_PROGRESS to its first status query (its user has not signed yet) and
 * SIGNATURE_VALID after, with a signature made then with the stand-in's key. A batch is signed
 * as a whole: its first query also signs its documents.
 */
package br.com.jalvalor.icpm.stubs;

import br.com.jalvalor.icpm.mss.ws.BatchSignatureTIDsRespType;
import br.com.jalvalor.icpm.mss.ws.DocumentSignatureStatusInfoType;
import br.com.jalvalor.icpm.mss.ws.SignaturePortType;
import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusReqType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
import br.com.jalvalor.icpm.server.factory.Status;
import br.com.jalvalor.icpm.server.factory.StatusTypeFactory;
import br.com.jalvalor.icpm.server.ws.ICPMException;
import br.com.jalvalor.icpm.server.ws.StatusType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;

@WebService(endpointInterface = "br.com.jalvalor.icpm.mss.ws.SignaturePortType",
		targetNamespace = "http://jalvalor.com.br/mss", serviceName = "SignatureService", portName = "SignaturePort")
public class StubSignaturePort implements SignaturePortType {

	static class Transaction {
		final String name;
		final byte[] document;
		final SignatureStandardType standard;
		final List<Transaction> documents = new ArrayList<Transaction>();
		final long id;
		volatile boolean signed;

		Transaction(long id, String name, byte[] document, SignatureStandardType standard) {
			this.id = id;
			this.name = name;
			this.document = document;
			this.standard = standard;
		}
	}

	private final Map<Long, Transaction> transactions = new ConcurrentHashMap<Long, Transaction>();
	private final StubSigner signer;

	public StubSignaturePort(StubSigner signer) {
		this.signer = signer;
	}

	public Transaction add(long id, String name, byte[] document, SignatureStandardType standard) {
		Transaction transaction = new Transaction(id, name, document, standard);
		transactions.put(id, transaction);
		return transaction;
	}

	@Override
	public SignatureStatusRespType statusQuery(SignatureStatusReqType request) throws ICPMException {
		Transaction transaction = find(request.getTransactionId());
		SignatureStatusRespType response = new SignatureStatusRespType();
		if (!transaction.signed) {
			transaction.signed = true;
			response.setStatus(StatusTypeFactory.create(Status.TRANSACTION_IN_PROGRESS));
			return response;
		}
		try {
			response.setSignature(transaction.standard == SignatureStandardType.XADES
					? signer.xml(transaction.document, false) : signer.cms(transaction.document, false));
		} catch (Exception e) {
			throw new ICPMException(e);
		}
		response.setStatus(StatusTypeFactory.create(Status.SIGNATURE_VALID));
		return response;
	}

	@Override
	public BatchSignatureTIDsRespType batchSignatureTIDsStatus(SignatureStatusReqType request) throws ICPMException {
		Transaction batch = find(request.getTransactionId());
		BatchSignatureTIDsRespType response = new BatchSignatureTIDsRespType();
		if (!batch.signed) {
			batch.signed = true;
			for (Transaction document : batch.documents) {
				document.signed = true;
			}
			response.setStatus(StatusTypeFactory.create(Status.TRANSACTION_IN_PROGRESS));
			return response;
		}
		List<DocumentSignatureStatusInfoType> documents = new ArrayList<DocumentSignatureStatusInfoType>();
		for (Transaction document : batch.documents) {
			DocumentSignatureStatusInfoType info = new DocumentSignatureStatusInfoType();
			info.setTransactionId(document.id);
			info.setDocumentName(document.name);
			info.setStatus(StatusTypeFactory.create(Status.SIGNATURE_VALID));
			documents.add(info);
		}
		response.setDocumentSignatureStatus(documents);
		response.setStatus(StatusTypeFactory.create(Status.SIGNATURE_VALID));
		return response;
	}

	/** The signed document of a signed transaction (the XML with its signature, else attached CMS), or null. */
	public byte[] signedDocument(long id) throws Exception {
		Transaction transaction = transactions.get(id);
		if (transaction == null || !transaction.signed || transaction.document == null) {
			return null;
		}
		return transaction.standard == SignatureStandardType.XADES
				? signer.xml(transaction.document, true) : signer.cms(transaction.document, true);
	}

	private Transaction find(long id) throws ICPMException {
		Transaction transaction = transactions.get(id);
		if (transaction == null) {
			StatusType status = StatusTypeFactory.create(Status.INTERNAL_ERROR);
			status.setStatusDetail("Unknown transaction " + id);
			throw new ICPMException(status);
		}
		return transaction;
	}
}
