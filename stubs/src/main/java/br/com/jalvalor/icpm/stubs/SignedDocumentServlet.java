/*
 * Part of the stand-in for the remote signing service (see README): the signed-document download
 * of its REST API, GET /applicationProvider/document/signed/{transactionId}.
 */
package br.com.jalvalor.icpm.stubs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignedDocumentServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String PATH = "/applicationProvider/document/signed/";

	private final transient StubSignaturePort signaturePort;

	public SignedDocumentServlet(StubSignaturePort signaturePort) {
		this.signaturePort = signaturePort;
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getPathInfo();
		byte[] document = null;
		try {
			if (path != null && path.startsWith(PATH)) {
				document = signaturePort.signedDocument(Long.parseLong(path.substring(PATH.length())));
			}
		} catch (NumberFormatException e) {
			document = null;
		} catch (Exception e) {
			throw new ServletException(e);
		}
		if (document == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/octet-stream");
		response.setContentLength(document.length);
		response.getOutputStream().write(document);
	}
}
