package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>TrustChainType</code>: the trust chain of the certificates to show.
 */
@XmlType(name = "TrustChainType")
@XmlEnum
public enum TrustChainType {

	ICP_BRASIL
}
