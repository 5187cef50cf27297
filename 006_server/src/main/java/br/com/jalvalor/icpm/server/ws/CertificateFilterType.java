/*
 * Lets JAXB bind the three listed certificate filter classes through one shared interface.
 */
package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({TrustChainCertificateFilterType.class, OwnerCertificateFilterType.class, AlgorithmCertificateFilterType.class})
public interface CertificateFilterType {
	Object getValue();
}
