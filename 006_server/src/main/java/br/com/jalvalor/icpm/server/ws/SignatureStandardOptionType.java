/*
 * Common interface for signature option values; @XmlSeeAlso registers the ten listed XMLDSig and
 * PAdES option classes so JAXB can bind any of them.
 */
package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({
    ElementsIdXmldsigOptionType.class,
    AttributeIdNameXmldsigOptionType.class,
    AddKeyValXmldsigOptionType.class,
    MultipleSignaturesXmldsigOptionType.class,
    AddSubjectNameXmldsigOptionType.class,
    ElementsNameXmldsigOptionType.class,
    SignatureTextPadesOptionType.class,
    SignaturePagePadesOptionType.class,
    SignaturePosXPadesOptionType.class,
    SignaturePosYPadesOptionType.class
})
public interface SignatureStandardOptionType {
	Object getValue();
}
