/*
 * Holds the outcome of one batch signature transaction: an overall status plus a queue of
 * per-document statuses, built from either a polled response or a notification. Each update
 * replaces both the overall status and the queue. parseDocumentStatus makes one extra status
 * request for each document whose code equals SIGNATURE_VALID, to fetch its signature stream. Each
 * save method first checks the overall status through success(), then takes the next document from
 * the head of the queue, so successive calls write the documents in the order the server listed
 * them. The queue starts empty, so an update must run before any save.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler.batch;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.exceptions.SignatureException;
import br.com.jalvalor.icpm.libs.signature.helper.CertillionExceptionHelper;
import br.com.jalvalor.icpm.libs.signature.helper.DownloadSignatureHelper;
import br.com.jalvalor.icpm.libs.signature.helper.RequestStatusHelper;
import br.com.jalvalor.icpm.libs.signature.response.handler.BaseSignatureHandler;
import br.com.jalvalor.icpm.libs.signature.response.handler.SignatureHandler;
import br.com.jalvalor.icpm.mss.ws.BatchSignatureTIDsRespType;
import br.com.jalvalor.icpm.mss.ws.DocumentSignatureStatusInfoType;
import br.com.jalvalor.icpm.mss.ws.SignatureStandardType;
import br.com.jalvalor.icpm.mss.ws.SignatureStatusRespType;
import br.com.jalvalor.icpm.mss.ws.notification.BatchSignatureNotificationType;
import br.com.jalvalor.icpm.server.factory.Status;
import br.com.jalvalor.icpm.server.ws.ICPMException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBatchSignatureHandler extends BaseSignatureHandler implements BatchSignatureHandler  {

	private static Logger log = LoggerFactory.getLogger(BaseBatchSignatureHandler.class);
	
	/**
	 * Batch-level status, checked by success() before any per-document work.
	 */
	protected int statusCode;
	protected String statusMessage;
	protected SignatureStandardType standard;
	/**
	 * One entry per document, in the order the server listed them; each save call removes the
	 * head, and update replaces the whole queue.
	 */
	private Deque<DocumentStatus> documentsStatus = new LinkedList<>();

	public BaseBatchSignatureHandler(Server server, SignatureStandardType standard, long transactionId) {
		super(server, transactionId);
		this.standard = standard;
	}
	
	/**
	 * Fills state from a polled status response.
	 */
	protected void update(BatchSignatureTIDsRespType signatureStatusResp) throws ICPMException {
		statusCode = signatureStatusResp.getStatus().getStatusCode();
		statusMessage = signatureStatusResp.getStatus().getStatusMessage();
		documentsStatus = parseDocumentStatus(signatureStatusResp.getDocumentSignatureStatus());
	}
	
	/**
	 * Fills the same fields from a notification, so later saves behave the same whichever path
	 * delivered the result.
	 */
	protected void update(BatchSignatureNotificationType signatureStatusResp) throws ICPMException {
		statusCode = signatureStatusResp.getStatus().getStatusCode();
		statusMessage = signatureStatusResp.getStatus().getStatusMessage();
		documentsStatus = parseDocumentStatus(signatureStatusResp.getSignatures());		
	}
	
	@Override
	public SignatureHandler save(OutputStream out) throws IOException, SignatureException {
		success();
		
		// The head is removed before it is validated, so a document whose status fails validation
		// is still consumed, and the next call moves on to the following document; an empty queue
		// makes removeFirst throw NoSuchElementException.
		DocumentStatus docStatus = documentsStatus.removeFirst();
		
		log.info("Saving document signature of document '"
				+ docStatus.getName() + "'.");
		// Per-document check reports the batch transactionId together with this document's own
		// code and message.
		CertillionExceptionHelper.validateStatus(transactionId, docStatus.getStatusCode(), docStatus.getStatusMesssage());		
		
		// Only SIGNATURE_VALID reaches the standard switch; any other code that validateStatus
		// lets through ends in IllegalStateException.
		if (docStatus.getStatusCode() == Status.SIGNATURE_VALID.getCode()) {
			switch (standard) {
			case CADES:
				// CAdES is the only standard this overload can write, because the others need the
				// original document stream, as their messages state.
				saveCades(out, docStatus.getSignature());
				break;
			case ADOBEPDF:
				throw new IllegalStateException("Error. To save with AdobePdf we need the stream to original document again.");
			case XADES:
				throw new IllegalStateException("Error. To save with XAdES we need the stream to original document again.");
			default:
				throw new IllegalStateException("Standard '"
						+ standard + "' is unrecognizable.");		
			}
		} else {
			throw new IllegalStateException("The status "
					+ docStatus.getStatusCode()
					+ " is unrecognizable in this case.");
		}
		return this;
	}
	
	@Override
	public SignatureHandler saveAttached(OutputStream out) throws IOException, SignatureException {
		success();
		
		DocumentStatus docStatus = documentsStatus.removeFirst();
		log.info("Saving attached signature of document '"
				+ docStatus.getName() + "'.");
		CertillionExceptionHelper.validateStatus(transactionId, docStatus.getStatusCode(), docStatus.getStatusMesssage());		
		
		if (docStatus.getStatusCode() == Status.SIGNATURE_VALID.getCode()) {
			// The attached document is downloaded from the server by document id, so neither the
			// local signature stream nor the standard is used here.
			DownloadSignatureHelper.downloadAttachedDocument(server, docStatus.docId, out);
		} else {
			throw new IllegalStateException("The status "
					+ docStatus.getStatusCode()
					+ " is unrecognizable in this case.");
		}
		
		return this;
	}	
	
	@Override
	public SignatureHandler saveAttached(InputStream in, OutputStream out) throws IOException, SignatureException {
		success();
		
		DocumentStatus docStatus = documentsStatus.removeFirst();		
		log.info("Saving attached signature of document '"
				+ docStatus.getName() + "'.");
		CertillionExceptionHelper.validateStatus(transactionId, docStatus.getStatusCode(), docStatus.getStatusMesssage());		
		
		if (docStatus.getStatusCode() == Status.SIGNATURE_VALID.getCode()) {
			switch (standard) {
			case CADES:
				// Each standard's writer gets the document id, the original document read from in,
				// and the signature stream fetched when the queue was parsed.
				saveCades(docStatus.getDocId(), in, out, docStatus.getSignature());
				break;
			case ADOBEPDF:
				saveAdobePdf(docStatus.getDocId(), in, out, docStatus.getSignature());
				break;
			case XADES:
				saveXades(docStatus.getDocId(), in, out, docStatus.getSignature());
				break;
			default:
				throw new IllegalStateException("Standard '"
						+ standard + "' is unrecognizable.");							
			}
		} else {
			throw new IllegalStateException("The status "
					+ docStatus.getStatusCode()
					+ " is unrecognizable in this case.");
		}
		return this;
	}	
	
	@Override
	public SignatureHandler success() throws SignatureException {				
		// Checks only the batch-level status; per-document codes are checked by the save methods.
		CertillionExceptionHelper.validateStatus(transactionId, statusCode, statusMessage);
		return this;
	}
	
	@Override
	public SignatureInfos getDocInfos() {
		// Passes the live queue, not a copy, so documents already removed by save calls are absent
		// from the result.
		return new SignatureInfos(transactionId, getDocumentsStatus());
	}
	
	protected Deque<DocumentStatus> parseDocumentStatus(List<DocumentSignatureStatusInfoType> signatures) throws ICPMException {
		Deque<DocumentStatus> documentsStatus = new LinkedList<>();
		
		for (DocumentSignatureStatusInfoType docStatusInfo : signatures) {
			// The per-document transaction id serves as docId for both the status request and the
			// attached download.
			long docId = docStatusInfo.getTransactionId();
			int statusCode = docStatusInfo.getStatus().getStatusCode();
			String statusMesssage = docStatusInfo.getStatus().getStatusMessage();
			String name = docStatusInfo.getDocumentName();
			
			InputStream signature = null;
			
			try {
				// Only valid documents cost a server round trip; others keep a null signature. For
				// example, a batch of three with one rejected gives three entries, two with
				// streams and one with null.
				if (statusCode == Status.SIGNATURE_VALID.getCode()) {
							
					SignatureStatusRespType status = RequestStatusHelper.requestStatus(server, docId);
					signature = parseSignature(statusCode, status.getSignature());
				}
			} catch (IOException e) {
				// An IOException from any document aborts the whole parse, and the current queue
				// is left unchanged.
				throw new IllegalStateException(e);
			}			
			
			documentsStatus.add(new DocumentStatus(docId, name, statusCode, statusMesssage, signature));			
		}		
	
		return documentsStatus;
	}
	
	protected Deque<DocumentStatus> getDocumentsStatus() {
		return documentsStatus;
	}
	
	/**
	 * Immutable snapshot of one document's result within the batch.
	 */
	public class DocumentStatus {
		private final long docId;
		private final String name;
		private final int statusCode;
		private final String statusMesssage;
		/**
		 * Null unless the status code was SIGNATURE_VALID when the queue was parsed.
		 */
		private final InputStream signature;
		
		public DocumentStatus(long docId, String name, int statusCode, String statusMesssage, InputStream signature) {
			this.docId = docId;
			this.name = name;
			this.statusCode = statusCode;
			this.statusMesssage = statusMesssage;
			this.signature = signature;
		}		

		public String getName() {
			return name;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public String getStatusMesssage() {
			return statusMesssage;
		}

		public InputStream getSignature() {
			return signature;
		}

		public long getDocId() {
			return docId;
		}
	}
	
	/**
	 * Pairs the batch transaction id with its queue of document results.
	 */
	public class SignatureInfos {
		private final long transactionId;
		private final Deque<DocumentStatus> documentsStatus; 
		
		public SignatureInfos(long transactionId, Deque<DocumentStatus> documentsStatus) {
			this.transactionId = transactionId;
			this.documentsStatus = documentsStatus;
		}

		public long getTransactionId() {
			return transactionId;
		}

		public Deque<DocumentStatus> getDocumentsStatus() {
			return documentsStatus;
		}
	}	

}
