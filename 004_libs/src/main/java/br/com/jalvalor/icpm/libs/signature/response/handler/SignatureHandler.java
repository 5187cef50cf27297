package br.com.jalvalor.icpm.libs.signature.response.handler;

import br.com.jalvalor.icpm.libs.signature.exceptions.SignatureException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handler to extract processed data after asynch signature call.
 * 
 */
public interface SignatureHandler {

    /**
     * Saves the content signed on web services, plus the signature response (the signature) on <code>digitalFile</code>.
     * 
     * @param digitalFile            Output for the signed content.
     * @return {@link SignatureHandler} processor
     * @throws SignatureException Thrown in case of signature has an invalid signature.
     * @throws IOException Thrown in case of failed to read or write digital files.
     */
    public SignatureHandler saveAttached(OutputStream digitalFile) throws  IOException, SignatureException;

    /**
     * Saves the content signed on web services, plus the signature response (the signature) on <code>digitalFile</code>.
     * 
     * @param originalFile            Original file to attach signature.
     * @param digitalFile            Output for the signed content.
     * @return {@link SignatureHandler} processor
     * @throws SignatureException Thrown in case of signature has an invalid signature.
     * @throws IOException Thrown in case of failed to read or write digital files.
     */
    public SignatureHandler saveAttached(InputStream originalFile, OutputStream digitalFile) throws  IOException, SignatureException;

    /**
     * Writes the signature response (detached file) from Certillion directly in the output stream.
     * 
     * @throws SignatureException Thrown in case of signature has an invalid signature.
     * @throws IOException Thrown in case of failed to read or write digital files.
     * 
     * @param output output
     * @return {@link SignatureHandler} processor
     */
    public SignatureHandler save(OutputStream output) throws SignatureException, IOException;

    /**
     * Get core transaction id.
     * 
     * @return core transaction id
     */
    public long transactionId();
    
    /**
     * Validates the signature process.
     * 
     * @return this validator
     * 
     * @throws SignatureException Thrown in case of signature has an invalid signature.
     */
    public SignatureHandler success() throws SignatureException;
    
}
