package br.com.jalvalor.icpm.mss.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>SignatureStandardType</code>: the standard a document is signed in.
 */
@XmlType(name = "SignatureStandardType")
@XmlEnum
public enum SignatureStandardType {

	CADES,
	ADOBEPDF,
	XADES
}
