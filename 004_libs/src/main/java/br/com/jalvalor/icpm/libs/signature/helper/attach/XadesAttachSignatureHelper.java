/*
 * Parses an original XML document and a signature XML document, appends a deep copy of the
 * signature's root element under the original's root element, and writes the combined document to
 * an output stream. A static initializer builds one DocumentBuilder with external entities,
 * XInclude and entity-reference expansion turned off, and one Transformer that omits the XML
 * declaration. Every attach call reuses both of them, one call at a time, as neither is
 * thread-safe. Parsing, I/O and transform failures are rethrown as IllegalStateException.
 */
package br.com.jalvalor.icpm.libs.signature.helper.attach;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Class to attach signature response from certillion service into the original XML. 
 */
public class XadesAttachSignatureHelper {

    private static Logger log = LoggerFactory.getLogger(XadesAttachSignatureHelper.class);

    /**
     * Shared by all calls and set once in the static block below; a failure there is thrown from
     * the class initializer and surfaces as ExceptionInInitializerError on first use of the class.
     */
    private static DocumentBuilder docBuilder;
    private static Transformer transformer;

    static {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            // Do not resolve external entities of the parsed documents
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setXIncludeAware(false);
            docFactory.setExpandEntityReferences(false);
            docBuilder = docFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("Can not mount docBuilder.", e);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            transformer = transformerFactory.newTransformer();
            // Without the declaration, the output begins directly with the document's first node.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        } catch (TransformerConfigurationException e) {
            throw new IllegalStateException("Can not mount transformer.", e);
        }
    }

    /**
     * Reads signature file and appends the signature content to the root element of the original xml file.
     * 
     * @param transactionId Transaction id, used in logs.
     * @param originalXml
     *            Original xml file.
     * @param signature Inputs signature content.
     * @param signedXml
     *            Output file to save the original xml file with signature result.
     */
    public static synchronized void attach(long transactionId, InputStream originalXml, InputStream signature, OutputStream signedXml){
        try {
            log.info("[TRANSACTION " + transactionId + "] Attaching signature on XML... ");
            Document originalDoc = docBuilder.parse(originalXml);
            Document signatureTagDoc = docBuilder.parse(signature);
            
            // The signature's root element becomes the last child of the original's root element,
            // whatever comment, processing instruction or doctype precedes either root.
            Node root = originalDoc.getDocumentElement();
            Node newTag = signatureTagDoc.getDocumentElement().cloneNode(true);
            // The clone still belongs to signatureTagDoc; adoptNode moves it into originalDoc,
            // without which appendChild would throw a DOMException with WRONG_DOCUMENT_ERR.
            originalDoc.adoptNode(newTag);
            root.appendChild(newTag);
            
            // The whole original document, now holding the signature, is serialized to signedXml;
            // this method does not itself close any of the three streams.
            encodeXml(originalDoc, signedXml);
            log.info("[TRANSACTION " + transactionId + "] XML attached.");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Passing the Document node serializes the complete tree through the shared transformer.
     */
    private static void encodeXml(Node rootTag, OutputStream out) throws TransformerException {
        DOMSource source = new DOMSource(rootTag);
        StreamResult result = new StreamResult(out);
        transformer.transform(source, result);
    }

}
