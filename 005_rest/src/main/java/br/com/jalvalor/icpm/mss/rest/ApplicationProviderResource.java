package br.com.jalvalor.icpm.mss.rest;

import java.io.InputStream;

import javax.ejb.Local;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Local
@Path("/applicationProvider")
public interface ApplicationProviderResource {

	/**
	 * receives application providers documents
	 * 
	 * @param document raw document content
	 * @return plain text response for the uploaded document
	 */
	@POST
	@Path("/uploadDocument")
	@Consumes("application/octet-stream")
	@Produces("text/plain")
	@Deprecated
	public String oldUpload(final InputStream document);

	/**
	 * receives application providers documents
	 * 
	 * @param document raw document content
	 * @return plain text response for the uploaded document
	 */
	@POST
	@Path("/document")
	@Consumes("application/octet-stream")
	@Produces("text/plain")
	public String uploadDocument(final InputStream document);

	/**
	 * Downloads a signed document given its transaction id
	 * 
	 * @param transactionId id taken from the request path
	 */
	@GET
	@Path("/document/signed/{transactionId}")
	public void downloadSignedDocument(@PathParam("transactionId") final long transactionId);

}
