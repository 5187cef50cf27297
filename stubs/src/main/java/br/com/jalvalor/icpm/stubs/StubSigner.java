/*
 * Part of the stand-in for the remote signing service (see README): signs documents with the
 * stand-in's own key, as the service would once its user has signed. CMS with BouncyCastle, XML
 * signatures with the JDK's javax.xml.crypto.dsig.
 */
package br.com.jalvalor.icpm.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class StubSigner {

	private final PrivateKey key;
	private final X509Certificate certificate;

	/** Reads the key under {@code alias} from a PKCS12 key store. */
	public StubSigner(String keystoreFile, String alias, char[] password) throws Exception {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keystoreFile);
		try {
			keystore.load(in, password);
		} finally {
			in.close();
		}
		key = (PrivateKey) keystore.getKey(alias, password);
		certificate = (X509Certificate) keystore.getCertificate(alias);
	}

	/** A CMS SignedData over the document, holding the document itself when attached. */
	public byte[] cms(byte[] document, boolean attached) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key, certificate));
		generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
		return generator.generate(new CMSProcessableByteArray(document), attached).getEncoded();
	}

	/**
	 * An enveloped XML signature over the whole document, put as the last child of its root.
	 * Gives the signed document when {@code whole}, else the signature element alone.
	 */
	public byte[] xml(byte[] document, boolean whole) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(document));

		XMLSignatureFactory xmlFactory = XMLSignatureFactory.getInstance("DOM");
		Reference reference = xmlFactory.newReference("",
				xmlFactory.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(xmlFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
				null, null);
		SignedInfo signedInfo = xmlFactory.newSignedInfo(
				xmlFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				xmlFactory.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null),
				Collections.singletonList(reference));
		KeyInfoFactory keyInfoFactory = xmlFactory.getKeyInfoFactory();
		XMLSignature signature = xmlFactory.newXMLSignature(signedInfo, keyInfoFactory.newKeyInfo(
				Collections.singletonList(keyInfoFactory.newX509Data(Collections.singletonList(certificate)))));
		signature.sign(new DOMSignContext(key, doc.getDocumentElement()));

		Node out = whole ? doc : doc.getDocumentElement().getLastChild();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(out), new StreamResult(bytes));
		return bytes.toByteArray();
	}
}
