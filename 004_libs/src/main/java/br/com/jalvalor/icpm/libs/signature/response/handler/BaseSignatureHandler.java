/*
 * Base of the signature handlers: the server and transaction a handler reads, the signature taken
 * from a status answer, and the ways to save it: the detached CMS signature as it came, an
 * attached CMS holding the original document, a PDF with the signature embedded, and an XML
 * document with its XML signature.
 */
package br.com.jalvalor.icpm.libs.signature.response.handler;

import br.com.jalvalor.icpm.libs.Server;
import br.com.jalvalor.icpm.libs.signature.helper.attach.XadesAttachSignatureHelper;
import br.com.jalvalor.icpm.server.factory.Status;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSignatureHandler implements SignatureHandler {

    private static Logger log = LoggerFactory.getLogger(BaseSignatureHandler.class);

    protected Server server;
    protected long transactionId;

    public BaseSignatureHandler(Server server, long transactionId) {
        this.server = server;
        this.transactionId = transactionId;
    }

    @Override
    public long transactionId() {
        return transactionId;
    }

    /**
     * The signature as a stream when the status says it is valid, else null.
     */
    protected InputStream parseSignature(int statusCode, byte[] signature) throws IOException {
        if (statusCode == Status.SIGNATURE_VALID.getCode()) {
            return new ByteArrayInputStream(signature);
        }
        return null;
    }

    protected void saveCades(OutputStream out, InputStream signature) throws IOException {
        out.write(read(signature));
    }

    /**
     * Writes one CMS SignedData holding both the original content and the signature.
     */
    protected void saveCades(long transactionId, InputStream original, OutputStream out, InputStream signature) throws IOException {
        log.info("[TRANSACTION " + transactionId + "] Attaching signature on CMS...");
        try {
            CMSSignedData detached = new CMSSignedData(read(signature));
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSigners(detached.getSignerInfos());
            generator.addCertificates(detached.getCertificates());
            out.write(generator.generate(new CMSProcessableByteArray(IOUtils.toByteArray(original)), true).getEncoded());
        } catch (CMSException e) {
            throw new IOException("The signature of transaction " + transactionId + " is not a CMS signature.", e);
        }
    }

    /**
     * Writes the original PDF with the signature embedded as its PDF signature.
     */
    protected void saveAdobePdf(long transactionId, InputStream pdf, OutputStream out, InputStream signature) throws IOException {
        log.info("[TRANSACTION " + transactionId + "] Embedding signature on PDF...");
        PDDocument document = PDDocument.load(pdf);
        try {
            PDSignature pdSignature = new PDSignature();
            pdSignature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            pdSignature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            pdSignature.setSignDate(Calendar.getInstance());
            document.addSignature(pdSignature);
            ExternalSigningSupport externalSigning = document.saveIncrementalForExternalSigning(out);
            externalSigning.setSignature(read(signature));
        } finally {
            document.close();
        }
    }

    protected void saveXades(long transactionId, InputStream original, OutputStream out, InputStream signature) {
        XadesAttachSignatureHelper.attach(transactionId, original, signature, out);
    }

    /**
     * Reads a signature from its start, so that a handler can save it more than once.
     */
    private static byte[] read(InputStream signature) throws IOException {
        signature.reset();
        return IOUtils.toByteArray(signature);
    }
}
